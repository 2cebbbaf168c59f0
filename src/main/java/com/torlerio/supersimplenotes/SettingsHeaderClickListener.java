/*
 * Forwards a click on its view to SettingsFragment.onHeaderClick, passing the clicked view
 * unchanged.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class SettingsHeaderClickListener implements View.OnClickListener {
    private final SettingsFragment target;

    public SettingsHeaderClickListener(SettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        target.onHeaderClick(view);
    }
}
