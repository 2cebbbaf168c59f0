/*
 * Reports every change to a note field's text to NoteFragment.onTextEdited once the change is
 * applied; the other two callbacks do nothing, so each edit gives one report.
 */
package com.torlerio.supersimplenotes;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the fragment after each change of a field's text.
 */
public final class NoteTextWatcher implements TextWatcher {
    private final NoteFragment fragment;

    public NoteTextWatcher(NoteFragment target) {
        this.fragment = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.onTextEdited();
    }
}
