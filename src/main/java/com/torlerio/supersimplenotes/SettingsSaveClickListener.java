/*
 * Forwards a click on its view to SettingsFragment.onSaveClick, passing the clicked view
 * unchanged.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class SettingsSaveClickListener implements View.OnClickListener {
    private final SettingsFragment target;

    public SettingsSaveClickListener(SettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onSaveClick(view);
    }
}
