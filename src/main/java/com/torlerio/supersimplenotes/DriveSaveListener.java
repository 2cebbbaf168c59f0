/*
 * Forwards a successful task to DriveApiActivity.onFileSaved with the file and file name fixed at
 * construction, plus the task result cast to String. A result of any other type throws
 * ClassCastException.
 */
package com.torlerio.supersimplenotes;

import java.io.File;

public final class DriveSaveListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;
    private final File file;
    private final String fileName;

    public DriveSaveListener(DriveApiActivity activity, File file, String fileName) {
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onFileSaved(file, fileName, (String) object);
    }
}
