/*
 * Forwards checked-state changes of a CompoundButton to NotesListFragment.onCheckChanged, with the
 * button and its new state. The listener keeps no state itself.
 */
package com.torlerio.supersimplenotes;

import android.widget.CompoundButton;

public final class NotesCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final NotesListFragment target;

    public NotesCheckChangeListener(NotesListFragment target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        target.onCheckChanged(compoundButton, b);
    }
}
