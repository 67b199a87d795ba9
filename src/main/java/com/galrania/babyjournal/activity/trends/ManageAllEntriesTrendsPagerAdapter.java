/*
 * Builds the "manage all" page of the trends pager for a child. The page has a manual-entry row, a
 * table of the dates that have journal entries, and a "view all notes" row that appears only when
 * some entry has a note. Each row opens its screen inside trends_group; a date tap first stores
 * the chosen date in BabyJournalApp for the date screen to use. The constructor resets the shared
 * selected date and registers for update callbacks, which call notifyDataSetChanged, and
 * POSITION_NONE then rebuilds the page.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.UpdateManageAllListener;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;

public class ManageAllEntriesTrendsPagerAdapter extends ChildPagerAdapter
		implements UpdateManageAllListener {

	protected ManageAllEntriesTrendsPagerAdapter(Context context) {
		super(context);
		this.layoutId = R.layout.trends_manage_all_adapter_layout;
		// Resets the shared selected date, so a date chosen earlier does not carry over into this
		// adapter.
		BabyJournalApp.setSelectedDate("");

		// Registers on the static trends_group, which must already exist when the adapter is
		// constructed.
		TrendsActivityGroup.trends_group.setUpdateManageAllListener(this);
	}

	/**
	 * 
	 * @param view
	 *            in which manage all entries exists.
	 * @param child
	 *            child.
	 */
	@Override
	protected void setupView(View view, Child child) {

		BabyJournalUtils.setTitle(view, R.string.managealltrends, child);

		setupManageAllManualEntry(view);
		setupManageAllDateEntry(view, child);
		setUpViewAllNotesTable(view, child);
	}

	/**
	 * 
	 * @param view
	 *            in which manual entry exists.
	 */
	private void setupManageAllManualEntry(View view) {

		UITableView manual_entry_table = (UITableView) view
				.findViewById(R.id.managall_manualentry);

		manual_entry_table
				.addBasicItem(context.getString(R.string.manualentry));
		manual_entry_table
				.setClickListener(new ManageAllManualEntrClickListener());
		manual_entry_table.commit();

	}

	private void setupManageAllDateEntry(final View view, final Child child) {

		UITableView journal_entry_date_table = (UITableView) view
				.findViewById(R.id.manageall_date_table);
		TextView datelabel = (TextView) view.findViewById(R.id.managall_datelabel);

		DataController databaseHandler = new DataController(
				context);

		// Sorted with the same flag as in ManageAllDateEntryClickListener, so a tapped row index
		// maps to the same date string there.
		ArrayList<String> dates = databaseHandler.getJournalEntryDates(child);
		dates = BabyJournalUtils.getSortedStringList(dates, false);

		// The heading asks the user to pick a date only when dates exist; otherwise it says that
		// there are no entries.
		if (!dates.isEmpty()) {
			datelabel.setText(context.getText(R.string.manage_all_select_date_title));
		} else {
			datelabel.setText(context.getText(R.string.manage_all_no_entries_title));
		}

		// Add rows with basic data read from DB
		for (String date : dates) {
			journal_entry_date_table.addBasicItem(date);
		}

		journal_entry_date_table
				.setClickListener(new ManageAllDateEntryClickListener());
		journal_entry_date_table.commit();
	}

	private void setUpViewAllNotesTable(View view, Child child) {

		UITableView note_table = (UITableView) view
				.findViewById(R.id.manageall_note_table);

		DataController databaseHandler = new DataController(
				context);
		
		// The notes row is added only when at least one entry has a note; otherwise the table is
		// committed empty and has no row to tap.
		if (databaseHandler.hasJournalEntryWithNote(child)) {
			note_table.addBasicItem(context
					.getString(R.string.view_all_notes_title));
		}
		note_table.setClickListener(new notesEntryViewTableViewClickListener());
		note_table.commit();
	}

	/**
	 * notesEntryViewTableViewClickListener class
	 */
	private class notesEntryViewTableViewClickListener implements
			UITableView.ClickListener {
		@Override
		public void onClick(int index) {

			Intent notes_intent = new Intent(context,
					TrendsNotesEntriesActivity.class);

			View trendsnotes_entry_view = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsNotesEntriesActivity.class.getName(),
							notes_intent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			TrendsActivityGroup.trends_group.replaceView(trendsnotes_entry_view);
		}
	}

	@Override
	public void onUpdateManageAll() {
		notifyDataSetChanged();
	}

	/**
	 * ManageAllDateEntryClickListener class
	 */
	private class ManageAllDateEntryClickListener implements
			UITableView.ClickListener {
		@Override
		public void onClick(int index) {

			// Runs the same query and sort as setupManageAllDateEntry, so index picks the date
			// shown in the tapped row.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());

			DataController databaseHandler = new DataController(
					context);
			ArrayList<String> sortedDates = databaseHandler
					.getJournalEntryDates(child);

			sortedDates = BabyJournalUtils.getSortedStringList(sortedDates,
					false);

			// The date screen receives the chosen date through this shared value, not through an
			// intent extra.
			BabyJournalApp.setSelectedDate(sortedDates.get(index));

			Intent selectdate_intent = new Intent(context,
					TrendsSelectDateEntriesActivity.class);

			View trendsview = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsSelectDateEntriesActivity.class.getName(),
							selectdate_intent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();

			TrendsActivityGroup.trends_group.replaceView(trendsview);

		}
	}

	/**
	 * ManageAllManualEntrClickListener class
	 */
	private class ManageAllManualEntrClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

			Intent managealltrendintent = new Intent(context,
					TrendsManageAllMainActivity.class);

			View trendsmanageallview = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsManageAllMainActivity.class.getName(),
							managealltrendintent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(trendsmanageallview);

		}

	}

	/**
	 * POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged, so the date
	 * list and notes row are read again after an update.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
