/*
 * Holds the note being edited and compares the editor's fields with a saved baseline to tell
 * whether there are changes. onCreate loads the note from the id in its arguments and records the
 * baseline, and onCreateView fills the fields and attaches watchers. Edits, colour picks and
 * inserted file text report through onTextEdited to ActivityUtils, which calls readNote,
 * hasChanges and markSaved when saving. The details dialog builds a text from eight fields and can
 * save it straight to NoteDatabase; markSaved then keeps the id in the arguments so a recreated
 * fragment reopens the same row.
 */
package com.torlerio.supersimplenotes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The editor's title and text fields, in the note's colour, and its dialogs: colour, font size,
 * details, insert file and "Discard changes?".
 */
public class NoteFragment extends Fragment {
    /**
     * Title, content, then the six extra fields, in the order the dialog listeners pass them on.
     */
    private static final int[] DETAIL_IDS = {R.id.details_title, R.id.details_content, R.id.details_folder,
            R.id.details_tag, R.id.details_due, R.id.details_remind, R.id.details_extra, R.id.details_reminder};
    /**
     * Labels for the six extra fields, in DETAIL_IDS order after title and content; detailsText
     * pairs label i with extra i, so both arrays must change together.
     */
    private static final String[] DETAIL_LABELS = {"Folder", "Tag", "Due", "Remind", "Extra", "Reminder"};

    /**
     * The folder of the last picked file, where the next FilePicker opens.
     */
    private static File lastFolder;

    private Note note;
    /**
     * The title, text and colour as last loaded or saved; hasChanges compares the editor against
     * them.
     */
    private String savedTitle;
    private String savedText;
    private int savedColor;
    private EditText titleField;
    private EditText textField;

    static NoteFragment newInstance(long noteId) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        args.putLong(ActivityUtils.EXTRA_NOTE_ID, noteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // No arguments or no id both count as a new note.
        long noteId = getArguments() != null ? getArguments().getLong(ActivityUtils.EXTRA_NOTE_ID, -1) : -1;
        NoteDatabase noteDatabase = NoteDatabase.getInstance(getActivity());
        note = noteId == -1 ? null : noteDatabase.getNote(noteId);
        // A note that cannot be loaded is edited as a new one; only an existing note gets its
        // accessed time updated.
        if (note == null || note.getId() == -1) {
            note = new Note();
        } else {
            noteDatabase.updateAccessedTime(noteId, System.currentTimeMillis());
        }
        // Runs before the view exists, so the baseline comes from the note itself.
        markSaved();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note, container, false);
        titleField = (EditText) rootView.findViewById(R.id.note_title);
        textField = (EditText) rootView.findViewById(R.id.note_text);
        titleField.setText(note.getTitle());
        textField.setText(note.getText());
        setFontSize(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("fontSize", 20));
        showColor();
        // Watchers are added after the initial setText, so filling the fields is not reported as
        // an edit.
        titleField.addTextChangedListener(new NoteTextWatcher(this));
        textField.addTextChangedListener(new NoteTextWatcher(this));
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.note_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_colour) {
            new AlertDialog.Builder(getActivity()).setTitle("Colour")
                    .setItems(colorItems(NoteDatabase.getInstance(getActivity()).getLabels()), new NoteDialogClickListener(this)).show();
        } else if (item.getItemId() == R.id.menu_font) {
            View view = getLayoutInflater().inflate(R.layout.dialog_font, null);
            int[] colors = getResources().getIntArray(R.array.color_listitem_values);
            // color is 1-based, so colour n paints the sample with colors[n - 1].
            view.findViewById(R.id.font_sample).setBackgroundColor(colors[note.getColor() - 1]);
            new AlertDialog.Builder(getActivity()).setTitle("Font size").setView(view)
                    .setPositiveButton(android.R.string.ok, new NoteFontDialogListener(this, colors,
                            (Spinner) view.findViewById(R.id.font_spinner), (CheckBox) view.findViewById(R.id.font_all), note.getColor() - 1))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (item.getItemId() == R.id.menu_details) {
            showDetailsDialog();
        } else if (item.getItemId() == R.id.menu_insert) {
            // lastFolder is static, so every editor in the process shares it; it is null before
            // the first pick, and the picker then opens the files folder.
            FilePicker filePicker = new FilePicker(getActivity(), lastFolder);
            filePicker.setFileSelectedListener(new NoteChooserCallback(this));
            filePicker.addFileEventListener(NoteFragmentEventListener.INSTANCE);
            filePicker.show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showDetailsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
        EditText[] fields = new EditText[DETAIL_IDS.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = (EditText) view.findViewById(DETAIL_IDS[i]);
        }
        // Title and content start from the editor's current text.
        fields[0].setText(titleField.getText());
        fields[1].setText(textField.getText());
        // A note that already has a row is updated on OK; a new one is inserted.
        boolean isEdit = note.getId() != -1;
        DialogInterface.OnClickListener okListener = isEdit
                ? new NoteUpdateDialogListener(this, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], true)
                : new NoteCreateDialogListener(this, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], false);
        // Edit copies the dialog into the editor without writing to the database.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("Details").setView(view)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNeutralButton("Edit", new NoteEditDialogListener(this, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], isEdit))
                .setNegativeButton("Clear", null).show();
        // Set after show, so that Clear keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new NoteDialogShowListener(this, dialog));
    }

    /**
     * The colour names as the colour lists show them: the number, then the label if it has one.
     */
    static String[] colorItems(String[] labels) {
        String[] items = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Example: labels {"Work", ""} give {"1 Work", "2"}; trim drops the space left by an
            // empty label.
            items[i] = ((i + 1) + " " + labels[i]).trim();
        }
        return items;
    }

    /**
     * The content, then a line "Label: value" for each other field that is not empty.
     */
    private static String detailsText(EditText content, EditText... extras) {
        // Example: content "Buy milk", tag "home" and the other extras empty give "Buy milk\nTag:
        // home". More than six extras would run past DETAIL_LABELS.
        StringBuilder sb = new StringBuilder(content.getText().toString());
        for (int i = 0; i < extras.length; i++) {
            if (extras[i].getText().length() > 0) {
                sb.append('\n').append(DETAIL_LABELS[i]).append(": ").append(extras[i].getText());
            }
        }
        return sb.toString();
    }

    void onCreateDialogClick(EditText title, EditText content, EditText folder, EditText tag, EditText due, EditText remind,
            EditText extra, EditText reminder, boolean isEdit, DialogInterface dialog, int which) {
        String text = detailsText(content, folder, tag, due, remind, extra, reminder);
        // Keeping the new id makes later saves update this row instead of inserting again.
        note.setId(NoteDatabase.getInstance(getActivity()).insertNote(System.currentTimeMillis(), title.getText().toString(), text, note.getColor()));
        // showSaved sets the fields, which fires the watchers, and then calls markSaved, so a
        // later saveNote finds no changes to write.
        showSaved(title.getText().toString(), text);
    }

    void onUpdateDialogClick(EditText title, EditText content, EditText folder, EditText tag, EditText due, EditText remind,
            EditText extra, EditText reminder, boolean isEdit, DialogInterface dialog, int which) {
        String text = detailsText(content, folder, tag, due, remind, extra, reminder);
        // The current colour is written together with the new title and text.
        NoteDatabase.getInstance(getActivity()).updateNote(note.getId(), System.currentTimeMillis(), text, title.getText().toString(), note.getColor());
        showSaved(title.getText().toString(), text);
    }

    void onEditDialogClick(EditText title, EditText content, EditText folder, EditText tag, EditText due, EditText remind,
            EditText extra, EditText reminder, boolean isEdit, DialogInterface dialog, int which) {
        // Only the editor changes; the watchers report it as an edit, so autosave or the Save or
        // Discard prompt decides whether it is kept.
        titleField.setText(title.getText());
        textField.setText(detailsText(content, folder, tag, due, remind, extra, reminder));
    }

    private void showSaved(String title, String text) {
        titleField.setText(title);
        textField.setText(text);
        markSaved();
    }

    /**
     * The details dialog's Clear button.
     */
    void onDialogButtonClick(AlertDialog dialog, View view) {
        // Clears all eight fields, title and content included, while the dialog stays open.
        for (int id : DETAIL_IDS) {
            ((EditText) dialog.findViewById(id)).setText("");
        }
    }

    /**
     * An item of the colour list: item n gives colour n + 1.
     */
    void onDialogButtonClick(DialogInterface dialog, int which) {
        // Example: the third item, which is 2, gives colour 3.
        note.setColor(which + 1);
        showColor();
        // A colour change is not a text change, so the watchers would not report it; hasChanges
        // sees it through savedColor.
        onTextEdited();
    }

    void onFontDialogClick(int[] colors, Spinner spinner, CheckBox checkBox, int selectedIndex, DialogInterface dialog, int which) {
        // The spinner position picks the entry of fontsize_values.
        int size = Integer.valueOf(getResources().getStringArray(R.array.fontsize_values)[spinner.getSelectedItemPosition()]);
        setFontSize(size);
        // When unchecked, the size applies to this editor only, and the next editor uses the
        // stored size again.
        if (checkBox.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("fontSize", size).apply();
        }
        // selectedIndex was taken when the dialog opened, so the fields get the colour shown in
        // the sample.
        titleField.setBackgroundColor(colors[selectedIndex]);
        textField.setBackgroundColor(colors[selectedIndex]);
    }

    void showCancelDialog() {
        // Both buttons share one listener, and onCancelDialogClick tells them apart by which.
        // Dismissing the dialog any other way leaves the editor open.
        new AlertDialog.Builder(getActivity()).setTitle("Discard changes?")
                .setPositiveButton("Save", new NoteCancelDialogListener(this))
                .setNegativeButton("Discard", new NoteCancelDialogListener(this)).show();
    }

    void onCancelDialogClick(DialogInterface dialog, int which) {
        // Save writes before closing; Discard only closes, dropping the edits.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ((ActivityUtils) getActivity()).saveNote();
        }
        ((ActivityUtils) getActivity()).close();
    }

    void handleFileSelected(FilePicker.FileChange change) {
        try {
            // Reads the whole file as UTF-8 and appends it to the end of the text, which the
            // watcher reports as an edit; a read error is shown on the text field and nothing is
            // inserted.
            String content = new String(Files.readAllBytes(change.getFile().toPath()), StandardCharsets.UTF_8);
            textField.append(content);
        } catch (IOException e) {
            textField.setError(e.getMessage());
        }
    }

    static void handleFileChange(FilePicker.DriveFile file, FilePicker.FileChange change) {
        // Keeps the picked file's folder, so the next insert opens there in any editor.
        lastFolder = change.getFile().getParentFile();
    }

    void onTextEdited() {
        // Only the editor activity is told; in any other host, edits go unreported.
        if (getActivity() instanceof ActivityUtils) {
            ((ActivityUtils) getActivity()).onNoteEdited();
        }
    }

    private void setFontSize(int size) {
        titleField.setTextSize(size);
        textField.setTextSize(size);
    }

    private void showColor() {
        // color is 1-based; a value outside 1 to the array length would fail here.
        int color = getResources().getIntArray(R.array.color_listitem_values)[note.getColor() - 1];
        titleField.setBackgroundColor(color);
        textField.setBackgroundColor(color);
    }

    /**
     * The note with the fields' title and text.
     */
    Note readNote() {
        // Updates and returns the fragment's own Note, so the caller gets the same object that
        // later saves change.
        note.setTitle(titleField.getText().toString());
        note.setText(textField.getText().toString());
        return note;
    }

    boolean hasChanges() {
        // readNote runs first, so the comparison uses the fields' current text.
        readNote();
        return !note.getTitle().equals(savedTitle) || !note.getText().equals(savedText) || note.getColor() != savedColor;
    }

    void markSaved() {
        // A recreated fragment reads the id from its arguments: a note that was inserted stays that row.
        getArguments().putLong(ActivityUtils.EXTRA_NOTE_ID, note.getId());
        // Before onCreateView the fields are null, so the baseline is taken from the note.
        savedTitle = titleField != null ? titleField.getText().toString() : note.getTitle();
        savedText = titleField != null ? textField.getText().toString() : note.getText();
        savedColor = note.getColor();
    }
}
