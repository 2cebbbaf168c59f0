/*
 * Forwards each checked-state change of a compound button to the notes list fragment's
 * handleCheckedChange, passing the button and new state unchanged.
 */
package com.torlerio.supersimplenotes;

import android.widget.CompoundButton;

public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    private final NotesListFragment handler;

    public CheckedChangeForwarder(NotesListFragment handler) {
        this.handler = handler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        handler.handleCheckedChange(button, checked);
    }
}
