/*
 * Keeps notes and color labels in a SQLite database reached through one shared helper instance,
 * and turns query results into grouped display lists. A note is put in the trash by setting its
 * deleted flag rather than removing its row, and every note read here filters on deleted = 0.
 * Color labels live in a separate colors table keyed by color number 1..16; they are joined into
 * label sorts and searches and become group headers. queryNotes reads labels through getAllLabels
 * and compares week numbers across year ends through weekYear and the weeksInLastYear field, which
 * it recomputes on each date-grouped query.
 */
package com.torlerio.supersimplenotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class NoteDatabase extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	private static NoteDatabase instance;
	/**
	 * Number of weeks in the week year before today's, used by the last-week header rule when
	 * today is in week 1; 0 until onCreate or a date-grouped query sets it.
	 */
	private int weeksInLastYear = 0;

    public static NoteDatabase getInstance(Context context) {
    	if (instance == null) {
    		// The application context is stored so the long-lived singleton holds no reference to
    		// the caller's own context.
    		instance = new NoteDatabase(context.getApplicationContext());
    	}
    	
    	return instance;
    }
    
	/**
	 * SQLiteOpenHelper calls this only when the database file is new; it creates both tables in
	 * their current form, so none of the onUpgrade steps are needed afterwards.
	 */
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE notes(");
		sb.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append("created INTEGER,");
		sb.append("modified INTEGER,");
		sb.append("accessed INTEGER DEFAULT 0,");
		// 0 means live and 1 means trashed; the trash and restore methods below switch this flag.
		sb.append("deleted INTEGER DEFAULT 0,");
		sb.append("title TEXT,");
		sb.append("text TEXT,");
		// A new note defaults to color 1, which maps to labels[0] when labels are looked up.
		sb.append("color INTEGER DEFAULT 1)");

		db.execSQL(sb.toString());

		sb = new StringBuilder();
		sb.append("CREATE TABLE colors(");
		// Not autoincrement: the key is the color number itself, written explicitly by
		// insertColorLabels.
		sb.append("_ID INTEGER PRIMARY KEY,");
		// The '' default matters: selection 9 in queryNotes ranks colors whose label equals ''
		// last, and getAllLabels fills colors without a row with ''.
		sb.append("color_label TEXT NOT NULL DEFAULT '')");

		db.execSQL(sb.toString());

		// A first value only: queryNotes sets weeksInLastYear again from today before it reads it.
		Calendar c = Calendar.getInstance();

		// Week number of December 31 of the previous year
		int year, month, day, week;
		year = c.get(Calendar.YEAR);
		year = year - 1;
		month = 11;
		day = 31;
		c.set(year, month, day);

		week = c.get(Calendar.DAY_OF_YEAR);
		week = week - (c.get(Calendar.DAY_OF_WEEK) - 1);
		week = week + 10;
		// Day of year minus (DAY_OF_WEEK - 1), with Sunday as 1, gives the day of the preceding
		// Sunday. Example: a 365-day year ending on a Wednesday (DAY_OF_WEEK 4) gives 365 - 3 =
		// 362, then 362 + 10 = 372, and 372 / 7 = 53 by integer division.
		week = week / 7;

		weeksInLastYear = week;
	}

    private NoteDatabase(Context context) {
        // Version 4 must match the schema built in onCreate; a file with a lower version is passed
        // to onUpgrade first.
        super(context, "notesDB.db", null, 4);
    }
    
    /**
     * Sets created, modified and accessed all to dateTime. Returns the new row id, or -1 if
     * SQLiteDatabase.insert fails. The string "0" for deleted is stored as integer 0 through the
     * INTEGER column affinity.
     */
    public long insertNote(long dateTime, String title, String text, int color) {
    	SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        
        values.put("created", dateTime);
        values.put("modified", dateTime);
        values.put("accessed", dateTime);
        values.put("deleted", "0");
        values.put("title", title);
        values.put("text", text);
        values.put("color", color);

        return db.insert("notes", null, values);
    }
    
    /**
     * Builds a flat display list of header rows, note rows and marker rows (Note(true) before each
     * new header and at the end, Note(false) last). selection 1-10 picks the order and
     * grouping; any other value returns an empty list. searchText must not be null, and "" means
     * no filter.
     */
    public ArrayList<Note> queryNotes(int selection, String searchText) {
    	ArrayList<Note> notes = new ArrayList<Note>();
    	StringBuilder sb = new StringBuilder();
    	String query = "";
    	String[] queryArgs = null;
    	
    	String sortOrder = "";
    	
    	// Odd codes 1 to 9 sort ascending and even codes 2 to 10 descending: by modified (1, 2),
    	// accessed (3, 4), color (5, 6), title (7, 8) and label (9, 10). LOCALIZED collation
    	// orders titles by the current locale.
    	if (selection == 1) {
    		sortOrder = " ORDER BY tn.modified";
    	}
    	if (selection == 2) {
    		sortOrder = " ORDER BY tn.modified DESC";
    	}
    	if (selection == 3) {
    		sortOrder = " ORDER BY tn.accessed";
    	}
    	if (selection == 4) {
    		sortOrder = " ORDER BY tn.accessed DESC";
    	}
    	if (selection == 5) {
    		sortOrder = " ORDER BY tn.color, tn.title COLLATE LOCALIZED";
    	}
    	if (selection == 6) {
    		sortOrder = " ORDER BY tn.color DESC, tn.title COLLATE LOCALIZED";
    	}
    	if (selection == 7) {
    		sortOrder = " ORDER BY tn.title COLLATE LOCALIZED";
    	}
    	if (selection == 8) {
    		sortOrder = " ORDER BY tn.title COLLATE LOCALIZED DESC";
    	}
    	if (selection == 9) {
    		// Rank 1 for a labelled color and rank 2 for an empty label puts unlabelled colors
    		// after labelled ones. A color with no colors row has a NULL label; NULL = '' is not
    		// true, so it also ranks 1, and NULL sorts before text.
    		sortOrder = " ORDER BY  CASE WHEN tc.color_label = '' THEN 2 ELSE 1 END," +
    	" tc.color_label, tn.title COLLATE LOCALIZED";
    	}
    	if (selection == 10) {
    		sortOrder = " ORDER BY tc.color_label DESC, tn.title COLLATE LOCALIZED";
    	}
    	
		SQLiteDatabase db = getReadableDatabase();
    	
    	// The pattern is bound through ? arguments, so the search text is matched by value; any %
    	// or _ typed into it still acts as a LIKE wildcard.
    	if (!searchText.equals("")) {
    		String pattern = "%" + searchText + "%";
    		sb.append(" WHERE tn.deleted = 0");
        	sb.append(" AND (tn.title LIKE ?");
        	sb.append(" OR tn.text LIKE ?");
        	sb.append(" OR tc.color_label LIKE ?)");
        	queryArgs = new String[] { pattern, pattern, pattern };

        	// The join is required because the WHERE clause reads tc.color_label; the explicit
        	// column list keeps the cursor's columns the same as in the label-sorted query.
        	query = "SELECT tn._ID, tn.created, tn.modified, tn.accessed, tn.title, tn.text, tn.color FROM notes AS tn " +
        				" LEFT JOIN colors AS tc " +
        			" ON (tn.color = tc._ID) " + sb.toString() + sortOrder;
    	} else {
    		// Only the label orders (9, 10) need the colors join here; the other orders use notes
    		// columns only, so SELECT * is enough.
    		if (selection == 9 || selection == 10) {
    			query = "SELECT tn._ID, tn.created, tn.modified, tn.accessed, tn.title, tn.text, tn.color FROM notes AS tn " +
    				" LEFT JOIN colors AS tc " + " ON (tn.color = tc._ID) " + " WHERE tn.deleted = 0" + sortOrder;
    		} else {
    			query = "SELECT * FROM notes AS tn " + " WHERE tn.deleted = 0" + sortOrder;	
    		}    		
    	}
    	
        try {
            Cursor c = db.rawQuery(query, queryArgs);
            
            c.moveToFirst();

        	String columnName = "";
            String headerTitle = "";
            long columnDateTime;

        	// Groups by color id (5, 6) or by its label (9, 10). A header's label is
        	// labels[color - 1], so every color must lie in 1..16.
        	if (selection == 5 || selection == 6 || selection == 9 || selection == 10) {
        		
			    String[] labels = getAllLabels(16);
			    int sequenceNumber = 0;
			    int lastSequenceNumber = 0;

            	if (c.getCount() > 0) {
            		// The first row's color opens the first group; each group's header gets its
            		// label from labels[color - 1].
            		sequenceNumber = Integer.valueOf(c.getString(c.getColumnIndex("color")));
            		lastSequenceNumber = sequenceNumber;
				    notes.add(new Note(labels[sequenceNumber - 1], sequenceNumber));
			
            		while (!c.isAfterLast()) {
            			long _ID = Long.valueOf(c.getString(c.getColumnIndex("_ID")));
            			long created = Long.valueOf(c.getString(c.getColumnIndex("created")));
	        			long modified = Long.valueOf(c.getString(c.getColumnIndex("modified")));
				        long accessed = Long.valueOf(c.getString(c.getColumnIndex("accessed")));
					        
	    				String title = c.getString(c.getColumnIndex("title"));
	    				String text = c.getString(c.getColumnIndex("text"));
	    				int color = Integer.valueOf(c.getString(c.getColumnIndex("color")));

	    				// Keeps at most 200 characters of the text as the preview; a null text
	    				// becomes the string "null".
	    				String preview = String.format("%.200s", text);
							
					    sequenceNumber = color;
					    
					    // Rows arrive sorted by color, or by label in 9 and 10, where colors that share
					    // a label (or have none) stay in one group.
					    if (sequenceNumber != lastSequenceNumber && (selection < 9
					    		|| !labels[sequenceNumber - 1].equals(labels[lastSequenceNumber - 1]))) {
						    // lastSequenceNumber moves only when a header is added. Example with
						    // selection 9: colors 2 and 5 are both labelled Work and arrive one
						    // after the other; 5 != 2 but the labels match, so no header is added
						    // and lastSequenceNumber stays 2.
						    lastSequenceNumber = sequenceNumber;
						    notes.add(new Note(true));
						    notes.add(new Note(labels[sequenceNumber - 1], sequenceNumber));
					    }					    
					    // Here the color is passed negated (color 3 becomes -3); the date and
					    // title groupings pass it unchanged.
					    notes.add(new Note(_ID, created, modified, accessed, title, preview, -color));
					    c.moveToNext();
				    }

				    notes.add(new Note(true));
					notes.add(new Note(false));
			    } else if (c.getCount() == 0 && !searchText.equals("")) {
				    notes.add(new Note("_header_no_results_", -1));
				    notes.add(new Note(true));
			    }
		    }

			// Groups rows by the date in modified (1, 2) or accessed (3, 4) into today, yesterday,
			// this or last week, this or last month, or else month-and-year headers.
			if (selection == 1 || selection == 2 || selection == 4 || selection == 3) {
				int dateMonth, dateYear, dateDay, todayDay, thisWeek, dateWeek, thisMonth, dateWeekYear, dateDayOfYear = 0;

				if (selection == 1 || selection == 2) {
					columnName = "modified";
				} else {
					columnName = "accessed";
				}
				
				// One calendar is reused: first for today's fields, then for the previous week
				// year's length, then once for each row's date. Week numbers follow the default
				// locale's first day of week and minimum days in the first week.
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date());
				
				todayDay = cal.get(Calendar.DAY_OF_YEAR);
			    thisWeek = cal.get(Calendar.WEEK_OF_YEAR);
			    thisMonth = cal.get(Calendar.MONTH) + 1;
			    int thisYear = cal.get(Calendar.YEAR);
			    // Weeks are compared within their week year, and last week may lie in the week
			    // year before this one, whose weeks are counted for today on every query.
			    int thisWeekYear = weekYear(thisYear, thisMonth, thisWeek);
			    // A mid-year day lies well inside its calendar year, so getActualMaximum returns
			    // the week count of that year, for example 52 or 53.
			    cal.set(thisWeekYear - 1, Calendar.JULY, 1);
			    weeksInLastYear = cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
			    
				if (c.getCount() > 0) {
			    	columnDateTime = Long.valueOf(c.getString(c.getColumnIndex(columnName)));
			    	cal.setTime(new Date(columnDateTime));

			    	dateDay = cal.get(Calendar.DAY_OF_MONTH);
			    	dateDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
					dateWeek = cal.get(Calendar.WEEK_OF_YEAR);
					dateMonth = cal.get(Calendar.MONTH) + 1;
			        dateYear = cal.get(Calendar.YEAR);
			        dateWeekYear = weekYear(dateYear, dateMonth, dateWeek);
					   
			        // The first matching rule wins, so a note from today gets the today header
			        // rather than the this-week one. The second yesterday test covers the year
			        // change: today has DAY_OF_YEAR 1 and the note is from December 31 of the year
			        // before.
			        if (todayDay == dateDayOfYear && thisYear == dateYear) {
			        	headerTitle = "_header_today_";
			        } else if (todayDay == (dateDayOfYear + 1) && thisYear == dateYear ||
			        		todayDay == 1 && dateMonth == 12 && dateDay == 31 && thisYear == dateYear + 1) {
			        	headerTitle = "_header_yesterday_";
			        } else if (thisWeek == dateWeek && thisWeekYear == dateWeekYear) {
			        	headerTitle = "_header_this_week_";
			        } else if (thisWeek == (dateWeek + 1) && thisWeekYear == dateWeekYear) {
					    headerTitle = "_header_last_week_";
			        } else if (thisWeek == 1 && dateWeek == weeksInLastYear && thisWeekYear == dateWeekYear + 1) {
				        headerTitle = "_header_last_week_";
		            } else if (thisMonth == dateMonth && thisYear == dateYear) {
					    headerTitle = "_header_this_month_";
					} else if (thisMonth == (dateMonth + 1) && thisYear == dateYear) {
						headerTitle = "_header_last_month_";
					} else if (thisMonth == 1 && dateMonth == 12 && thisYear == dateYear + 1) {
					    headerTitle = "_header_last_month_";
					}
					else {
						// Falls back to the month name in the default locale plus the year, with
						// its first letter raised to upper case, since some locales give month
						// names in lower case.
						headerTitle = new DateFormatSymbols().getMonths()[dateMonth - 1] +
								" " + String.valueOf(dateYear);
						if (headerTitle.length() > 0) {
					        headerTitle = headerTitle.substring(0, 1).toUpperCase() + headerTitle.substring(1);
						}
					}
				    
				    notes.add(new Note(headerTitle, -1));
					
					while (!c.isAfterLast()) {
						long _ID = Long.valueOf(c.getString(c.getColumnIndex("_ID")));
	        			long created = Long.valueOf(c.getString(c.getColumnIndex("created")));
	        			long modified = Long.valueOf(c.getString(c.getColumnIndex("modified")));
				        long accessed = Long.valueOf(c.getString(c.getColumnIndex("accessed")));
					        
	    				String title = c.getString(c.getColumnIndex("title"));
	    				String text = c.getString(c.getColumnIndex("text"));
	    				int color = Integer.valueOf(c.getString(c.getColumnIndex("color")));

	    				String preview = String.format("%.200s", text);
							
	    				// The first row already has its header from before the loop. Each later
	    				// row works out its own title, and a new group with a marker starts only
	    				// when that title differs from the current one.
	    				if (!c.isFirst()) {
	    					String nextHeaderTitle;
	    					cal.setTime(new Date(Long.valueOf(c.getString(c.getColumnIndex(columnName)))));

		    				dateDay = cal.get(Calendar.DAY_OF_MONTH);
		    				dateDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
							dateWeek = cal.get(Calendar.WEEK_OF_YEAR);
							dateMonth = cal.get(Calendar.MONTH) + 1;
		    		        dateYear = cal.get(Calendar.YEAR);
							dateWeekYear = weekYear(dateYear, dateMonth, dateWeek);
           
		    		        if (todayDay == dateDayOfYear && thisYear == dateYear) {
		    		        	nextHeaderTitle = "_header_today_";
		    		        } else if (todayDay == (dateDayOfYear + 1) && thisYear == dateYear ||
					        todayDay == 1 && dateMonth == 12 && dateDay == 31 && thisYear == dateYear + 1) {
			        	        nextHeaderTitle = "_header_yesterday_";
			                } else if (thisWeek == dateWeek && thisWeekYear == dateWeekYear) {
					            nextHeaderTitle = "_header_this_week_";
					        } else if (thisWeek == (dateWeek + 1) && thisWeekYear == dateWeekYear) {
							    nextHeaderTitle = "_header_last_week_";
					        } else if (thisWeek == 1 && dateWeek == weeksInLastYear && thisWeekYear == dateWeekYear + 1) {
						        nextHeaderTitle = "_header_last_week_";
				            } else if (thisMonth == dateMonth && thisYear == dateYear) {
							    nextHeaderTitle = "_header_this_month_";
							} else if (thisMonth == (dateMonth + 1) && thisYear == dateYear) {
								nextHeaderTitle = "_header_last_month_";
							} else if (thisMonth == 1 && dateMonth == 12 && thisYear == dateYear + 1) {
							    nextHeaderTitle = "_header_last_month_";
							}
							else {
								nextHeaderTitle = new DateFormatSymbols().getMonths()[dateMonth - 1] + " "
										+ String.valueOf(dateYear);
								if (headerTitle.length() > 0) {
							        nextHeaderTitle = nextHeaderTitle.substring(0, 1).toUpperCase() + nextHeaderTitle.substring(1);
								}
							}
    		        
					        if (!nextHeaderTitle.equals(headerTitle)) {
								notes.add(new Note(true));
								notes.add(new Note(nextHeaderTitle, -1));
								headerTitle = nextHeaderTitle;
					        }
				        }
    		        
					    // The color is kept as it is here, unlike in the color grouping.
					    notes.add(new Note(_ID, created, modified, accessed, title, preview, color));
					    c.moveToNext();
	    			}
					
					notes.add(new Note(true));
					notes.add(new Note(false));
	    		} else if (c.getCount() == 0 && !searchText.equals("")) {
	    			notes.add(new Note("_header_no_results_", -1));
	    			notes.add(new Note(true));
	    		}
			}
			
			// Groups by the first character of the trimmed title, upper-cased. Blank titles get
			// the header "".
			if (selection == 7 || selection == 8) {
				headerTitle = "";
				String char1Upper = "";
				
				if (c.getCount() > 0) {
			    	String title = c.getString(c.getColumnIndex("title")).trim();
				    if (title.length() > 0) {
				        headerTitle = title.substring(0, 1).toUpperCase();
				    }
				    
				    notes.add(new Note(headerTitle, -1));
			    
				    while (!c.isAfterLast()) {
					    long _ID = Long.valueOf(c.getString(c.getColumnIndex("_ID")));
					    long created = Long.valueOf(c.getString(c.getColumnIndex("created")));
					    long modified = Long.valueOf(c.getString(c.getColumnIndex("modified")));
					    long accessed = Long.valueOf(c.getString(c.getColumnIndex("accessed")));
				        
				        title = c.getString(c.getColumnIndex("title"));
				        String text = c.getString(c.getColumnIndex("text"));
				        int color = Integer.valueOf(c.getString(c.getColumnIndex("color")));
				        
				        String preview = String.format("%.200s", text);
					
				    	if (title.trim().length() > 0) {
				    		char1Upper = title.trim().substring(0, 1).toUpperCase();
				    	} else {
				    		char1Upper = "";
				    	}
				    	
				    	// Example: titles "apple", "Avocado", "banana" give headers "A" and "B";
				    	// the first two share "A" because both start with A once upper-cased.
				    	if (!char1Upper.equals(headerTitle)) {
							notes.add(new Note(true));
							notes.add(new Note(char1Upper, -1));
							headerTitle = char1Upper;
				    	}
				        notes.add(new Note(_ID, created, modified, accessed, title, preview, color));
				        c.moveToNext();
				    }
				    
				    notes.add(new Note(true));
				    notes.add(new Note(false));
				} else if (c.getCount() == 0 && !searchText.equals("")) {
	    			notes.add(new Note("_header_no_results_", -1));
	    			notes.add(new Note(true));
	    		}
			}
		    c.close();
        } catch (IllegalStateException e) {
        	System.out.println("Exception: " + e);
        } catch (SQLiteException e) {
        	System.out.println("Exception: " + e);
        }
        
		return notes;
    }

    /**
     * The year that a week of the year belongs to: a late December day in week 1 belongs to the
     * next year, an early January day in week 52 or 53 to the year before. month is 1-12.
     */
    private static int weekYear(int year, int month, int week) {
        // Example: a day late in December that falls in week 1 belongs to year + 1; a day early in
        // January in week 51, 52 or 53 belongs to year - 1.
        if (week == 1 && month == 12) {
            return year + 1;
        }
        if (week > 50 && month == 1) {
            return year - 1;
        }
        return year;
    }

    /**
     * Removes every row, trashed ones included; it does not use the deleted flag.
     */
    void deleteAllNotes() {
    	SQLiteDatabase db = getWritableDatabase();
    	
    	db.execSQL("DELETE FROM notes");
    }
    
    /**
     * Leaves title and accessed as they are. The id is a long joined into the WHERE clause, so a
     * missing id updates no row.
     */
    public void updateNoteBody(long _ID, long dateTime, String text, int color) {
    	SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("modified", dateTime);
        values.put("text", text);
        values.put("color", color);
        
        db.update("notes", values, "_ID=" + _ID, null);
    }
    
    public void updateNote(long _ID, long dateTime, String text, String title, int color) {
    	SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("modified", dateTime);
        values.put("title", title);
        values.put("text", text);
        values.put("color", color);
        
        db.update("notes", values, "_ID=" + _ID, null);
    }
    
    /**
     * The order of the parameters differs from updateNote: the id, then the title, then the
     * timestamp.
     */
    public void updateNoteTitle(long _ID, String newTitle, long newMilliseconds) {
    	SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        values.put("modified", newMilliseconds);

        db.update("notes", values, "_ID=" + _ID, null);
    }

    /**
     * records must not be empty. The first record is taken off the caller's list but is still
     * inserted like the others. All inserts share one transaction: a failed row leaves
     * setTransactionSuccessful unreached, and endTransaction then rolls back every row. Returns
     * false when that happened, so nothing was imported.
     */
    public boolean importNotes(List<String[]> records) {
        String[] header = records.remove(0);

        try {
            // The inserts go through getReadableDatabase, which on a normal open returns the same
            // writable database as getWritableDatabase.
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            try {
                insertImportedRecord(db, header);
                for (String[] record : records) {
                    insertImportedRecord(db, record);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
        	System.out.println("Exception: " + e);
        	return false;
        }
        return true;
    }

    /**
     * Each record needs at least six fields: created, modified, accessed, title, text and color;
     * any extra fields are ignored. Numeric text is stored as a number through the INTEGER column
     * affinity. insertOrThrow throws SQLException on a failed row, where insert would return -1,
     * and that exception is what leads importNotes to roll back.
     */
    private void insertImportedRecord(SQLiteDatabase db, String[] record) {
        ContentValues values = new ContentValues();
        values.put("created", record[0]);
        values.put("modified", record[1]);
        values.put("accessed", record[2]);
        values.put("deleted", 0);
        values.put("title", record[3]);
        values.put("text", record[4]);
        values.put("color", record[5]);
        db.insertOrThrow("notes", null, values);
    }

    /**
     * Skips entry 0. For every other entry it takes the part after the first "-" as a created
     * value, so "a-123" gives "123", and deletes those rows for good whatever their deleted flag.
     * The WHERE clause becomes "created=? OR created=? OR 1=2". The closing 1=2 is always false,
     * so it ends the OR chain, and a one-entry array deletes nothing.
     */
    public void deleteNotesByCreated(String[] createdValues) {
    	StringBuilder conditions = new StringBuilder();
    	String[] createdValuesOnly = new String[createdValues.length-1];

        for (int c=1;c<createdValues.length;c++) {
            String[] item = createdValues[c].split("-");
            
            createdValuesOnly[c-1] = item[1];
            
            conditions.append("created").append("=").append("?").append(" OR ");
        }
        conditions.append("1=2");
    	
        SQLiteDatabase db = getWritableDatabase();
        db.delete("notes", conditions.toString(), createdValuesOnly);
    }

    /**
     * Labels and color numbers are paired by index, so colorLabels must be at least as long as
     * sequenceNumbers. CONFLICT_REPLACE overwrites the label already stored for the same color
     * number.
     */
    public void insertColorLabels(String[] colorLabels, int[] sequenceNumbers) {
        SQLiteDatabase db = getWritableDatabase();

        for (int i=0;i<sequenceNumbers.length;i++) {
            ContentValues values = new ContentValues();
            values.put("_ID", sequenceNumbers[i]);
            values.put("color_label", colorLabels[i]);

            db.insertWithOnConflict("colors", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

	/**
	 * Slot n - 1 holds the label of color n, and "" where a color has no row. A stored _ID outside
	 * 1..numberOfLabels throws ArrayIndexOutOfBoundsException, which the catch below does not
	 * handle.
	 */
	String[] getAllLabels(int numberOfLabels) {
		String[] labels = new String[numberOfLabels];
		for (int i=0;i<labels.length;i++) {
			labels[i] = "";
		}

		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM colors";
		
		try {
            Cursor c = db.rawQuery(query, null);
            int sequenceNumber = 0;
            String colorLabel = "";

            c.moveToFirst();
        	
        	while (!c.isAfterLast()) {
        		sequenceNumber = c.getInt(c.getColumnIndex("_ID"));
			    colorLabel = c.getString(c.getColumnIndex("color_label"));

			    labels[sequenceNumber - 1] = colorLabel;

			    c.moveToNext();
		    }

            c.close();
        } catch (IllegalStateException e) {
        	System.out.println("Exception in getAllLabels(): " + e);
        }
		
		return labels;
	}

	/**
	 * Returns "" when the colors table has no row for this number.
	 */
	String getLabel(int sequenceNumber) {
		String label = "";
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM colors WHERE _ID = " + sequenceNumber;
		
		try {
            Cursor c = db.rawQuery(query, null);
            c.moveToFirst();
        	
        	if (c.getCount() > 0) {
			    label = c.getString(c.getColumnIndex("color_label"));
		    }
            c.close();
        } catch (IllegalStateException e) {
        	System.out.println("Exception in getLabel(): " + e);
        }
		return label;
    }

    void moveNoteToTrash(long _ID) {
		SQLiteDatabase db = getWritableDatabase();
	    // Removes any note already in the trash before flagging this one, so after the call the
	    // trash holds this note alone, or nothing if the id does not exist.
	    db.execSQL("DELETE FROM notes WHERE deleted = 1");
	
	    ContentValues values = new ContentValues();
	    values.put("deleted", "1");
	
	    db.update("notes", values, "_ID=" + _ID, null);
	}
	    
    /**
     * Clears the deleted flag of every trashed row; since moveNoteToTrash purges old trash first,
     * this is usually the most recently trashed note.
     */
    void restoreAllNotes() {
    	SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        
        values.put("deleted", "0");
        db.update("notes", values, "deleted=1", null);
    }

    void restoreNote(long _ID) {
        SQLiteDatabase db = getWritableDatabase();
            
        ContentValues values = new ContentValues();
        
        values.put("deleted", "0");
        db.update("notes", values, "_ID=" + _ID, null);
    }

    /**
     * Changes only accessed, so modified, which drives the modified-date orders, stays as it was.
     */
    public void updateAccessedTime(long _ID, long milliseconds) {
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        
        values.put("accessed", milliseconds);
        db.update("notes", values, "_ID=" + _ID, null);
    }

	String[] getLabels() {
		// 16 slots, the same bound queryNotes uses for color numbers.
		return getAllLabels(16);
	}
	
    /**
     * Returns a Note whose id is -1 when the row is missing or trashed, and null if the cursor
     * throws IllegalStateException.
     */
    public Note getNote(long _ID) {
    	SQLiteDatabase db = getReadableDatabase();
    	Note note = new Note();
    	String query = "SELECT * FROM notes WHERE _ID = " + _ID + " AND deleted = 0";
    	
    	try {
            Cursor c = db.rawQuery(query, null);

    	    if (c.getCount() > 0) {
                c.moveToFirst();

			    long created = Long.valueOf(c.getString(c.getColumnIndex("created")));
			    long modified = Long.valueOf(c.getString(c.getColumnIndex("modified")));
			    long accessed = Long.valueOf(c.getString(c.getColumnIndex("accessed")));
			    
			    String title = c.getString(c.getColumnIndex("title"));
				String text = c.getString(c.getColumnIndex("text"));
				int color = Integer.valueOf(c.getString(c.getColumnIndex("color")));

				c.close();

				note.setId(_ID);
				note.setCreated(created);
				note.setModified(modified);
				note.setAccessed(accessed);

				note.setTitle(title);
				note.setText(text);
				note.setColor(color);
            } else {
            	c.close();
                note.setId(-1L);
            }
            return note;
        } catch (IllegalStateException e) {
        	System.out.println("Exception in getNote(): " + e);
            return null;
        }
	}
	
	/**
	 * Unlike queryNotes, it keeps the full text with no 200-character cut and no headers, in
	 * created order.
	 */
	public ArrayList<Note> getAllNotes() {
		ArrayList<Note> notes= new ArrayList<Note>();
		
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM notes" + " WHERE deleted = 0" + " ORDER BY created";
		
		try {
            Cursor c = db.rawQuery(query, null);
            
            c.moveToFirst();
        	
        	while (!c.isAfterLast()) {
        		long _ID = Long.valueOf(c.getString(c.getColumnIndex("_ID")));
        		long created = Long.valueOf(c.getString(c.getColumnIndex("created")));
        		long modified = Long.valueOf(c.getString(c.getColumnIndex("modified")));
        		long accessed = Long.valueOf(c.getString(c.getColumnIndex("accessed")));
        		  
			    String title = c.getString(c.getColumnIndex("title"));
				String text = c.getString(c.getColumnIndex("text"));
				int color = Integer.valueOf(c.getString(c.getColumnIndex("color")));

				Note note = new Note(_ID, created, modified, accessed, title, text, color);
			    notes.add(note);
			    c.moveToNext();
		    }

            c.close();
        } catch (IllegalStateException e) {
        	System.out.println("Exception: " + e);
        }
		return notes;
	}
	
	public int getNoteCount() {
		int count = 0;
	    // Counts by fetching every live row and reading the cursor's row count.
	    String query = "SELECT * FROM notes WHERE deleted = 0";
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(query, null);
	    
	    count = cursor.getCount();
	    cursor.close();
	    
	    return count;
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a database at version 1 or 2 gets both new columns and then the colors
        // table; one at version 3 gets only the table. Existing rows get 0 for accessed and
        // deleted.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE notes ADD accessed INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE notes ADD deleted INTEGER DEFAULT 0");
        }

        if (oldVersion < 4) {
            StringBuilder sb = new StringBuilder();

            sb.append("CREATE TABLE colors(");
            sb.append("_ID INTEGER PRIMARY KEY,");
            sb.append("color_label TEXT NOT NULL DEFAULT '')");

            db.execSQL(sb.toString());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
