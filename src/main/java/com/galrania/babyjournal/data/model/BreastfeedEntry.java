/*
 * Breastfeeding journal entry that records the starting side as text and whether both sides were
 * fed as a 1 or 0 integer column. It also keeps a class-wide last fed side that every instance
 * shares.
 */
package com.galrania.babyjournal.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.galrania.babyjournal.utils.Constants;

public class BreastfeedEntry extends JournalEntry {
	/**
	 * Static, so there is one value for the whole process; toContentValues does not write it, so
	 * it is not saved with any entry.
	 */
	private static String lastFedSide;
	private String startSide;
	private boolean didFeedOnBothSides;

	/**
	 * Reads by fixed column index; the both-sides flag is true only when the stored integer is
	 * exactly 1.
	 */
	public BreastfeedEntry(Cursor cursor) {
		setDidFeedOnBothSides(cursor.getInt(DID_FEED_ON_BOTH_SIDES_COLUMN_INDEX) == 1);
		setStartSide(cursor.getString(START_SIDE_COLUMN_INDEX));
	}

	public BreastfeedEntry(Child child) {
		this.setChild(child);
		this.setDuration(0);
		this.setStartTime(Constants.ENTRY_DEFAULT_START_TIME);
		this.setLastSavedTime(Constants.ENTRY_DEFAULT_LAST_SAVED_TIME);
		// New entries start on "left" and feed one side only.
		this.setStartSide("left");
		this.setDidFeedOnBothSides(false);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = super.toContentValues();
		values.put(DID_FEED_ON_BOTH_SIDES_COLUMN_NAME,
				this.getDidFeedOnBothSides() ? 1 : 0);
		values.put(START_SIDE_COLUMN_NAME, getStartSide());
		return values;
	}

	@Override
	public JournalType getJournalType() {
		return JournalType.BREASTFEEDING;
	}

	public String getStartSide() {
		return this.startSide;
	}

	public void setStartSide(String startSide) {
		this.startSide = startSide;
	}

	public boolean getDidFeedOnBothSides() {
		return this.didFeedOnBothSides;
	}

	public void setDidFeedOnBothSides(boolean didFeedOnBothSides) {
		this.didFeedOnBothSides = didFeedOnBothSides;
	}

	public static String getLastFedSide() {
		return lastFedSide;
	}

	public static void setLastFedSide(String lastFedSide) {
		BreastfeedEntry.lastFedSide = lastFedSide;
	}

}
