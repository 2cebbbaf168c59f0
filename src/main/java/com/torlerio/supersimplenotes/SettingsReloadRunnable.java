/*
 * Wraps SettingsFragment.reload in a Runnable so the call can be queued and run later.
 */
package com.torlerio.supersimplenotes;

public final class SettingsReloadRunnable implements Runnable {
    private final SettingsFragment target;

    public SettingsReloadRunnable(SettingsFragment target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.reload();
    }
}
