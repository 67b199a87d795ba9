/*
 * Abstract base for every journal entry type, holding the fields all entries share and the
 * JournalEntry table's column names and positions. getInstance turns one cursor row into the
 * matching subclass, chosen by the entry description column, then fills in the shared fields.
 * toContentValues goes the other way, and each subclass extends it with its own columns. The
 * description it writes is getJournalType().toString(), the same text getInstance matches, so a
 * saved entry reads back as its own type. Dates are held as Date objects and converted through
 * BabyJournalUtils, each field with its own matching pair of format methods.
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.galrania.babyjournal.utils.BabyJournalUtils;

import java.text.ParseException;
import java.util.Date;

public abstract class JournalEntry {
	private long id;
	private boolean isPaused;
	/**
	 * Both a Child object and a separate childId are kept. getInstance sets only childId, while
	 * toContentValues takes the id from child, so an entry loaded from a cursor needs setChild
	 * before it is written.
	 */
	private Child child;
	private int childId;
	private String childGuid;
	private float duration;
	private Date lastSavedTime;
	private float secondsSpentPaused;
	private Date startTime;
	private Date timePaused;
	private String journalDate;
	private String note;

	/**
	 * Each *_COLUMN_INDEX is a position in the table's full column order, from id at 0 to
	 * consistency at 26. getInstance reads by these, so the cursor must return every column in
	 * that order, as a query over all columns does. Any change to the table's columns must update
	 * these indexes together.
	 */
	public static final String TABLE_NAME = "JournalEntry";
	public static final String ID_COLUMN_NAME = "id";
	public static final int ID_COLUMN_INDEX = 0;
	public static final String CHILD_ID_COLUMN_NAME = "child_id";
	public static final int CHILD_ID_COLUMN_INDEX = 2;
	public static final String CONSISTENCY_COLUMN_NAME = "consistency";
	public static final int CONSISTENCY_COLUMN_INDEX = 26;
	public static final String START_SIDE_COLUMN_NAME = "startside";
	public static final int START_SIDE_COLUMN_INDEX = 25;
	public static final String JOURNAL_DATE_COLUMN_NAME = "journaldate";
	public static final int JOURNAL_DATE_COLUMN_INDEX = 22;
	public static final String DURATION_COLUMN_NAME = "duration";
	public static final int DURATION_COLUMN_INDEX = 10;
	public static final String IS_PAUSED_COLUMN_NAME = "ispaused";
	public static final int IS_PAUSED_COLUMN_INDEX = 1;
	public static final String COLOR_ID_COLUMN_NAME = "color_id";
	public static final int COLOR_ID_COLUMN_INDEX = 7;
	public static final String STOP_AMOUNT_COLUMN_NAME = "formulastopamount";
	public static final int STOP_AMOUNT_COLUMN_INDEX = 16;
	public static final String WEIGHT_COLUMN_NAME = "weight";
	public static final int WEIGHT_COLUMN_INDEX = 19;
	public static final String DIAPER_DID_LEAK_COLUMN_NAME = "diaperdidleak";
	public static final int DIAPER_DID_LEAK_COLUMN_INDEX = 5;
	public static final String TYPE_NUMBER_COLUMN_NAME = "typenumber";
	public static final int TYPE_NUMBER_COLUMN_INDEX = 6;
	public static final int CHILD_GUID_COLUMN_INDEX = 3;
	public static final String DID_FEED_ON_BOTH_SIDES_COLUMN_NAME = "didfeedonbothsides";
	public static final int DID_FEED_ON_BOTH_SIDES_COLUMN_INDEX = 4;
	public static final String LENGTH_COLUMN_NAME = "zlength";
	public static final int LENGTH_COLUMN_INDEX = 18;
	public static final String HEAD_CIRCUMFEWRENCE_COLUMN_NAME = "headcircumference";
	public static final int HEAD_CIRCUMFEWRENCE_COLUMN_INDEX = 17;
	public static final String LAST_SAVED_TIME_COLUMN_NAME = "lastsavedtime";
	public static final int LAST_SAVED_TIME_COLUMN_INDEX = 11;
	public static final String SECONDS_SPENT_PAUSED_COLUMN_NAME = "secondsspentpaused";
	public static final int SECONDS_SPENT_PAUSED_COLUMN_INDEX = 12;
	public static final String START_AMOUNT_COLUMN_NAME = "formulastartamount";
	public static final int START_AMOUNT_COLUMN_INDEX = 15;
	public static final String START_TIME_COLUMN_NAME = "starttime";
	public static final int START_TIME_COLUMN_INDEX = 13;
	public static final String TIME_PAUSED_COLUMN_NAME = "timepaused";
	public static final int TIME_PAUSED_COLUMN_INDEX = 14;
	public static final String DID_LAY_DOWN_AWAKE_COLUMN_NAME = "didlaydownwhileawake";
	public static final int DID_LAY_DOWN_AWAKE_COLUMN_INDEX = 8;
	public static final String IS_DAYTIME_SLEEP_TYPE_COLUMN_NAME = "isdaytimesleeptype";
	public static final int IS_DAYTIME_SLEEP_TYPE_COLUMN_INDEX = 9;
	public static final String ENTRY_DESCRIPTION_COLUMN_NAME = "entrydescription";
	public static final int ENTRY_DESCRIPTION_INDEX = 23;
	public static final String START_AMOUNT_PUMP_COLUMN_NAME = "startamountpumped";
	public static final int START_AMOUNT_PUMP_COLUMN_INDEX = 21;
	public static final String END_AMOUNT_PUMP_COLUMN_NAME = "endamountpumped";
	public static final int END_AMOUNT_PUMP_COLUMN_INDEX = 20;

	public static final String NOTE_COLUMN_NAME = "note";
	public static final int NOTE_INDEX = 24;

	public JournalEntry() {
		this.id = -1; // Initialize as -1 to ensure that new entries don't use an actual id
	}

	/**
	 * Chooses the subclass by comparing the description column, found by name, with each
	 * JournalType's text. The comparison is exact and case-sensitive, and the description must be
	 * non-null. The subclass constructor reads its own columns, then this method sets the shared
	 * ones. ParseException is declared for the date conversions below.
	 */
	public static JournalEntry getInstance(Cursor cr) throws ParseException {
		JournalEntry journalEntry = null;
		String entryDescription = cr.getString(cr
				.getColumnIndex(ENTRY_DESCRIPTION_COLUMN_NAME));
		if (entryDescription.equals(JournalEntry.JournalType.BREASTFEEDING
				.toString())) {
			journalEntry = new BreastfeedEntry(cr);
		} else if (entryDescription
				.equals(JournalEntry.JournalType.BOTTLEFEEDING.toString())) {
			journalEntry = new BottleFeedingEntry(cr);
		} else if (entryDescription.equals(JournalEntry.JournalType.PUMPING
				.toString())) {
			journalEntry = new PumpingEntry(cr);
		} else if (entryDescription.equals(JournalEntry.JournalType.SLEEP
				.toString())) {
			journalEntry = new SleepEntry(cr);
		} else if (entryDescription.equals(JournalEntry.JournalType.DIAPER
				.toString())) {
			journalEntry = new DiaperEntry(cr);
		} else if (entryDescription.equals(JournalEntry.JournalType.GROWTH
				.toString())) {
			journalEntry = new GrowthEntry(cr);
		}
		// The shared fields are set after construction and overwrite the base defaults; the paused
		// flag is true only when the stored integer is 1.
		journalEntry.setId(cr.getLong(ID_COLUMN_INDEX));
		journalEntry.setPaused((cr.getInt(IS_PAUSED_COLUMN_INDEX) == 1));
		journalEntry.setChildId(cr.getInt(CHILD_ID_COLUMN_INDEX));
		journalEntry.setDuration(cr.getFloat(DURATION_COLUMN_INDEX));
		journalEntry.setSecondsSpentPaused(cr
				.getFloat(SECONDS_SPENT_PAUSED_COLUMN_INDEX));
		journalEntry.setJournalDate(cr.getString(JOURNAL_DATE_COLUMN_INDEX));
		journalEntry.setNote(cr.getString(NOTE_INDEX));

		String lastSavedTimeString = cr
				.getString(LAST_SAVED_TIME_COLUMN_INDEX);
		// A null date column is skipped and leaves its field null. Each date uses the parser that
		// matches the formatter toContentValues used for that column; for example, startTime pairs
		// dateFromStringPausedSqliteFormat with stringFromDatePausedSqliteFormat.
		if (lastSavedTimeString != null) {
			journalEntry.setLastSavedTime(BabyJournalUtils
					.dateFromString(lastSavedTimeString));
		}

		String startTimeString = cr.getString(START_TIME_COLUMN_INDEX);
		if (startTimeString != null) {
			journalEntry.setStartTime(BabyJournalUtils
					.dateFromStringPausedSqliteFormat(startTimeString));
		}

		String timePausedString = cr.getString(TIME_PAUSED_COLUMN_INDEX);
		if (timePausedString != null) {
			journalEntry.setTimePaused(BabyJournalUtils
					.dateFromStringPaused(timePausedString));
		}
		return journalEntry;
	}

	/**
	 * Builds the shared columns; subclasses call super and then add their own. No id column is
	 * written, and getChild() must be non-null.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Written as a Boolean; getInstance reads the column back as an integer and treats 1 as
		// true.
		values.put(IS_PAUSED_COLUMN_NAME, isPaused());
		values.put(JournalEntry.CHILD_ID_COLUMN_NAME, getChild().getId());
		values.put(DURATION_COLUMN_NAME, getDuration());
		values.put(SECONDS_SPENT_PAUSED_COLUMN_NAME, getSecondsSpentPaused());
		values.put(JOURNAL_DATE_COLUMN_NAME, getJournalDate());
		values.put(NOTE_COLUMN_NAME, getNote());
		// The type text written here is what getInstance later compares to choose the subclass.
		values.put(ENTRY_DESCRIPTION_COLUMN_NAME, getJournalType().toString());
		// Null dates are left out of the values rather than written as null.
		if (this.getLastSavedTime() != null) {
			values.put(LAST_SAVED_TIME_COLUMN_NAME,
					BabyJournalUtils.stringFromDate(getLastSavedTime()));
		}
		if (this.getStartTime() != null) {
			values.put(START_TIME_COLUMN_NAME, BabyJournalUtils
					.stringFromDatePausedSqliteFormat(getStartTime()));
		}
		
		Log.e("getTimePaused()", ""+getTimePaused());
		if (getTimePaused() != null){
			values.put(TIME_PAUSED_COLUMN_NAME,
					BabyJournalUtils.stringFromDatePaused(getTimePaused()));
		}
		return values;
	}

	public String getChildGuid() {
		return childGuid;
	}

	public void setChildGuid(String guid) {
		this.childGuid = guid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public Date getLastSavedTime() {
		return lastSavedTime;
	}

	public void setLastSavedTime(Date lastSavedTime) {
		this.lastSavedTime = lastSavedTime;
	}

	public float getSecondsSpentPaused() {
		return secondsSpentPaused;
	}

	public void setSecondsSpentPaused(float secondsSpentPaused) {
		this.secondsSpentPaused = secondsSpentPaused;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getTimePaused() {
		return timePaused;
	}

	public void setTimePaused(Date timePaused) {
		this.timePaused = timePaused;
	}

	public String getJournalDate() {
		return journalDate;
	}

	public void setJournalDate(String journalDate) {
		this.journalDate = journalDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Each subclass returns its one fixed type, which toContentValues stores as the entry
	 * description.
	 */
	public abstract JournalType getJournalType();

	/**
	 * Each constant carries the lowercase text stored in the entry description column, and
	 * toString returns that text rather than the constant name. Renaming a constant therefore
	 * leaves stored data unchanged, but changing its text would stop existing rows from matching
	 * in getInstance.
	 */
	public enum JournalType {
		BREASTFEEDING("breastfeeding"), BOTTLEFEEDING("bottlefeeding"), PUMPING(
				"pumping"), SLEEP("sleep"), DIAPER("diaper"), GROWTH("growth");

		@Override
		public String toString(){
			return typeString;
		}
		private String typeString;

		private JournalType(String value) {
			this.typeString = value;
		}
	}
}
