package com.torlerio.supersimplenotes;

/**
 * Passes the exception unchanged to onQueryFailed.
 */
public final class DriveQueryFailureListener implements d.a.a.a.h.c_2 {
    private final DriveApiActivity activity;

    public DriveQueryFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Exception exception) {
        activity.onQueryFailed(exception);
    }
}
