/*
 * Backs up, restores, merges and copies all notes as one CSV file on Google Drive once a silent
 * Google sign-in has succeeded; until then repository is null and every button is ignored. Each
 * button starts an asynchronous repository task whose success and failure listeners call back into
 * this activity, which reports on the status line. Restore, merge and download copy run in two
 * stages: onDriveClick keeps the button id in pendingStep and looks the file up, then
 * onFileIdReceived keeps the id in fileId and starts the step. Merge counts its new rows in
 * mergedCount for the message after its upload.
 */
package com.torlerio.supersimplenotes;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Google Drive backup of all notes as notes.csv in the folder SuperSimpleNotes, with a local copy
 * of the same name in the app's files folder. Restore, Merge and Download copy first look the file
 * up, then go on with the button's step.
 */
public class DriveApiActivity extends AppCompatActivity {
    static final String FOLDER_NAME = "SuperSimpleNotes";
    static final String FILE_NAME = "notes.csv";

    private DriveFileRepository repository;
    private TextView status;
    /**
     * The local copy is replaced by backup, download and merge, and is what the upload button
     * sends.
     */
    private File localCopy;
    /**
     * The id of the button that started the file lookup; onFileIdReceived reads it to choose the
     * step.
     */
    private int pendingStep;
    /**
     * The found file's id, kept so the merge can update that same file in onFileRead.
     */
    private String fileId;
    /**
     * Rows imported by the last merge, set in onFileRead and shown once the merged file is
     * uploaded.
     */
    private int mergedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_drive));
        status = (TextView) findViewById(R.id.drive_status);
        localCopy = new File(getFilesDir(), FILE_NAME);
        GoogleSignIn.silentSignIn(this).addOnSuccessListener(this, new DriveSignInListener(this))
                .addOnFailureListener(this, new DriveFailureListener(this));
    }

    void onSignedIn(GoogleSignInAccount account) {
        // Creating the repository here is what enables the buttons, since onDriveClick returns
        // while it is null.
        repository = new DriveFileRepository(new Drive(new File(getFilesDir(), "drive")));
        status.setText("Signed in as " + account.getEmail());
    }

    /**
     * The layout's buttons call this (android:onClick).
     */
    public void onDriveClick(View view) {
        if (repository == null) {
            return;
        }
        if (view.getId() == R.id.drive_backup) {
            // The CSV is built from the database at click time, and the same text goes to the
            // listener so the local copy matches what was sent.
            String csv = toCsv(NoteDatabase.getInstance(this).getAllNotes());
            repository.createFileAsync(FOLDER_NAME, FILE_NAME, csv).addOnSuccessListener(this, new DriveExportListener(this, localCopy, csv))
                    .addOnFailureListener(this, new DriveCreateFailureListener(this));
        } else if (view.getId() == R.id.drive_upload) {
            // Upload sends the local copy as it is on disk, with "root" as the folder argument,
            // without rebuilding it from the database.
            repository.uploadFileAsync(localCopy, "root", FILE_NAME).addOnSuccessListener(this, new DriveSaveListener(this, localCopy, FILE_NAME))
                    .addOnFailureListener(this, new DriveWriteFailureListener(this));
        } else {
            // Every other button goes through the lookup first; its id decides the step once the
            // file id arrives.
            pendingStep = view.getId();
            repository.fetchFileAsync(FILE_NAME).addOnSuccessListener(this, new DriveFileIdListener(this))
                    .addOnFailureListener(this, new DriveQueryFailureListener(this));
        }
    }

    void onFileIdReceived(String id) {
        fileId = id;
        // A null id means no file was found, and no step runs.
        if (id == null) {
            status.setText("No backup");
        } else if (pendingStep == R.id.drive_restore) {
            repository.readCsvAsync(id).addOnSuccessListener(this, new DriveRestoreListener(this))
                    .addOnFailureListener(this, new DriveOpenFailureListener(this));
        } else if (pendingStep == R.id.drive_download) {
            repository.downloadFileAsync(id).addOnSuccessListener(this, new DriveLoadListener(this, localCopy))
                    .addOnFailureListener(this, new DriveErrorListener(this));
        } else {
            // The remaining pending button is the merge, whose download uses its own pair of
            // listeners.
            repository.downloadFileAsync(id).addOnSuccessListener(this, new DriveReadListener(this, localCopy))
                    .addOnFailureListener(this, new DriveErrorReporter(this));
        }
    }

    void onFileExported(File file, String text, String id) {
        // The backup is reported only when the local copy was written too; otherwise
        // writeLocalCopy has already shown the failure.
        if (writeLocalCopy(file, text)) {
            status.setText("Backed up: " + id);
        }
    }

    void onFileRestored(List<String[]> records) {
        NoteDatabase noteDatabase = NoteDatabase.getInstance(this);
        // All local notes are deleted before the import, so a restore replaces rather than adds;
        // an empty file leaves no notes and reports 0.
        noteDatabase.deleteAllNotes();
        if (!records.isEmpty() && !noteDatabase.importNotes(records)) {
            status.setText("Restore failed: no notes imported");
            return;
        }
        status.setText("Restored " + noteDatabase.getNoteCount() + " notes");
    }

    void onFileLoaded(File file, String text) {
        if (writeLocalCopy(file, text)) {
            status.setText("Downloaded to " + file.getPath());
        }
    }

    /**
     * Imports the Drive rows whose created time no local note has, then sends all notes back.
     */
    void onFileRead(File file, String text) {
        NoteDatabase noteDatabase = NoteDatabase.getInstance(this);
        // Created times are kept as strings, the form toCsv writes into column 0, so they compare
        // equal with each record's first field.
        HashSet<String> created = new HashSet<>();
        for (Note note : noteDatabase.getAllNotes()) {
            created.add(String.valueOf(note.getCreated()));
        }
        ArrayList<String[]> newRecords = new ArrayList<>();
        try (CSVReader reader = new CSVReader(new StringReader(text))) {
            for (String[] record : reader.readAll()) {
                // add is false for a time already present, so rows matching a local note and
                // repeated rows within the file are both skipped. Example: local times 100 and
                // 200, file rows 200, 300, 300: only the first 300 row is imported and mergedCount
                // is 1.
                if (created.add(record[0])) {
                    newRecords.add(record);
                }
            }
        } catch (IOException e) {
            handleDriveError(e);
            return;
        }
        mergedCount = newRecords.size();
        // A failed import is not sent back, as that would drop the Drive rows it missed.
        if (!newRecords.isEmpty() && !noteDatabase.importNotes(newRecords)) {
            status.setText("Merge failed: no notes imported");
            return;
        }
        // The whole database, now with the imported rows, is written back, so the Drive file also
        // gains local notes it lacked.
        String csv = toCsv(noteDatabase.getAllNotes());
        // The update uploads this local file, so it only starts when the write succeeded.
        if (writeLocalCopy(file, csv)) {
            repository.updateFileAsync(FILE_NAME, fileId, file).addOnSuccessListener(this, new DriveMergeListener(this, file, csv))
                    .addOnFailureListener(this, new DriveFailureHandler(this));
        }
    }

    void onFileMerged(File file, String text, String id) {
        status.setText("Merged: " + mergedCount + " new notes");
    }

    void onFileSaved(File file, String fileName, String id) {
        status.setText("Uploaded " + fileName + ": " + id);
    }

    /**
     * Each failure callback only picks the label shown before " failed: " and the exception's
     * message.
     */
    void onCreateFailed(Exception e) {
        showFailure("Backup", e);
    }

    void onQueryFailed(Exception e) {
        showFailure("Search", e);
    }

    void onOpenFailed(Exception e) {
        showFailure("Restore", e);
    }

    void onWriteFailed(Exception e) {
        showFailure("Upload copy", e);
    }

    void handleError(Exception e) {
        showFailure("Download copy", e);
    }

    void handleDriveError(Exception e) {
        showFailure("Merge", e);
    }

    void handleDriveFailure(Exception e) {
        showFailure("Merge upload", e);
    }

    void handleFailure(Exception e) {
        showFailure("Sign-in", e);
    }

    private void showFailure(String what, Exception e) {
        status.setText(what + " failed: " + e.getMessage());
    }

    /**
     * Returns false after showing "Local copy failed", so callers stop before reporting success or
     * uploading.
     */
    private boolean writeLocalCopy(File file, String text) {
        try {
            FileUtils.writeTextToFile(file, text);
            return true;
        } catch (IOException e) {
            showFailure("Local copy", e);
            return false;
        }
    }

    /**
     * One record a note in the layout importNotes reads: created, modified, accessed, title,
     * text, color. No header row.
     */
    static String toCsv(List<Note> notes) {
        // Example: a note created 5, modified 7, accessed 9, titled A, with text B and colour 2
        // becomes one record whose fields are 5, 7, 9, A, B and 2, in that order.
        StringWriter out = new StringWriter();
        CSVWriter writer = new CSVWriter(out);
        for (Note note : notes) {
            writer.writeNext(new String[] {String.valueOf(note.getCreated()), String.valueOf(note.getModified()),
                    String.valueOf(note.getAccessed()), note.getTitle(), note.getText(), String.valueOf(note.getColor())});
        }
        return out.toString();
    }
}
