/*
 * Robolectric tests that drive DriveApiActivity through its buttons and check the status text, the
 * local notes.csv copy and the database. Each test starts from a fresh database and a new
 * activity. The helper press clicks a button and waits until the status starts with an expected
 * word, so the background work has finished before the asserts run.
 */
package com.torlerio.supersimplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DriveApiActivityTest {
    private NoteDatabase db;
    private DriveApiActivity activity;
    private File localCopy;

    @Before
    public void setUp() throws Exception {
        db = Fixtures.freshDatabase(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(DriveApiActivity.class).setup().get();
        localCopy = new File(activity.getFilesDir(), "notes.csv");
    }

    /** Presses the button and waits for the status to start with the expected word. */
    private String press(int button, final String expected) throws Exception {
        final TextView status = (TextView) activity.findViewById(R.id.drive_status);
        // The status is cleared first, so a match from an earlier press cannot end the wait.
        status.setText("");
        activity.findViewById(button).performClick();
        Fixtures.idleUntil(() -> status.getText().toString().startsWith(expected));
        return status.getText().toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backUpThenRestoreBringsBackExactlyTheBackup() throws Exception {
        // The text contains a comma, quotes and a newline, which checks that CSV quoting survives
        // a full round trip.
        db.insertNote(100, "one", "a, \"quoted\"\nline", 2);
        db.insertNote(200, "two", "b", 3);
        press(R.id.drive_backup, "Backed up");
        localCopy.delete();
        press(R.id.drive_download, "Downloaded");
        assertEquals(DriveApiActivity.toCsv(db.getAllNotes()), read(localCopy));
        // Restoring after this insert must bring back exactly the two backed-up notes, so the
        // third note must be gone afterwards.
        db.insertNote(300, "later", "c", 1);
        assertEquals("Restored 2 notes", press(R.id.drive_restore, "Restored"));
        assertEquals("one", db.getAllNotes().get(0).getTitle());
        assertEquals("a, \"quoted\"\nline", db.getAllNotes().get(0).getText());
        assertEquals("two", db.getAllNotes().get(1).getTitle());
    }

    @Test
    public void mergeAddsOnlyNewRowsAndSendsTheSetBack() throws Exception {
        db.insertNote(100, "one", "a", 1);
        db.insertNote(200, "two", "b", 1);
        press(R.id.drive_backup, "Backed up");
        // After this removal and one new insert, the merge must report exactly one new note and
        // leave three in total.
        db.deleteNotesByCreated(new String[] {"", "x-200"});
        db.insertNote(300, "three", "c", 1);
        assertEquals("Merged: 1 new notes", press(R.id.drive_merge, "Merged"));
        assertEquals(3, db.getNoteCount());
        localCopy.delete();
        press(R.id.drive_download, "Downloaded");
        // Downloading after the merge gives the CSV of all three notes, which shows that merge
        // uploaded the combined set.
        assertEquals(DriveApiActivity.toCsv(db.getAllNotes()), read(localCopy));
    }

    @Test
    public void uploadCopyThenDownloadCopy() throws Exception {
        FileUtils.writeTextToFile(localCopy, "\"1\",\"1\",\"1\",\"t\",\"x\",\"1\"\n");
        assertTrue(press(R.id.drive_upload, "Uploaded").startsWith("Uploaded notes.csv: "));
        FileUtils.writeTextToFile(localCopy, "changed");
        press(R.id.drive_download, "Downloaded");
        // The download replaces the local "changed" text with the uploaded content.
        assertEquals("\"1\",\"1\",\"1\",\"t\",\"x\",\"1\"\n", read(localCopy));
    }

    @Test
    public void noBackupAndFailuresShowInTheStatus() throws Exception {
        assertEquals("No backup", press(R.id.drive_restore, "No backup"));
        localCopy.delete();
        // With the local file gone, the upload fails and the error message names the file.
        assertTrue(press(R.id.drive_upload, "Upload copy failed: ").contains("notes.csv"));
    }
}
