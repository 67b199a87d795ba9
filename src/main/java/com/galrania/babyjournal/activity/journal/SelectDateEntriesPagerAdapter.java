/*
 * Builds one pager page per child, each listing that child's journal entries for the date held in
 * BabyJournalApp.getSelectedDate(), in six tables: breastfeeding, pumping, bottle feeding, sleep,
 * diaper and growth. Each setup method queries DataController by child, type and date and sorts
 * the result with getSortedList(entries, true). It reveals its table and title only when there are
 * entries, and adds one row per entry, with a note icon when the entry has a note. Each table's
 * click listener repeats the same query and sort so the tapped row index picks the same entry. It
 * then opens the matching Trends edit activity inside JournalsActivityGroup, passing entryId and
 * parent_screen 101. The adapter registers itself with the group for deletes, and onDeleteEntry
 * plus getItemPosition force every page to be rebuilt.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsBreastFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsDeleteEntryListener;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsGrowthManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsSleepingManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;

public class SelectDateEntriesPagerAdapter extends ChildPagerAdapter implements TrendsDeleteEntryListener {

	protected SelectDateEntriesPagerAdapter(Context context) {
		super(context);
		// Sets the inherited layoutId to the selected-date entries layout for this adapter's
		// pages.
		this.layoutId = R.layout.bj_selectdateentries_activity;
		
		//refresh this adapter when an entry is deleted.
		JournalsActivityGroup.group.setOnDeleteEntryListener(this);
	}

	/**
	 * Called with one page's content view and its child; each setup method reads the selected date
	 * on its own, so all six tables reflect the date set at the time the page is built.
	 */
	@Override
	protected void setupView(View contentView, Child child) {
		BabyJournalUtils.setTitle(contentView, R.string.journalsentries, child);
		
		//Setup the table for Breast Feedings with selected date
		setupBreastfeedingEntriesForDateTable(contentView, child);
		
		//Setup the table for Pumping entries with selected date
		setupPumpingEntriesForDateTable(contentView, child);
		
		//Setup the table for Bottle Feedings with selected date
		setupBottlefeedingEntriesForDateTableView(contentView, child);
		
		//Setup the table for Sleeping entries with selected date
		setupSleepingEntriesForDateTableView(contentView, child);
		
		//Setup the table for Diaper changes with selected date
		setupDiaperEntriesForDateTableView(contentView, child);
		
		//Setup the table for Growth entries with selected date
		setupGrowthEntriesForDateTableView(contentView, child);
	}

	/*
	 * Setup Breastfeeding Entries for a selected Date View
	 */
	private void setupBreastfeedingEntriesForDateTable(View view, Child child) {
		// Each setup method only ever sets visibility to VISIBLE. On a day with no entries, the
		// table and title keep whatever visibility the layout gives them.
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDateBreastfeedingTableView);
		TextView breastfeedingTitle = (TextView) view.findViewById(R.id.breastfeedingTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.BREASTFEEDING, date);
		// The click listener repeats this exact query and sort; the row index it receives only
		// maps to the right entry if both lists come out in the same order.
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()){
			tableView.setVisibility(View.VISIBLE);
			breastfeedingTitle.setVisibility(View.VISIBLE);
			breastfeedingTitle.setText(context.getText(R.string.breastfeeding));
		}
		
		for (JournalEntry entry : entries) {
			// A null note gives a plain row. Any non-null note, even an empty string, gets the
			// note_icon variant with the same start-time and duration text.
			if (entry.getNote() == null) {
				// The duration is formatted by getDurationString below; for example, 3725 seconds
				// shows as 1 hour 2 minutes, using the abbreviations from resources.
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			}
		}
		
		// Each table gets its own listener type, which encodes the JournalType that listener
		// re-queries.
		tableView.setClickListener(new BreastfeedingEntriesTableClickListener());
		// commit is called after all rows are added; it also runs on an empty list, which leaves
		// the table with no rows.
		tableView.commit();
	}
	
	/*
	 * Setup Pumping Entries for a selected Date View
	 */
	private void setupPumpingEntriesForDateTable(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDatePumpingTableView);
		TextView pumpingTitle = (TextView) view.findViewById(R.id.pumpingTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		// Same pattern as the breastfeeding table, but the row's detail text is the pumped amount
		// instead of a duration.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.PUMPING, date);
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()){
			tableView.setVisibility(View.VISIBLE);
			pumpingTitle.setVisibility(View.VISIBLE);
			pumpingTitle.setText(context.getText(R.string.pumping));
		}
		
		for (JournalEntry entry : entries) {
			if (entry.getNote() == null) {
				// The cast assumes every PUMPING entry the query returns is a PumpingEntry.
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), ((PumpingEntry)entry).amountPumpedDescription(context));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), ((PumpingEntry)entry).amountPumpedDescription(context));
			}
		}
		
		tableView.setClickListener(new PumpingEntriesTableClickListener());
		tableView.commit();
	}
	
	/*
	 * Setup Bottlefeeding Entries for a selected Date View
	 */
	private void setupBottlefeedingEntriesForDateTableView(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDateBottlefeedingTableView);
		TextView bottleFeedingTitle = (TextView) view.findViewById(R.id.bottlefeedingTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		// Same pattern again; the detail text comes from formulaAmountFedDescription.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.BOTTLEFEEDING, date);
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()) {
			tableView.setVisibility(View.VISIBLE);
			bottleFeedingTitle.setVisibility(View.VISIBLE);
			bottleFeedingTitle.setText(context.getText(R.string.bottlefeeding));
		}
		
		for (JournalEntry entry : entries) {
			if (entry.getNote() == null) {
				// The cast assumes every BOTTLEFEEDING entry is a BottleFeedingEntry.
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.formulaAmountFedDescription(context, (BottleFeedingEntry) entry));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), BabyJournalUtils.formulaAmountFedDescription(context, (BottleFeedingEntry) entry));
			}
		}
		
		tableView.setClickListener(new BottlefeedingEntriesTableClickListener());
		tableView.commit();
	}
	
	/*
	 * Setup Sleeping Entries for a selected Date View
	 */
	private void setupSleepingEntriesForDateTableView(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDateSleepTableView);
		TextView sleepTitle = (TextView) view.findViewById(R.id.sleepTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		// Sleep rows reuse getDurationString, so naps under a minute still show as one minute.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.SLEEP, date);
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()) {
			tableView.setVisibility(View.VISIBLE);
			sleepTitle.setVisibility(View.VISIBLE);
			sleepTitle.setText(context.getText(R.string.sleeping));
		}
		
		for (JournalEntry entry : entries) {
			if (entry.getNote() == null) {
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
			}
		}
		
		tableView.setClickListener(new SleepingEntriesTableClickListener());
		tableView.commit();
	}
	
	/*
	 * Setup Diaper Entries for a selected Date View
	 */
	private void setupDiaperEntriesForDateTableView(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDateDiaperChangeTableView);
		TextView diaperChangeTitle = (TextView) view.findViewById(R.id.diaperChangeTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		// Diaper rows show only the start time, with no detail text.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.DIAPER, date);
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()) {
			tableView.setVisibility(View.VISIBLE);
			diaperChangeTitle.setVisibility(View.VISIBLE);
			diaperChangeTitle.setText(context.getText(R.string.diaperchange));
		}
		
		for (JournalEntry entry : entries) {
			if (entry.getNote() == null) {
				// Without a note, the one-argument addBasicItem is used. With a note, the
				// three-argument form passes null as the detail so the icon can be shown.
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), null);
			}
		}
		
		tableView.setClickListener(new DiaperEntriesTableClickListener());
		tableView.commit();
	}
	
	/*
	 * Setup Growth Entries for a selected Date View
	 */
	private void setupGrowthEntriesForDateTableView(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewForDateGrowthTableView);
		TextView growthTitle = (TextView) view.findViewById(R.id.growthTitle);
		
		DataController dataController = new DataController(context);
		String date = BabyJournalApp.getSelectedDate();
		// Growth rows follow the diaper layout: start time only, with a null detail when a note
		// icon is added.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.GROWTH, date);
		entries = BabyJournalUtils.getSortedList(entries, true);
		
		// Show table and title only when there are entries
		if (!entries.isEmpty()) {
			tableView.setVisibility(View.VISIBLE);
			growthTitle.setVisibility(View.VISIBLE);
			growthTitle.setText(context.getText(R.string.growth));
		}
		
		for (JournalEntry entry : entries) {
			if (entry.getNote() == null) {
				tableView.addBasicItem(BabyJournalUtils.timeStringFromDate(entry.getStartTime()));
			} else {
				tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.timeStringFromDate(entry.getStartTime()), null);
			}
		}
		
		tableView.setClickListener(new GrowthEntriesTableClickListener());
		tableView.commit();
	}
	
	/**
	 * Each listener shares one pattern: it resolves the current child, re-runs its table's query
	 * and sort, takes the entry at the tapped index, and opens the matching Trends edit activity
	 * inside the activity group.
	 */
	private class BreastfeedingEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
        	//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			// The date is read again at click time, so it must still match the date the table was
			// built with for the index to line up.
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.BREASTFEEDING, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			// The index comes straight from the tapped row. It relies on the stored entries for
			// this child, type and date being unchanged since the table was committed.
			BreastfeedEntry entry = (BreastfeedEntry) entries.get(index);
			
			//Sets up and shows trends edit breastfeeding manual activity
			Intent intent = new Intent(context, TrendsBreastFeedManualEntryActivity.class);
	    	// The edit activity receives only the entry id, not the entry object.
	    	intent.putExtra("entryId", entry.getId());
	    	// The value 101 is passed under "parent_screen" unchanged to the edit activity.
	    	intent.putExtra("parent_screen", 101);
	    	
	    	// The activity runs under the group's LocalActivityManager, using its class name as
	    	// the id. Because FLAG_ACTIVITY_CLEAR_TOP is set, an existing instance under that id
	    	// is destroyed and a fresh one started with this intent.
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsBreastFeedManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	
	    	// The new activity's decor view is handed to the group, which swaps it in as the
	    	// displayed content.
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }
    
    /**
     * Same flow as the breastfeeding listener, for PUMPING entries and the pumping edit screen.
     */
    private class PumpingEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
    		//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.PUMPING, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			// The cast assumes the entry at this index is a PumpingEntry.
			PumpingEntry entry = (PumpingEntry) entries.get(index);
			
			//Sets up and shows trends edit pumping activity
			Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
	    	intent.putExtra("entryId", entry.getId());
	    	intent.putExtra("parent_screen", 101);
	    	
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsPumpingManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }
    
    /**
     * Same flow for BOTTLEFEEDING entries and the bottle-feed edit screen.
     */
    private class BottlefeedingEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
    		//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.BOTTLEFEEDING, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			BottleFeedingEntry entry = (BottleFeedingEntry) entries.get(index);
			
			//Sets up and shows trends edit bottle feed manual activity
			Intent intent = new Intent(context, TrendsBottleFeedManualEntryActivity.class);
	    	intent.putExtra("entryId", entry.getId());
	    	intent.putExtra("parent_screen", 101);
	    	
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsBottleFeedManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }

    /**
     * Same flow for SLEEP entries and the sleeping edit screen.
     */
    private class SleepingEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
    		//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.SLEEP, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			SleepEntry entry = (SleepEntry) entries.get(index);
			
			//Sets up and shows trends edit sleeping manual activity
			Intent intent = new Intent(context, TrendsSleepingManualEntryActivity.class);
	    	intent.putExtra("entryId", entry.getId());
	    	intent.putExtra("parent_screen", 101);
	    	
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsSleepingManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }
    
    /**
     * Same flow for DIAPER entries and the diaper-change edit screen.
     */
    private class DiaperEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
    		//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.DIAPER, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			DiaperEntry entry = (DiaperEntry) entries.get(index);
			
			//Sets up and shows trends edit diaper change manual activity
			Intent intent = new Intent(context, TrendsDiaperChangeManualEntryActivity.class);
	    	intent.putExtra("entryId", entry.getId());
	    	intent.putExtra("parent_screen", 101);
	    	
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsDiaperChangeManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }
    
    /**
     * Same flow for GROWTH entries and the growth edit screen.
     */
    private class GrowthEntriesTableClickListener implements UITableView.ClickListener {
		
    	@Override
        public void onClick(int index) {
    		//Gets the child object
	 		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
	 		
	 		//Gets the proper index entry selected by user
	 		DataController dataController = new DataController(context);
			String date = BabyJournalApp.getSelectedDate();
			
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithSelectedDate(child, JournalType.GROWTH, date);
			entries = BabyJournalUtils.getSortedList(entries, true);
			GrowthEntry entry = (GrowthEntry) entries.get(index);
			
			//Sets up and shows trends edit growth manual activity
			Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
	    	intent.putExtra("entryId", entry.getId());
	    	intent.putExtra("parent_screen", 101);
	    	
	    	View decorView = JournalsActivityGroup.group.getLocalActivityManager()
			        .startActivity(
			        		TrendsGrowthManualEntryActivity.class.getName(),
			                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                   .getDecorView();
	    	JournalsActivityGroup.group.replaceView(decorView);
        }
    }
    
	//returns duration string; less than one minute is shown as one minute.
    private String getDurationString(float duration) {
		// The duration is treated as seconds, and the cast drops any fractional part.
		int seconds = (int) duration;
		// Integer division splits off whole hours. For example, 3725 gives hours 1 and secondsLeft
		// 125, then minutes 2.
		int hours = (seconds / 3600);
		int secondsLeft = (seconds - (hours * 3600));
		int minutes = secondsLeft / 60;
		secondsLeft = secondsLeft - (minutes * 60);
		String durationString = "";
		
    	// The hour part uses the singular abbreviation for exactly 1 and the plural above 1, and
    	// ends with a space. So 3600 yields the hour text plus a trailing space and no minute
    	// part.
    	if (hours == 1) {
    		durationString = hours + " " + context.getText(R.string.hour_abbrev) + " ";
    	} else if (hours > 1) {	
    		durationString = hours + " " + context.getText(R.string.hours_abbrev) + " ";
    	}
    	// Leftover seconds are never shown. 3725 ends as the hour text followed by 2 and the
    	// plural minute abbreviation.
    	if (minutes == 1) {
    		durationString += minutes + " " + context.getText(R.string.minute_abbrev);
    	} else if (minutes > 1) {
    		durationString += minutes + " " + context.getText(R.string.minutes_abbrev);
    	} else if (hours == 0) {
    		// This fallback runs only when both hours and minutes are 0, for anything under 60
    		// seconds. For example, 45 gives "1" plus the minute abbreviation.
    		durationString += "1 " + context.getText(R.string.minute_abbrev);
    	}
    	
    	return durationString;
    }

	@Override
	public void onDeleteEntry() {
		// Triggered by the activity group after an entry is deleted. Together with POSITION_NONE
		// below, it makes the pager discard and re-create every page, so setupView re-queries the
		// data.
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as no longer present forces ViewPager to rebuild all pages on each
		// notifyDataSetChanged, rather than keep stale tables.
		return POSITION_NONE;
	}
}
