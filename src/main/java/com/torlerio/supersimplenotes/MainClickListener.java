/*
 * Routes each click to MainActivity's handleMainClick, passing the clicked view so the activity
 * can tell which one fired.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleMainClick(view);
    }
}
