/*
 * Forwards a failed Google Play services task to DriveApiActivity.onCreateFailed, passing the
 * exception on unchanged and keeping only the activity reference.
 */
package com.torlerio.supersimplenotes;

public final class DriveCreateFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveCreateFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.onCreateFailed(exception);
    }
}
