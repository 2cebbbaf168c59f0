/*
 * Sends any click on the view it is attached to on to NotesListFragment.onButtonClick. It passes
 * the view so the fragment can branch on it.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class NotesButtonClickListener implements View.OnClickListener {
    private final NotesListFragment target;

    public NotesButtonClickListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onButtonClick(view);
    }
}
