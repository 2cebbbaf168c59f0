/*
 * Configuration screen started when a widget is added. It reads the widget ID from the intent and
 * closes at once if there is none. Otherwise it adds WidgetConfigFragment, which reads the ID
 * through getWidgetId.
 */
package com.torlerio.supersimplenotes;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts WidgetConfigFragment. The result stays RESULT_CANCELED until the fragment stores a note,
 * so backing out does not add the widget.
 */
public class NotesWidgetConfigureActivity extends AppCompatActivity {
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (getIntent().getExtras() != null) {
            widgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // Only on first creation, because after recreation the fragment manager restores the
            // fragment itself; adding it again would show two.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WidgetConfigFragment()).commit();
        }
    }

    int getWidgetId() {
        return widgetId;
    }
}
