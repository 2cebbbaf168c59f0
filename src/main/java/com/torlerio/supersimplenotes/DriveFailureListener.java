package com.torlerio.supersimplenotes;

/**
 * Passes every exception to the activity's handleFailure.
 */
public final class DriveFailureListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception e) {
        activity.handleFailure(e);
    }
}
