/*
 * Diaper journal entry that adds a leak flag, a type number, a color id and a consistency text to
 * the shared JournalEntry fields, each in its own column. The leak flag is stored as 1 or 0 and
 * reads back as true only for 1.
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.galrania.babyjournal.utils.Constants;

public class DiaperEntry extends JournalEntry {
	private boolean diaperDidLeak;
	private int typeNumber;
	private int colorId;
	private String consistency;

	/**
	 * Reads the subtype columns by fixed index; JournalEntry.getInstance fills the shared fields
	 * afterwards.
	 */
	public DiaperEntry(Cursor cursor) {
		setDiaperDidLeak(cursor.getInt(DIAPER_DID_LEAK_COLUMN_INDEX) == 1);
		setTypeNumber(cursor.getInt(TYPE_NUMBER_COLUMN_INDEX));
		setColorId(cursor.getInt(COLOR_ID_COLUMN_INDEX));
		setConsistency(cursor.getString(CONSISTENCY_COLUMN_INDEX));
	}

	/**
	 * Unlike the other new-entry constructors, this one leaves the duration at 0 and lastSavedTime
	 * null, so toContentValues leaves out the last saved time column. Its defaults are type 1,
	 * color 0 and consistency "na".
	 */
	public DiaperEntry(Child child) {
		this.setChild(child);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setDiaperDidLeak(false);
		this.setTypeNumber(1);
		this.setColorId(0);
		this.setConsistency("na");
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(DIAPER_DID_LEAK_COLUMN_NAME, this.getDiaperDidLeak() ? 1
				: 0);
		values.put(TYPE_NUMBER_COLUMN_NAME, getTypeNumber());
		values.put(COLOR_ID_COLUMN_NAME, getColorId());
		values.put(CONSISTENCY_COLUMN_NAME, getConsistency());
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.DIAPER;
	}

	public boolean getDiaperDidLeak() {
		return diaperDidLeak;
	}

	public void setDiaperDidLeak(boolean diaperDidLeak) {
		this.diaperDidLeak = diaperDidLeak;
	}

	public int getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	public int getColorId() {
		return colorId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public String getConsistency() {
		return consistency;
	}

	public void setConsistency(String consistency) {
		this.consistency = consistency;
	}

}
