/*
 * Relays dialog button clicks to NotesListFragment.onDeleteDialogClick with the dialog and the
 * button index. It carries no note data of its own.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;

public final class NotesDeleteDialogListener implements DialogInterface.OnClickListener {
    private final NotesListFragment target;

    public NotesDeleteDialogListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        target.onDeleteDialogClick(dialogInterface, i);
    }
}
