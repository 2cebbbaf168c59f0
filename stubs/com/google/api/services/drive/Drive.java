// Stand-in for the Google Drive client (the Drive server can't be had here). It keeps the files in
// a local folder: file <id> holds the content and <id>.properties the name, mimeType and parents.
// Ids are numbers in creation order, so a list answers oldest first. list() understands the
// queries DriveFileRepository builds: clauses joined by "and", each "field = value" (value quoted
// with \' and \\ escapes, or a bare word such as false) or "'id' in parents".
package com.google.api.services.drive;

import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public class Drive {
    private final java.io.File folder;

    /**
     * Built from a local folder, where the real client is made through Drive.Builder with a
     * transport and credentials.
     */
    public Drive(java.io.File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public Files files() {
        return new Files();
    }

    private java.io.File content(String id) {
        return new java.io.File(folder, id);
    }

    private Properties readMeta(String id) throws IOException {
        java.io.File metaFile = new java.io.File(folder, id + ".properties");
        if (!metaFile.exists()) {
            throw new IOException("File not found: " + id);
        }
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(metaFile)) {
            meta.load(in);
        }
        return meta;
    }

    private void writeMeta(String id, Properties meta) throws IOException {
        try (OutputStream out = new FileOutputStream(new java.io.File(folder, id + ".properties"))) {
            meta.store(out, null);
        }
    }

    private void writeContent(String id, AbstractInputStreamContent media) throws IOException {
        try (InputStream in = media.getInputStream(); OutputStream out = new FileOutputStream(content(id))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private long[] ids() {
        ArrayList<Long> found = new ArrayList<>();
        String[] names = folder.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".properties")) {
                found.add(Long.valueOf(name.substring(0, name.length() - ".properties".length())));
            }
        }
        long[] ids = new long[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = found.get(i);
        }
        Arrays.sort(ids);
        return ids;
    }

    /**
     * Splits the query into its clauses and checks each against the file's metadata.
     */
    private static boolean matches(Properties meta, String q) throws IOException {
        int i = 0;
        while (i < q.length()) {
            StringBuilder field = new StringBuilder();
            String value = null;
            // One clause: up to " and " outside quotes, or the end.
            while (i < q.length() && !q.startsWith(" and ", i)) {
                char ch = q.charAt(i);
                if (ch == '\'') {
                    StringBuilder quoted = new StringBuilder();
                    i++;
                    while (i < q.length() && q.charAt(i) != '\'') {
                        if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                            i++;
                        }
                        quoted.append(q.charAt(i++));
                    }
                    if (i >= q.length()) {
                        throw new IOException("Invalid query: " + q);
                    }
                    value = quoted.toString();
                } else {
                    field.append(ch);
                }
                i++;
            }
            i += 5;
            String clause = field.toString().trim();
            if (clause.endsWith("in parents") && value != null) {
                if (!Arrays.asList(meta.getProperty("parents", "").split(",")).contains(value)) {
                    return false;
                }
            } else if (clause.contains("=")) {
                String name = clause.substring(0, clause.indexOf('=')).trim();
                String expected = value != null ? value : clause.substring(clause.indexOf('=') + 1).trim();
                if (!expected.equals(meta.getProperty(name))) {
                    return false;
                }
            } else {
                // A clause with neither = nor in parents, such as one using contains, which Drive
                // accepts, fails here with IOException.
                throw new IOException("Invalid query: " + q);
            }
        }
        return true;
    }

    public class Files {
        public Get get(String fileId) {
            return new Get(fileId);
        }

        public Create create(File metadata) {
            return new Create(metadata, null);
        }

        public Create create(File metadata, AbstractInputStreamContent media) {
            return new Create(metadata, media);
        }

        public Update update(String fileId, File metadata, AbstractInputStreamContent media) {
            return new Update(fileId, metadata, media);
        }

        public List list() {
            return new List();
        }

        public class Get {
            private final String fileId;

            Get(String fileId) {
                this.fileId = fileId;
            }

            public InputStream executeMediaAsInputStream() throws IOException {
                readMeta(fileId);
                return new FileInputStream(content(fileId));
            }
        }

        public class Create {
            private final File metadata;
            private final AbstractInputStreamContent media;

            Create(File metadata, AbstractInputStreamContent media) {
                this.metadata = metadata;
                this.media = media;
            }

            public File execute() throws IOException {
                synchronized (Drive.this) {
                    long[] ids = ids();
                    String id = String.valueOf(ids.length == 0 ? 1 : ids[ids.length - 1] + 1);
                    Properties meta = new Properties();
                    meta.setProperty("name", metadata.getName() == null ? "Untitled" : metadata.getName());
                    meta.setProperty("mimeType", metadata.getMimeType() == null ? "text/plain" : metadata.getMimeType());
                    meta.setProperty("parents", metadata.getParents() == null ? "root" : String.join(",", metadata.getParents()));
                    // Always false: nothing in this stub moves a file to the trash, as Drive can.
                    meta.setProperty("trashed", "false");
                    if (media != null) {
                        writeContent(id, media);
                    } else {
                        content(id).createNewFile();
                    }
                    writeMeta(id, meta);
                    return new File().setId(id).setName(meta.getProperty("name")).setMimeType(meta.getProperty("mimeType"));
                }
            }
        }

        public class Update {
            private final String fileId;
            private final File metadata;
            private final AbstractInputStreamContent media;

            Update(String fileId, File metadata, AbstractInputStreamContent media) {
                this.fileId = fileId;
                this.metadata = metadata;
                this.media = media;
            }

            public File execute() throws IOException {
                synchronized (Drive.this) {
                    Properties meta = readMeta(fileId);
                    if (metadata != null && metadata.getName() != null) {
                        meta.setProperty("name", metadata.getName());
                        writeMeta(fileId, meta);
                    }
                    if (media != null) {
                        writeContent(fileId, media);
                    }
                    return new File().setId(fileId).setName(meta.getProperty("name")).setMimeType(meta.getProperty("mimeType"));
                }
            }
        }

        public class List {
            private String q = "";

            public List setQ(String q) {
                this.q = q;
                return this;
            }

            /**
             * The argument is ignored: all files share one local space, while Drive limits the
             * search to the spaces named.
             */
            public List setSpaces(String spaces) {
                return this;
            }

            /**
             * The argument is ignored: listed files always carry only their id, whatever fields
             * Drive would be asked for.
             */
            public List setFields(String fields) {
                return this;
            }

            /**
             * All matches come back in one list with no nextPageToken, where Drive splits large
             * results into pages.
             */
            public FileList execute() throws IOException {
                synchronized (Drive.this) {
                    ArrayList<File> files = new ArrayList<>();
                    for (long id : ids()) {
                        if (matches(readMeta(String.valueOf(id)), q)) {
                            files.add(new File().setId(String.valueOf(id)));
                        }
                    }
                    return new FileList().setFiles(files);
                }
            }
        }
    }
}
