/*
 * Forwards the exception from a failed Google Play services Task to handleError on the
 * DriveApiActivity given at construction.
 */
package com.torlerio.supersimplenotes;

public final class DriveErrorListener implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveErrorListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        activity.handleError(e);
    }
}
