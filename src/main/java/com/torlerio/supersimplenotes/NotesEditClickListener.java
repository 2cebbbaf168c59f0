/*
 * Forwards a click on its view to NotesListFragment.onEditClick, passing the clicked view
 * unchanged.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class NotesEditClickListener implements View.OnClickListener {
    private final NotesListFragment target;

    public NotesEditClickListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onEditClick(view);
    }
}
