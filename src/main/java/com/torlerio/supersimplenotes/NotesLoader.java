package com.torlerio.supersimplenotes;

import android.content.Context;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads notes off the UI thread via loadInBackground() and keeps the last result in cachedNotes so onStartLoading() can hand
 * it back without a new query.
 */
class NotesLoader extends androidx.loader.content.AsyncTaskLoader<ArrayList<Note>> {

    private NoteDatabase noteDatabase;
    private int listMode;
    private String filter;
    /**
     * Weak so the loader does not keep the layout alive after its screen is gone.
     */
    private WeakReference<LinearLayout> layoutRef;
    private ArrayList<Note> cachedNotes;

    public NotesLoader(Context context, NoteDatabase noteDatabase, int listMode){
        super(context);
        this.noteDatabase = noteDatabase;
        this.listMode = listMode;
        // This constructor has no filter and no layout, so layoutRef stays null and deliverResult() skips
        // clearing an animation.
        this.filter = "";
    }

    public NotesLoader(Context context, NoteDatabase noteDatabase, int listMode, String filter, LinearLayout layoutAnim){
        super(context);
        this.noteDatabase = noteDatabase;
        this.listMode = listMode;
        this.filter = filter;
        this.layoutRef = new WeakReference<>(layoutAnim);
    }

    /**
     * Clears the layout's animation once, then drops the reference so later deliveries skip it.
     */
    @Override
    public void deliverResult(ArrayList<Note> data) {
        if(layoutRef != null){
            LinearLayout layout = layoutRef.get();
            if(layout!=null){
                layout.clearAnimation();
                layoutRef = null;
            }
        }
        cachedNotes = data;
        super.deliverResult(data);
    }

    @Override
    public void onCanceled(ArrayList<Note> oldData) {
        super.onCanceled(oldData);
        cachedNotes = null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        cachedNotes = null;
    }

    @Override
    protected void onStartLoading() {
        if(cachedNotes != null){
            deliverResult(cachedNotes); //deliver the cached result on every start
        }else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Queries the database on every call; returns whatever queryNotes gives for this mode and
     * filter.
     */
    @Override
    public ArrayList<Note> loadInBackground() {
        return noteDatabase.queryNotes(listMode, filter);
    }
}
