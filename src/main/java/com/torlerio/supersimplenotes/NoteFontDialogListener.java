/*
 * Holds the colour values, font spinner, apply-all checkbox and selected index chosen when the
 * dialog was built. On a click it passes them, with the dialog and button index, to
 * NoteFragment.onFontDialogClick.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

public final class NoteFontDialogListener implements DialogInterface.OnClickListener {
    private final NoteFragment fragment;
    private final int[] colorValues;
    private final Spinner fontSpinner;
    private final CheckBox applyAllCheck;
    private final int selectedIndex;

    public NoteFontDialogListener(NoteFragment target, int[] colorValues, Spinner fontSpinner, CheckBox applyAllCheck, int selectedIndex) {
        this.fragment = target;
        this.colorValues = colorValues;
        this.fontSpinner = fontSpinner;
        this.applyAllCheck = applyAllCheck;
        // selectedIndex is an int copied once, so it does not follow later changes in the dialog.
        // The spinner and checkbox are view references whose current state the fragment can still
        // read.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.onFontDialogClick(colorValues, fontSpinner, applyAllCheck, selectedIndex, dialogInterface, i);
    }
}
