/*
 * Widget provider that fills every widget from its own stored note. For each widget,
 * updateAppWidget reads the note ID and font size from a per-widget key in a private preferences
 * file, then loads the note from NoteDatabase. It builds a RemoteViews that shows either that note
 * or a placeholder text. Only a found note gets a tap action that opens ActivityUtils with its ID.
 * The method is static, so code outside onUpdate can also refresh a single widget.
 */
package com.torlerio.supersimplenotes;

import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.RemoteViews;

/**
 * Shows the note that WidgetConfigFragment stored for each widget, in the note's colour; a tap
 * opens it in the editor.
 */
public class NotesWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.torlerio.supersimplenotes.NotesWidget", Context.MODE_PRIVATE);
        // Keys carry the widget ID, so each widget keeps its own note. A missing key gives -1.
        long noteId = prefs.getLong("widgetNoteId_" + appWidgetId, -1);
        int fontSize = prefs.getInt("widgetFontsize_" + appWidgetId, 20);
        Note note = NoteDatabase.getInstance(context).getNote(noteId);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notes_widget);
        views.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, fontSize);
        views.setTextViewTextSize(R.id.widget_text, TypedValue.COMPLEX_UNIT_SP, fontSize);
        // This covers both a null result and a note whose ID is -1.
        if (note == null || note.getId() == -1) {
            // A deleted note shows the header text for no results.
            String[] headers = context.getResources().getStringArray(R.array.date_header_values);
            // The last entry matches the last HEADER_KEYS entry in NotesAdapter,
            // "_header_no_results_".
            views.setTextViewText(R.id.widget_title, headers[headers.length - 1]);
            views.setTextViewText(R.id.widget_text, "");
        } else {
            int[] colors = context.getResources().getIntArray(R.array.color_listitem_values);
            views.setTextViewText(R.id.widget_title, note.getTitle());
            views.setTextViewText(R.id.widget_text, note.getText());
            // The colour is used 1-based here, so colour 1 takes colors[0].
            views.setInt(R.id.widget_root, "setBackgroundColor", colors[note.getColor() - 1]);
            Intent intent = new Intent(context, ActivityUtils.class).putExtra(ActivityUtils.EXTRA_NOTE_ID, noteId);
            // The request code is the widget ID, so each widget gets its own PendingIntent.
            // Otherwise FLAG_UPDATE_CURRENT would overwrite one shared intent's note ID with
            // another widget's.
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
