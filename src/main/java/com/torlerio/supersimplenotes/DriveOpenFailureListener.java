package com.torlerio.supersimplenotes;

/**
 * Passes the exception unchanged to onOpenFailed.
 */
public final class DriveOpenFailureListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveOpenFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.onOpenFailed(exception);
    }
}
