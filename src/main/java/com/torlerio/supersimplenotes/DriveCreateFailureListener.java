package com.torlerio.supersimplenotes;

/**
 * Passes the exception unchanged to onCreateFailed.
 */
public final class DriveCreateFailureListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveCreateFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.onCreateFailed(exception);
    }
}
