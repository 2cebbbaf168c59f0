/*
 * Robolectric tests of DriveFileRepository against a Drive object built over a folder in the app's
 * files directory. They check that creating a file with an existing name overwrites it and keeps
 * its ID, that download and CSV parsing return the new content, and that names containing quotes
 * and backslashes are found exactly.
 */
package com.torlerio.supersimplenotes;

import static com.torlerio.supersimplenotes.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.api.services.drive.Drive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveFileRepositoryTest {
    private Drive drive;
    private DriveFileRepository repository;

    @Before
    public void setUp() {
        drive = new Drive(new File(RuntimeEnvironment.getApplication().getFilesDir(), "drive"));
        repository = new DriveFileRepository(drive);
    }

    @Test
    public void createFindOverwriteAndReadBack() throws Exception {
        String id = await(repository.createFileAsync("SuperSimpleNotes", "notes.csv", "1,1,1,a,x,1\n"));
        assertEquals(id, await(repository.fetchFileAsync("notes.csv")));
        assertEquals(id, await(repository.createFileAsync("SuperSimpleNotes", "notes.csv", "2,2,2,\"b,c\",y,3\n")));
        // Only one file with this name must exist after the second create, which shows it
        // overwrote rather than added a file.
        assertEquals(1, drive.files().list().setQ("name = 'notes.csv'").execute().getFiles().size());
        assertEquals("2,2,2,\"b,c\",y,3\n", await(repository.downloadFileAsync(id)));
        List<String[]> records = await(repository.readCsvAsync(id));
        assertEquals(1, records.size());
        // The quoted field "b,c" is parsed as one value, at column index 3.
        assertEquals("b,c", records.get(0)[3]);
    }

    @Test
    public void quotedNamesAreFoundAndUnknownNamesAreNot() throws Exception {
        String id = await(repository.createFileAsync("Folder's", "it's a\\b.csv", "x"));
        // A name that differs only by its quote and backslash must produce a separate file and not
        // be taken as the first one.
        assertNotNull(await(repository.createFileAsync("Folder's", "its a b.csv", "y")));
        assertEquals(id, await(repository.fetchFileAsync("it's a\\b.csv")));
        assertEquals(id, repository.findFileId("it's a\\b.csv", repository.findFolderId("Folder's"), "drive"));
        // An unknown name returns null, not an error.
        assertNull(await(repository.fetchFileAsync("missing.csv")));
    }
}
