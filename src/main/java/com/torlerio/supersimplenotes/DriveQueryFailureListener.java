/*
 * Routes the exception from a failed task to DriveApiActivity.onQueryFailed without inspecting or
 * wrapping it. The listener holds no state beyond the activity.
 */
package com.torlerio.supersimplenotes;

public final class DriveQueryFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    private final DriveApiActivity activity;

    public DriveQueryFailureListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.onQueryFailed(exception);
    }
}
