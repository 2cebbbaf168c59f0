package com.torlerio.supersimplenotes;

/**
 * Passes the exception unchanged to onWriteFailed.
 */
public final class DriveWriteFailureListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveWriteFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.onWriteFailed(exception);
    }
}
