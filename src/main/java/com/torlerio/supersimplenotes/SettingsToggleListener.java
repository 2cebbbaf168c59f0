/*
 * Forwards checked-state changes of a CompoundButton to SettingsFragment.onToggleChanged, with the
 * button and its new state. The listener keeps no state.
 */
package com.torlerio.supersimplenotes;

import android.widget.CompoundButton;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsFragment target;

    public SettingsToggleListener(SettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        target.onToggleChanged(compoundButton, isChecked);
    }
}
