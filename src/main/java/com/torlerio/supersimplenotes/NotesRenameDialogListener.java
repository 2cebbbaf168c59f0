/*
 * Keeps the name input, the name it held before editing, and the note id. On a dialog button click
 * it passes them, with the dialog and the button index, to NotesListFragment.onRenameDialogClick.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.widget.EditText;

public final class NotesRenameDialogListener implements DialogInterface.OnClickListener {
    private final NotesListFragment target;
    private final EditText nameInput;
    private final String originalName;
    private final long noteId;

    public NotesRenameDialogListener(NotesListFragment target, EditText nameInput, String originalName, long noteId) {
        this.target = target;
        this.nameInput = nameInput;
        // Unlike nameInput, originalName is a String fixed at construction and does not change as
        // the user types.
        this.originalName = originalName;
        this.noteId = noteId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        target.onRenameDialogClick(nameInput, originalName, noteId, dialogInterface, i);
    }
}
