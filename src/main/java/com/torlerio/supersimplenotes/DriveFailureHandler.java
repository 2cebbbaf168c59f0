/*
 * Passes the exception of each failed Play services Task to the Drive activity's
 * handleDriveFailure, adding no handling of its own.
 */
package com.torlerio.supersimplenotes;

public final class DriveFailureHandler implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveFailureHandler(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.handleDriveFailure(exception);
    }
}
