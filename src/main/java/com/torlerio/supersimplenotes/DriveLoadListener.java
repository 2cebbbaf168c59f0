/*
 * Passes a successful task's result, cast to String, to DriveApiActivity.onFileLoaded along with
 * the file fixed at construction, so each instance serves a single file.
 */
package com.torlerio.supersimplenotes;

import java.io.File;

public final class DriveLoadListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;
    private final File file;

    public DriveLoadListener(DriveApiActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onFileLoaded(file, (String) object);
    }
}
