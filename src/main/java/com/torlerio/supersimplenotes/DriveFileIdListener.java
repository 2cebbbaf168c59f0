/*
 * Hands the result of a successful task, cast to String, to DriveApiActivity.onFileIdReceived. A
 * non-String result fails at the cast.
 */
package com.torlerio.supersimplenotes;

public final class DriveFileIdListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;

    public DriveFileIdListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onFileIdReceived((String) object);
    }
}
