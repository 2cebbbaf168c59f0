// Stand-in for the Google Drive client's model.FileList (the Drive server can't be had here).
package com.google.api.services.drive.model;

import java.util.List;

/**
 * Lacks the real model's nextPageToken.
 */
public class FileList {
    private List<File> files;

    public List<File> getFiles() {
        return files;
    }

    public FileList setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
