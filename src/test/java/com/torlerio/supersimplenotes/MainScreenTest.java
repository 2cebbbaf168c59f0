/*
 * Checks the main list screen: headers and rows, search, the sort buttons, the per-row rename,
 * colour, delete, share and edit buttons, undo and swipe refresh. setUp inserts note a one day
 * before b and waits for the list, so every test starts from seven rows: header, beta, close,
 * header, alpha, close, end. Rows are read from the adapter and compared as render strings.
 * expectRows polls because the list reloads off the main thread.
 */
package com.torlerio.supersimplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private NoteDatabase db;
    private MainActivity activity;
    private ListView list;
    private long a;
    private long b;
    /**
     * Captured once per test instance so the inserted times and the modified-time check after the
     * colour change compare against the same value.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        db = Fixtures.freshDatabase(RuntimeEnvironment.getApplication());
        a = db.insertNote(now - 24L * 3600 * 1000, "alpha", "first text", 1);
        b = db.insertNote(now, "beta", "second text", 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(android.R.id.list);
        expectRows("#_header_today_ beta:1 | #_header_yesterday_ alpha:1 | .");
    }

    private String rows() {
        ArrayList<Note> notes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            notes.add((Note) list.getAdapter().getItem(i));
        }
        return Fixtures.render(notes);
    }

    private void expectRows(final String expected) throws Exception {
        try {
            Fixtures.idleUntil(() -> rows().equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, rows());
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the row at that position and gives the dialog it opens. */
    private AlertDialog rowDialog(int position, int button) {
        // getView builds a fresh row on each call, so the click reaches the listener the adapter
        // attaches in getView, not a row on screen.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsNotesUnderHeaders() {
        // Row 0 is a header, and its view is a bare TextView holding the header's display text.
        assertEquals("Today", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("beta", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.listview_title)).getText().toString());
    }

    @Test
    public void searchAndSortChangeTheList() throws Exception {
        click(R.id.search_toggle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_bar).getVisibility());
        ((EditText) activity.findViewById(R.id.search_text)).setText("first");
        click(R.id.search_button);
        // "first" matches only alpha's body text, so only yesterday's group remains.
        expectRows("#_header_yesterday_ alpha:1 | .");
        click(R.id.search_toggle);
        // Hiding the search bar drops the filter and reloads the full list.
        expectRows("#_header_today_ beta:1 | #_header_yesterday_ alpha:1 | .");

        click(R.id.sort_title);
        // The title sort starts descending, beta before alpha; the descending button flips it and
        // stores listMode 7.
        expectRows("#B beta:1 | #A alpha:1 | .");
        click(R.id.sort_descending);
        expectRows("#A alpha:1 | #B beta:1 | .");
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt("listMode", 2));
        click(R.id.sort_modified);
        // Returning to modified-time sort keeps the ascending direction, putting the older alpha
        // first, and stores listMode 1.
        expectRows("#_header_yesterday_ alpha:1 | #_header_today_ beta:1 | .");
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("listMode", 2));
    }

    @Test
    public void renameColourDeleteAndUndo() throws Exception {
        AlertDialog rename = rowDialog(4, R.id.btn_rename);
        // A blank title is ignored, and the note keeps its old title.
        findEdit(rename).setText("  ");
        ok(rename);
        assertEquals("alpha", db.getNote(a).getTitle());
        rename = rowDialog(4, R.id.btn_rename);
        findEdit(rename).setText("gamma");
        ok(rename);
        // Renaming also refreshes the modified time, so gamma moves into today's group ahead of
        // beta.
        expectRows("#_header_today_ gamma:1 beta:1 | .");

        // After the rename, position 2 is beta (header, gamma, beta); spinner position 3 gives
        // colour 4.
        AlertDialog colour = rowDialog(2, R.id.btn_color);
        ((Spinner) colour.findViewById(R.id.color_spinner)).setSelection(3);
        ok(colour);
        expectRows("#_header_today_ gamma:1 beta:4 | .");
        // Without the color_modified box, the colour change leaves the modified time untouched.
        assertEquals(now, db.getNote(b).getModified());
        colour = rowDialog(2, R.id.btn_color);
        ((CheckBox) colour.findViewById(R.id.color_modified)).setChecked(true);
        ok(colour);
        // Checking color_modified bumps beta's modified time past gamma's, reordering the group.
        expectRows("#_header_today_ beta:4 gamma:1 | .");

        // Position 1 now holds beta. The delete dialog's positive button removes it, and getNote
        // then returns a note with id -1.
        ok(rowDialog(1, R.id.btn_delete));
        assertEquals(-1, db.getNote(b).getId());
        click(R.id.undo_button);
        assertEquals("beta", db.getNote(b).getTitle());
    }

    private static EditText findEdit(AlertDialog dialog) {
        // The rename dialog's EditText is the first child of the AppCompat custom-view frame.
        return (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
    }

    @Test
    public void rowAndMainButtonsStartScreens() throws Exception {
        // A fresh install: no preference is written, and the row buttons show.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.listview_buttons).getVisibility());
        row.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries the send intent, with the title as
        // subject and the body as text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("beta second text", send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityUtils.class.getName(), edit.getComponent().getClassName());
        assertEquals(b, edit.getLongExtra("noteId", -1));
        click(R.id.main_new);
        // main_new starts the editor without a note id, or with -1, so it opens blank.
        assertEquals(-1, shadowOf(activity).getNextStartedActivity().getLongExtra("noteId", -1));

        db.insertNote(now, "delta", "", 1);
        // The refresh listener is private in SwipeRefreshLayout, so reflection calls onRefresh
        // directly, as a pull gesture would. delta was inserted behind the list's back and appears
        // only after this reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.list_swipe))).onRefresh();
        expectRows("#_header_today_ beta:1 delta:1 | #_header_yesterday_ alpha:1 | .");
    }
}
