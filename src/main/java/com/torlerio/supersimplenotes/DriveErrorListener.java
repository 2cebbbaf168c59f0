package com.torlerio.supersimplenotes;

/**
 * Passes every exception to the activity's handleError rather than handleFailure.
 */
public final class DriveErrorListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveErrorListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception e) {
        activity.handleError(e);
    }
}
