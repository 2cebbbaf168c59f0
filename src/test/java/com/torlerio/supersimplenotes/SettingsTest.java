/*
 * Covers the settings view that MainActivity shows in place of the list: saving a colour label,
 * toggling three preference switches, exporting notes to CSV, and the Drive entry. setUp stores
 * listMode 5 before the activity starts, so the list groups by colour and a saved label shows up
 * as a header. It inserts two notes, the first containing quotes and a comma to exercise CSV
 * escaping, and then opens settings.
 */
package com.torlerio.supersimplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private NoteDatabase db;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        db = Fixtures.freshDatabase(RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the mode is stored before MainActivity reads it.
        prefs.edit().putInt("listMode", 5).commit();
        db.insertNote(100, "one", "a \"quoted\", text", 1);
        db.insertNote(200, "two", "b", 2);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.main_settings);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText label(int index) {
        // Label fields are children of settings_labels in colour order; index 0 holds colour 1's
        // label.
        return (EditText) ((LinearLayout) activity.findViewById(R.id.settings_labels)).getChildAt(index);
    }

    @Test
    public void labelsAndSwitchesReachTheListAndEditor() throws Exception {
        label(0).setText("Work");
        click(R.id.settings_save);
        click(R.id.settings_buttons);
        click(R.id.settings_preview);
        click(R.id.settings_autosave);
        // Each click flips its switch from the default, giving buttons off and preview and
        // autosave on.
        assertTrue(!prefs.getBoolean("showButtons", true) && prefs.getBoolean("showPreview", false) && prefs.getBoolean("autosave", false));
        click(R.id.settings_back);
        // Back removes the settings view, so its ids are no longer found.
        assertNull(activity.findViewById(R.id.settings_back));

        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        Fixtures.idleUntil(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(1, null, list);
        // Note "one" has colour 1, so under mode 5 its group header is now the saved label.
        assertEquals("Work", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.listview_buttons).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.listview_preview).getVisibility());
        // A new editor reads the autosave preference when it starts.
        ActivityUtils editor = Robolectric.buildActivity(ActivityUtils.class).setup().get();
        assertTrue(((Switch) editor.findViewById(R.id.switch_autosave)).isChecked());

        click(R.id.main_settings);
        assertEquals("Work", label(0).getText().toString());
    }

    @Test
    public void exportWritesCsvThatImportReadsBack() throws Exception {
        final TextView status = (TextView) activity.findViewById(R.id.settings_status);
        click(R.id.settings_export);
        // Waits until the status shows the note count, then checks that the progress dialog is
        // gone.
        Fixtures.idleUntil(() -> status.getText().toString().equals("Notes: 2"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String before = DriveApiActivity.toCsv(db.getAllNotes());
        try (CSVReader reader = new CSVReader(new FileReader(new File(activity.getFilesDir(), "notes_export.csv")))) {
            db.deleteAllNotes();
            // The exported file is imported into an emptied database; the toCsv output must then
            // match, so quotes and commas survive the round trip.
            db.importNotes(new ArrayList<>(reader.readAll()));
        }
        assertEquals(before, DriveApiActivity.toCsv(db.getAllNotes()));
    }

    @Test
    public void exportThatCannotWriteShowsTheError() throws Exception {
        // A directory at the export path makes writing the file fail.
        new File(activity.getFilesDir(), "notes_export.csv").mkdirs();
        final TextView status = (TextView) activity.findViewById(R.id.settings_status);
        click(R.id.settings_export);
        Fixtures.idleUntil(() -> status.getText().toString().equals("Notes: 2"));
        // Even on failure the status shows the count, and the error text appears separately with
        // its prefix.
        assertTrue(((TextView) activity.findViewById(R.id.settings_error)).getText().toString().startsWith("Export failed: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void driveRowStartsTheDriveScreen() {
        click(R.id.settings_drive);
        assertEquals(DriveApiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
