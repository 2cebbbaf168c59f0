/*
 * Forwards each checked-state change of a compound button to ActivityUtils'
 * handleSwitchCheckedChange with the button and its new state.
 */
package com.torlerio.supersimplenotes;

import android.widget.CompoundButton;

public final class SwitchCheckForwarder implements CompoundButton.OnCheckedChangeListener {
    private final ActivityUtils handler;

    public SwitchCheckForwarder(ActivityUtils handler) {
        this.handler = handler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        handler.handleSwitchCheckedChange(button, checked);
    }
}
