/*
 * Carries the colour values, note id, spinner, checkbox and position fixed when the colour dialog
 * was built. On a click it passes them, with the dialog and the button index, to
 * NotesListFragment.onColorDialogClick.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

public final class NotesColorDialogListener implements DialogInterface.OnClickListener {
    private final NotesListFragment target;
    private final int[] colorValues;
    private final long noteId;
    private final Spinner spinner;
    private final CheckBox checkBox;
    private final int position;

    public NotesColorDialogListener(NotesListFragment target, int[] colorValues, long noteId, Spinner spinner, CheckBox checkBox, int position) {
        this.target = target;
        this.colorValues = colorValues;
        // noteId and position are values copied at construction, so they do not follow later list
        // changes while the dialog is open.
        this.noteId = noteId;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        target.onColorDialogClick(colorValues, noteId, spinner, checkBox, position, dialogInterface, i);
    }
}
