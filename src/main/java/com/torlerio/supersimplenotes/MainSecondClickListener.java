/*
 * Routes each click to MainActivity's handleSecondClick with the clicked view, a separate entry
 * point from MainClickListener.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class MainSecondClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainSecondClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleSecondClick(view);
    }
}
