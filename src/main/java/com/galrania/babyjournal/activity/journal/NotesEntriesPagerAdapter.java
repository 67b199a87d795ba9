/*
 * Shows, on each child's page, the journal entries that carry notes, with one titled table per
 * entry type. Each section fetches its entries with
 * DataController.getJournalEntriesWithNotesForType. It sorts them with
 * BabyJournalUtils.getSortedList(…, true) and adds one row per entry, showing the start date and a
 * type-specific detail. A tap runs the same query and sort again for the current child, picks the
 * entry at the tapped index, and opens its manual-entry screen inside JournalsActivityGroup with
 * the entry id. The adapter registers as the group's delete listener. On a delete it rebuilds
 * every page, so rows and click indexes stay aligned with the stored data.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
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
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter showing, per child, all journal entries that have notes, grouped by entry type.
 */
public class NotesEntriesPagerAdapter extends ChildPagerAdapter implements TrendsDeleteEntryListener {

	/**
	 * JournalsActivityGroup.group must already be set when this adapter is built, because the
	 * registration below dereferences it.
	 */
	protected NotesEntriesPagerAdapter(Context context) {
		super(context);
		layoutId = R.layout.bj_notesentries_activity;
        JournalsActivityGroup.group.setOnDeleteEntryListener(this);
	}

	@Override
	protected void setupView(View view, Child child) {
		BabyJournalUtils.setTitle(view, R.string.all_notes, child);
		setupBreastfeedingEntriesWithNotesTableView(view, child);
		setupPumpingEntriesWithNotesTableView(view, child);
		setupBottlefeedingEntriesWithNotesTableVieW(view, child);
		setupSleepEntriesWithNotesTableView(view, child);
		setupDiaperEntriesWithNotesTableView(view, child);
		setupGrowthEntriesWithNotesTableView(view, child);

	}

	/**
	 * The title and table become visible only when at least one breastfeeding entry has notes.
	 * Otherwise their visibility stays as the layout declares it.
	 */
	private void setupBreastfeedingEntriesWithNotesTableView(View view, Child child) {
		UITableView tableView = (UITableView) view.findViewById(R.id.viewWithNotesBreastfeedingTableView);
		TextView title = (TextView) view.findViewById(R.id.breastfeedingTitle);
		DataController dataController = new DataController(context);
		// A new DataController is created for each section and each click, and none is kept as a
		// field.
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.BREASTFEEDING);
		ArrayList<JournalEntry> breastfeedEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!breastfeedEntries.isEmpty()) {
			tableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.breastfeeding));
		}
		// Row order must match the sorted list, because BreastfeedingEntriesTableClickListener
		// turns a row index back into an entry by repeating this query and sort.
		for (JournalEntry entry : breastfeedEntries) {
			// The detail text is the entry's duration, which getDurationString reads as seconds.
			tableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
		}
		tableView.setClickListener(new BreastfeedingEntriesTableClickListener());
		tableView.commit();
	}

	private void setupPumpingEntriesWithNotesTableView(View view, Child child) {
		UITableView viewWithNotesPumpingTableView = (UITableView) view.findViewById(R.id.viewWithNotesPumpingTableView);
		TextView title = (TextView) view.findViewById(R.id.pumpingTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.PUMPING);
		ArrayList<JournalEntry> pumpingEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!pumpingEntries.isEmpty()) {
			viewWithNotesPumpingTableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getText(R.string.pumping));
		}
		for (JournalEntry entry : pumpingEntries) {
			// The cast needs the PUMPING query to return only PumpingEntry objects; any other type
			// throws ClassCastException.
			PumpingEntry pumpingEntry = (PumpingEntry)entry;
			// The detail is the pumped amount text built by the entry itself for this context.
			viewWithNotesPumpingTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), pumpingEntry.amountPumpedDescription(context));
		}
		viewWithNotesPumpingTableView.setClickListener(new PumpingEntriesTableClickListener());
		viewWithNotesPumpingTableView.commit();
	}

	private void setupBottlefeedingEntriesWithNotesTableVieW(View view, Child child) {
		UITableView viewWithNotesBottlefeedingTableView = (UITableView) view.findViewById(R.id.viewWithNotesBottlefeedingTableView);
		TextView title = (TextView) view.findViewById(R.id.bottlefeedingTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.BOTTLEFEEDING);
		ArrayList<JournalEntry> bottlefeedEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!bottlefeedEntries.isEmpty()) {
			viewWithNotesBottlefeedingTableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getText(R.string.bottlefeeding));
		}
		for (JournalEntry entry : bottlefeedEntries) {
			// Like pumping, the cast needs the BOTTLEFEEDING query to return only
			// BottleFeedingEntry objects.
			BottleFeedingEntry bottleFeedingEntry = (BottleFeedingEntry)entry;
			// The detail is the formula amount text built by BabyJournalUtils from the bottle
			// entry.
			viewWithNotesBottlefeedingTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), BabyJournalUtils.formulaAmountFedDescription(context, bottleFeedingEntry));
		}
		viewWithNotesBottlefeedingTableView.setClickListener(new BottlefeedingEntriesTableClickListener());
		viewWithNotesBottlefeedingTableView.commit();
	}

	private void setupSleepEntriesWithNotesTableView(View view, Child child) {
		UITableView viewWithNotesSleepTableView = (UITableView) view.findViewById(R.id.viewWithNotesSleepTableView);
		TextView title = (TextView) view.findViewById(R.id.sleepTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.SLEEP);
		ArrayList<JournalEntry> sleepEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!sleepEntries.isEmpty()) {
			viewWithNotesSleepTableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getText(R.string.sleeping));
		}
		for (JournalEntry entry : sleepEntries) {
			// Sleep rows show the same duration text as breastfeeding rows.
			viewWithNotesSleepTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), getDurationString(entry.getDuration()));
		}
		viewWithNotesSleepTableView.setClickListener(new SleepingEntriesTableClickListener());
		viewWithNotesSleepTableView.commit();
	}

	private void setupDiaperEntriesWithNotesTableView(View view, Child child) {
		UITableView viewWithNotesDiaperChangeTableView = (UITableView) view.findViewById(R.id.viewWithNotesDiaperChangeTableView);
		TextView title = (TextView) view.findViewById(R.id.diaperChangeTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.DIAPER);
		ArrayList<JournalEntry> diaperEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!diaperEntries.isEmpty()) {
			viewWithNotesDiaperChangeTableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getText(R.string.diaperchange));
		}
		for (JournalEntry entry : diaperEntries) {
			// Diaper rows pass null as the detail, so only the icon and date are given.
			viewWithNotesDiaperChangeTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), null);
		}
		viewWithNotesDiaperChangeTableView.setClickListener(new DiaperEntriesTableClickListener());
		viewWithNotesDiaperChangeTableView.commit();
	}

	private void setupGrowthEntriesWithNotesTableView(View view, Child child) {
		UITableView viewWithNotesGrowthTableView = (UITableView) view.findViewById(R.id.viewWithNotesGrowthTableView);
		TextView title = (TextView) view.findViewById(R.id.growthTitle);
		DataController dataController = new DataController(context);
		ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.GROWTH);
		ArrayList<JournalEntry> growthEntries = BabyJournalUtils.getSortedList(entries, true);
		if (!growthEntries.isEmpty()) {
			viewWithNotesGrowthTableView.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(context.getText(R.string.growth));
		}
		for (JournalEntry entry : growthEntries) {
            // Growth rows also pass null as the detail.
            viewWithNotesGrowthTableView.addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(entry.getStartTime()), null);

		}
		viewWithNotesGrowthTableView.setClickListener(new GrowthEntriesTableClickListener());
		viewWithNotesGrowthTableView.commit();
	}

	/**
	 * Turns a duration in seconds into hour and minute text and leaves the seconds out. The float
	 * is truncated to whole seconds first. For example, 3725 gives 1 hour and 2 minutes: singular
	 * hour, then plural minutes. 30 gives 0 hours and 0 minutes, which falls to the last branch
	 * and shows "1" with the minute abbreviation. 3600 gives 1 hour and 0 minutes; hours are
	 * non-zero, so no minute part is added and the text ends with the space after the hour
	 * abbreviation.
	 */
	private String getDurationString(float duration) {
		String durationString = "";
		int durationInt = (int) duration;
		int hours = durationInt / 3600;
		int remainder = durationInt % 3600;
		int minutes = remainder / 60;
		int seconds = remainder % 60;

		// Exactly one hour takes the singular abbreviation; two or more take the plural.
		if (hours == 1) {
			durationString += hours + " " + context.getText(R.string.hour_abbrev) + " ";
		} else if (hours > 1) {
			durationString += hours + " " + context.getText(R.string.hours_abbrev) + " ";
		}

		if (minutes == 1) {
			durationString += minutes + " " + context.getText(R.string.minute_abbrev);
		} else if (minutes > 1) {
			durationString += minutes + " " + context.getText(R.string.minutes_abbrev);
		} else if (hours == 0) {
			durationString += "1" + " " + context.getText(R.string.minute_abbrev);
		}
		return durationString;
	}

    @Override
    public void onDeleteEntry() {
        notifyDataSetChanged();
    }


    @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

	private class GrowthEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// The child comes from the app-wide current index, not from the page that built the
			// row. The tap resolves correctly only while that index matches the visible page.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			// Repeats the setup query and sort so index points at the tapped row. This holds only
			// while stored entries are unchanged since the page was built.
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.GROWTH);
			ArrayList<JournalEntry> growthEntries = BabyJournalUtils.getSortedList(entries, true);
			GrowthEntry entry = (GrowthEntry) growthEntries.get(index);
			Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
			// The entry id tells the growth screen which stored entry the tap refers to; the other
			// listeners below send it the same way.
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			// Starts and embeds the screen with the same id, flag and view-swap steps as in
			// ManualEntriesPagerAdapter.
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class DiaperEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Diaper taps resolve the entry from the current child's re-sorted DIAPER list, as in
			// the growth listener.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.DIAPER);
			ArrayList<JournalEntry> diaperEntries = BabyJournalUtils.getSortedList(entries, true);
			DiaperEntry entry = (DiaperEntry) diaperEntries.get(index);
			Intent intent = new Intent(context, TrendsDiaperChangeManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsDiaperChangeManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class SleepingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Sleep taps follow the same steps against the SLEEP list.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.SLEEP);
			ArrayList<JournalEntry> sleepEntries = BabyJournalUtils.getSortedList(entries, true);
			SleepEntry entry = (SleepEntry) sleepEntries.get(index);
			Intent intent = new Intent(context, TrendsSleepingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsSleepingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class BottlefeedingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Bottle-feeding taps follow the same steps against the BOTTLEFEEDING list.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.BOTTLEFEEDING);
			ArrayList<JournalEntry> bottlefeedingEntries = BabyJournalUtils.getSortedList(entries, true);
			BottleFeedingEntry entry = (BottleFeedingEntry) bottlefeedingEntries.get(index);
			Intent intent = new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class PumpingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Pumping taps follow the same steps against the PUMPING list.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> entries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.PUMPING);
			ArrayList<JournalEntry> pumpingEntries = BabyJournalUtils.getSortedList(entries, true);
			PumpingEntry entry = (PumpingEntry) pumpingEntries.get(index);
			Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsPumpingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class BreastfeedingEntriesTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Breastfeeding taps follow the same steps against the BREASTFEEDING list; the cast to
			// BreastfeedEntry needs that list to hold only that type.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			DataController dataController = new DataController(context);
			ArrayList<JournalEntry> breastfeedingEntries = dataController.getJournalEntriesWithNotesForType(child, JournalEntry.JournalType.BREASTFEEDING);
			ArrayList<JournalEntry> sortedEntries = BabyJournalUtils.getSortedList(breastfeedingEntries, true);
			BreastfeedEntry entry = (BreastfeedEntry) sortedEntries.get(index);
			Intent intent = new Intent(context, TrendsBreastFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsBreastFeedManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}
}
