/*
 * Draws the flat list of notes, date headers and marker rows for a ListView, using three recycled
 * row types chosen by getItemViewType. The list is replaced through setNotes, and the caller must
 * then call notifyDataSetChanged. Header text comes from a fixed key table mapped onto
 * caller-supplied strings, or from a colour label. Note rows are coloured from 1-based colour
 * arrays. Each row's five buttons carry the row position as their tag, so the listeners set by
 * setRowListeners can find the note again through getItem.
 */
package com.torlerio.supersimplenotes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the flat list that NoteDatabase.queryNotes builds. Header and marker rows are not enabled,
 * so only note rows react to a tap. A note's colour may come negated (colour modes).
 */
public class NotesAdapter extends BaseAdapter {
    /**
     * Special header strings, in the same order as headerTexts: a header whose text equals key i
     * is shown as headerTexts[i], so both arrays need at least these seven entries.
     */
    private static final String[] HEADER_KEYS = {"_header_today_", "_header_yesterday_", "_header_this_week_",
            "_header_last_week_", "_header_this_month_", "_header_last_month_", "_header_no_results_"};

    private final Context context;
    /**
     * Not final, because setNotes swaps in each new load result.
     */
    private ArrayList<Note> notes;
    /**
     * Indexed by the absolute colour minus one, so colour 1 uses entry 0.
     */
    private final int[] itemColors;
    private final int[] lineColors;
    /**
     * Indexed by the header's colour minus one, with colours of zero or below using entry 0.
     */
    private final int[] headerColors;
    private final int fontSize;
    private final boolean showButtons;
    private final boolean showPreview;
    private final String[] headerTexts;
    /**
     * Colour labels, where label i belongs to colour i + 1.
     */
    private final String[] labels;
    private View.OnClickListener editListener;
    private View.OnClickListener shareListener;
    private View.OnClickListener buttonListener;

    public NotesAdapter(Context context, ArrayList<Note> notes, int[] itemColors, int[] lineColors, int[] headerColors,
            int fontSize, boolean showButtons, boolean showPreview, String searchText, String[] headerTexts, String[] labels) {
        this.context = context;
        this.notes = notes;
        this.itemColors = itemColors;
        this.lineColors = lineColors;
        this.headerColors = headerColors;
        this.fontSize = fontSize;
        this.showButtons = showButtons;
        this.showPreview = showPreview;
        this.headerTexts = headerTexts;
        this.labels = labels;
    }

    /**
     * The row buttons' listeners; each button carries its row's position as its tag.
     */
    public void setRowListeners(View.OnClickListener edit, View.OnClickListener share, View.OnClickListener buttons) {
        this.editListener = edit;
        this.shareListener = share;
        this.buttonListener = buttons;
    }

    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return notes.get(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and marker rows cannot be selected or clicked, so item clicks only ever reach
        // real notes.
        return !notes.get(position).isHeader() && !notes.get(position).isMarker();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Note note = notes.get(position);
        // The numbers must stay within 0 to getViewTypeCount() - 1, which is 3 here, so that the
        // ListView only passes back a convertView of the same kind; the casts in getView depend on
        // that.
        return note.isMarker() ? 0 : note.isHeader() ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Note note = notes.get(position);
        if (note.isMarker()) {
            View marker = convertView != null ? convertView : new View(context);
            // A marker is a blank view 8 pixels high.
            marker.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 8));
            return marker;
        }
        if (note.isHeader()) {
            TextView header = convertView != null ? (TextView) convertView : new TextView(context);
            String text = note.getHeader();
            // There is no break, so a later matching key would overwrite the text; the keys are
            // all distinct, so at most one matches.
            for (int i = 0; i < HEADER_KEYS.length; i++) {
                if (HEADER_KEYS[i].equals(text)) {
                    text = headerTexts[i];
                }
            }
            // A positive colour makes this a colour group header: colour 3 shows labels[2] and
            // overrides any date key text.
            if (note.getColor() > 0) {
                text = labels[note.getColor() - 1];
            }
            header.setText(text);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setPadding(16, 8, 16, 8);
            header.setBackgroundColor(headerColors[Math.max(note.getColor(), 1) - 1]);
            return header;
        }

        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.note_row, parent, false);
        // The colour may be stored negated, so its absolute value is used for indexing. For
        // example, -4 and 4 both select itemColors[3] and lineColors[3].
        int color = Math.abs(note.getColor());
        ((TextView) row.findViewById(R.id.listview_id)).setText(String.valueOf(note.getId()));
        TextView title = (TextView) row.findViewById(R.id.listview_title);
        title.setText(note.getTitle());
        title.setTextSize(fontSize);
        TextView preview = (TextView) row.findViewById(R.id.listview_preview);
        preview.setText(note.getText());
        preview.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.listview_line).setBackgroundColor(lineColors[color - 1]);
        row.setBackgroundColor(itemColors[color - 1]);
        row.findViewById(R.id.listview_buttons).setVisibility(showButtons ? View.VISIBLE : View.GONE);
        int[] buttonIds = {R.id.btn_edit, R.id.btn_share, R.id.btn_rename, R.id.btn_color, R.id.btn_delete};
        // Parallel to buttonIds: edit and share each get their own listener, while rename, colour
        // and delete share buttonListener, which tells them apart by view id.
        View.OnClickListener[] listeners = {editListener, shareListener, buttonListener, buttonListener, buttonListener};
        for (int i = 0; i < buttonIds.length; i++) {
            // The tag is reset on every bind, because a recycled row may have held a different
            // position before.
            row.findViewById(buttonIds[i]).setTag(position);
            row.findViewById(buttonIds[i]).setOnClickListener(listeners[i]);
        }
        return row;
    }
}
