/*
 * Passes the FilePicker.FileChange of a selected file straight to NoteFragment.handleFileSelected.
 * The listener keeps no state of its own beyond the fragment.
 */
package com.torlerio.supersimplenotes;

public final class NoteChooserCallback implements FilePicker.FileEvents.FileSelectedListener{
    private final NoteFragment fragment;

    public NoteChooserCallback(NoteFragment target) {
        this.fragment = target;
    }

    @Override
    public final void onFileSelected(FilePicker.FileChange fileChange) {
        fragment.handleFileSelected(fileChange);
    }
}
