/*
 * Growth journal entry that records head circumference, length and weight as floats. It reads them
 * from their fixed cursor columns and adds them to the base column values; length goes to the
 * column named "zlength".
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.galrania.babyjournal.utils.Constants;

public class GrowthEntry extends JournalEntry {
	private float headCircumference;
	private float length;
	private float weight;

	public GrowthEntry(Cursor cursor) {
		setHeadCircumference(cursor.getFloat(HEAD_CIRCUMFEWRENCE_COLUMN_INDEX));
		setLength(cursor.getFloat(LENGTH_COLUMN_INDEX));
		setWeight(cursor.getFloat(WEIGHT_COLUMN_INDEX));
	}

	/**
	 * New entries start from the preset measurements 6.2, 54.5 and 39 rather than zero, with zero
	 * duration and the default times.
	 */
	public GrowthEntry(Child child) {
		this.setChild(child);
		this.setDuration(0);
		this.setLastSavedTime(Constants.ENTRY_DEFAULT_LAST_SAVED_TIME);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setHeadCircumference((float) 6.2);
		this.setLength((float) 54.5);
		this.setWeight(39);
	}

	/**
	 * Adds the three measurements as floats on top of the base values.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(HEAD_CIRCUMFEWRENCE_COLUMN_NAME, getHeadCircumference());
		values.put(LENGTH_COLUMN_NAME, getLength());
		values.put(WEIGHT_COLUMN_NAME, getWeight());
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.GROWTH;
	}

	public float getHeadCircumference() {
		return headCircumference;
	}

	public void setHeadCircumference(float headCircumference) {
		this.headCircumference = headCircumference;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
