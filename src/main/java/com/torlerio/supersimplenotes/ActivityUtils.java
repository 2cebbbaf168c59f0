/*
 * Runs the note editor around one NoteFragment: onCreate reads the autosave preference and
 * attaches or finds the fragment, and each edit reported through onNoteEdited schedules a delayed
 * save while autosave is on. saveNote writes the fragment's note to NoteDatabase, inserting it
 * first when its id is -1. The autosave flag, the fragment and the single save runnable are shared
 * by these steps. Leaving goes through close, which cancels a pending save before finishing.
 */
package com.torlerio.supersimplenotes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The note editor: hosts NoteFragment for the note id in the intent (none for a new note) and
 * saves it, after each edit when autosave is on, else on the user's word when leaving.
 */
public class ActivityUtils extends AppCompatActivity {
    static final String EXTRA_NOTE_ID = "noteId";

    private NoteFragment noteFragment;
    private boolean autosave;
    /**
     * One instance for the activity's life, so removeCallbacks in onNoteEdited and close can find
     * and cancel the save posted earlier.
     */
    private final NoteSaveRunnable saveRunnable = new NoteSaveRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_note));

        autosave = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("autosave", false);
        Switch autosaveSwitch = (Switch) findViewById(R.id.switch_autosave);
        autosaveSwitch.setChecked(autosave);
        // The listener is set after setChecked, so showing the stored value does not call
        // handleSwitchCheckedChange.
        autosaveSwitch.setOnCheckedChangeListener(new SwitchCheckForwarder(this));

        if (savedInstanceState == null) {
            noteFragment = NoteFragment.newInstance(getIntent().getLongExtra(EXTRA_NOTE_ID, -1));
            // commitNow attaches the fragment before onCreate returns, so noteFragment is usable
            // at once; a missing extra gives -1, a new note.
            getSupportFragmentManager().beginTransaction().add(R.id.note_container, noteFragment).commitNow();
        } else {
            // After recreation the fragment manager has restored the fragment, so it is looked up
            // here rather than added a second time.
            noteFragment = (NoteFragment) getSupportFragmentManager().findFragmentById(R.id.note_container);
        }
    }

    void handleSwitchCheckedChange(CompoundButton button, boolean checked) {
        // The flag is read by onNoteEdited and onBackPressed; the stored preference sets the
        // switch in the next editor.
        autosave = checked;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("autosave", checked).apply();
    }

    /**
     * With autosave on, an edit saves a moment later; a newer edit moves the save on.
     */
    void onNoteEdited() {
        View root = findViewById(R.id.note_container);
        // Example: edits at 0, 400 and 900 ms each cancel the previous post, leaving a single save
        // at 1900 ms.
        root.removeCallbacks(saveRunnable);
        if (autosave) {
            root.postDelayed(saveRunnable, 1000);
        }
    }

    void saveNote() {
        // Nothing is written when the fields match the last saved state, so repeated saves are
        // cheap.
        if (!noteFragment.hasChanges()) {
            return;
        }
        Note note = noteFragment.readNote();
        NoteDatabase noteDatabase = NoteDatabase.getInstance(this);
        if (note.getId() == -1) {
            // The new row id is kept in the note, so the next save updates this row instead of
            // inserting again.
            note.setId(noteDatabase.insertNote(System.currentTimeMillis(), note.getTitle(), note.getText(), note.getColor()));
        } else {
            // updateNote, not updateNoteBody: the title field is saved as well.
            noteDatabase.updateNote(note.getId(), System.currentTimeMillis(), note.getText(), note.getTitle(), note.getColor());
        }
        // Resets the baseline, so hasChanges stays false until the next edit.
        noteFragment.markSaved();
    }

    @Override
    public void onBackPressed() {
        // With autosave on, leaving always saves pending edits; without it, unsaved edits open the
        // Save or Discard prompt.
        if (autosave) {
            saveNote();
            close();
        } else if (noteFragment.hasChanges()) {
            noteFragment.showCancelDialog();
        } else {
            close();
        }
    }

    void close() {
        // A pending autosave is dropped before finishing; callers that want the edits kept call
        // saveNote first.
        findViewById(R.id.note_container).removeCallbacks(saveRunnable);
        findViewById(R.id.note_container).post(new ActivityRunnable(this));
        finish();
    }

    /**
     * Hides the soft keyboard from the activity's focused view.
     */
    static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
