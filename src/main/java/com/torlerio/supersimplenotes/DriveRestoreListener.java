/*
 * Passes a successful task's result to DriveApiActivity.onFileRestored; the unchecked cast
 * verifies only that it is a List, so a wrong element type fails later, when a row is read.
 */
package com.torlerio.supersimplenotes;

import java.util.List;

/**
 * The task result is cast to the list of CSV records; any other type throws.
 */
public final class DriveRestoreListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;

    public DriveRestoreListener(DriveApiActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object object) {
        activity.onFileRestored((List<String[]>) object);
    }
}
