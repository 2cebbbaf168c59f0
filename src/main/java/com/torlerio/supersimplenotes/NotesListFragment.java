/*
 * Fragment for the notes list. It keeps the sort mode, search filter and pending delete state, and
 * reloads through a loader whenever any of them change. onResume, a sort change, a search, a
 * refresh, rename, colour, delete and undo all go through reload. reload restarts loader 0, so
 * onCreateLoader builds a NotesLoader with the current listMode and filter, and onLoadFinished
 * hands the result to the adapter. Row buttons reach onButtonClick, onEditClick and onShareClick
 * with the row position as their tag. Dialog OK buttons call back into the on...DialogClick
 * methods, which write to NoteDatabase and reload.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * The notes list: sort choice (listMode 1-10, saved), search, pull to refresh, and each row's
 * edit, share, rename, colour and delete, with Undo for the last note moved to the trash.
 */
public class NotesListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Note>> {
    /**
     * Sort radio buttons in mode order: index i stands for modes 2i+1 (ascending) and 2i+2
     * (descending).
     */
    private static final int[] SORT_IDS = {R.id.sort_modified, R.id.sort_accessed, R.id.sort_color, R.id.sort_title, R.id.sort_label};

    private NoteDatabase noteDatabase;
    private NotesAdapter notesAdapter;
    /**
     * A value from 1 to 10, saved under "listMode" with a default of 2. That default is the
     * descending form of SORT_IDS[0].
     */
    private int listMode;
    private String filter = "";
    /**
     * ID of the last note moved to the trash, which is what Undo restores. Only the most recent
     * deletion is kept.
     */
    private long trashedId = -1;
    /**
     * Set when the delete dialog opens and read when it is confirmed, because the dialog listener
     * is given no note.
     */
    private long deleteId = -1;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noteDatabase = NoteDatabase.getInstance(getActivity());
        listMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("listMode", 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listnotes, container, false);
        ((SwipeRefreshLayout) rootView.findViewById(R.id.list_swipe)).setOnRefreshListener(new NotesRefreshListener(this));
        ((CompoundButton) rootView.findViewById(R.id.search_toggle)).setOnCheckedChangeListener(new CheckedChangeForwarder(this));
        rootView.findViewById(R.id.search_button).setOnClickListener(new NotesButtonClickListener(this));
        rootView.findViewById(R.id.undo_button).setOnClickListener(new NotesButtonClickListener(this));
        // Mode 1, 3, 5, 7, 9 ascending; the next number descending.
        ((CompoundButton) rootView.findViewById(SORT_IDS[(listMode - 1) / 2])).setChecked(true);
        ((CompoundButton) rootView.findViewById(R.id.sort_descending)).setChecked(listMode % 2 == 0);
        for (int id : SORT_IDS) {
            ((CompoundButton) rootView.findViewById(id)).setOnCheckedChangeListener(new NotesCheckChangeListener(this));
        }
        ((CompoundButton) rootView.findViewById(R.id.sort_descending)).setOnCheckedChangeListener(new NotesCheckChangeListener(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts empty; the real rows arrive through onLoadFinished once onResume starts
        // the loader.
        notesAdapter = new NotesAdapter(getActivity(), new ArrayList<Note>(), getResources().getIntArray(R.array.color_listitem_values),
                getResources().getIntArray(R.array.color_line_search_values_light), getResources().getIntArray(R.array.color_header_values),
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("fontSize", 20),
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showButtons", true),
                PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showPreview", false),
                filter, getResources().getStringArray(R.array.date_header_values), noteDatabase.getLabels());
        notesAdapter.setRowListeners(new NotesEditClickListener(this), new NotesShareClickListener(this), new NotesButtonClickListener(this));
        setListAdapter(notesAdapter);
    }

    /**
     * Loads each time the list shows, so that changes made elsewhere appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        // restartLoader drops the old loader and calls onCreateLoader again, so it picks up the
        // current listMode and filter.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<Note>> onCreateLoader(int id, Bundle bundle) {
        return new NotesLoader(getActivity(), noteDatabase, listMode, filter, (LinearLayout) rootView.findViewById(R.id.list_holder));
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Note>> loader, ArrayList<Note> data) {
        notesAdapter.setNotes(data);
        notesAdapter.notifyDataSetChanged();
        // The empty-state view is shown only when the load returned no rows at all. A list that
        // holds only headers counts as not empty.
        rootView.findViewById(R.id.list_empty).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Note>> loader) {
        notesAdapter.setNotes(new ArrayList<Note>());
    }

    void refreshNotes() {
        reload();
        ((SwipeRefreshLayout) rootView.findViewById(R.id.list_swipe)).setRefreshing(false);
    }

    void handleCheckedChange(CompoundButton button, boolean checked) {
        rootView.findViewById(R.id.search_bar).setVisibility(checked ? View.VISIBLE : View.GONE);
        // Closing the search clears both the text box and the filter, so the full list comes back.
        if (!checked) {
            ((EditText) rootView.findViewById(R.id.search_text)).setText("");
            filter = "";
            reload();
        }
    }

    void onCheckChanged(CompoundButton button, boolean checked) {
        // A radio button that turns on runs before the one that turns off, while both are ticked:
        // so a ticked radio gives the mode from itself, and "descending" from the ticked radio.
        if (!checked && button.getId() != R.id.sort_descending) {
            return;
        }
        for (int i = 0; i < SORT_IDS.length; i++) {
            // For the descending box, the mode comes from whichever sort radio is ticked. For a
            // radio button, it comes from that button's own position. Example: ticking sort_title
            // (index 3) gives mode 7, or mode 8 if descending is on.
            if (button.getId() == R.id.sort_descending ? ((CompoundButton) rootView.findViewById(SORT_IDS[i])).isChecked() : button.getId() == SORT_IDS[i]) {
                listMode = i * 2 + 1;
            }
        }
        if (((CompoundButton) rootView.findViewById(R.id.sort_descending)).isChecked()) {
            listMode++;
        }
        // Saved on every change, so onCreate restores the same order next time.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("listMode", listMode).apply();
        reload();
    }

    void onButtonClick(View view) {
        if (view.getId() == R.id.search_button) {
            filter = ((EditText) rootView.findViewById(R.id.search_text)).getText().toString();
            reload();
        } else if (view.getId() == R.id.undo_button) {
            noteDatabase.restoreNote(trashedId);
            view.setVisibility(View.GONE);
            reload();
        } else {
            // Row buttons store their adapter position as a tag in NotesAdapter.getView.
            int position = (Integer) view.getTag();
            Note note = notesAdapter.getItem(position);
            if (view.getId() == R.id.btn_rename) {
                EditText input = new EditText(getActivity());
                input.setText(note.getTitle());
                new AlertDialog.Builder(getActivity()).setTitle("Rename").setView(input)
                        .setPositiveButton(android.R.string.ok, new NotesRenameDialogListener(this, input, note.getTitle(), note.getId()))
                        .setNegativeButton(android.R.string.cancel, null).show();
            } else if (view.getId() == R.id.btn_color) {
                showColorDialog(note, position);
            } else if (view.getId() == R.id.btn_delete) {
                deleteId = note.getId();
                new AlertDialog.Builder(getActivity()).setTitle("Delete \"" + note.getTitle() + "\"?")
                        .setPositiveButton(android.R.string.ok, new NotesDeleteDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        }
    }

    private void showColorDialog(Note note, int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_color, null);
        Spinner spinner = (Spinner) view.findViewById(R.id.color_spinner);
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                NoteFragment.colorItems(noteDatabase.getLabels())));
        // Spinner items are 0-based and colours are 1-based, and a negated colour is shown as its
        // absolute value.
        spinner.setSelection(Math.abs(note.getColor()) - 1);
        new AlertDialog.Builder(getActivity()).setTitle("Colour").setView(view)
                .setPositiveButton(android.R.string.ok, new NotesColorDialogListener(this, getResources().getIntArray(R.array.color_listitem_values),
                        note.getId(), spinner, (CheckBox) view.findViewById(R.id.color_modified), position))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private Note rowNote(View view) {
        // Reads the note again from the database by the row's id, instead of using the list item
        // itself.
        return noteDatabase.getNote(notesAdapter.getItem((Integer) view.getTag()).getId());
    }

    void onEditClick(View view) {
        startActivity(new Intent(getActivity(), ActivityUtils.class).putExtra(ActivityUtils.EXTRA_NOTE_ID, rowNote(view).getId()));
    }

    void onShareClick(View view) {
        Note note = rowNote(view);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, note.getTitle()).putExtra(Intent.EXTRA_TEXT, note.getText());
        startActivity(Intent.createChooser(send, "Share"));
    }

    void onRenameDialogClick(EditText input, String oldTitle, long noteId, DialogInterface dialog, int which) {
        String title = input.getText().toString().trim();
        // A blank title or an unchanged title writes nothing and does not reload.
        if (!title.isEmpty() && !title.equals(oldTitle)) {
            noteDatabase.updateNoteTitle(noteId, title, System.currentTimeMillis());
            reload();
        }
    }

    void onColorDialogClick(int[] colors, long noteId, Spinner spinner, CheckBox checkBox, int position, DialogInterface dialog, int which) {
        Note note = noteDatabase.getNote(noteId);
        // When the box is unticked the old modified time is kept, so sorting by modified date does
        // not move the note.
        long modified = checkBox.isChecked() ? System.currentTimeMillis() : note.getModified();
        // The spinner position plus one is the stored colour, so the third item gives colour 3.
        // The text is written back as it was read.
        noteDatabase.updateNoteBody(noteId, modified, note.getText(), spinner.getSelectedItemPosition() + 1);
        reload();
        // Moves the list to the row position that the dialog was opened from.
        getListView().setSelection(position);
    }

    void onDeleteDialogClick(DialogInterface dialog, int which) {
        noteDatabase.moveNoteToTrash(deleteId);
        trashedId = deleteId;
        rootView.findViewById(R.id.undo_button).setVisibility(View.VISIBLE);
        reload();
    }
}
