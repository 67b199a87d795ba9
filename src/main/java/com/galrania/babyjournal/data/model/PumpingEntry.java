package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.Constants;

/**
 * Pumping entry with the amounts in mL at start and end. The amount pumped shown everywhere is
 * the end amount.
 */
public class PumpingEntry extends JournalEntry {
	private double startAmountPumped;
	private double endAmountPumped;

	/**
	 * Reads by the fixed JournalEntry positions: 21 start amount, 20 end amount. getInstance fills
	 * the common fields afterwards.
	 */
	public PumpingEntry(Cursor cursor) {
		setStartAmountPumped(cursor.getDouble(START_AMOUNT_PUMP_COLUMN_INDEX));
		setEndAmountPumped(cursor.getDouble(END_AMOUNT_PUMP_COLUMN_INDEX));
	}

	public PumpingEntry(Child child) {
		this.setChild(child);
		this.setStartAmountPumped(0);
		this.setEndAmountPumped(0);
		this.setDuration(0);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setLastSavedTime(Constants.ENTRY_DEFAULT_LAST_SAVED_TIME);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(START_AMOUNT_PUMP_COLUMN_NAME, getStartAmountPumped());
		values.put(END_AMOUNT_PUMP_COLUMN_NAME, getEndAmountPumped());
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.PUMPING;
	}

	public double getStartAmountPumped() {
		return startAmountPumped;
	}

	public void setStartAmountPumped(double startAmountPumped) {
		this.startAmountPumped = startAmountPumped;
	}

	public double getEndAmountPumped() {
		return endAmountPumped;
	}

	public void setEndAmountPumped(double endAmountPumped) {
		this.endAmountPumped = endAmountPumped;
	}

	public String amountPumpedDescription(Context context) {
		return BabyJournalUtils.amountPumpedDescription(context, this);
	}

}
