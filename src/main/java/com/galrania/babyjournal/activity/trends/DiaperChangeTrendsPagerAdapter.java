/*
 * Builds the diaper-change page of the trends pager for one child: a range drop-down, a graph of
 * diaper types over time, summary counts and one table per day. setupView sets the title and
 * installs the drop-down. In this class the graph, buttons, counts and tables are filled only from
 * the spinner's onItemSelected, which reloads journalentry for the chosen range and then redraws
 * each part in order. Taps on graph points, table rows and manual-entry buttons open the manual
 * entry screen inside the trends activity group. Delete callbacks call notifyDataSetChanged, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild the page.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;

import java.util.ArrayList;
import java.util.Date;

public class DiaperChangeTrendsPagerAdapter extends
		TrendsGraphTableViewPagerAdapter implements
		TrendsDeleteEntryListener,ConfigurationChangeListener, CustomGraphPointClickListener {

	/**
	 * Registers this adapter on the shared static trends_group for delete and configuration
	 * callbacks, so trends_group must already exist when the adapter is constructed.
	 */
	protected DiaperChangeTrendsPagerAdapter(Activity context) {
		super(context);

		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
		TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);

	}
	
	@Override
	protected void setupView(View view, Child child) {
		
		super.setupView(view, child);

		BabyJournalUtils.setTitle(view, R.string.diaperchange, child);
		setUpGraphViewDropDown(view, child);
	}

	/**
	 * The four choices are index-aligned with selectedrange_index (0 today, 1 this week, 2 this
	 * month, 3 past three months), and that index is what later selects the date window and axis
	 * labels. The real spinner is invisible; the visible dropdown layout shows the chosen label
	 * and forwards its clicks to the spinner so the spinner's own picker opens.
	 */
	private void setUpGraphViewDropDown(final View view, final Child child) {

		final RelativeLayout dropdownlayout = (RelativeLayout) view
				.findViewById(R.id.dropdown);
		TextView textpickerlable = (TextView) dropdownlayout
				.findViewById(R.id.graphviewinput);
		// Restores the label from the shared field, so a rebuilt page keeps the range chosen
		// before the rebuild.
		textpickerlable.setText(selectedrange);

		ImageView dropdown_indicator = (ImageView) dropdownlayout
				.findViewById(R.id.dropdown_indicator);
		dropdown_indicator
				.setBackgroundResource(R.drawable.yellow_dropdown_indicator_selector);
		// Only the "today" choice carries a date, today's short date string, so its label text
		// changes from day to day.
		String Choices[] = {
				context.getString(R.string.today)
						+ " "
						+ BabyJournalUtils.shortStringFromDate(new Date()),
				context.getString(R.string.thisweek),
				context.getString(R.string.thismonth),
				context.getString(R.string.past3month) };

		// Setup Spinner
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, Choices);
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		final Spinner range_spinner = new Spinner(
				TrendsActivityGroup.trends_group);
		range_spinner.setAdapter(spAdapter);
		// Restores the previous index so the spinner and the label stay in step after a rebuild.
		range_spinner.setSelection(selectedrange_index);
		range_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int pos, long id) {

						TextView textpickerlable = (TextView) dropdownlayout
								.findViewById(R.id.graphviewinput);
						// Both the label text and its index are stored in shared fields; the index
						// drives the queries and the text is shown in the label.
						selectedrange = range_spinner
								.getItemAtPosition(pos).toString();
						selectedrange_index = pos;
						textpickerlable.setText(selectedrange);

						// Order matters: setUpGraphView assigns startdate and journalentry, and
						// the three calls after it read those fields.
						setUpGraphView(view, child);
						setupButtonView(view, child);
						setupFeedingEntriesView(view, child);
						setupFeedingTableData(view, child);

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Only the spinner's picker is used; the visible label lives in dropdownlayout.
		range_spinner.setVisibility(View.INVISIBLE);
		range_spinner.setPrompt(context.getString(R.string.range));
		dropdownlayout.addView(range_spinner);
		dropdownlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				range_spinner.performClick();
			}
		});

	}

	/**
	 * Loads the child's diaper entries for the selected range and hands all graph data to the
	 * CustomGraphView. startdate comes from the range index. The end date for "today" (index 0) is
	 * today's short date string; every other range uses the full stringFromDate of now. The loaded
	 * list is stored in journalentry for the buttons, counts, tables and click listeners.
	 */
	private void setUpGraphView(View view, Child child) {

		startdate = BabyJournalUtils.getPastDateString(selectedrange_index);
		Date today = new Date();
		String enddate, nowdate = BabyJournalUtils.stringFromDate(today);
		
		if (selectedrange_index == 0) {
			enddate = BabyJournalUtils.shortStringFromDate(today);
		} else {
			enddate = nowdate;
		}

		DataController databaseHandler = new DataController(context);

		// The range index is passed alongside the two dates, so the query also knows which window
		// is meant.
		journalentry = databaseHandler.getJournalEntries(child,
				JournalType.DIAPER, startdate, enddate, selectedrange_index);
		journalentry = BabyJournalUtils.getSortedList(journalentry, true);

		// The y positions and their labels are index-aligned and must keep the same length:
		// 30→"1&2", 20→"2", 10→"1", 0→"0".
		int circle_grophY_value[] = { 30, 20, 10, 0 }, type_value = 100;
		String[] horizentalY_string = new String[circle_grophY_value.length];
		horizentalY_string[0] = "1&2";
		horizentalY_string[1] = "2";
		horizentalY_string[2] = "1";
		horizentalY_string[3] = "0";

		// Circle_transfer_x_y - Possible Poins to Draw on View
		float circle_transfer_x_y[][] = BabyJournalUtils.getCirclePointArray(
				journalentry, startdate, JournalType.DIAPER, measurement,
				type_value);

		// The x-axis positions and their labels are both derived from the same range index, so
		// they match the chosen window.
		int horizentalx_text[] = BabyJournalUtils
				.getHorizentalArray(selectedrange_index);
		String[] horizentalx_text_string = BabyJournalUtils
				.getPastDateFromToday(selectedrange_index);
		// Entry ids go to the graph so that a tapped point can report its entry id back through
		// onGraphPointClick.
		long[] entryid_array = BabyJournalUtils.getEntryIdArray(journalentry);

		CustomGraphView v = (CustomGraphView) view.findViewById(R.id.graphview);
		v.setCircleclicklistener(this);
		v.setEntryid_array(entryid_array);
		v.setHorizentalx_text(horizentalx_text);
		v.setHorizentalx_text_string(horizentalx_text_string);
		v.setVerticaly_text_string(horizentalY_string);
		v.setVerticaly_text(circle_grophY_value);
		v.setCirclepointarray(circle_transfer_x_y);
		v.setCircle_color(ColorConstant.YELLOWGRAPHLINECOLOR);
		v.setVertcalHeadertext(context.getString(R.string.typecap));

		Bitmap TrendsDiaperGraphPointBitmap = BitmapFactory.decodeResource(
				view.getResources(), R.drawable.trends_diaper_graph_point);
		DisplayMetrics displaymetrics = view.getResources()
				.getDisplayMetrics();

		// Screen density is given to the graph so its drawing can scale to the device.
		v.setDensity(displaymetrics.density);
		v.setPointcircle_bitmap(TrendsDiaperGraphPointBitmap);

		Bitmap TrendsYLabelBackgroundBitmap = BitmapFactory.decodeResource(
				view.getResources(), R.drawable.trends_y_label_background);

		v.setLabel_bitmap(TrendsYLabelBackgroundBitmap);
		// Forces a redraw so the new data is shown without waiting for another layout pass.
		v.invalidate();
	}

	/**
	 * Sets up the graph section and the table section, which each have their own email and
	 * manual-entry buttons that behave the same way. Both email buttons are disabled while the
	 * selected range has no entries. The next-entry label comes from a second query over all of
	 * the child's diaper entries, ignoring the range.
	 */
	private void setupButtonView(View view, final Child child) {

		// Graph Email Entry Button
		Button graphemail_entry_btn = (Button) view
				.findViewById(R.id.emailentry_btn);

		if (journalentry.isEmpty()) {
			graphemail_entry_btn.setEnabled(false);
			graphemail_entry_btn
					.setBackgroundResource(R.drawable.yellow_button_large_disabled);
		} else {
			graphemail_entry_btn.setEnabled(true);
			graphemail_entry_btn
					.setBackgroundResource(R.drawable.yellow_btn_large_selector);
		}

		// journalentry and startdate are read when the button is clicked, so the email covers the
		// range most recently loaded by setUpGraphView.
		graphemail_entry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,
						JournalType.DIAPER, journalentry, startdate,
						R.string.diaperchange);
			}
		});

		// Graph Manual Entry Button
		Button graphmanualentry_entry_btn = (Button) view
				.findViewById(R.id.manualentry_btn);
		graphmanualentry_entry_btn
				.setBackgroundResource(R.drawable.yellow_btn_large_selector);
		// Locks the activity to portrait, starts the manual entry activity inside trends_group's
		// local activity manager with CLEAR_TOP, and swaps its decor view into the group.
		graphmanualentry_entry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				Intent intent_diaper_manual = new Intent(context,
						TrendsDiaperChangeManualEntryActivity.class);
				View diaperview = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsDiaperChangeManualEntryActivity.class
										.getName(),
								intent_diaper_manual
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(diaperview);
			}
		});

		// Graph Next Entry Button
		Button graphnext_entry_btn = (Button) view
				.findViewById(R.id.nextentry_btn);

		// This query has no date range, so "first entry" shows only when the child has no diaper
		// entries at all, not just none in the selected range.
		DataController databaseHandler = new DataController(context);
		ArrayList<JournalEntry> journalEntries_row = databaseHandler
				.getJournalEntries(child, JournalType.DIAPER);

		graphnext_entry_btn.setBackgroundResource(R.drawable.yellow_btn_selector);
		// Check wether first the entry was added.
		if (journalEntries_row.isEmpty()) {
			graphnext_entry_btn.setText(R.string.firstentry);
		} else {
			graphnext_entry_btn.setText(R.string.nextentry);
		}

		graphnext_entry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Switches to tab 1 before replacing the view in JournalsActivityGroup, so the
				// diaper journal opens on the journals tab rather than on trends.
				BabyJournalTabActivity.tabHost.setCurrentTab(1);

				Intent intent_diaper_journal = new Intent(context,
						DiaperJournalActivity.class);
				View diaperview = JournalsActivityGroup.group
						.getLocalActivityManager()
						.startActivity(
								DiaperJournalActivity.class.getName(),
								intent_diaper_journal
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				JournalsActivityGroup.group.replaceView(diaperview);

			}
		});

		// Projection View
		Button projection_btn = (Button) view
				.findViewById(R.id.projection_btn);
		// The projection button is hidden on this page.
		projection_btn.setVisibility(View.GONE);

		// Table Email Entry Button
		LinearLayout table_manualemaillayout = (LinearLayout) view
				.findViewById(R.id.table_manualemaillayout);
		Button tableemail_entry_btn = (Button) table_manualemaillayout
				.findViewById(R.id.emailentry_btn);

		if (journalentry.isEmpty()) {
			tableemail_entry_btn.setEnabled(false);
			tableemail_entry_btn
					.setBackgroundResource(R.drawable.yellow_button_large_disabled);
		} else {
			tableemail_entry_btn.setEnabled(true);
			tableemail_entry_btn
					.setBackgroundResource(R.drawable.yellow_btn_large_selector);
		}

		tableemail_entry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,
						JournalType.DIAPER, journalentry, startdate,
						R.string.diaperchange);

			}
		});

		// Table Manual Entry Button
		Button tablemanualentry_entry_btn = (Button) table_manualemaillayout
				.findViewById(R.id.manualentry_btn);

		tablemanualentry_entry_btn
				.setBackgroundResource(R.drawable.yellow_btn_large_selector);

		tablemanualentry_entry_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				Intent intent_diaper_manual = new Intent(context,
						TrendsDiaperChangeManualEntryActivity.class);
				View diaperview = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsDiaperChangeManualEntryActivity.class
										.getName(),
								intent_diaper_manual
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(diaperview);

			}
		});

	}

	/**
	 * Counts the loaded entries by type number: 1 counts as "number 1", 2 as "number 2" and 3 as
	 * "both". Any other value counts only toward the total. Leaks are counted separately from the
	 * type. Example: types 1, 2, 3, 3 with one leak give total 4, number 1 = 1, number 2 = 1, both
	 * = 2 and leaks = 1. Every entry is cast to DiaperEntry, so the list must hold only diaper
	 * entries.
	 */
	private void setupFeedingEntriesView(View view, Child child) {

		int totaldiaper = 0, no1_diapers = 0, no2_diapers = 0, no_both = 0, leak = 0;

		totaldiaper = journalentry.size();

		for (JournalEntry journalrow : journalentry) {

			DiaperEntry row = (DiaperEntry) journalrow;
			switch (row.getTypeNumber()) {
			case 1:
				no1_diapers++;
				break;
			case 2:
				no2_diapers++;
				break;
			case 3:
				no_both++;
				break;

			default:
				break;
			}

			if (row.getDiaperDidLeak()) {
				leak++;
			}
		}

		LinearLayout feeding_layout = (LinearLayout) view
				.findViewById(R.id.feedingentries);
		// Clears the rows from the last range, so choosing another range replaces the five rows
		// instead of adding more.
		feeding_layout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout feeding_bold_relative_layout1 = (RelativeLayout) inflater
				.inflate(R.layout.trends_feedding_entries_bold_label, null);
		RelativeLayout feeding_bold_layout1 = BabyJournalUtils
				.getInflatedLayout(feeding_bold_relative_layout1,
						context.getString(R.string.totaldiapers),
						"" + totaldiaper, 1);

		RelativeLayout feeding_entries_relativelayout2 = (RelativeLayout) inflater
				.inflate(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout feeding_entries_layout2 = BabyJournalUtils
				.getInflatedLayout(feeding_entries_relativelayout2,
						context.getString(R.string.number1), ""
								+ no1_diapers,
								0);

		RelativeLayout feeding_entries_relativelayout3 = (RelativeLayout) inflater
				.inflate(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout feeding_entries_layout3 = BabyJournalUtils
				.getInflatedLayout(feeding_entries_relativelayout3,
						context.getString(R.string.number2), ""
								+ no2_diapers,
								0);

		RelativeLayout feeding_entries_relativelayout4 = (RelativeLayout) inflater
				.inflate(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout feeding_entries_layout4 = BabyJournalUtils
				.getInflatedLayout(feeding_entries_relativelayout4,
						context.getString(R.string.both12), "" + no_both,
						0);

		RelativeLayout feeding_bold_relative_layout5 = (RelativeLayout) inflater
				.inflate(R.layout.trends_feedding_entries_bold_label, null);
		RelativeLayout feeding_bold_layout5 = BabyJournalUtils
				.getInflatedLayout(feeding_bold_relative_layout5,
						context.getString(R.string.diaperleaks), "" + leak,
						1);

		feeding_layout.addView(feeding_bold_layout1);
		feeding_layout.addView(feeding_entries_layout2);
		feeding_layout.addView(feeding_entries_layout3);
		feeding_layout.addView(feeding_entries_layout4);
		feeding_layout.addView(feeding_bold_layout5);

	}

	/**
	 * Builds one UITableView per unique date in the loaded entries, with the dates sorted by
	 * getSortedStringList(false), and fills each table with that date's entries.
	 * InfoTableClickListener rebuilds the same date list and ordering, so a row index it receives
	 * maps back to the same entry.
	 */
	private void setupFeedingTableData(View view, Child child) {

		ArrayList<String> dates_row = new DataController(
				context).getUniqueDatesFromJournalEntries(journalentry);

		dates_row = BabyJournalUtils.getSortedStringList(dates_row, false);

		LinearLayout[] custom_final_layout = new LinearLayout[dates_row.size()];
		UITableView[] final_tableView = new UITableView[custom_final_layout.length];
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout table_data_layout = (LinearLayout)  view
				.findViewById(R.id.feeddatatable);
		// Clears the tables from the last range before adding the new ones.
		table_data_layout.removeAllViews();

		for (int i = 0; i < custom_final_layout.length; i++) {

			custom_final_layout[i] = (LinearLayout) inflater.inflate (R.layout.trends_data_table, null);
			final_tableView[i] = (UITableView) custom_final_layout[i]
					.findViewById(R.id.row);

			ArrayList<JournalEntry> rowData = BabyJournalUtils
					.getJournalEntryForSelectedDates(dates_row.get(i),
							journalentry);
			rowData = BabyJournalUtils.getSortedList(rowData, false);

			for (JournalEntry journalRowdata: rowData) {

				DiaperEntry row = (DiaperEntry) journalRowdata;
				String diaperType = BabyJournalUtils.getDiaperTypeString(
						context, row.getTypeNumber());

				// Any non-null note, even an empty one, gets the note icon; only a null note uses
				// the plain row.
				if (row.getNote() != null) {
					final_tableView[i]
							.addBasicItem(
									R.drawable.note_icon,
									BabyJournalUtils.stringFromDate(row
											.getStartTime()),
									R.drawable.yellow_disclosure_indicator_selector,
									diaperType);
				} else {
					final_tableView[i]
							.addBasicItem(
									BabyJournalUtils.stringFromDate(row
											.getStartTime()),
									R.drawable.yellow_disclosure_indicator_selector,
									diaperType);
				}

			}

			// The tag value i ties the table to its position in dates_row; UIViewClick reads the
			// uiview_index tag into uiview_int_index, which InfoTableClickListener uses to pick
			// the date.
			final_tableView[i].setTagValue(i);
			final_tableView[i].commit();

			final_tableView[i].setClickListener(new InfoTableClickListener());
			final_tableView[i].setUIViewClickListener(new UIViewClick());

			// The table is removed from its inflated wrapper first, because Android throws
			// IllegalStateException when a view that still has a parent is added to another
			// layout.
			custom_final_layout[i].removeAllViews();
			table_data_layout.addView(final_tableView[i]);
		}

	}

	/**
	 * Together with POSITION_NONE in getItemPosition, this makes the pager recreate the page and
	 * reload its entries after a delete.
	 */
	@Override
	public void onDeleteEntry() {
		notifyDataSetChanged();
	}

	/**
	 * Reacts to every configuration change it is given, without checking newConfig, by recording
	 * screen type 5 in BabyJournalApp and starting the landscape graph activity from trends_group
	 * with the screen_id and growth extras.
	 */
	public void onConfigurationChangedInTrends(Configuration newConfig) {
		Intent intent = new Intent(TrendsActivityGroup.trends_group,TrendsGraphViewLandscapActivity.class);
		BabyJournalApp.setOrientationchange_screentype(5);
	    intent.putExtra("screen_id", 5);
	    intent.putExtra("growth", 100);
	    TrendsActivityGroup.trends_group.startActivity(intent);
		    

	}
	
	/**
	 * The id is taken from the entryid_array given to the graph and passed as "entryId", so the
	 * manual entry screen opens on that existing entry.
	 */
	@Override
	public void onGraphPointClick(long id) {

		((Activity) context)
		.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent_diaper_manual = new Intent(context,TrendsDiaperChangeManualEntryActivity.class);
		intent_diaper_manual.putExtra("entryId", id);
		View diaperview = TrendsActivityGroup.trends_group
				.getLocalActivityManager()
				.startActivity(
						TrendsDiaperChangeManualEntryActivity.class
								.getName(),
								intent_diaper_manual
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
		TrendsActivityGroup.trends_group.replaceView(diaperview);
		
	}
	
	/**
	 * InfoTableClickListener class
	 */
	private class InfoTableClickListener implements
			UITableView.ClickListener {
		/**
		 * Finds the tapped entry by repeating the query and sorting from setupFeedingTableData:
		 * uiview_int_index selects the date, and index selects the row within that date's sorted
		 * entries. If either index falls outside the rebuilt lists, get throws
		 * IndexOutOfBoundsException.
		 */
		@Override
		public void onClick(int index) {

			Child child = children.get(BabyJournalApp.getCurrentChildIndex());

			final DataController databaseHandler = new DataController(
					context);
			ArrayList<String> dates_row = databaseHandler
					.getUniqueDatesFromJournalEntries(journalentry);
			dates_row = BabyJournalUtils.getSortedStringList(dates_row, false);

			ArrayList<JournalEntry> journalEntryList = BabyJournalUtils.getJournalEntryForSelectedDates(dates_row.get(uiview_int_index),journalentry);
			
			journalEntryList = BabyJournalUtils.getSortedList(
					journalEntryList, false);

			DiaperEntry row = (DiaperEntry)journalEntryList.get(index);
			
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			Intent intent_diaper_manual = new Intent(context,
					TrendsDiaperChangeManualEntryActivity.class);
			intent_diaper_manual.putExtra("entryId", row.getId());
			View diaperview = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsDiaperChangeManualEntryActivity.class
									.getName(),
							intent_diaper_manual
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(diaperview);

		}
	}

	/**
	 * UIViewClick class
	 */
	private class UIViewClick implements UITableView.UIViewClickListener {
		@Override
		public void onClick(View view) {
			// Reads the index of the tapped table from its uiview_index tag and stores it in
			// uiview_int_index for InfoTableClickListener.
			Integer i = (Integer) view.getTag(R.id.uiview_index);
			uiview_int_index = i;
		}
	}

	/**
	 * POSITION_NONE tells the ViewPager that every page has changed on notifyDataSetChanged, so
	 * pages are destroyed and built again through setupView.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
