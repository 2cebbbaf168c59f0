/*
 * Reports each failed Play services Task to the Drive activity by handing its exception to
 * handleDriveError.
 */
package com.torlerio.supersimplenotes;

public final class DriveErrorReporter implements com.google.android.gms.tasks.OnFailureListener {

    private final DriveApiActivity activity;

    public DriveErrorReporter(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.handleDriveError(exception);
    }
}
