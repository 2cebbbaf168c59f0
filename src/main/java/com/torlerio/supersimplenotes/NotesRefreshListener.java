/*
 * Runs NotesListFragment.refreshNotes whenever the SwipeRefreshLayout reports a refresh gesture.
 * The listener does not itself stop the refresh indicator.
 */
package com.torlerio.supersimplenotes;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class NotesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final NotesListFragment target;

    public NotesRefreshListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onRefresh() {
        target.refreshNotes();
    }
}
