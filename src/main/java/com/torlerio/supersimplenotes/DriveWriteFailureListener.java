/*
 * Routes the exception from a failed task to DriveApiActivity.onWriteFailed without inspecting or
 * wrapping it. The listener holds no state beyond the activity.
 */
package com.torlerio.supersimplenotes;

public final class DriveWriteFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveWriteFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.onWriteFailed(exception);
    }
}
