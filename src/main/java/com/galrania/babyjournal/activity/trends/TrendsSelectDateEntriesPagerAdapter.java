/*
 * Fills each child's page of the selected-date trends screen with six tables, one per journal
 * type: breastfeeding, pumping, bottle feeding, sleep, diaper and growth. For each type the
 * adapter loads that child's entries for the app-wide selected date and sorts them. It shows the
 * table and its title only when there is at least one entry, and adds one row per entry. Each
 * table's click listener repeats the same query and sort to turn the clicked row index back into
 * an entry. It then opens that type's manual entry screen inside the trends activity group,
 * passing the entry id. A deletion reported by the trends group makes every page rebuild.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;

public class TrendsSelectDateEntriesPagerAdapter extends
		ChildPagerAdapter implements TrendsDeleteEntryListener {

	/**
	 * Sets the inherited layoutId used for each page, then registers with the static trends group
	 * as its delete listener; trends_group must already exist when the adapter is built, or this
	 * line throws NullPointerException.
	 */
	protected TrendsSelectDateEntriesPagerAdapter(Context context) {
		super(context);
		layoutId = R.layout.bj_selectdateentries_activity;
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
	}

	@Override
	protected void setupView(View view, Child child) {
		// The title and every table below read the selected date separately, and each table runs
		// its own database query with the same child, so no table depends on another.
		BabyJournalUtils.setTitle(view, BabyJournalApp.getSelectedDate(), child);

		setupBreastfeedingEntriesForDateTable(view, child);
		setupPumpingEntriesForDateTable(view, child);
		setupBottlefeedingEntriesForDateTableView(view, child);
		setupSleepingEntriesForDateTableView(view, child);
		setupDiaperEntriesForDateTableView(view, child);
		setupGrowthEntriesForDateTableView(view, child);
	}

	/**
	 * Rows show the start time plus a duration text from getDurationString, and entries with a
	 * note use the note-icon variant. Only a non-empty list makes the table and title visible.
	 * With no entries they keep the layout's visibility, but the listener is still set and commit
	 * still runs.
	 */
	private void setupBreastfeedingEntriesForDateTable(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDateBreastfeedingTableView);
		TextView titleView = (TextView)view.findViewById(R.id.breastfeedingTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.BREASTFEEDING, BabyJournalApp.getSelectedDate());
		// Sorting with the same flag as the click listener is what keeps each row position equal
		// to its list index.
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.breastfeeding));
		}
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			}
		}
		
		tableview.setClickListener(new BreastfeedingEntriesTableClickListener());
		tableview.commit();
	}
	
	/**
	 * Handles taps on a breastfeeding row without keeping the displayed list. It re-runs the query
	 * and sort for the app-wide current child, so index maps to the right entry only while the
	 * stored entries and the child selection match what was shown.
	 */
	private class BreastfeedingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.BREASTFEEDING, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			BreastfeedEntry entry = (BreastfeedEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsBreastFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());

			// The entry screen is started inside the trends group and its decor view is passed to
			// replaceView, so navigation stays within the trends tab.
			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsBreastFeedManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * Same pattern as the breastfeeding table, but the detail text is the pumped amount from
	 * amountPumpedDescription, which needs each entry cast to PumpingEntry.
	 */
	private void setupPumpingEntriesForDateTable(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDatePumpingTableView);
		TextView titleView = (TextView)view.findViewById(R.id.pumpingTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.PUMPING, BabyJournalApp.getSelectedDate());
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.pumping));
		}
		
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.amountPumpedDescription(context, (PumpingEntry) entry));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.amountPumpedDescription(context, (PumpingEntry) entry));
			}
		}
		
		tableview.setClickListener(new PumpingEntriesTableClickListener());
		tableview.commit();
	}

	/**
	 * Maps a tapped pumping row back to its entry by repeating the pumping query and sort, then
	 * opens the pumping manual entry screen for that id.
	 */
	private class PumpingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.PUMPING, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			PumpingEntry entry = (PumpingEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsPumpingManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * The detail text is the formula amount fed, so every BOTTLEFEEDING result is cast to
	 * BottleFeedingEntry before formatting.
	 */
	private void setupBottlefeedingEntriesForDateTableView(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDateBottlefeedingTableView);
		TextView titleView = (TextView)view.findViewById(R.id.bottlefeedingTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.BOTTLEFEEDING, BabyJournalApp.getSelectedDate());
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.bottlefeeding));
		}
		
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.formulaAmountFedDescription(context, (BottleFeedingEntry) entry));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.formulaAmountFedDescription(context, (BottleFeedingEntry) entry));
			}
		}
		
		tableview.setClickListener(new BottlefeedingEntriesTableClickListener());
		tableview.commit();
	}

	/**
	 * Resolves the tapped bottle feeding row by the same repeated query and sort, then opens the
	 * bottle feeding manual entry screen.
	 */
	private class BottlefeedingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.BOTTLEFEEDING, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			BottleFeedingEntry entry = (BottleFeedingEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsBottleFeedManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * Sleep rows reuse getDurationString, so a 45-second sleep shows as one minute and a two-hour
	 * sleep shows hours only.
	 */
	private void setupSleepingEntriesForDateTableView(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDateSleepTableView);
		TextView titleView = (TextView)view.findViewById(R.id.sleepTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.SLEEP, BabyJournalApp.getSelectedDate());
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.sleeping));
		}
		
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			}
		}
		
		tableview.setClickListener(new SleepingEntriesTableClickListener());
		tableview.commit();
	}

	/**
	 * Repeats the sleep query and sort to find the tapped entry and opens the sleeping manual
	 * entry screen with its id.
	 */
	private class SleepingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.SLEEP, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			SleepEntry entry = (SleepEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsSleepingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsSleepingManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);

		}
	}
	
	/**
	 * Diaper rows carry no detail text: without a note only the time is added, and with a note the
	 * icon variant gets null as its second text.
	 */
	private void setupDiaperEntriesForDateTableView(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDateDiaperChangeTableView);
		TextView titleView = (TextView)view.findViewById(R.id.diaperChangeTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.DIAPER, BabyJournalApp.getSelectedDate());
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.diaperchange));
		}
		
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), null);
			}
		}

		tableview.setClickListener(new DiaperEntriesTableClickListener());
		tableview.commit();
	}

	/**
	 * Repeats the diaper query and sort to find the tapped entry and opens the diaper change
	 * manual entry screen with its id.
	 */
	private class DiaperEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.DIAPER, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			DiaperEntry entry = (DiaperEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsDiaperChangeManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsDiaperChangeManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);
			
		}
	}
	
	/**
	 * Growth rows follow the diaper layout: time only, with the note icon when a note exists.
	 */
	private void setupGrowthEntriesForDateTableView(View view, Child child) {
		UITableView tableview = (UITableView)view.findViewById(R.id.viewForDateGrowthTableView);
		TextView titleView = (TextView)view.findViewById(R.id.growthTitle);

		DataController dbcontroller = new DataController(context);
		ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.GROWTH, BabyJournalApp.getSelectedDate());
		entries = BabyJournalUtils.getSortedList(entries, true);
		if(entries.isEmpty() == false) {
			tableview.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getText(R.string.growth));
		}
		
		for(JournalEntry entry : entries) {
			if(entry.getNote() == null) {
				tableview.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()));
			} else {
				tableview.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), null);
			}
		}
		
		tableview.setClickListener(new GrowthEntriesTableClickListener());
		tableview.commit();
	}

	/**
	 * Repeats the growth query and sort to find the tapped entry and opens the growth manual entry
	 * screen with its id.
	 */
	private class GrowthEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dbcontroller = new DataController(context);
			ArrayList<JournalEntry> entries = dbcontroller.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.GROWTH, BabyJournalApp.getSelectedDate());
			entries = BabyJournalUtils.getSortedList(entries, true);
			GrowthEntry entry = (GrowthEntry) entries.get(index);
			Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());

			View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
            		TrendsGrowthManualEntryActivity.class.getName(), 
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * Truncates the float to whole seconds, then splits it into hours and minutes; the text shows
	 * hours and minutes only. 3725 s gives hours 1, remainder 125, minutes 2, so "1 <hour> 2
	 * <minutes>". 7200 s gives hours 2 and minutes 0, so only "2 <hours> " with a trailing space.
	 */
	private String getDurationString(float totalSeconds) {
		int intSeconds = (int) totalSeconds;
		int hours = intSeconds / 3600;
		int remainder = intSeconds % 3600;
		int minutes = remainder / 60;
		int seconds = remainder % 60;
		String durationString = "";
		// The singular abbreviation is used only for exactly one hour, and zero hours adds
		// nothing.
		if (hours == 1) {
			durationString = hours + " " + context.getText(R.string.hour_abbrev) + " ";
		} else if (hours > 1) {
			durationString = hours + " " + context.getText(R.string.hours_abbrev) + " ";
		}

		// durations under a minute are shown as one minute
		if (minutes == 1) {
			durationString += minutes + " " + context.getText(R.string.minute_abbrev);
		} else if (minutes > 1) {
			durationString += minutes + " " + context.getText(R.string.minutes_abbrev);
		} else if (hours == 0) {
			durationString += "1 " + context.getText(R.string.minute_abbrev);
		}
		return durationString;
	}

	/**
	 * Called through the registration in the constructor after an entry is deleted; together with
	 * getItemPosition below, notifyDataSetChanged makes the pager rebuild its pages so the deleted
	 * row disappears.
	 */
	@Override
	public void onDeleteEntry() {
		notifyDataSetChanged();
	}
	
	/**
	 * Reporting POSITION_NONE for every page tells the pager that no existing page is still valid.
	 * After notifyDataSetChanged each page is therefore recreated, and setupView queries the
	 * database again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
