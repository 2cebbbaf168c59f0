/*
 * Forwards a successful task's String result to DriveApiActivity.onFileMerged, pairing it with the
 * file and text captured when the listener was built. A non-String result throws
 * ClassCastException.
 */
package com.torlerio.supersimplenotes;

import java.io.File;

public final class DriveMergeListener implements com.google.android.gms.tasks.OnSuccessListener {
    private final DriveApiActivity activity;
    private final File file;
    private final String text;

    public DriveMergeListener(DriveApiActivity activity, File file, String text) {
        this.activity = activity;
        this.file = file;
        this.text = text;
    }

    @Override
    public final void onSuccess(Object object) {
        activity.onFileMerged(file, text, (String) object);
    }
}
