/*
 * Starts the app on a screen holding the notes list, with a button that opens an empty editor and
 * one that swaps settings into the list's place.
 */
package com.torlerio.supersimplenotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's start: the notes list, "New note" and "Settings".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_main));
        findViewById(R.id.main_new).setOnClickListener(new MainClickListener(this));
        findViewById(R.id.main_settings).setOnClickListener(new MainSecondClickListener(this));
        // On recreation the fragment manager restores the list, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new NotesListFragment()).commit();
        }
    }

    void handleMainClick(View view) {
        // No note id is passed, so the editor falls back to -1 and starts a new note.
        startActivity(new Intent(this, ActivityUtils.class));
    }

    void handleSecondClick(View view) {
        // The back stack entry lets Back bring the notes list back.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new SettingsFragment())
                .addToBackStack(null).commit();
    }
}
