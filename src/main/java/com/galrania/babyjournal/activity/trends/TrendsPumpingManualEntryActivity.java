/*
 * Lets the user edit one pumping journal entry through a five-row table: start time, duration,
 * amount pumped, notes and a More row. Each row opens a picker through the parent activity group,
 * and its result returns in onActivityResultForManualEntry, where savePumpingEntry saves it at
 * once and the table is rebuilt. A new entry is saved as soon as the screen opens, so it has an id
 * for delete and the More screen. The amount is shown in ounces when the "measurement" preference
 * is "US" and in millilitres otherwise, and it is stored in millilitres.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class TrendsPumpingManualEntryActivity extends TrendsManualEntryActivity implements TrendsManulEntryInterface {
	/**
	 * Request codes matched in onActivityResultForManualEntry; they must differ from
	 * RESULT_STARTIME and RESULT_NOTES, which share that switch.
	 */
	public static final int RESULT_AMOUNTPUMPED = 3;
	public static final int RESULT_DURATION = 2;
	/**
	 * Amount as display text in the current unit; it starts at "0" and must parse as a number in
	 * savePumpingEntry.
	 */
	private String amountpumped = "0";
	/** Set once an amount comes from the picker; until then the stored amount is kept. */
	private boolean amountPicked;
	/**
	 * Display text for the duration, except right after the duration picker returns, when it holds
	 * a "label|seconds" pair that savePumpingEntry splits.
	 */
	private String duration;
	private String measurement;
	PumpingEntry entry;

	/**
	 * Stored duration in seconds, passed to the duration picker so it opens on the current value.
	 */
	float duration_in_seconds = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BabyJournalUtils.setTitle(this, R.string.pumping, child);

		Intent intent = getIntent();
		parent_screen_type = intent.getIntExtra("parent_screen", -1);

		// 101 means the screen was opened from the journal group; any other value, including the
		// -1 default, routes through the trends group.
		if (parent_screen_type == 101) {
			parent_activity_group = JournalsActivityGroup.group;
		} else {
			parent_activity_group = TrendsActivityGroup.trends_group;
		}

		// Registers this screen with the chosen group so that results from pickers started through
		// it come back here.
		if (parent_activity_group instanceof JournalsActivityGroup) {
			JournalsActivityGroup.group.setOnActivityResultListener(this);
		} else {
			TrendsActivityGroup.trends_group.setOnActivityResultListener(this);
		}
		duration = getString(R.string.minzero);
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		// A missing preference counts as "US", so ounces are the default unit.
		measurement = myPrefs.getString("measurement", "US");
		// The table is built before loading so a new entry, whose load path does not rebuild it,
		// still shows its rows.
		setUpDeleteButton();
		setUpUITable();
		loadSaveDataIfAvaliable();
	}

	private void loadSaveDataIfAvaliable() {
		entryid = getIntent().getLongExtra("entryId", -1);
		// -1 means no entry was passed, so a new PumpingEntry for the current child is created and
		// saved right away.
		if (entryid != -1) {
			DataController dataController = new DataController(this);
			entry = (PumpingEntry) dataController.getJournalEntry(entryid);
			entry.setChild(child);

			if (entry.getLastSavedTime() != null) {
				super.setUpLastSavedTimeLabel(BabyJournalUtils.stringFromDate(entry.getLastSavedTime()));
			}

			starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());
			duration = BabyJournalUtils.convertSecondsToHoursMinString(entry.getDuration());
			duration_in_seconds = entry.getDuration();
			double rawAmountPumped = entry.getEndAmountPumped();
			// Ounces keep one decimal via "#.#", so 4.0 shows as "4", always with a '.' since
			// savePumpingEntry and the picker parse it. Millilitres are rounded to a whole number.
			if (measurement.equals("US")) {
				DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
				amountpumped = "" + df.format(BabyJournalUtils.convertMillilitersToOunces(rawAmountPumped));
			} else {
				amountpumped = "" + Math.round(rawAmountPumped);
			}
			notes = entry.getNote();
			setUpUITable();
		} else {
			entry = new PumpingEntry(child);
			savePumpingEntry();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}

	private void setUpDeleteButton() {
		Button btn = (Button) findViewById(R.id.deleteentry_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyJournalUtils.journalDeleteAlert(parent_activity_group, entryid, child, 2);
			}
		});

	}

	private void setUpUITable() {

		UITableView tableView = (UITableView) findViewById(R.id.manual_entry_table_id);
		// Clearing first lets each result rebuild the table without duplicating rows; the order of
		// the rows below fixes the click indices 0 to 4.
		tableView.clear();

		String amountPumpedLabel;
		if (measurement.equals("US")) {
			amountPumpedLabel = (amountpumped + " " + getString(R.string.ozzero));
		} else {
			amountPumpedLabel = (amountpumped + " " + getString(R.string.mlzero));
		}
		tableView.addBasicItem(getString(R.string.starttime), R.drawable.chevron_orange, starttime, R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(getString(R.string.duration), R.drawable.chevron_orange, duration, R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(getString(R.string.amountpumped), R.drawable.chevron_orange, amountPumpedLabel,
				R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(getString(R.string.notes), R.drawable.chevron_orange, "", R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableView.addBasicItem("", R.drawable.chevron_orange, "More", R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);

		tableView.setClickListener(new PumpingManualEntryClickListener());

		// render the table view
		tableView.commit();

	}

	@Override
	public void onActivityResultForManualEntry(int requestCode, Intent intent) {

		// A null intent leaves the entry unsaved and the table unchanged.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			switch (requestCode) {
			case RESULT_STARTIME:
				starttime = extras.getString("starttime");
				break;
			case RESULT_NOTES:
				notes = extras.getString("notes");
				// Empty notes are stored as null rather than as an empty string.
				if (notes.length() <= 0) {
					notes = null;
				}
				break;

			case RESULT_DURATION:
				duration = extras.getString("duration");
				break;

			case RESULT_AMOUNTPUMPED:
				amountpumped = extras.getString("pumped");
				amountPicked = true;
				break;

			}

			savePumpingEntry();
			setUpUITable();
		}
	}

	private void savePumpingEntry() {
		Date startTimeDate = null;
		try {
			// A start time that fails to parse leaves startTimeDate null, and that null is written
			// to the entry.
			startTimeDate = BabyJournalUtils.dateFromString(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		entry.setStartTime(startTimeDate);

		// A picker result such as "label|5400" sets the duration to 5400 seconds and replaces the
		// text with the converted display string; plain display text leaves the stored duration
		// alone.
		if (duration.indexOf("|") != -1) {
			String labelString = duration.substring(0, duration.indexOf("|"));
			String secondsString = duration.substring(duration.indexOf("|") + 1, (duration).length());
			duration = BabyJournalUtils.convertSecondsToHoursMinString(Float.parseFloat(secondsString));
			entry.setDuration(Float.parseFloat(secondsString));
		} else if (entryid > -1) {
			entry.setDuration(entry.getDuration());
		}

		Double doubleAmountPumped;
		if (measurement.equals("US")) {
			// A unit suffix is stripped before parsing, so "4.5 oz" becomes 4.5, which is
			// converted to millilitres before storage.
			amountpumped = amountpumped.replace(" oz", "");
			doubleAmountPumped = Double.parseDouble(amountpumped);
			doubleAmountPumped = BabyJournalUtils.convertOuncesToMilliliters(doubleAmountPumped);
		} else {
			amountpumped = amountpumped.replace(" ml", "");
			doubleAmountPumped = Double.parseDouble(amountpumped);
		}
		// The rounded display text is not written back over an amount the user did not pick.
		if (amountPicked) {
			entry.setEndAmountPumped(doubleAmountPumped.floatValue());
		}
		entry.setNote(notes);

		// Keeps the seconds sent to the duration picker in step with the entry.
		duration_in_seconds = entry.getDuration();

		DataController dataController = new DataController(TrendsPumpingManualEntryActivity.this);
		dataController.saveJournalEntry(entry);
		// The id is read back after saving, so a new entry's id is available to the delete button
		// and the More screen.
		entryid = entry.getId();

	}

	private class PumpingManualEntryClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			Intent intent;
			switch (index) {

			case 0:
				intent = new Intent(TrendsPumpingManualEntryActivity.this, TrendsDateTimePickerActivity.class);
				intent.putExtra("s_date", starttime);

				parent_activity_group.startActivityForResult(intent, RESULT_STARTIME);
				break;

			case 1:
				intent = new Intent(TrendsPumpingManualEntryActivity.this, TrendsManualEntryPickerActivity.class);
				intent.putExtra("type", 0);
				// The duration picker gets both the stored seconds and the current display text.
				intent.putExtra("duration", duration_in_seconds);
				intent.putExtra("set_duration", duration);

				parent_activity_group.startActivityForResult(intent, RESULT_DURATION);
				break;

			case 2:
				intent = new Intent(TrendsPumpingManualEntryActivity.this, TrendsManualEntryPickerActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("set_amount", amountpumped);
				parent_activity_group.startActivityForResult(intent, RESULT_AMOUNTPUMPED);
				break;

			case 3:

				intent = new Intent(TrendsPumpingManualEntryActivity.this, TrendsNotesActivity.class);
				intent.putExtra("set_note", notes);
				parent_activity_group.startActivityForResult(intent, RESULT_NOTES);

				break;

			case 4:
				// The entry is saved before the More screen starts, because that screen gets only
				// the entry id and loads the current values. It is started directly, not through
				// the group, so no result returns here.
				intent = new Intent(TrendsPumpingManualEntryActivity.this, TrendsPumpingMoreActivity.class);
				savePumpingEntry();
				intent.putExtra("parent_screen", parent_screen_type);
				intent.putExtra("entryId", entryid);

				startActivity(intent);
				break;
			}
		}

	}

}
