/*
 * Forwards a click on its view to NotesListFragment.onShareClick, passing the clicked view
 * unchanged.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class NotesShareClickListener implements View.OnClickListener {
    private final NotesListFragment target;

    public NotesShareClickListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onShareClick(view);
    }
}
