/*
 * Singleton file-event listener that hands each Drive file change to NoteFragment's static
 * handleFileChange; the private constructor leaves INSTANCE as the only object.
 */
package com.torlerio.supersimplenotes;

public final class NoteFragmentEventListener implements FilePicker.FileEvents.FileEventListener {

    public static final NoteFragmentEventListener INSTANCE = new NoteFragmentEventListener();

    private NoteFragmentEventListener() {
    }

    @Override
    public final void onFileEvent(FilePicker.DriveFile file, FilePicker.FileChange change) {
        NoteFragment.handleFileChange(file, change);
    }
}
