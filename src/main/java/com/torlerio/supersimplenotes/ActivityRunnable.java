package com.torlerio.supersimplenotes;

import android.app.Activity;

/**
 * When run, calls ActivityUtils.hideKeyboard with the activity given at construction.
 */
public final class ActivityRunnable implements Runnable {

    private final Activity activity;

    public ActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityUtils.hideKeyboard(activity);
    }

}
