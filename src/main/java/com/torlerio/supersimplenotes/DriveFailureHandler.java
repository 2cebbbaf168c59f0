package com.torlerio.supersimplenotes;

/**
 * Routes each failure exception to the activity's Drive failure handler.
 */
public final class DriveFailureHandler implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveFailureHandler(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.handleDriveFailure(exception);
    }
}
