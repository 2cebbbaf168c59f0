/*
 * Shows a dialog of the plain files in one folder and reports the tapped one. show lists and sorts
 * the files into the files field, which onClick later indexes by the tapped item, so show must run
 * before any click. A click builds one FileChange and gives it, with the file's name and path, to
 * each event listener in the order added, then to the selected listener if one is set.
 */
package com.torlerio.supersimplenotes;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A dialog listing the files of one folder (by default the app's files folder). A pick goes to
 * every FileEventListener, then to the FileSelectedListener.
 */
public class FilePicker implements DialogInterface.OnClickListener {

    public static class FileEvents {
        public interface FileSelectedListener {
            void onFileSelected(FileChange fileChange);
        }

        public interface FileEventListener {
            void onFileEvent(DriveFile file, FileChange change);
        }
    }

    /**
     * A listed file.
     */
    public static class DriveFile {
        public final String name;
        public final String path;

        DriveFile(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    /**
     * The pick.
     */
    public static class FileChange {
        private final File file;

        FileChange(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }

    private final Context context;
    private final File folder;
    /**
     * Empty until show fills it; item i of the dialog stands for files[i].
     */
    private File[] files = new File[0];
    private FileEvents.FileSelectedListener selectedListener;
    private final ArrayList<FileEvents.FileEventListener> eventListeners = new ArrayList<>();

    public FilePicker(Context context, File folder) {
        this.context = context;
        // A null folder falls back to the app's files folder.
        this.folder = folder != null ? folder : context.getFilesDir();
    }

    public void setFileSelectedListener(FileEvents.FileSelectedListener listener) {
        selectedListener = listener;
    }

    public void addFileEventListener(FileEvents.FileEventListener listener) {
        eventListeners.add(listener);
    }

    public AlertDialog show() {
        ArrayList<File> found = new ArrayList<>();
        File[] listed = folder.listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the dialog then lists
        // nothing.
        for (File file : listed == null ? new File[0] : listed) {
            // Folders are left out, so a pick is always a file and nothing can be navigated into.
            if (file.isFile()) {
                found.add(file);
            }
        }
        files = found.toArray(new File[0]);
        // File sorts by path, which within one folder means by name, so item positions follow that
        // order.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return new AlertDialog.Builder(context).setTitle(folder.getPath()).setItems(names, this)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same FileChange goes to every listener; event listeners run first, so their effects
        // are in place when the selected listener runs.
        FileChange change = new FileChange(files[which]);
        for (FileEvents.FileEventListener listener : eventListeners) {
            listener.onFileEvent(new DriveFile(files[which].getName(), files[which].getPath()), change);
        }
        if (selectedListener != null) {
            selectedListener.onFileSelected(change);
        }
    }
}
