/*
 * Bottle-feeding journal entry that adds a start and a stop formula amount to the shared
 * JournalEntry fields, writes them to and reads them from the formula amount columns, and derives
 * the amount fed as their difference.
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.galrania.babyjournal.utils.Constants;

public class BottleFeedingEntry extends JournalEntry {
	private double formulaStartAmount;
	private double formulaStopAmount;

	
	/**
	 * Reads only the two formula columns, which it finds by name; JournalEntry.getInstance sets
	 * the shared fields after this constructor returns.
	 */
	public BottleFeedingEntry(Cursor cursor) {
		setFormulaStartAmount(cursor.getFloat(cursor
				.getColumnIndex(JournalEntry.START_AMOUNT_COLUMN_NAME)));
		setFormulaStopAmount(cursor.getFloat(cursor
				.getColumnIndex(JournalEntry.STOP_AMOUNT_COLUMN_NAME)));
	}

	/**
	 * New entry not yet saved: amounts and duration are zero, times come from the Constants
	 * defaults, and the base constructor leaves the id at -1.
	 */
	public BottleFeedingEntry(Child child) {
		this.setChild(child);
		this.setFormulaStartAmount(0);
		this.setFormulaStopAmount(0);
		this.setDuration(0);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setLastSavedTime(Constants.ENTRY_DEFAULT_LAST_SAVED_TIME);
	}

	public BottleFeedingEntry(Parcel parcel) {
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(START_AMOUNT_COLUMN_NAME, getFormulaStartAmount());
		values.put(STOP_AMOUNT_COLUMN_NAME, getFormulaStopAmount());
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.BOTTLEFEEDING;
	}

	public double getFormulaStartAmount() {
		return formulaStartAmount;
	}

	public void setFormulaStartAmount(double formulaStartAmount) {
		this.formulaStartAmount = formulaStartAmount;
	}

	public double getFormulaStopAmount() {
		return formulaStopAmount;
	}

	public void setFormulaStopAmount(double formulaStopAmount) {
		this.formulaStopAmount = formulaStopAmount;
	}

	/**
	 * Start minus stop, so start 6.0 and stop 2.5 give 3.5; a stop larger than the start gives a
	 * negative value.
	 */
	public double getFormulaAmountFed() {
		return getFormulaStartAmount() - getFormulaStopAmount();
	}

}
