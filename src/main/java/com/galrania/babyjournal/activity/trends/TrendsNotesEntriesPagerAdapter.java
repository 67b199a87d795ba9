/*
 * Builds a per-child page that lists each journal entry that has notes. Entries are grouped into
 * six sections: breastfeeding, pumping, bottle feeding, sleep, diaper change and growth. Tapping a
 * row opens the matching edit screen. Each section queries the entries with notes for one journal
 * type, sorts them and adds one row per entry to a UITableView. The section's click listener
 * repeats the same query and uses the tapped row index to pick the entry, then starts the edit
 * screen inside the shared TrendsActivityGroup.trends_group, replacing its current view. The
 * adapter registers with that group as its delete listener, so a deletion triggers
 * notifyDataSetChanged, and getItemPosition makes that rebuild the pages from fresh queries.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrania.babyjournal.R;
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
import com.galrania.babyjournal.tableview.widget.UITableView.ClickListener;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;

public class TrendsNotesEntriesPagerAdapter extends ChildPagerAdapter implements TrendsDeleteEntryListener {

	/**
	 * Reads the static TrendsActivityGroup.trends_group, so the group must already be set when
	 * this adapter is built, or the listener registration fails with a null reference.
	 */
	protected TrendsNotesEntriesPagerAdapter(Context context) {
		super(context);
		layoutId = R.layout.bj_notesentries_activity;
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
	}

	/**
	 * Fills the six sections in layout order for the given child. Each section runs its own data
	 * query, so building one page costs six queries.
	 */
	@Override
	protected void setupView(View aView, Child child) {
		BabyJournalUtils.setTitle(aView, R.string.all_notes, child);
		setupBreastfeedingEntriesWithNotesTableView(aView, child);
		setupPumpingEntriesWithNotesTableView(aView, child);
		setupBottlefeedingEntriesWithNotesTableVieW(aView, child);
		setupSleepEntriesWithNotesTableView(aView, child);
		setupDiaperEntriesWithNotesTableView(aView, child);
		setupGrowthEntriesWithNotesTableView(aView, child);
	}

	/**
	 * A section with no noted entries keeps whatever visibility the layout gives it, because
	 * visibility is only ever switched to VISIBLE here. Rows show the entry start date and its
	 * duration. The list built here must come out in the same order as the one the click listener
	 * rebuilds, since only the row index reaches the listener on a tap.
	 */
	private void setupBreastfeedingEntriesWithNotesTableView(View aView,
			Child aChild) {
		UITableView breastfeedTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesBreastfeedingTableView);
		TextView breastfeedTitleView = (TextView) aView
				.findViewById(R.id.breastfeedingTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> breastFeedEntries = BabyJournalUtils
				.getSortedList(
						dataController.getJournalEntriesWithNotesForType(
								aChild, JournalType.BREASTFEEDING), true);

		if (!breastFeedEntries.isEmpty()) {
			breastfeedTableView.setVisibility(View.VISIBLE);
			breastfeedTitleView.setVisibility(View.VISIBLE);
			breastfeedTitleView.setText(context
					.getString(R.string.breastfeeding));
		}

		// The detail text comes from getDurationString, so a 1500 s feed gives hours 0 and minutes
		// 25, shown as "25 <minutes_abbrev>".
		for (JournalEntry journalEntry : breastFeedEntries) {
			breastfeedTableView
					.addBasicItem(
							R.drawable.note_icon,
							BabyJournalUtils.stringFromDate(journalEntry
									.getStartTime()),
							getDurationString(journalEntry.getDuration()));
		}
		breastfeedTableView.setClickListener(new BreastfeedingEntriesTableClickListener());
		breastfeedTableView.commit();
	}
	
	/**
	 * Maps a tapped row back to its entry by rebuilding the breastfeeding list instead of keeping
	 * the list that drew the rows. The child comes from BabyJournalApp.getCurrentChildIndex()
	 * rather than from the page's child. The index therefore points at the tapped entry only while
	 * that current index names this page's child and no entries were added or changed since the
	 * page was built.
	 */
	private class BreastfeedingEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> breastFeedEntries = BabyJournalUtils
					.getSortedList(dataController
							.getJournalEntriesWithNotesForType(currentChild,
									JournalType.BREASTFEEDING), true);
			// The cast holds because the query asked only for BREASTFEEDING entries. An index past
			// the end of a list that has since shrunk throws IndexOutOfBoundsException.
			BreastfeedEntry entry = (BreastfeedEntry) breastFeedEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsBreastFeedManualEntryActivity.class);
			// The edit screen receives only the entry id, under the key "entryId".
			intent.putExtra("entryId", entry.getId());
			// Runs the edit activity inside the group's LocalActivityManager, using the class name
			// as its id and FLAG_ACTIVITY_CLEAR_TOP. The returned window's decor view then
			// replaces the content the group is showing, so the screen switches within the group.
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsBreastFeedManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}

	/**
	 * Built the same way as the breastfeeding section. The detail column is the pumped-amount text
	 * from BabyJournalUtils.amountPumpedDescription, which needs each entry cast to PumpingEntry.
	 */
	private void setupPumpingEntriesWithNotesTableView(View aView, Child aChild) {
		UITableView pumpingTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesPumpingTableView);
		TextView pumpingTitleView = (TextView) aView
				.findViewById(R.id.pumpingTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> pumpingEntries = BabyJournalUtils
				.getSortedList(dataController
						.getJournalEntriesWithNotesForType(aChild,
								JournalType.PUMPING), true);

		if (!pumpingEntries.isEmpty()) {
			pumpingTableView.setVisibility(View.VISIBLE);
			pumpingTitleView.setVisibility(View.VISIBLE);
			pumpingTitleView.setText(context.getText(R.string.pumping));
		}

		for (JournalEntry journalEntry : pumpingEntries) {
			String amountPumped = BabyJournalUtils.amountPumpedDescription(
					context, (PumpingEntry) journalEntry);
			pumpingTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils
					.stringFromDate(journalEntry.getStartTime()), amountPumped);
		}
		pumpingTableView.setClickListener(new PumpingEntriesTableClickListener());
		pumpingTableView.commit();
	}
	
	/**
	 * Same index-to-entry lookup as the breastfeeding listener, over PUMPING entries, and it opens
	 * the pumping edit screen.
	 */
	private class PumpingEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> pumpingEntries = BabyJournalUtils
					.getSortedList(
							dataController
									.getJournalEntriesWithNotesForType(currentChild,
											JournalType.PUMPING), true);
			PumpingEntry entry = (PumpingEntry) pumpingEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsPumpingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsPumpingManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}

	/**
	 * Built the same way as the other sections. The detail column is the formula amount from
	 * BabyJournalUtils.formulaAmountFedDescription, so each entry is cast to BottleFeedingEntry.
	 */
	private void setupBottlefeedingEntriesWithNotesTableVieW(View aView,
			Child aChild) {
		UITableView bottlefeedingTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesBottlefeedingTableView);
		TextView bottleFeedTitleView = (TextView) aView
				.findViewById(R.id.bottlefeedingTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> bottlefeedingEntries = BabyJournalUtils
				.getSortedList(dataController
						.getJournalEntriesWithNotesForType(aChild,
								JournalType.BOTTLEFEEDING), true);

		if (!bottlefeedingEntries.isEmpty()) {
			bottleFeedTitleView.setVisibility(View.VISIBLE);
			bottlefeedingTableView.setVisibility(View.VISIBLE);
			bottleFeedTitleView.setText(context
					.getText(R.string.bottlefeeding));
		}

		for (JournalEntry journalEntry : bottlefeedingEntries) {
			String formulaAmountFed = BabyJournalUtils
					.formulaAmountFedDescription(context,
							(BottleFeedingEntry) journalEntry);
			bottlefeedingTableView
					.addBasicItem(R.drawable.note_icon, BabyJournalUtils
							.stringFromDate(journalEntry.getStartTime()),
							formulaAmountFed);
		}
		bottlefeedingTableView.setClickListener(new BottlefeedingEntriesTableClickListener());
		bottlefeedingTableView.commit();
	}

	/**
	 * Rebuilds the BOTTLEFEEDING list for the current child to turn the row index into an entry id
	 * for the bottle-feeding edit screen.
	 */
	private class BottlefeedingEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> bottlefeedingEntries = BabyJournalUtils
					.getSortedList(
							dataController
									.getJournalEntriesWithNotesForType(currentChild,
											JournalType.BOTTLEFEEDING), true);
			BottleFeedingEntry entry = (BottleFeedingEntry) bottlefeedingEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsBottleFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsBottleFeedManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}

	/**
	 * Sleep rows reuse getDurationString. A 7200 s sleep gives hours 2 and minutes 0, so the text
	 * is "2 <hours_abbrev> " with a trailing space and no minutes part.
	 */
	private void setupSleepEntriesWithNotesTableView(View aView, Child aChild) {
		UITableView sleepTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesSleepTableView);
		TextView sleepTitleView = (TextView) aView
				.findViewById(R.id.sleepTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> sleepEntries = BabyJournalUtils.getSortedList(
				dataController.getJournalEntriesWithNotesForType(aChild,
						JournalType.SLEEP), true);

		if (!sleepEntries.isEmpty()) {
			sleepTableView.setVisibility(View.VISIBLE);
			sleepTitleView.setVisibility(View.VISIBLE);
			sleepTitleView.setText(context.getText(R.string.sleeping));
		}

		for (JournalEntry journalEntry : sleepEntries) {
			sleepTableView
					.addBasicItem(R.drawable.note_icon, BabyJournalUtils
							.stringFromDate(journalEntry.getStartTime()),
							getDurationString(journalEntry.getDuration()));
		}
		sleepTableView.setClickListener(new SleepingEntriesTableClickListener());
		sleepTableView.commit();
	}
	
	/**
	 * Rebuilds the SLEEP list for the current child and opens the sleeping edit screen for the
	 * entry at the tapped index.
	 */
	private class SleepingEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> sleepingEntries = BabyJournalUtils
					.getSortedList(
							dataController
									.getJournalEntriesWithNotesForType(currentChild,
											JournalType.SLEEP), true);
			SleepEntry entry = (SleepEntry) sleepingEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsSleepingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsSleepingManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * Diaper rows carry only the start date. Null is passed as the detail text.
	 */
	private void setupDiaperEntriesWithNotesTableView(View aView, Child aChild) {
		UITableView diaperTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesDiaperChangeTableView);
		TextView diaperTitleView = (TextView) aView
				.findViewById(R.id.diaperChangeTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> diaperEntries = BabyJournalUtils.getSortedList(
				dataController.getJournalEntriesWithNotesForType(aChild,
						JournalType.DIAPER), true);

		if (!diaperEntries.isEmpty()) {
			diaperTableView.setVisibility(View.VISIBLE);
			diaperTitleView.setVisibility(View.VISIBLE);
			diaperTitleView.setText(context.getText(R.string.diaperchange));
		}

		for (JournalEntry journalEntry : diaperEntries) {
			diaperTableView
					.addBasicItem(R.drawable.note_icon, BabyJournalUtils
							.stringFromDate(journalEntry.getStartTime()), null);
		}
		diaperTableView.setClickListener(new DiaperEntriesTableClickListener());
		diaperTableView.commit();
	}
	
	/**
	 * Rebuilds the DIAPER list for the current child and opens the diaper-change edit screen for
	 * the entry at the tapped index.
	 */
	private class DiaperEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> diaperChangeEntries = BabyJournalUtils
					.getSortedList(
							dataController
									.getJournalEntriesWithNotesForType(currentChild,
											JournalType.DIAPER), true);
			DiaperEntry entry = (DiaperEntry) diaperChangeEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsDiaperChangeManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsDiaperChangeManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}
	
	/**
	 * Growth rows carry only the start date, like diaper rows.
	 */
	private void setupGrowthEntriesWithNotesTableView(View aView, Child aChild) {
		UITableView growthTableView = (UITableView) aView
				.findViewById(R.id.viewWithNotesGrowthTableView);
		TextView growthTitleView = (TextView) aView
				.findViewById(R.id.growthTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> growthEntries = BabyJournalUtils.getSortedList(
				dataController.getJournalEntriesWithNotesForType(aChild,
						JournalType.GROWTH), true);

		if (!growthEntries.isEmpty()) {
			growthTableView.setVisibility(View.VISIBLE);
			growthTitleView.setVisibility(View.VISIBLE);
			growthTitleView.setText(context.getText(R.string.growth));
		}

		for (JournalEntry journalEntry : growthEntries) {
			growthTableView
					.addBasicItem(R.drawable.note_icon, BabyJournalUtils
							.stringFromDate(journalEntry.getStartTime()), null);
		}
		growthTableView.setClickListener(new GrowthEntriesTableClickListener());
		growthTableView.commit();
	}

	/**
	 * Rebuilds the GROWTH list for the current child and opens the growth edit screen for the
	 * entry at the tapped index.
	 */
	private class GrowthEntriesTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> growthEntries = BabyJournalUtils
					.getSortedList(
							dataController.getJournalEntriesWithNotesForType(currentChild,
									JournalType.GROWTH), true);
			GrowthEntry entry = (GrowthEntry) growthEntries
					.get(index);
			Intent intent = new Intent(context,
					TrendsGrowthManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			Window w = TrendsActivityGroup.trends_group
					.getLocalActivityManager().startActivity(
							TrendsGrowthManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = w.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}
	}

	/**
	 * Turns a duration in seconds into hour and minute text, and the cast to int truncates any
	 * fraction. For 3725 s: hours is 1, the remainder is 125, and minutes is 2, giving "1
	 * <hour_abbrev> 2 <minutes_abbrev>". A negative input makes minutes zero or negative, so it
	 * also falls to the "1" case when hours is 0.
	 */
	private String getDurationString(float feedDuration) {
		int totalSeconds = (int) feedDuration;
		int hours = totalSeconds / 3600;
		int remainder = totalSeconds % 3600;
		int minutes = remainder / 60;
		int seconds = remainder % 60;

		String durationString = "";

		// Exactly one hour takes the singular unit, and more than one takes the plural. The hour
		// part ends in a space so a minutes part can follow directly.
		if (hours == 1)
			durationString = hours + " "
					+ context.getText(R.string.hour_abbrev) + " ";
		else if (hours > 1)
			durationString = hours + " "
					+ context.getText(R.string.hours_abbrev) + " ";

		// A minutes part is appended unless whole hours are shown. When minutes and hours are zero it
		// prints 1, so 45 s shows as "1 <minute_abbrev>".
		if (minutes == 1)
			durationString += minutes + " "
					+ context.getText(R.string.minute_abbrev);
		else if (minutes > 1)
			durationString += minutes + " "
					+ context.getText(R.string.minutes_abbrev);
		else if (hours == 0)
			durationString += "1 " + context.getText(R.string.minute_abbrev);

		return durationString;
	}

	
	/**
	 * Registered with the trends group in the constructor. Because getItemPosition returns
	 * POSITION_NONE, notifyDataSetChanged makes the pager drop and recreate its pages, which
	 * reruns setupView with fresh queries.
	 */
	@Override
	public void onDeleteEntry() {
		notifyDataSetChanged();
		
	}
	
	/**
	 * Force pages to reparse when notifyDataSetChanged is called.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Every live page is reported as gone, so each change rebuilds all of them, not just the
		// one that changed.
		return POSITION_NONE;
	}
}
