/*
 * Passes a successful task's result, cast to String, to DriveApiActivity.onFileRead together with
 * the file fixed at construction. A non-String result throws at the cast.
 */
package com.torlerio.supersimplenotes;

import java.io.File;

public final class DriveReadListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;
    private final File file;

    public DriveReadListener(DriveApiActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onFileRead(file, (String) object);
    }
}
