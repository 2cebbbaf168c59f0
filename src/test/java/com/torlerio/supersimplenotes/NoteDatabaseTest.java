/*
 * Exercises the database layer directly. It covers inserting and reading notes, the grouped query
 * modes and search, trash and restore, import and delete by creation time, colour labels,
 * upgrading a version-2 file, the background loader and the SHA-1 helper. Each test starts from a
 * fresh singleton, and query results are compared as render strings.
 */
package com.torlerio.supersimplenotes;

import static com.torlerio.supersimplenotes.Fixtures.render;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoteDatabaseTest {
    /**
     * One day in milliseconds, used to place a note in yesterday's group.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Context context;
    private NoteDatabase db;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = Fixtures.freshDatabase(context);
    }

    @Test
    public void insertedNoteReadsBack() {
        long id = db.insertNote(now, "Title", "Body", 4);
        Note note = db.getNote(id);
        assertEquals(id, note.getId());
        // The first insertNote argument comes back as the accessed time.
        assertEquals(now, note.getAccessed());
        assertEquals("Title Body 4", note.getTitle() + " " + note.getText() + " " + note.getColor());
        // A missing id gives a Note whose id is -1 rather than null.
        assertEquals(-1, db.getNote(id + 1).getId());
    }

    @Test
    public void dateModesGroupByDay() {
        Calendar old = Calendar.getInstance();
        old.add(Calendar.MONTH, -3);
        db.insertNote(old.getTimeInMillis(), "old", "", 1);
        db.insertNote(now - DAY, "yesterday", "", 1);
        db.insertNote(now, "today", "", 1);
        // Older notes fall under a header built from the locale's month name and the year, with
        // the first letter upper-cased.
        String month = new DateFormatSymbols().getMonths()[old.get(Calendar.MONTH)] + " " + old.get(Calendar.YEAR);
        month = month.substring(0, 1).toUpperCase() + month.substring(1);
        // Mode 2 lists the newest day first and mode 3 the oldest first; today and yesterday use
        // fixed header keys instead of dates.
        assertEquals("#_header_today_ today:1 | #_header_yesterday_ yesterday:1 | #" + month + " old:1 | .",
                render(db.queryNotes(2, "")));
        assertEquals("#" + month + " old:1 | #_header_yesterday_ yesterday:1 | #_header_today_ today:1 | .",
                render(db.queryNotes(3, "")));
    }

    @Test
    public void colourModesGroupByColourLabelModesByLabel() {
        db.insertColorLabels(new String[] {"Work", "", "Alpha", ""}, new int[] {1, 2, 3, 4});
        db.insertNote(now, "b", "", 3);
        db.insertNote(now, "a", "", 1);
        db.insertNote(now, "c", "", 2);
        db.insertNote(now, "d", "", 3);
        db.insertNote(now, "e", "", 4);
        // Mode 5 groups by colour in colour order, with the colour's label as header and an empty
        // header for an unlabelled colour. Notes in these modes report their colour negated, so
        // colour 1 shows as -1.
        assertEquals("#Work a:-1 | # c:-2 | #Alpha b:-3 d:-3 | # e:-4 | .", render(db.queryNotes(5, "")));
        // Mode 9 orders groups by label text, so Alpha precedes Work. All unlabelled colours, here
        // 2 and 4, share one empty-header group.
        assertEquals("#Alpha b:-3 d:-3 | #Work a:-1 | # c:-2 e:-4 | .", render(db.queryNotes(9, "")));
    }

    @Test
    public void titleModesGroupByFirstLetterAndSurviveEmptyTitles() {
        db.insertNote(now, "banana", "", 1);
        db.insertNote(now, "Apple", "", 1);
        db.insertNote(now, "avocado", "", 1);
        db.insertNote(now, "", "", 1);
        // Grouping uses the upper-cased first letter, so Apple and avocado share A. The empty
        // title sits under an empty header that sorts first in ascending order.
        assertEquals("# :1 | #A Apple:1 avocado:1 | #B banana:1 | .", render(db.queryNotes(7, "")));
        // Mode 8 reverses both the group order and the order within a group, putting avocado
        // before Apple and the empty group last.
        assertEquals("#B banana:1 | #A avocado:1 Apple:1 | # :1 | .", render(db.queryNotes(8, "")));
    }

    @Test
    public void searchMatchesTitleTextAndLabel() {
        db.insertColorLabels(new String[] {"", "", "Shop"}, new int[] {1, 2, 3});
        db.insertNote(now, "Shoes", "", 1);
        db.insertNote(now - 1, "list", "go shopping", 1);
        db.insertNote(now - 2, "labelled", "", 3);
        db.insertNote(now - 3, "other", "nothing", 1);
        // The filter matches without regard to case in the title (Shoes), the text (shopping) and
        // the label of the note's colour (Shop); other matches none of these and is left out.
        assertEquals("#_header_today_ Shoes:1 list:1 labelled:3 | .", render(db.queryNotes(2, "sho")));
        // With no match, only a no-results header and a closing marker come back, without the end
        // marker.
        assertEquals("#_header_no_results_ |", render(db.queryNotes(7, "zzz")));
        // Mode 11 with an empty filter yields no rows at all.
        assertEquals("", render(db.queryNotes(11, "")));
    }

    @Test
    public void trashKeepsOneNoteAndRestores() {
        long first = db.insertNote(now, "first", "", 1);
        long second = db.insertNote(now, "second", "", 1);
        db.moveNoteToTrash(first);
        db.moveNoteToTrash(second);
        assertEquals(0, db.getNoteCount());
        // The expectations show the trash holds only the most recently trashed note: first cannot
        // come back, even through restoreAllNotes.
        db.restoreNote(second);
        db.restoreAllNotes();
        assertEquals(1, db.getNoteCount());
        assertEquals(-1, db.getNote(first).getId());
        assertEquals("second", db.getNote(second).getTitle());
    }

    @Test
    public void importIsAllOrNothingAndDeleteByCreatedRemovesThoseRows() {
        ArrayList<String[]> bad = new ArrayList<>(Arrays.asList(
                new String[] {"100", "100", "100", "a", "x", "1"}, new String[] {"200", "200"}));
        // The second row is short, so reading its fields throws. The count of zero afterwards
        // shows the first row was rolled back with it.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> db.importNotes(bad));
        assertEquals(0, db.getNoteCount());

        db.importNotes(new ArrayList<>(Arrays.asList(new String[] {"100", "100", "100", "a", "x", "1"},
                new String[] {"200", "200", "200", "b", "y", "2"}, new String[] {"300", "300", "300", "c", "z", "3"})));
        assertEquals(3, db.getNoteCount());
        // Only a and c are removed; the note created at 200 survives even though the first entry
        // ends in 200.
        db.deleteNotesByCreated(new String[] {"skipped-200", "a-100", "c-300"});
        assertEquals("b", db.getAllNotes().get(0).getTitle());
        assertEquals(1, db.getNoteCount());
    }

    @Test
    public void labelsSavedComeBack() {
        db.insertColorLabels(new String[] {"Home", "Work"}, new int[] {1, 16});
        db.insertColorLabels(new String[] {"Office"}, new int[] {16});
        String[] labels = db.getAllLabels(16);
        // getAllLabels(16) returns one slot per colour, indexed by colour minus one: colour 1 at 0
        // and colour 16 at 15. The second insert replaced Work, and unset slots read "".
        assertEquals("Home", labels[0]);
        assertEquals("Office", labels[15]);
        assertEquals("", labels[1]);
        assertEquals("Office", db.getLabel(16));
    }

    @Test
    public void versionTwoFileIsUpgraded() throws Exception {
        File file = context.getDatabasePath("notesDB.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the old schema by hand, without an accessed column, and marks it version 2 so
        // that opening it through the app's helper runs the upgrade.
        old.execSQL("CREATE TABLE notes(_ID INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, modified INTEGER,"
                + " title TEXT, text TEXT, color INTEGER DEFAULT 1)");
        old.execSQL("INSERT INTO notes(created, modified, title, text, color) VALUES (5, 6, 'kept', 'body', 2)");
        old.setVersion(2);
        old.close();

        // Reopening through freshDatabase is what triggers the upgrade on the hand-made file.
        db = Fixtures.freshDatabase(context);
        // The old row keeps its title and colour 2; colour 2 has no label, hence the empty header.
        assertEquals("# kept:-2 | .", render(db.queryNotes(5, "")));
        // Rows from before the upgrade read accessed as 0.
        assertEquals(0, db.getAllNotes().get(0).getAccessed());
        db.insertColorLabels(new String[] {"x"}, new int[] {1});
        // The label table exists after the upgrade, and asking for 2 colours returns a 2-slot
        // array.
        assertArrayEquals(new String[] {"x", ""}, db.getAllLabels(2));
    }

    @Test
    public void loaderDeliversQueryForItsModeAndFilter() throws Exception {
        db.insertNote(now, "beta", "", 1);
        db.insertNote(now, "alpha", "", 1);
        db.insertNote(now, "gamma", "", 1);
        NotesLoader loader = new NotesLoader(context, db, 8, "a", null);
        final ArrayList<ArrayList<Note>> delivered = new ArrayList<>();
        // The listener collects each delivery; startLoading runs the query off the main thread,
        // hence the polling.
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
        Fixtures.idleUntil(() -> !delivered.isEmpty());
        assertEquals(render(db.queryNotes(8, "a")), render(delivered.get(0)));
        // All three titles contain "a", so the filter keeps them all, and mode 8 orders the letter
        // groups from last to first.
        assertEquals("#G gamma:1 | #B beta:1 | #A alpha:1 | .", render(delivered.get(0)));
    }

    @Test
    public void sha1GivesKnownDigest() throws Exception {
        // The helper is expected to return the digest as 40 lowercase hex characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new Sha1Hasher().sha1("abc"));
    }
}
