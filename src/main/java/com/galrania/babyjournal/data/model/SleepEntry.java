/*
 * A sleep journal entry: two flags, daytime sleep and laid down awake, on top of the common
 * JournalEntry fields. The flags travel as integer columns. toContentValues writes them as 1 or 0
 * after the superclass has filled the common columns, and the cursor constructor reads them back
 * from fixed positions.
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.galrania.babyjournal.utils.Constants;

public class SleepEntry extends JournalEntry {
	private boolean isDaytimeSleepType;
	private boolean didLayDownWhileAwake;

	/**
	 * Reads by the fixed JournalEntry positions: 8 laid down awake, 9 daytime sleep type.
	 * getInstance fills the common fields afterwards.
	 */
	public SleepEntry(Cursor cursor) {
		setDidLayDownWhileAwake(cursor.getInt(DID_LAY_DOWN_AWAKE_COLUMN_INDEX) == 1);
		setIsDaytimeSleepType(cursor.getInt(IS_DAYTIME_SLEEP_TYPE_COLUMN_INDEX) == 1);
	}

	/**
	 * A new entry starts as daytime sleep, not laid down awake, with zero duration. Its times come
	 * from Constants, which are fixed when Constants loads, not at this call.
	 */
	public SleepEntry(Child child) {
		this.setChild(child);
		this.setDuration(0);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setLastSavedTime(Constants.ENTRY_DEFAULT_LAST_SAVED_TIME);
		this.setIsDaytimeSleepType(true);
		this.setDidLayDownWhileAwake(false);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		// Stored as 1 or 0. The cursor constructor treats only 1 as true.
		values.put(IS_DAYTIME_SLEEP_TYPE_COLUMN_NAME,
				this.getIsDaytimeSleepType() ? 1 : 0);
		values.put(DID_LAY_DOWN_AWAKE_COLUMN_NAME,
				this.getDidLayDownWhileAwake() ? 1 : 0);
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.SLEEP;
	}

	public boolean getIsDaytimeSleepType() {
		return isDaytimeSleepType;
	}

	public void setIsDaytimeSleepType(boolean isDaytimeSleepType) {
		this.isDaytimeSleepType = isDaytimeSleepType;
	}

	public boolean getDidLayDownWhileAwake() {
		return didLayDownWhileAwake;
	}

	public void setDidLayDownWhileAwake(boolean didLayDownWhileAwake) {
		this.didLayDownWhileAwake = didLayDownWhileAwake;
	}

}
