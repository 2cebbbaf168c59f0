/*
 * Relays a View click to NoteFragment.onDialogButtonClick together with the AlertDialog fixed at
 * construction, so the fragment can act on that dialog from a plain view click handler.
 */
package com.torlerio.supersimplenotes;

import android.view.View;

public final class NoteDialogShowListener implements View.OnClickListener {
    private final NoteFragment fragment;
    private final androidx.appcompat.app.AlertDialog dialog;

    public NoteDialogShowListener(NoteFragment target, androidx.appcompat.app.AlertDialog alertDialog) {
        this.fragment = target;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        fragment.onDialogButtonClick(dialog, view);
    }
}
