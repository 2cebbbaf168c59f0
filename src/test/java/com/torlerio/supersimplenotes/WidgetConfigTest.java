/*
 * Tests the activity that binds a home-screen widget to a note. setUp creates a widget through
 * Robolectric's AppWidgetManager shadow, and start launches the configure activity with that
 * widget id. Picking a row stores the note id and font size per widget in the NotesWidget
 * preferences, redraws the widget, and returns the widget id as an OK result.
 */
package com.torlerio.supersimplenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    private Context context;
    private NoteDatabase db;
    private AppWidgetManager manager;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        db = Fixtures.freshDatabase(context);
        manager = AppWidgetManager.getInstance(context);
        widgetId = shadowOf(manager).createWidget(NotesWidget.class, R.layout.notes_widget);
    }

    private Activity start() {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(NotesWidgetConfigureActivity.class, intent).setup().get();
    }

    @Test
    public void pickingANoteConfiguresTheWidget() throws Exception {
        db.insertNote(System.currentTimeMillis(), "Beans", "buy", 1);
        long id = db.insertNote(System.currentTimeMillis(), "Groceries", "milk", 3);
        Activity activity = start();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Two notes give seven rows: a header, the note and a closing marker for each, then the
        // end marker.
        Fixtures.idleUntil(() -> list.getAdapter().getCount() == 7);
        ((Spinner) activity.findViewById(R.id.widget_fontsize_spinner)).setSelection(3);
        // Rows: #B Beans | #G Groceries | .
        View row = list.getAdapter().getView(4, null, list);
        // Position 4 is Groceries (0 #B, 1 Beans, 2 |, 3 #G, 4 Groceries); the note id is passed
        // as the row id.
        list.performItemClick(row, 4, id);

        assertEquals(id, context.getSharedPreferences("com.torlerio.supersimplenotes.NotesWidget", Context.MODE_PRIVATE)
                .getLong("widgetNoteId_" + widgetId, -1));
        // Spinner position 3 is stored as font size 28, the same value the editor's font spinner
        // gives at that position.
        assertEquals(28, context.getSharedPreferences("com.torlerio.supersimplenotes.NotesWidget", Context.MODE_PRIVATE)
                .getInt("widgetFontsize_" + widgetId, -1));
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("Groceries", ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        db.moveNoteToTrash(id);
        // Once the note is in the trash, redrawing shows the no-results text instead of the old
        // title.
        NotesWidget.updateAppWidget(context, manager, widgetId);
        widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("No results", ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
    }

    @Test
    public void noNotesShowsTheEmptyText() throws Exception {
        Activity activity = start();
        final View empty = activity.findViewById(R.id.tv_empty_listview);
        Fixtures.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // With no notes, the list holder is hidden while the empty text shows.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_listview_holder).getVisibility());
        // Nothing was picked, so the result stays cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
