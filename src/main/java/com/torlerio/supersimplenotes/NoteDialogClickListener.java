/*
 * Passes each click on a dialog button, with the dialog and the pressed button code, to
 * onDialogButtonClick of the NoteFragment it holds.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;

public final class NoteDialogClickListener implements DialogInterface.OnClickListener {
    private final NoteFragment fragment;

    public NoteDialogClickListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.onDialogButtonClick(dialog, which);
    }
}
