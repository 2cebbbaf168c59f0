/*
 * Wraps SettingsFragment.refresh in a Runnable so the call can be queued and run later.
 */
package com.torlerio.supersimplenotes;

public final class SettingsRefreshRunnable implements Runnable {
    private final SettingsFragment target;

    public SettingsRefreshRunnable(SettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.refresh();
    }
}
