/*
 * Settings screen. It has 16 colour label fields, three preference switches, a link to the Drive
 * screen and a CSV export. reload fills the fields and switches from NoteDatabase and the default
 * preferences, and each switch change is written straight back. Save stores all labels together.
 * Export runs Task on a new thread, which writes the file and then posts error, dismiss and
 * refresh runnables in that order to the UI thread.
 */
package com.torlerio.supersimplenotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Colour labels, the three preferences (autosave, showButtons, showPreview), the Drive backup
 * screen and the export of all notes to a CSV file in the app's files folder.
 */
public class SettingsFragment extends Fragment {
    static final String EXPORT_FILE = "notes_export.csv";

    /**
     * One field per colour: field i is label i and uses colour i + 1's background.
     */
    private final EditText[] labelFields = new EditText[16];
    private CompoundButton autosaveSwitch;
    private CompoundButton buttonsSwitch;
    private CompoundButton previewSwitch;
    private TextView status;

    /**
     * Writes all notes as CSV off the UI thread, then posts the result back to the screen.
     */
    static class Task implements Runnable {
        /**
         * Static, so dismiss can reach the dialog with only an Activity in hand. Only one export
         * dialog is tracked at a time.
         */
        private static AlertDialog progress;
        private final SettingsFragment fragment;
        private final Activity activity;
        private final File file;

        Task(SettingsFragment fragment, File file) {
            this.fragment = fragment;
            this.activity = fragment.getActivity();
            this.file = file;
            // The constructor runs on the UI thread before the thread starts, so the dialog
            // appears first.
            progress = new AlertDialog.Builder(activity).setMessage("Exporting…").setCancelable(false).show();
        }

        @Override
        public void run() {
            try {
                // The CSV comes from DriveApiActivity.toCsv, which is the same format that the
                // Drive backup uses.
                FileUtils.writeTextToFile(file, DriveApiActivity.toCsv(NoteDatabase.getInstance(activity).getAllNotes()));
            } catch (IOException e) {
                activity.runOnUiThread(new SettingsErrorRunnable(fragment, e));
            }
            // These run whether or not the write failed. Because they are posted in order, any
            // error text is set before the dialog closes and the count refreshes.
            activity.runOnUiThread(new SettingsDismissRunnable(activity));
            activity.runOnUiThread(new SettingsRefreshRunnable(fragment));
        }

        /**
         * Closes the progress dialog, unless its activity is already gone.
         */
        static void dismiss(Activity activity) {
            if (progress != null && !activity.isFinishing()) {
                progress.dismiss();
            }
            // Cleared even when dismiss was skipped, so the next export starts from a clean state.
            progress = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        rootView.findViewById(R.id.settings_back).setOnClickListener(new SettingsBackClickListener(this));
        rootView.findViewById(R.id.settings_drive).setOnClickListener(new SettingsHeaderClickListener(this));
        rootView.findViewById(R.id.settings_export).setOnClickListener(new SettingsFooterClickListener(this));
        rootView.findViewById(R.id.settings_save).setOnClickListener(new SettingsSaveClickListener(this));
        status = (TextView) rootView.findViewById(R.id.settings_status);

        LinearLayout labels = (LinearLayout) rootView.findViewById(R.id.settings_labels);
        int[] colors = getResources().getIntArray(R.array.color_listitem_values);
        for (int i = 0; i < labelFields.length; i++) {
            labelFields[i] = new EditText(getActivity());
            labelFields[i].setHint("Colour " + (i + 1));
            labelFields[i].setInputType(InputType.TYPE_CLASS_TEXT);
            // Requires color_listitem_values to hold at least 16 entries.
            labelFields[i].setBackgroundColor(colors[i]);
            labels.addView(labelFields[i]);
        }
        autosaveSwitch = (CompoundButton) rootView.findViewById(R.id.settings_autosave);
        buttonsSwitch = (CompoundButton) rootView.findViewById(R.id.settings_buttons);
        previewSwitch = (CompoundButton) rootView.findViewById(R.id.settings_preview);
        autosaveSwitch.setOnCheckedChangeListener(new SettingsAutoSaveListener(this));
        buttonsSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this));
        previewSwitch.setOnCheckedChangeListener(new SettingsCheckChangeListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is posted to run after onResume returns. Because the listeners are already
        // attached, setting the switches there writes the same values back to the preferences.
        getView().post(new SettingsReloadRunnable(this));
    }

    void reload() {
        String[] labels = NoteDatabase.getInstance(getActivity()).getLabels();
        for (int i = 0; i < labelFields.length; i++) {
            // Requires getLabels to return at least 16 entries.
            labelFields[i].setText(labels[i]);
        }
        autosaveSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("autosave", false));
        buttonsSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showButtons", true));
        previewSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("showPreview", false));
    }

    void refresh() {
        status.setText("Notes: " + NoteDatabase.getInstance(getActivity()).getNoteCount());
    }

    void showError(IOException e) {
        ((TextView) getView().findViewById(R.id.settings_error)).setText("Export failed: " + e.getMessage());
    }

    void onBackClick(View view) {
        getParentFragmentManager().popBackStack();
    }

    void onHeaderClick(View view) {
        startActivity(new Intent(getActivity(), DriveApiActivity.class));
    }

    void onFooterClick(View view) {
        ((TextView) getView().findViewById(R.id.settings_error)).setText("");
        // The thread writes to notes_export.csv in the app's files folder, replacing any earlier
        // export.
        new Thread(new Task(this, new File(getActivity().getFilesDir(), EXPORT_FILE))).start();
    }

    void onSaveClick(View view) {
        String[] labels = new String[labelFields.length];
        int[] sequenceNumbers = new int[labelFields.length];
        for (int i = 0; i < labelFields.length; i++) {
            labels[i] = labelFields[i].getText().toString();
            // Each label is paired with its colour number, from 1 to 16.
            sequenceNumbers[i] = i + 1;
        }
        NoteDatabase.getInstance(getActivity()).insertColorLabels(labels, sequenceNumbers);
    }

    void onAutoSaveChanged(CompoundButton button, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("autosave", checked).apply();
    }

    void onToggleChanged(CompoundButton button, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("showButtons", checked).apply();
    }

    void onCheckChanged(CompoundButton button, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("showPreview", checked).apply();
    }
}
