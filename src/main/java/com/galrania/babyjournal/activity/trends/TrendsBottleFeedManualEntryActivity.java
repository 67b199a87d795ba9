/*
 * Edits a single bottle feeding entry, opened from either Trends or the Journal. onCreate chooses
 * the parent group from the "parent_screen" extra, registers for activity results there, computes
 * the next feeding time, builds the table and loads the entry. Each table row opens a picker
 * through the parent group. Results come back through onActivityResultForManualEntry, which
 * updates one field, saves the entry at once and rebuilds the table. The amount is shown in ounces
 * or milliliters according to the "measurement" preference, but it is stored in milliliters as
 * formula start minus stop.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class TrendsBottleFeedManualEntryActivity extends TrendsManualEntryActivity implements TrendsManulEntryInterface {

	/**
	 * Request codes for the pickers opened here; RESULT_STARTIME and RESULT_NOTES come from the
	 * superclass.
	 */
	public static final int RESULT_DURATION = 2;
	public static final int RESULT_AMOUNTFEED = 4;
	/**
	 * Amount as display text in the user's unit; saveBottleFeedEntry parses it back to a number.
	 */
	private String amountfed = "0.0";
	/** Set once an amount comes from the picker; until then the stored amounts are kept. */
	private boolean amountPicked;
	private String measurement;
	BottleFeedingEntry entry;
	private String next_feedtime = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BabyJournalUtils.setTitle(this, R.string.bottlefeeding, child);
		// initializing measurement unit
		SharedPreferences prefs = this.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// The default "US" means ounces; any other stored value is treated as milliliters.
		measurement = prefs.getString("measurement", "US");

		parent_screen_type = getIntent().getIntExtra("parent_screen", -1);
		// 101 marks a screen opened from the Journal
		if (parent_screen_type == 101) {
			parent_activity_group = JournalsActivityGroup.group;
		} else {
			parent_activity_group = TrendsActivityGroup.trends_group;
		}

		// Will set the interface to its parent Activity group
		if (parent_activity_group instanceof JournalsActivityGroup) {
			// Pickers are started on the parent group, so the group must forward their results to
			// this screen.
			JournalsActivityGroup.group.setOnActivityResultListener(this);
		} else {
			TrendsActivityGroup.trends_group.setOnActivityResultListener(this);
		}

		entryid = getIntent().getLongExtra("entryId", -1L);

		//Call Next Feed Time method
		next_feedtime = BabyJournalUtils.nextFeedingTimeCalculation(this, child, JournalEntry.JournalType.BOTTLEFEEDING, true, entryid);

		// The table is first built with default values; loadSaveDataIfAvaliable rebuilds it when a
		// saved entry exists.
		setUpUITable();
		setUpDeleteButton();
		loadSaveDataIfAvaliable();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {

		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}

	private void loadSaveDataIfAvaliable() {
		entryid = getIntent().getLongExtra("entryId", -1L);
		// An existing entry is loaded from the database; otherwise a new one is saved at once so
		// it gets an id for the delete button and the More screen.
		if (entryid != -1L) {
			entry = (BottleFeedingEntry) new DataController(this).getJournalEntry(entryid);
			entry.setChild(child);

			if (entry.getLastSavedTime() != null) {
				super.setUpLastSavedTimeLabel(BabyJournalUtils.stringFromDate(entry.getLastSavedTime()));
			}

			// Always with a '.', since saveBottleFeedEntry and the picker parse the text.
			DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

			starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());
			// Amount fed is start minus stop, in milliliters; for example 150 minus 30 gives 120
			// ml, which in US mode is converted to ounces and formatted to one decimal.
			final float amount = (float) (entry.getFormulaStartAmount() - entry.getFormulaStopAmount());
			if( measurement.equals("US")) {
				final double ounces = BabyJournalUtils.convertMillilitersToOunces(amount);
				amountfed = df.format(ounces) + "";
			} else {
				amountfed = df.format(amount) + "";	
			}
			notes = entry.getNote();

			setUpUITable();
		} else {
			entry = new BottleFeedingEntry(child);
			saveBottleFeedEntry();
		}
	}

	private void setUpDeleteButton() {
		final Button deleteentry_btn = (Button) this.findViewById(R.id.deleteentry_btn);
		deleteentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				BabyJournalUtils.journalDeleteAlert(parent_activity_group, entryid, child, 3);
			}
		});
	}

	private void setUpUITable() {
		final UITableView tableview = (UITableView) this.findViewById(R.id.manual_entry_table_id);
		tableview.clear();
		// The unit suffix is added only for display.
		String amountfed_measure = "";
		if( measurement.equals("US")) {
			amountfed_measure = amountfed + " " + this.getString(R.string.ozzero);
		} else {
			amountfed_measure = amountfed + " " + this.getString(R.string.mlzero);
		} 
		tableview.addBasicItem(this.getString(R.string.starttime), R.drawable.chevron_orange, starttime,
				R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableview.addBasicItem(this.getString(R.string.amountfed), R.drawable.chevron_orange, amountfed_measure,
					R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableview.addBasicItem(this.getString(R.string.notes), R.drawable.chevron_orange, "", R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);

		//Display Next Feeding time
		if (next_feedtime.length() > 0) {
			tableview.addBasicItem(this.getString(R.string.next_suggested_feeding_time) + "        " + next_feedtime, R.drawable.chevron_orange, "More",
					R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector,
					R.drawable.table_background_bottom_selector);
		} else {
			tableview.addBasicItem("", R.drawable.chevron_orange, "More", R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector,
					R.drawable.table_background_bottom_selector);
		}
		tableview.setClickListener(new BottleFeedManualEntryClickListener());
		tableview.commit();
	}

	@Override
	public void onActivityResultForManualEntry(final int requestCode, final Intent data) {

		// When data is null nothing is changed, saved or redrawn.
		if(data !=null) {
		
		final Bundle b = data.getExtras();

		switch (requestCode) {
		case RESULT_STARTIME:
			starttime = b.getString("starttime");
			break;
		case RESULT_NOTES:
			notes = b.getString("notes");
			// Empty notes are stored as null.
			if (notes.length() <= 0) {
				notes = null;
			}
			break;
		case RESULT_AMOUNTFEED:
			amountfed = b.getString("feed");
			// Marks the amount as user-chosen so the next save writes it to the entry.
			amountPicked = true;
			break;
		}

		saveBottleFeedEntry();

		setUpUITable();
		}
	}

	private void saveBottleFeedEntry() {
		Date date = null;
		try {
			// If parsing fails, the date stays null and the entry's start time is set to null.
			date = BabyJournalUtils.dateFromString(starttime);
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		entry.setStartTime(date);
		Double finalamount = 0.0;
		if( measurement.equals("US")) {
			// Removes a trailing " oz" if present before parsing; for example "4" is parsed to 4.0
			// and converted to milliliters.
			amountfed = amountfed.replace(" oz", "");
			finalamount = BabyJournalUtils.convertOuncesToMilliliters(Double.valueOf(Double.parseDouble(amountfed)));
		} else {
			amountfed = amountfed.replace(" ml", "");
			finalamount = Double.parseDouble(amountfed);
		}
		// The rounded display text is not written back over an amount the user did not pick.
		if (amountPicked) {
			entry.setFormulaStartAmount(finalamount);
			// Stop is set to zero so that start minus stop equals the picked amount when the entry
			// is loaded again.
			entry.setFormulaStopAmount(0.0d);
		}
		entry.setNote(notes);
		WelcomeActivity.howFeed = "";
		new DataController(this).saveJournalEntry(entry);
		// Keeps the id after saving; the first save of a new entry is what assigns it.
		entryid = entry.getId();
	}

	private class BottleFeedManualEntryClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(final int index) {

			switch (index) {
			case 0:
				// Started on the parent group with RESULT_STARTIME, so the chosen time comes back
				// through the group's listener.
				final Intent intent = new Intent(parent_activity_group, TrendsDateTimePickerActivity.class);
				intent.putExtra("s_date", starttime);
				parent_activity_group.startActivityForResult(intent, RESULT_STARTIME);
				break;
			case 1:
				final Intent amountfedintent = new Intent(TrendsBottleFeedManualEntryActivity.this, TrendsManualEntryPickerActivity.class);
				amountfedintent.putExtra("type", 2);
				// The picker is seeded with the current amount text.
				amountfedintent.putExtra("set_amount", amountfed);
				parent_activity_group.startActivityForResult(amountfedintent, RESULT_AMOUNTFEED);
				break;
			case 2:
				final Intent noteintent = new Intent(TrendsBottleFeedManualEntryActivity.this, TrendsNotesActivity.class);
				noteintent.putExtra("set_note", notes);
				parent_activity_group.startActivityForResult(noteintent, RESULT_NOTES);
				break;
			case 3:
				final Intent moreintent = new Intent(TrendsBottleFeedManualEntryActivity.this, TrendsBottleFeedingMoreActivity.class);
				// Saves first so the More screen, which gets only the entry id, reads current
				// values; it is opened with startActivity, so no result returns here.
				saveBottleFeedEntry();
				moreintent.putExtra("entryId", entryid);
				moreintent.putExtra("parent_screen", parent_screen_type);
				startActivity(moreintent);
				break;
			}

		}
	}
}
