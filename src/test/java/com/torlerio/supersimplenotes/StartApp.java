/*
 * Prints the start screen as text. It launches MainActivity on whatever database already exists,
 * waits until the list has rows or the empty view shows, and then writes a title line followed by
 * each row. Header rows are bare TextViews and print as "== header"; note rows print their title
 * and preview; marker rows have no title view and are skipped.
 */
package com.torlerio.supersimplenotes;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): runs MainActivity under Robolectric, lets the list load and prints
 * what the screen shows. Surefire's default patterns skip it; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        final TextView empty = (TextView) activity.findViewById(R.id.list_empty);
        // Either branch ends the wait, so an empty database prints the empty text instead of
        // timing out.
        Fixtures.idleUntil(() -> list.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        ListAdapter adapter = list.getAdapter();
        System.out.println("Super Simple Notes");
        if (adapter.getCount() == 0) {
            System.out.println(empty.getText());
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row instanceof TextView) {
                System.out.println("== " + ((TextView) row).getText());
            } else if (row.findViewById(R.id.listview_title) != null) {
                System.out.println("  " + ((TextView) row.findViewById(R.id.listview_title)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.listview_preview)).getText());
            }
        }
    }
}
