package com.torlerio.supersimplenotes;

/**
 * Routes each failure exception to the activity's Drive error handler.
 */
public final class DriveErrorReporter implements d.a.a.a.h.c_2 {

    private final DriveApiActivity activity;

    public DriveErrorReporter(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.handleDriveError(exception);
    }
}
