/*
 * Drives the note editor activity under Robolectric against a fresh database, covering autosave,
 * loading a note, the colour and font dialogs, the details dialog, the prompt on leaving with
 * changes, and inserting a file. Each test opens the editor through open, which stores the
 * controller and activity in fields. The field and menu helpers therefore always act on the
 * current instance, and reopening replaces both. Dialog buttons are pressed through press, which
 * also drains the main looper so the queued button listeners actually run. Results are read back
 * from the database and from the default shared preferences.
 */
package com.torlerio.supersimplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private Context context;
    private NoteDatabase db;
    private ActivityUtils activity;
    /**
     * Kept so the autosave test can recreate the activity; each call to open overwrites it.
     */
    private ActivityController<ActivityUtils> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = Fixtures.freshDatabase(context);
    }

    /**
     * A noteId of -1 opens a blank editor, which the autosave and details tests expect to insert a
     * note on first save. setup() takes the activity through create, start and resume so its views
     * and options menu exist.
     */
    private void open(long noteId) {
        controller = Robolectric.buildActivity(ActivityUtils.class, new Intent().putExtra("noteId", noteId)).setup();
        activity = controller.get();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /** AppCompat's dialog buttons reach their listener through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the menu item opening a dialog; getLatestDialog returns whatever dialog was shown
     * last, so an item that opens none would hand back an older dialog.
     */
    private AlertDialog menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void autosaveInsertsOnceThenUpdates() {
        open(-1);
        ((Switch) activity.findViewById(R.id.switch_autosave)).setChecked(true);
        field(R.id.note_title).setText("Plan");
        field(R.id.note_text).setText("one");
        // Advancing the clock two seconds lets the delayed autosave run; setting the texts alone
        // writes nothing until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, db.getNoteCount());
        // Turning the phone recreates the editor; the next save updates the note that was inserted.
        activity = controller.recreate().get();
        field(R.id.note_text).setText("two");
        field(R.id.note_title).setText("Plan B");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A count still at 1 shows the recreated editor kept the inserted note's id and updated it
        // instead of inserting a second note.
        assertEquals(1, db.getNoteCount());
        assertEquals("Plan B two", db.getAllNotes().get(0).getTitle() + " " + db.getAllNotes().get(0).getText());
        // The switch state is persisted to the autosave preference, which the settings screen also
        // toggles.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autosave", false));
    }

    @Test
    public void openingFillsFieldsAndSetsAccessed() {
        // The first insertNote argument is read back as the accessed time, so a value above 5
        // after opening proves the editor wrote a new one.
        long id = db.insertNote(5, "Kept", "body", 2);
        open(id);
        assertEquals("Kept", field(R.id.note_title).getText().toString());
        assertEquals("body", field(R.id.note_text).getText().toString());
        assertTrue(db.getNote(id).getAccessed() > 5);
    }

    @Test
    public void colourAndFontDialogs() {
        long id = db.insertNote(5, "Kept", "body", 2);
        open(id);
        AlertDialog colours = menu(R.id.menu_colour);
        // List position 4 is expected to store colour 5. The change reaches the database only
        // through the leave prompt's positive button, which onBackPressed raises because the
        // colour counts as an unsaved change.
        colours.getListView().performItemClick(null, 4, 4);
        activity.onBackPressed();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, db.getNote(id).getColor());

        open(id);
        AlertDialog font = menu(R.id.menu_font);
        ((Spinner) font.findViewById(R.id.font_spinner)).setSelection(3);
        press(font, DialogInterface.BUTTON_POSITIVE);
        // Spinner position 3 sets the editor text to 28 sp, converted to pixels with
        // scaledDensity; the 0.1 tolerance absorbs float rounding.
        assertEquals(28f * context.getResources().getDisplayMetrics().scaledDensity, field(R.id.note_text).getTextSize(), 0.1);
        // getInt falls back to 20, so this only shows that no other size was stored: without
        // font_all the choice stays on this note.
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(context).getInt("fontSize", 20));
        font = menu(R.id.menu_font);
        ((Spinner) font.findViewById(R.id.font_spinner)).setSelection(0);
        ((CheckBox) font.findViewById(R.id.font_all)).setChecked(true);
        press(font, DialogInterface.BUTTON_POSITIVE);
        // With font_all checked, position 0 stores 16 as the app-wide fontSize.
        assertEquals(16, PreferenceManager.getDefaultSharedPreferences(context).getInt("fontSize", 20));
    }

    @Test
    public void detailsDialogCreatesUpdatesEditsAndClears() {
        open(-1);
        AlertDialog details = menu(R.id.menu_details);
        ((EditText) details.findViewById(R.id.details_title)).setText("Trip");
        ((EditText) details.findViewById(R.id.details_content)).setText("pack");
        ((EditText) details.findViewById(R.id.details_folder)).setText("Travel");
        // On a new note the positive button inserts it; the expected text shows the folder
        // appended below the content as "Folder: Travel".
        press(details, DialogInterface.BUTTON_POSITIVE);
        Note created = db.getAllNotes().get(0);
        assertEquals("Trip pack\nFolder: Travel", created.getTitle() + " " + created.getText());

        details = menu(R.id.menu_details);
        ((EditText) details.findViewById(R.id.details_due)).setText("Friday");
        // Only the due field is set here, yet the saved text keeps content and folder, so the
        // dialog reopens holding the earlier values. The count of 1 below shows this save updated
        // rather than inserted.
        press(details, DialogInterface.BUTTON_POSITIVE);
        assertEquals("pack\nFolder: Travel\nDue: Friday", db.getNote(created.getId()).getText());
        assertEquals(1, db.getNoteCount());

        details = menu(R.id.menu_details);
        ((EditText) details.findViewById(R.id.details_title)).setText("Renamed");
        // The neutral button copies into the editor fields only; the database still holds the old
        // title.
        press(details, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Renamed", field(R.id.note_title).getText().toString());
        assertEquals("Trip", db.getNote(created.getId()).getTitle());

        details = menu(R.id.menu_details);
        // The negative button clears the fields and leaves the dialog open instead of dismissing
        // it.
        press(details, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(details.isShowing());
        assertEquals("", ((EditText) details.findViewById(R.id.details_title)).getText().toString());
        assertEquals("", ((EditText) details.findViewById(R.id.details_content)).getText().toString());
    }

    @Test
    public void leavingUnsavedAsksToDiscardOrSave() {
        long id = db.insertNote(5, "Kept", "body", 2);
        open(id);
        field(R.id.note_text).setText("changed");
        activity.onBackPressed();
        // Negative discards: the activity finishes and the stored text stays "body".
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals("body", db.getNote(id).getText());

        open(id);
        field(R.id.note_text).setText("changed");
        activity.onBackPressed();
        // Positive saves the edited text before finishing.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("changed", db.getNote(id).getText());
    }

    @Test
    public void insertFileAddsTextAndRemembersFolder() throws Exception {
        File folder = new File(context.getFilesDir(), "docs");
        folder.mkdirs();
        // Both file contents start with a space, so each append reads as a separate word after
        // "body".
        Files.write(new File(folder, "a.txt").toPath(), " more".getBytes());
        Files.write(new File(context.getFilesDir(), "top.txt").toPath(), " top".getBytes());
        open(db.insertNote(5, "Kept", "body", 2));
        AlertDialog picker = menu(R.id.menu_insert);
        // The picker opens on the files directory and shows its path as title; position 0 there is
        // expected to be top.txt.
        assertEquals(context.getFilesDir().getPath(), ((android.widget.TextView) picker.findViewById(R.id.alertTitle)).getText().toString());
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("body top", field(R.id.note_text).getText().toString());
        FilePicker.FileChange change = new FilePicker.FileChange(new File(folder, "a.txt"));
        // Reporting a file change through the shared listener makes the next picker open in that
        // file's folder, docs, where a.txt sits at position 0.
        NoteFragmentEventListener.INSTANCE.onFileEvent(null, change);
        picker = menu(R.id.menu_insert);
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("body top more", field(R.id.note_text).getText().toString());
    }
}
