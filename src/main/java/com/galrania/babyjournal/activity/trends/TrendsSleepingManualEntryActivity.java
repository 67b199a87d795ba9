/*
 * Edits one sleep journal entry, either an existing one from the "entryId" extra or a new one that
 * is saved as soon as the screen opens. Current values are kept in string fields and shown in a
 * six-row table. Tapping a row opens a picker activity through the parent activity group, or opens
 * one of two hidden spinners. Each picker result or spinner change runs saveSleepEntry, which
 * turns the strings into SleepEntry values and stores the entry, and then setUpUITable redraws the
 * table.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.ParseException;
import java.util.Date;

public class TrendsSleepingManualEntryActivity extends TrendsManualEntryActivity implements
		TrendsManulEntryInterface {

	// PUBLIC attributes
	public static final int RESULT_DURATION = 2;

	// PRIVATE attributes
	private String duration;
	/**
	 * Hold the selected spinner labels as text; saveSleepEntry turns them into booleans by
	 * comparing them, ignoring case, with the daytime and yes strings.
	 */
	private String timeofday;
	private String laythebabydown;

	Spinner timeofday_spinner;
	Spinner laythebabydown_spinner;

	SleepEntry entry;

	/**
	 * False until each spinner's first selection callback, so that callback is ignored.
	 */
	boolean isTimeOfDayClicked;
	boolean isBabyDownClicked;
	/**
	 * Seconds handed to the duration picker, refreshed from the entry after every save.
	 */
	float duration_in_seconds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout relative_layout = (RelativeLayout) this
				.findViewById(R.id.main_layout);

		BabyJournalUtils.setTitle(this, R.string.sleeping,child);

		// Defaults to -1 when the extra is missing; only 101 selects the journals group, and any
		// other value selects the trends group.
		parent_screen_type = this.getIntent().getIntExtra("parent_screen", -1);
		if (parent_screen_type == 101)
			this.parent_activity_group = JournalsActivityGroup.group;
		else
			this.parent_activity_group = TrendsActivityGroup.trends_group;

		// Registers this screen so that results of pickers started through the group reach
		// onActivityResultForManualEntry.
		if(parent_activity_group instanceof JournalsActivityGroup)
		JournalsActivityGroup.group.setOnActivityResultListener(this);
		else
		TrendsActivityGroup.trends_group.setOnActivityResultListener(this);

		// Defaults for a new entry; loadSaveDataIfAvaliable overwrites them when an entry id is
		// passed.
		duration = getString(R.string.minzero);
		timeofday = getString(R.string.daytime);
		laythebabydown = getString(R.string.no);
		// The spinners use parent_activity_group as their context, so this must run after the
		// group is chosen above.
		setUpSpinner(relative_layout);
		setUpUITable();

		setUpDeleteButton();
		// Must come after setUpSpinner, because loading sets the spinners' selections.
		loadSaveDataIfAvaliable();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),
				getString(R.string.facebook_application_id));
	}

	private void loadSaveDataIfAvaliable() {
		entryid = this.getIntent().getLongExtra("entryId", -1);

		if (entryid != -1) {

			// The cast assumes the stored entry for this id is a SleepEntry.
			entry = ((SleepEntry) new DataController(this)
					.getJournalEntry(entryid));
			entry.setChild(child);

			if (entry.getLastSavedTime() != null) {
				super.setUpLastSavedTimeLabel(BabyJournalUtils
						.stringFromDate(entry.getLastSavedTime()));
			}

			starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());

			duration = BabyJournalUtils.convertSecondsToHoursMinString(entry
					.getDuration());
			// Kept apart from the display text so the duration picker can start from the stored
			// seconds.
			duration_in_seconds = entry.getDuration();
			boolean isdaytime = entry.getIsDaytimeSleepType();

			boolean d_laythebabydown = entry.getDidLayDownWhileAwake();

			// Position 0 of timeofdayarray stands for daytime and position 1 for nighttime, so the
			// array order must match.
			if (isdaytime == true) {
				timeofday = getString(R.string.daytime);
				if (timeofday_spinner != null) {
					timeofday_spinner.setSelection(0);
				}

			} else {
				timeofday = getString(R.string.nighttime);
				if (timeofday_spinner != null) {
					timeofday_spinner.setSelection(1);
				}

			}
			// In the yes/no array, position 1 is yes and position 0 is no.
			if (d_laythebabydown == true) {
				laythebabydown = getString(R.string.yes);
				laythebabydown_spinner.setSelection(1);
			} else {
				laythebabydown = getString(R.string.no);
				laythebabydown_spinner.setSelection(0);
			}
			notes = entry.getNote();
			// Redraws the table, which was first built with the defaults, using the loaded values.
			setUpUITable();

		} else {
			// Creating a new entry and saving the parameter.
			entry = new SleepEntry(child);
			// Saving at once gives the new entry an id in entryid, so delete and More work on a
			// stored row.
			saveSleepEntry();
		}
	}

	private void setUpDeleteButton() {
		Button deleteButton = (Button) this.findViewById(R.id.deleteentry_btn);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				BabyJournalUtils
						.journalDeleteAlert(parent_activity_group, entryid,child,4);
			}
		});
	}

	private void setUpSpinner(RelativeLayout relative_layout) {

		ArrayAdapter<CharSequence> timeofday_adapter = ArrayAdapter
				.createFromResource(this, R.array.timeofdayarray,
						android.R.layout.simple_spinner_item);

		timeofday_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Each spinner stays invisible, and only its dropdown is shown, when table rows 2 and 3
		// call performClick.
		timeofday_spinner = new Spinner(parent_activity_group);
		timeofday_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Android reports a selection when the spinner is first laid out; only the
						// flag is set then, so the default does not overwrite the loaded value or
						// cause a save.
						if (isTimeOfDayClicked == true) {
							timeofday = timeofday_spinner.getItemAtPosition(
									pos).toString();
							saveSleepEntry();
							setUpUITable();
						} else {
							isTimeOfDayClicked = true;
						}

					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		timeofday_spinner.setAdapter(timeofday_adapter);
		timeofday_spinner.setPrompt(getString(R.string.timeofday));

		timeofday_spinner.setVisibility(View.INVISIBLE);

		relative_layout.addView(timeofday_spinner);

		ArrayAdapter<CharSequence> laythebabydown_adapter = ArrayAdapter
				.createFromResource(this, R.array.FedOnBothSides,
						android.R.layout.simple_spinner_item);

		laythebabydown_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		laythebabydown_spinner = new Spinner(parent_activity_group);
		laythebabydown_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Same first-callback guard as the time-of-day spinner.
						if (isBabyDownClicked == true) {
							laythebabydown = laythebabydown_spinner
									.getItemAtPosition(pos).toString();

							saveSleepEntry();
							setUpUITable();
						} else {
							isBabyDownClicked = true;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		laythebabydown_spinner.setAdapter(laythebabydown_adapter);
		laythebabydown_spinner.setPrompt(getString(R.string.laiddownawake));

		laythebabydown_spinner.setVisibility(View.INVISIBLE);

		relative_layout.addView(laythebabydown_spinner);
	}

	/**
	 * Rebuilds the table from the current fields; the row order here gives the indices handled in
	 * SleepingManualEntryClickListener.
	 */
	private void setUpUITable() {

		UITableView table = (UITableView) this
				.findViewById(R.id.manual_entry_table_id);
		table.clear();

		table.addBasicItem(getString(R.string.starttime),
				R.drawable.green_disclosure_indicator_selector, starttime,
				R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);
		table.addBasicItem(getString(R.string.duration),
				R.drawable.green_disclosure_indicator_selector, duration,
				R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);

		table.addBasicItem(getString(R.string.timeofday),
				R.drawable.green_disclosure_indicator_selector, timeofday,
				R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);
		table.addBasicItem(getString(R.string.didyoulaythebabydownwheenstillawake),
				R.drawable.green_disclosure_indicator_selector, laythebabydown,
				R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);
		// The notes row shows no value text; the note is only seen and edited in
		// TrendsNotesActivity.
		table.addBasicItem(getString(R.string.notes),
				R.drawable.green_disclosure_indicator_selector, "",
				R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);
		table.addBasicItem("", R.drawable.green_disclosure_indicator_selector,
				"More", R.drawable.table_background_top_selector,
				R.drawable.table_background_middle_selector,
				R.drawable.table_background_bottom_selector);

		table.setClickListener(new SleepingManualEntryClickListener());

		table.commit();

	}

	private class SleepingManualEntryClickListener implements UITableView.ClickListener {

		/**
		 * The index is the row position: 0 start time, 1 duration, 2 time of day, 3 laid down
		 * awake, 4 notes, 5 More.
		 */
		public void onClick(int index) {

			switch (index) {
			case 0:

				Intent startTimeIntent = new Intent(
						parent_activity_group,
						com.galrania.babyjournal.activity.trends.TrendsDateTimePickerActivity.class);

				// The picker opens on the current start time string.
				startTimeIntent.putExtra("s_date", starttime);

				parent_activity_group.startActivityForResult(startTimeIntent,
						RESULT_STARTIME);

				break;

			case 1:
				Intent durationIntent = new Intent(
						TrendsSleepingManualEntryActivity.this,
						com.galrania.babyjournal.activity.trends.TrendsManualEntryPickerActivity.class);
				durationIntent.putExtra("type", 0);
				durationIntent.putExtra("set_duration", duration);
				// Sends both the display text and the seconds so the picker can start from the
				// current value.
				durationIntent.putExtra("duration", duration_in_seconds);
				parent_activity_group.startActivityForResult(durationIntent,
						RESULT_DURATION);
				break;
			case 2:
				timeofday_spinner.performClick();

				break;
			case 3:
				laythebabydown_spinner.performClick();
				break;
			case 4:

				Intent notesIntent = new Intent(
						TrendsSleepingManualEntryActivity.this,
						com.galrania.babyjournal.activity.trends.TrendsNotesActivity.class);
				notesIntent.putExtra("set_note", notes);
				parent_activity_group.startActivityForResult(notesIntent,
						RESULT_NOTES);

				break;
			case 5:
				Intent moreIntent = new Intent(
						TrendsSleepingManualEntryActivity.this,
						com.galrania.babyjournal.activity.trends.TrendsSleepingMoreActivity.class);

				// Saves first so the More screen, which gets only the id, finds the latest values.
				saveSleepEntry();
				moreIntent.putExtra("parent_screen", parent_screen_type);
				moreIntent.putExtra("entryId", entryid);
				startActivity(moreIntent);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResultForManualEntry(int requestCode, Intent data) {

		// A null result, as when a picker is left without a value, changes nothing and skips the
		// save.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case RESULT_STARTIME:
				starttime = bundle.getString("starttime");
				break;
			case RESULT_NOTES:
				notes = bundle.getString("notes");
				// An empty note is stored as null, not as an empty string.
				if (notes.length() <= 0) {
					notes = null;
				}
				break;
			case RESULT_DURATION:
				duration = bundle.getString("duration");
				break;

			}

			saveSleepEntry();
			setUpUITable();
		}
	}

	/**
	 * Copies every field into entry, stores it and picks up the id. After the first save entryid
	 * stays equal to the stored id.
	 */
	private void saveSleepEntry() {

		Date start_time = null;
		// If parsing fails the trace is printed and a null start time is stored.
		try {
			start_time = BabyJournalUtils.dateFromString(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		entry.setStartTime(start_time);
		// Only picker results carry a bar: for a value ending in "|5400", the text after the bar,
		// 5400, becomes the stored seconds and the display text is rebuilt from it.
		if (duration.indexOf("|") != -1) {
			duration.substring(0, duration.indexOf("|"));
			String time_in_sec = duration
					.substring(duration.indexOf("|") + 1, duration.length());

			duration = BabyJournalUtils.convertSecondsToHoursMinString(Float
					.parseFloat(time_in_sec));
			entry.setDuration(Float.parseFloat(time_in_sec));
		} else {
			if (entryid > -1)
				entry.setDuration(entry.getDuration());
		}

		// Anything other than the daytime label, such as the nighttime label, counts as night
		// sleep.
		if (timeofday.equalsIgnoreCase(getString(R.string.daytime))) {
			entry.setIsDaytimeSleepType(true);
		} else {
			entry.setIsDaytimeSleepType(false);
		}

		if (laythebabydown.equalsIgnoreCase(getString(R.string.yes))) {
			entry.setDidLayDownWhileAwake(true);
		} else {
			entry.setDidLayDownWhileAwake(false);
		}

		entry.setNote(notes);
		 // Keeps the seconds sent to the next duration picker in step with the stored entry.
		 duration_in_seconds = entry.getDuration() ;
		new DataController(this).saveJournalEntry(entry);
		entryid = entry.getId();

	}

}
