/*
 * Wraps a Drive service client to find, create, overwrite and read plain-text files and folders.
 * The *Async methods run the blocking calls on one single-thread executor and return Play services
 * Tasks, so jobs queued on one repository run one at a time in submission order. Uploads first
 * look up a file id by name and overwrite that file when found, otherwise they create a new one.
 * createFileAsync writes text to a temporary .csv file and makes sure the named folder exists
 * before uploading. Downloads return the content either as one String or as parsed CSV rows.
 */
package com.torlerio.supersimplenotes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class DriveFileRepository {
    private final com.google.api.services.drive.Drive driveService;
    /**
     * One worker thread means each lookup-then-create job finishes before the next starts, so two
     * uploads of one name queued here don't both miss the lookup and create duplicates.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    DriveFileRepository(com.google.api.services.drive.Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * folderId must not be null, because findFileId calls equals on it; pass "root" to search
     * without a parent filter.
     */
    com.google.android.gms.tasks.Task<String> uploadFileAsync(final File file, final String folderId,
            final String fileName) {
        return com.google.android.gms.tasks.Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Check if file exists, then overwrite
                // Otherwise create new file
                String dbFileId =
                        DriveFileRepository.this.findFileId(fileName, folderId, "drive");
                // A match is overwritten in place, so the returned id is the existing file's id;
                // otherwise it is the new file's id.
                if (dbFileId != null) {
                    return uploadMedia(fileName, file, dbFileId);
                } else {
                    return createFile(folderId, fileName, file);
                }
            }
        });
    }

    com.google.android.gms.tasks.Task<String> downloadFileAsync(final String fileId) {
        return com.google.android.gms.tasks.Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                String content;
                try (InputStream inputStream =
                             driveService.files().get(fileId).executeMediaAsInputStream()) {
                    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                        int nRead;
                        byte[] data = new byte[1024];
                        // Copies 1024 bytes at a time until read returns -1 at end of stream.
                        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                            outputStream.write(data, 0, nRead);
                        }

                        // Decodes with the platform default charset, whereas readCsv decodes UTF-8
                        // explicitly.
                        content = new String(outputStream.toByteArray());
                    }
                }
                return content;
            }
        });
    }

    com.google.android.gms.tasks.Task<String> createFileAsync(final String folderName, final String fileName, final String content) {
        return com.google.android.gms.tasks.Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Created before the try block, so if this throws (for example a fileName shorter
                // than three characters as prefix) there is no file to delete.
                File tempCsvFile = File.createTempFile(fileName, ".csv");
                // The temporary file is deleted once sent, or when writing or sending fails.
                try {
                    FileUtils.writeTextToFile(tempCsvFile, content);

                    // The folder lookup matches a folder of that name anywhere in the drive, not
                    // only in root, and takes the first hit.
                    String folderId = findFolderId(folderName);
                    if (folderId == null) {
                        folderId = createFolder(folderName);
                    }

                    // After a folder was just created this search finds no file in it, so the
                    // new-file branch runs.
                    String dbFileId = findFileId(fileName, folderId, "drive");
                    if (dbFileId != null) {
                        return uploadMedia(fileName, tempCsvFile, dbFileId);
                    } else {
                        return createFile(folderId, fileName, tempCsvFile);
                    }
                } finally {
                    // Runs on success and on failure; the boolean result of delete is ignored.
                    tempCsvFile.delete();
                }
            }
        });
    }

    // Overwrite an existing file
    public String uploadMedia(String fileName, File localFile, String fileId) throws IOException {
        // Only the name is set, so the update renames the file to fileName and replaces its
        // content.
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setName(fileName);

        com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent("text/plain", localFile);

        return driveService.files().update(fileId, metadata, mediaContent)
                .execute().getId();
    }

    // Create a new file
    public String createFile(String folderId, String fileName, File localFile) throws IOException {
        final List<String> parent;
        // A null folderId places the file in root, using Drive's "root" alias as parent.
        if (folderId == null) {
            parent = Collections.singletonList("root");
        } else {
            parent = Collections.singletonList(folderId);
        }
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(parent)
                .setMimeType("text/plain")
                .setName(fileName);

        com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent("text/plain", localFile);

        return driveService.files().create(metadata, mediaContent)
                .execute().getId();
    }

    com.google.android.gms.tasks.Task<String> fetchFileAsync(final String fileName) {
        return com.google.android.gms.tasks.Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Because folderId is "root", findFileId adds no parent clause, so this finds a
                // matching file anywhere in the drive, not just in the root folder.
                return findFileId(fileName, "root", "drive");
            }
        });
    }

    com.google.android.gms.tasks.Task<String> updateFileAsync(final String fileName, final String fileId, final File file) {
        return com.google.android.gms.tasks.Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // No lookup happens here; the caller must already hold a valid fileId.
                return uploadMedia(fileName, file, fileId);
            }
        });

    }


    /**
     * folderId goes in the "in parents" clause. Returns the first match, or
     * null when nothing matches; with duplicates the pick depends on result order.
     */
    public String findFileId(String name, String folderId, String spaces) throws IOException {
        // Search for files with the correct name, mimeType, and parent folder.
        String query = "name = '" + escapeQueryValue(name) + "' " + "and mimeType ='text/plain' "
                + "and trashed = false";

        // Example: name "Bob's", folder "abc" gives name = 'Bob\'s' and mimeType ='text/plain' and
        // trashed = false and 'abc' in parents; with "root" the last clause is dropped.
        if (!folderId.equals("root")) {
            query = query + " and '" + escapeQueryValue(folderId) + "' in parents";
        }

        // Only ids are requested, and only the first returned page is looked at.
        com.google.api.services.drive.model.FileList result = driveService.files().list().setQ(query)
                .setSpaces(spaces).setFields("files(id)").execute();

        if (result.getFiles().size() > 0) {
            return result.getFiles().get(0).getId();
        }
        return null;
    }

    /**
     * Create a Folder in the root folder
     *
     * @return Id of the newly created folder
     * @throws IOException
     */
    public String createFolder(String folderName) throws IOException {
        // Create a File
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(Collections.singletonList("root"))
                .setMimeType("application/vnd.google-apps.folder")
                .setName(folderName);
        com.google.api.services.drive.model.File googleFile = driveService.files().create(metadata).execute();

        // Turns a null response into an IOException so callers never get a null id from this
        // method.
        if (googleFile == null) {
            throw new IOException("Null result when requesting folder creation.");
        }

        return googleFile.getId();
    }

    /**
     * Search dir structure and return its id if found
     *
     * @return id of the folder, or null if not found
     * @throws IOException
     */
    public String findFolderId(String folderName) throws IOException {
        // Unlike createFolder, which always creates in root, this search is not limited to root.
        String query = "name = '" + escapeQueryValue(folderName) + "' "
                + "and mimeType ='application/vnd.google-apps.folder' "
                + "and trashed = false";

        com.google.api.services.drive.model.FileList result = driveService.files().list().setQ(query)
                .setSpaces("drive").setFields("files(id)").execute();

        if (result.getFiles().size() > 0) {
            return result.getFiles().get(0).getId();
        }
        return null;
    }

    // Escapes backslashes and single quotes for use inside a quoted Drive query value
    private static String escapeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public List<String[]> readCsv(String fileId) throws IOException {
        // Both the Drive stream and the reader are closed by try-with-resources, even if parsing
        // throws.
        try (InputStream csvStream = driveService.files().get(fileId).executeMediaAsInputStream()) {
            try (com.opencsv.CSVReader reader = new com.opencsv.CSVReader(new InputStreamReader(csvStream,
                    StandardCharsets.UTF_8))) {
                // Loads every row into memory at once; each array holds one row's fields.
                return reader.readAll();
            }
        }
    }

    com.google.android.gms.tasks.Task<List<String[]>> readCsvAsync(final String fileId) {
        // Uses the same executor, so a read queued after an upload sees the upload's result.
        return com.google.android.gms.tasks.Tasks.call(executor,
                new Callable<List<String[]>>() {
                    @Override
                    public List<String[]> call() throws Exception {
                        return readCsv(fileId);
                    }
                });
    }

}
