/*
 * When run, calls SettingsFragment.Task.dismiss with the activity stored at construction, so the
 * dismiss can be queued as a Runnable.
 */
package com.torlerio.supersimplenotes;

import android.app.Activity;

public final class SettingsDismissRunnable implements Runnable {
    private final Activity activity;

    public SettingsDismissRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SettingsFragment.Task.dismiss(activity);
    }
}
