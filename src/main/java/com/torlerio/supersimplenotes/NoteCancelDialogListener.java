/*
 * Relays a dialog button click to NoteFragment.onCancelDialogClick, passing the dialog and the
 * button index unchanged so the fragment decides what each button does.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;

public final class NoteCancelDialogListener implements DialogInterface.OnClickListener {
    private final NoteFragment fragment;

    public NoteCancelDialogListener(NoteFragment target) {
        this.fragment = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.onCancelDialogClick(dialogInterface, i);
    }
}
