/*
 * Passes the exception from a failed Google Play services Task on to handleFailure of the
 * DriveApiActivity supplied at construction.
 */
package com.torlerio.supersimplenotes;

public final class DriveFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        activity.handleFailure(e);
    }
}
