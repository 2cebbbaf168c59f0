/*
 * Holds one note's fields, or instead a header or marker row for a grouped list; which of header
 * and marker is non-null tells the row kinds apart, and a plain note has both null.
 */
package com.torlerio.supersimplenotes;

/**
 * One row of the flat list that NoteDatabase.queryNotes builds: a note, a header (a key such as
 * "_header_today_", a colour label or a first letter) or a marker (true closes a group, false ends
 * the list).
 */
public class Note {
    /**
     * -1 marks a note with no database row; the editor inserts such a note and then stores the new
     * id here.
     */
    private long id = -1;
    private long created;
    private long modified;
    private long accessed;
    private String title = "";
    private String text = "";
    /**
     * Colours are numbered from 1; the editor reads the colour array at color - 1, so a default of
     * 1 is the array's first entry.
     */
    private int color = 1;
    private String header;
    /**
     * A Boolean so that null can mean not a marker, separate from the two marker values.
     */
    private Boolean marker;

    public Note() {
    }

    public Note(boolean closesGroup) {
        this.marker = closesGroup;
    }

    /**
     * A header row carries a colour as well, so a colour group's header can show that colour.
     */
    public Note(String header, int color) {
        this.header = header;
        this.color = color;
    }

    public Note(long id, long created, long modified, long accessed, String title, String text, int color) {
        this.id = id;
        this.created = created;
        this.modified = modified;
        this.accessed = accessed;
        this.title = title;
        this.text = text;
        this.color = color;
    }

    public boolean isHeader() {
        return header != null;
    }

    public boolean isMarker() {
        return marker != null;
    }

    public boolean closesGroup() {
        // Only a true marker closes a group; false markers and other rows give false.
        return marker != null && marker;
    }

    public String getHeader() {
        return header;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getAccessed() {
        return accessed;
    }

    public void setAccessed(long accessed) {
        this.accessed = accessed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
