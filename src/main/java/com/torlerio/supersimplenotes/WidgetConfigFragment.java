/*
 * Lets the user pick a note for a home-screen widget. The fragment lists notes through a
 * NotesLoader; a tap stores the note id and the chosen font size in shared preferences keyed by
 * the widget id, refreshes that widget, and finishes the host activity with RESULT_OK. onCreate
 * fetches the widget id and the database, onActivityCreated installs an empty NotesAdapter and
 * starts loader 0, and onLoadFinished fills the adapter and switches between the list and the
 * empty-list text.
 */
package com.torlerio.supersimplenotes;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class WidgetConfigFragment extends androidx.fragment.app.ListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<ArrayList<Note>> {
    int widgetId;
    NoteDatabase noteDatabase;
    /**
     * listMode is passed unchanged to NotesLoader, which forwards it to NoteDatabase.queryNotes
     * together with an empty filter.
     */
    int listMode = 7;
    View rootView;
    ListView notesList;

    /**
     * Keys are suffixed with the widget id, so each widget instance keeps its own note; for
     * example, widget 12 stores its value under widgetNoteId_12. apply() updates memory at once
     * and writes to disk asynchronously.
     */
    static void saveNoteId(Context context, int widgetId, long noteId){
        context.getSharedPreferences("com.torlerio.supersimplenotes.NotesWidget", Context.MODE_PRIVATE).edit().putLong("widgetNoteId_" + widgetId, noteId).apply();
    }

    /**
     * Stores the font size value itself, not the spinner position, under widgetFontsize_ followed
     * by the widget id.
     */
    static void saveFontSize(Context context, int widgetId, int size){
        context.getSharedPreferences("com.torlerio.supersimplenotes.NotesWidget", Context.MODE_PRIVATE).edit().putInt("widgetFontsize_" + widgetId, size).apply();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view. rootView is kept for
        // later lookups in onListItemClick and onLoadFinished.
        rootView = layoutInflater.inflate(R.layout.fragment_widget_listnotes, viewGroup, false);

        androidx.fragment.app.FragmentActivity activity = getActivity();

        if(activity != null){
            activity.setTitle("Widget");
        }

        // The cast throws if the host is not an AppCompatActivity; the null check covers only a
        // layout without this toolbar.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_listnotes);
        if(toolbar!=null){
            ((androidx.appcompat.app.AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        }

        // Status bar colouring requires API 21. Translucent status is cleared and system bar
        // drawing enabled so that the colour set below is actually drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.color1s));
        }

        Spinner fontSpinner = (Spinner) rootView.findViewById(R.id.widget_fontsize_spinner);
        // onListItemClick maps the selected position through R.array.fontsize_values, so index 1
        // must exist in that array.
        fontSpinner.setSelection(1);

        return rootView;
    }

    @Override
    public androidx.loader.content.Loader<ArrayList<Note>> onCreateLoader(int id, Bundle bundle) {
        // The id and bundle are ignored. The short NotesLoader constructor is used, so there is no
        // filter and no animation layout to clear.
        return new NotesLoader(getActivity(), noteDatabase, listMode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        LinearLayout clickedNote = (LinearLayout)view;
        long noteId;
        // The note id comes from the row's listview_id TextView rather than the id parameter; text
        // that is not a number throws NumberFormatException.
        noteId = Long.valueOf(((TextView)clickedNote.findViewById(R.id.listview_id)).getText().toString());
        saveNoteId(activity, widgetId, noteId);

        // The spinner is read at click time, so a font size chosen after the list loaded still
        // takes effect.
        Spinner fontSpinner = (Spinner) rootView.findViewById(R.id.widget_fontsize_spinner);
        int fontPosition = fontSpinner.getSelectedItemPosition();
        String[] fontValues = getResources().getStringArray(R.array.fontsize_values);
        // For example, selected position 2 picks fontValues[2], which is parsed to an int, so
        // every entry in that array must be numeric.
        int fontSize = Integer.valueOf(fontValues[fontPosition]);

        saveFontSize(activity, widgetId, fontSize);

        //force update widget
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(activity);
        // Both preferences were applied just above, and apply() updates the in-memory values
        // immediately, so the widget update sees the new note and size.
        NotesWidget.updateAppWidget(activity, widgetManager, widgetId);
        Intent resultValue = new Intent();
        // An AppWidget configuration activity reports success by returning RESULT_OK with
        // EXTRA_APPWIDGET_ID set to the configured widget's id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        if(getActivity()!=null) {
            getActivity().setResult(Activity.RESULT_OK, resultValue);
            getActivity().finish();
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<ArrayList<Note>> loader) {
        // Dropping the adapter releases the old note list when the loader is reset.
        notesList.setAdapter(null);
    }

    /**
     * The adapter is cast to NotesAdapter, so onActivityCreated(Bundle) must set it before results arrive.
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<ArrayList<Note>> loader, ArrayList<Note> data) {
        // notesList is null until onActivityCreated runs; a result that arrives earlier is
        // ignored.
        if(notesList != null){
            final NotesAdapter notesAdapter = (NotesAdapter) notesList.getAdapter();
            notesAdapter.setNotes(data);
            notesAdapter.notifyDataSetChanged();

            TextView tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty_listview); //set listview invisible if empty
            LinearLayout llListview = (LinearLayout) rootView.findViewById(R.id.ll_listview_holder);
            // An empty result shows tv_empty_listview and hides the list holder; a result with any
            // notes reverses both.
            if(notesAdapter.getCount()==0){
                tvEmpty.setVisibility(View.VISIBLE);
                llListview.setVisibility(View.GONE);
            }else{
                tvEmpty.setVisibility(View.GONE);
                llListview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ListFragment.getListView throws unless the inflated layout has a ListView with the id
        // android.R.id.list.
        notesList = getListView(); //get the default listview list
        // Starts with an empty list; onLoadFinished(loader, data) replaces it later. noteDatabase must already
        // be set.
        notesList.setAdapter(new NotesAdapter(getActivity(), new ArrayList<Note>(), getResources().getIntArray(R.array.color_listitem_values), getResources().getIntArray(R.array.color_line_search_values_light), getResources().getIntArray(R.array.color_header_values), 20, false, false, "", getResources().getStringArray(R.array.date_header_values), noteDatabase.getAllLabels(getResources().getIntArray(R.array.color_listitem_values).length)));
        if(getActivity()!=null) {
            // initLoader reuses an existing loader 0 if one is present, and NotesLoader then
            // redelivers its cached notes instead of querying again.
            getActivity().getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getActivity() is null, widgetId and noteDatabase stay unset, and later code uses noteDatabase.
        if(getActivity()!=null) {
            // The cast requires the host to be NotesWidgetConfigureActivity. The widget id is read
            // once here and reused on every list click.
            widgetId = ((NotesWidgetConfigureActivity) getActivity()).getWidgetId();
            noteDatabase = NoteDatabase.getInstance(getActivity());
        }
    }


}
