/*
 * Binds a NoteFragment to eight EditText views and an isEdit flag at construction. Each button
 * click then calls the fragment's onEditDialogClick with those views, the flag, the dialog and the
 * pressed button's index. No reading, checking or trimming of input happens here; the fragment
 * does all of it, including any handling of empty or missing fields.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * All eight inputs are EditText, so swapped arguments still compile; keep the order matching
 * onEditDialogClick. The views are stored, not their text. The flag isEdit is passed through unchanged.
 */
public final class NoteEditDialogListener implements DialogInterface.OnClickListener {
    private final NoteFragment fragment;
    private final EditText titleInput;
    private final EditText contentInput;
    private final EditText folderInput;
    private final EditText tagInput;
    private final EditText dueInput;
    private final EditText remindInput;
    private final EditText extraInput;
    private final EditText reminderInput;
    private final boolean isEdit;

    public NoteEditDialogListener(NoteFragment target, EditText titleInput, EditText contentInput, EditText folderInput, EditText tagInput, EditText dueInput, EditText remindInput, EditText extraInput, EditText reminderInput, boolean isEdit) {
        this.fragment = target;
        this.titleInput = titleInput;
        this.contentInput = contentInput;
        this.folderInput = folderInput;
        this.tagInput = tagInput;
        this.dueInput = dueInput;
        this.remindInput = remindInput;
        this.extraInput = extraInput;
        this.reminderInput = reminderInput;
        this.isEdit = isEdit;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every button of the dialog lands here, so the fragment has to tell them apart by i, the
        // index DialogInterface passes in.
        fragment.onEditDialogClick(titleInput, contentInput, folderInput, tagInput, dueInput, remindInput, extraInput, reminderInput, isEdit, dialogInterface, i);
    }
}
