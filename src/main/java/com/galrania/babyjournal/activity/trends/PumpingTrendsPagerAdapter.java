/*
 * Fills one page of the trends pager with a child's pumping data: a range picker, a graph, action
 * buttons, summary figures and a per-day table. Choosing a range reloads the shared journalentry
 * list and startdate for that window. It then redraws the graph, buttons, summary and table in
 * that order, all reading that list and the inherited measurement, selectedrange and
 * selectedrange_index fields. The today range plots each session on a timeline with clickable
 * points, while longer ranges plot one summed point per day. Taps on rows, points and buttons swap
 * views inside the trends or journals activity groups. Deletions and configuration changes
 * reported by the trends group rebuild the pages or open a landscape graph.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.journal.PumpingJournalActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class extends the  {@link TrendsGraphTableViewPagerAdapter} class in Trends View pager.   
 * In this adapter, data is populated in Pumping Trends screen.   
 */

public class PumpingTrendsPagerAdapter extends TrendsGraphTableViewPagerAdapter implements TrendsDeleteEntryListener,
		ConfigurationChangeListener, CustomGraphPointClickListener {

	/**
	 * Registers this adapter with the static trends group, so entry deletions and configuration
	 * changes on the trends screen call onDeleteEntry and onConfigurationChangedInTrends here.
	 */
	protected PumpingTrendsPagerAdapter(Activity context) {
		super(context);
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
		TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);
	}

	@Override
	protected void setupView(final View view, Child child) {

		// The graph, buttons, summary and table are not built here but in the spinner's selection
		// callback, which Android's Spinner also delivers once after it is first laid out, so the
		// saved range loads on first display.
		super.setupView(view, child);
		BabyJournalUtils.setTitle(view, R.string.pumping, child);
		setUpGraphViewDropDown(view, child);
	}

	private void setUpGraphViewDropDown(final View view, final Child child) {
		final RelativeLayout dropdownlayout = (RelativeLayout) view.findViewById(R.id.dropdown);
		final TextView rangeText = (TextView) dropdownlayout.findViewById(R.id.graphviewinput);
		// Shows the remembered range label before any selection event arrives, so the header is
		// correct even if the picker is never opened.
		rangeText.setText(selectedrange);

		// Option order carries meaning: the position becomes selectedrange_index, which is passed
		// to the date and data helpers, and position 0 is today, the only option with the short
		// date appended and the timeline graph.
		final String arr[] = { context.getString(R.string.today) + " " + BabyJournalUtils.shortStringFromDate(new Date()),
				context.getString(R.string.thisweek), context.getString(R.string.thismonth),
				context.getString(R.string.past3month) };
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner is created on the trends activity group, kept invisible and placed inside
		// the dropdown layout; tapping the layout calls performClick to open its picker.
		final Spinner range_spinner = new Spinner(TrendsActivityGroup.trends_group);
		range_spinner.setAdapter(adapter);
		// Setting the saved index before attaching the listener restores the previous range when
		// the page is rebuilt, for example after notifyDataSetChanged.
		range_spinner.setSelection(selectedrange_index);
		range_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				selectedrange = range_spinner.getItemAtPosition(position).toString();
				selectedrange_index = position;
				rangeText.setText(selectedrange);
				// Order matters: setUpGraphView reloads journalentry and startdate for the new
				// range, and the three calls after it read those fields, so running them first
				// would show the previous range's data.
				setUpGraphView(view, child);
				setupButtonView(view, child);
				setupFeedingEntriesView(view, child);
				setupFeedingTableData(view, child);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		range_spinner.setVisibility(View.INVISIBLE);
		range_spinner.setPrompt(context.getString(R.string.range));
		dropdownlayout.addView(range_spinner);
		dropdownlayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				range_spinner.performClick();
			}
		});
	}

	// This method will generate Custom Graph View data.
	private void setUpGraphView(View view, Child child) {
		// Load the entries between the start date and the end date (today)
		// for the selected range.
		startdate = BabyJournalUtils.getPastDateString(selectedrange_index);
		// For the today range the end bound is the short date string of now, otherwise the full
		// date-time string; both are passed to getJournalEntries along with the range index.
		Date currentdate = new Date();
		String enddate = BabyJournalUtils.stringFromDate(currentdate);
		if (selectedrange_index == 0)
			enddate = BabyJournalUtils.shortStringFromDate(currentdate);

		journalentry = new DataController(context).getJournalEntries(child, JournalEntry.JournalType.PUMPING, startdate, enddate,
				selectedrange_index);
		// The sorted order matters for the merge loop below, which joins only neighbouring entries
		// that share a short date string.
		journalentry = BabyJournalUtils.getSortedList(journalentry, true);
		final int linedata[];
		final float data[][];
		final int xheading[];
		final String[] headersting;
		final long entryid_array[];
		Bitmap linebitmap, labelbitmap;
		String verticleheadingstring = "";

		// If selected date range option is today, we have to populate custom
		// graphview
		// in timeline mode.
		if (selectedrange_index == 0) {
			// Timeline mode: each session is plotted as its own point, with the same 100 argument
			// the daily branch passes.
			linedata = BabyJournalUtils.getGraphYLabel(journalentry, child,
					JournalEntry.JournalType.PUMPING, measurement, 100, selectedrange_index);
			data = BabyJournalUtils.getCirclePointArray(journalentry, startdate, JournalEntry.JournalType.PUMPING, measurement,
					100);

		} else {
			// Combine the entries of the same day into one entry.
			final ArrayList<JournalEntry> updated_entry = new ArrayList<JournalEntry>();
			String old_date = "";
			PumpingEntry singentry = null;
			// Builds one summed PumpingEntry per run of same-day entries. Example: end amounts 60
			// and 40 on day A, then 80 on day B, give A with 100, pushed when B starts, and B with
			// 80, pushed at the last index; a single entry is pushed at index 0, and an empty list
			// yields no points.
			for (int i = 0; i < journalentry.size(); i++) {
				PumpingEntry sub_entry = (PumpingEntry) journalentry.get(i);
				String dateString = BabyJournalUtils.shortStringFromDate(sub_entry.getStartTime());
				if (!TextUtils.isEmpty(old_date) && old_date.equals(dateString)) {
					dateString = old_date;
				}

				else {
					if (singentry != null)
						updated_entry.add(singentry);
					// The merged entry takes only the day's first start time plus the summed start
					// and end amounts; no other fields of the originals are carried over.
					singentry = new PumpingEntry(child);
					singentry.setStartTime(sub_entry.getStartTime());
				}
				singentry.setStartAmountPumped(singentry.getStartAmountPumped() + sub_entry.getStartAmountPumped());
				singentry.setEndAmountPumped(singentry.getEndAmountPumped() + sub_entry.getEndAmountPumped());
				// The last run has no following date change to flush it, so it is added here.
				if (i == journalentry.size() - 1) {
					if (singentry != null)
						updated_entry.add(singentry);
				}
				old_date = dateString;
			}
			linedata = BabyJournalUtils.getGraphYLabel(updated_entry, child, JournalEntry.JournalType.PUMPING, measurement,
					100, selectedrange_index);
			data = BabyJournalUtils.getCirclePointArray(updated_entry, startdate, JournalEntry.JournalType.PUMPING, measurement,
					100);
		}
		xheading = BabyJournalUtils.getHorizentalArray(selectedrange_index);
		headersting = BabyJournalUtils.getPastDateFromToday(selectedrange_index);
		// Ids come from the unmerged list in its sorted order, the same list plotted point by
		// point in the today view.
		entryid_array = BabyJournalUtils.getEntryIdArray(journalentry);

		final CustomGraphView graphview = (CustomGraphView) view.findViewById(R.id.graphview);

		// The same graph view is reused across range changes, so the listener must be cleared
		// explicitly for longer ranges, where a summed daily point has no single entry behind it.
		if (selectedrange_index == 0) {
			// graph points are clickable only in the today view
			graphview.setCircleclicklistener(this);
			graphview.setEntryid_array(entryid_array);
		} else {
			graphview.setCircleclicklistener(null);
		}
		graphview.setHorizentalx_text(xheading);
		graphview.setHorizentalx_text_string(headersting);
		graphview.setVerticaly_text(linedata);
		graphview.setCirclepointarray(data);
		graphview.setCircle_color(Color.argb(255, 243, 162, 21));
		// Measurement "US" switches every figure on this page to ounces; any other value shows
		// milliliters.
		if (measurement.equals("US"))
			verticleheadingstring = context.getString(R.string.oz);
		else
			verticleheadingstring = context.getString(R.string.ml);

		graphview.setVertcalHeadertext(verticleheadingstring);
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		linebitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_bottle_graph_point);
		labelbitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_y_label_background);
		graphview.setDensity(dm.density);
		graphview.setPointcircle_bitmap(linebitmap);
		graphview.setLabel_bitmap(labelbitmap);
		graphview.invalidate();
	}

	private void setupButtonView(View view, final Child child) {
		final Button emailentry_btn = (Button) view.findViewById(R.id.emailentry_btn);
		// Email is enabled only when the selected range has entries; the handler reads
		// journalentry and startdate at tap time, so it sends whatever range is current then.
		if (journalentry.isEmpty() == true) {
			emailentry_btn.setEnabled(false);
			emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		}

		else {
			emailentry_btn.setEnabled(true);
			emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}

		emailentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyJournalUtils.sendEmailFromGraphTableScren(context, child, JournalEntry.JournalType.PUMPING, journalentry,
						startdate, R.string.pumping);
			}

		});

		final Button manualentry_btn = (Button) view.findViewById(R.id.manualentry_btn);
		manualentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Opens a blank manual entry screen inside the trends group, replacing the current
				// view; no entryId extra is set, unlike the edit paths below.
				Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
				View window = TrendsActivityGroup.trends_group.getLocalActivityManager()
						.startActivity(TrendsPumpingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);

			}

		});

		final Button nextentry_btn = (Button) view.findViewById(R.id.nextentry_btn);
		// The label depends on all of the child's pumping entries, not just the selected range, so
		// a child with older entries sees the next-entry text even when the range is empty.
		ArrayList<JournalEntry> all_entries = new DataController(context).getJournalEntries(child, JournalEntry.JournalType.PUMPING);
		if (all_entries.isEmpty() == true)
			nextentry_btn.setText(R.string.firstentry);
		else
			nextentry_btn.setText(R.string.nextentry);
		nextentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Switches to the tab at index 1 before starting PumpingJournalActivity in the
				// journals group, so the replaced view appears in that tab.
				BabyJournalTabActivity.tabHost.setCurrentTab(1);
				Intent intent = new Intent(context, PumpingJournalActivity.class);
				View window = JournalsActivityGroup.group.getLocalActivityManager().startActivity(PumpingJournalActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				JournalsActivityGroup.group.replaceView(window);

			}

		});
		final Button projection_btn = (Button) view.findViewById(R.id.projection_btn);
		// Pumping has no projection, so the shared layout's projection button is removed from
		// layout space.
		projection_btn.setVisibility(View.GONE);

		final LinearLayout table_manualemaillayout = (LinearLayout) view.findViewById(R.id.table_manualemaillayout);
		// The table area has its own email and manual entry buttons, looked up inside
		// table_manualemaillayout because they share ids with the graph-area buttons; they receive
		// the same enabled state and handlers.
		final Button table_emailentry_btn = (Button) table_manualemaillayout.findViewById(R.id.emailentry_btn);

		if (journalentry.isEmpty() == true) {
			table_emailentry_btn.setEnabled(false);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		}

		else {
			table_emailentry_btn.setEnabled(true);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}

		table_emailentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BabyJournalUtils.sendEmailFromGraphTableScren(context, child, JournalEntry.JournalType.PUMPING, journalentry, startdate,
						R.string.pumping);
			}

		});

		final Button table_manualentry_btn = (Button) table_manualemaillayout.findViewById(R.id.manualentry_btn);
		table_manualentry_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
				View window = TrendsActivityGroup.trends_group.getLocalActivityManager()
						.startActivity(TrendsPumpingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);

			}

		});

	}

	/**
	 * Setup generic view data which is common graph and table. For eg total
	 * entries, avgduration etc.
	 * 
	 * @param view
	 */
	private void setupFeedingEntriesView(View view, Child child) {

		String avgduration_str = context.getString(R.string.notaplicable);
		String totalentry_str = context.getString(R.string.notaplicable);
		String avgtotalentry_str = context.getString(R.string.notaplicable);
		// With no entries, the sums stay zero and the float divisions below give NaN, which fails
		// every comparison, so each figure keeps the not-applicable text while the session count
		// shows 0.
		int entry_count = journalentry.size();
		float totalduration = 0, totalentry = 0;

		for (int j = 0; j < journalentry.size(); j++) {
			JournalEntry element = journalentry.get(j);
			PumpingEntry entry = (PumpingEntry) element;
			// Only end amounts are totalled here; for US each stored milliliter amount is
			// converted before adding.
			if (measurement.equals("US"))
				totalentry += BabyJournalUtils.convertMillilitersToOunces(entry.getEndAmountPumped());
			else
				totalentry += entry.getEndAmountPumped();
			totalduration += entry.getDuration();
		}

		// Worked example in metric: end amounts 60 and 90 with durations 600 and 1200 give total
		// 150, average 75, and 900 passed to getHoursMinStringFromSeconds; "#.#" prints 150.0 as
		// 150, so the labels read 150 and 75 followed by the ml string.
		float avgtotalentry = totalentry / entry_count;
		float avgduration = 0.0f;
		avgduration = totalduration / entry_count;

		if (avgduration > 0)
			avgduration_str = "" + BabyJournalUtils.getHoursMinStringFromSeconds(context, avgduration);

		// When entries exist but their durations sum to zero, the average duration shows 0 with
		// the minute abbreviation instead of not-applicable.
		if (entry_count > 0) {
			if (avgduration == 0)
				avgduration_str = "0" + " " + context.getString(R.string.minute_abbrev);

		}

		if (totalentry != 0) {
			if (measurement.equals("US"))
				totalentry_str = new DecimalFormat("#.#").format(totalentry) + context.getString(R.string.ozsmall);
			else
				totalentry_str = new DecimalFormat("#.#").format(totalentry) + context.getString(R.string.ml);
		} else {
			// Entries whose amounts total zero show 0.0 for both total and average; the average
			// check below cannot override this, since a zero average is not greater than zero.
			if (entry_count > 0) {
				if (measurement.equals("US")) {
					avgtotalentry_str = "0.0" + context.getString(R.string.ozsmall);
					totalentry_str = "0.0" + context.getString(R.string.ozsmall);
				} else {
					avgtotalentry_str = "0.0" + context.getString(R.string.ml);
					totalentry_str = "0.0" + context.getString(R.string.ml);
				}
			}
		}

		if (avgtotalentry > 0) {
			if (measurement.equals("US"))
				avgtotalentry_str = new DecimalFormat("#.#").format(avgtotalentry) + context.getString(R.string.ozsmall);
			else
				avgtotalentry_str = new DecimalFormat("#.#").format(avgtotalentry) + context.getString(R.string.ml);
		}

		// set the leftview and right view data.
		final LinearLayout feedingentries = (LinearLayout) view.findViewById(R.id.feedingentries);
		// Cleared first because this runs again on every range change and would otherwise stack
		// duplicate rows.
		feedingentries.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		int leftrigh_text_size = 1;
		RelativeLayout graphViewLeftLayout = (RelativeLayout) mInflater.inflate(R.layout.trends_feedding_entries_bold_label,
				null);
		feedingentries.addView(BabyJournalUtils.getInflatedLayout(graphViewLeftLayout, context.getString(R.string.totalsessions),
				entry_count + "", leftrigh_text_size));

		// A fresh bold-label layout is inflated for each figure, because one inflated view can
		// have only one parent.
		graphViewLeftLayout = (RelativeLayout) mInflater.inflate(R.layout.trends_feedding_entries_bold_label, null);

		if (measurement.equals("US")) {
			feedingentries.addView(BabyJournalUtils.getInflatedLayout(graphViewLeftLayout, context.getString(R.string.totalouncespumped),
					totalentry_str, leftrigh_text_size));
		} else {
			feedingentries.addView(BabyJournalUtils
					.getInflatedLayout(graphViewLeftLayout, context.getString(R.string.totalmlpumped), totalentry_str, leftrigh_text_size));
		}

		graphViewLeftLayout = (RelativeLayout) mInflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		feedingentries.addView(BabyJournalUtils.getInflatedLayout(graphViewLeftLayout, context.getString(R.string.avgamountpumped),
				avgtotalentry_str, leftrigh_text_size));

		graphViewLeftLayout = (RelativeLayout) mInflater.inflate(R.layout.trends_feedding_entries_bold_label, null);

		feedingentries.addView(BabyJournalUtils.getInflatedLayout(graphViewLeftLayout, context.getString(R.string.avgduration),
				avgduration_str, leftrigh_text_size));

	}

	private void setupFeedingTableData(View view, Child child) {
		ArrayList<String> unique_dates = null;

		// Groups the range's entries by distinct date and sorts the dates; InfoTableClickListener
		// repeats exactly this step, so both must stay identical or a tap would open the wrong
		// entry.
		unique_dates = new DataController(context).getUniqueDatesFromJournalEntries(journalentry);
		unique_dates = BabyJournalUtils.getSortedStringList(unique_dates, false);
		LinearLayout[] row_layout = new LinearLayout[unique_dates.size()];
		UITableView[] row = new UITableView[row_layout.length];

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		final LinearLayout tabledata_layout = (LinearLayout) view.findViewById(R.id.feeddatatable);
		// Cleared for the same reason as the summary area: each range change rebuilds the whole
		// table.
		tabledata_layout.removeAllViews();
		for (int i = 0; i < row_layout.length; i++) {
			row_layout[i] = (LinearLayout) mInflater.inflate(R.layout.trends_data_table, null);
			row[i] = (UITableView) row_layout[i].findViewById(R.id.row);
			String uniquedate = unique_dates.get(i);
			ArrayList<JournalEntry> allsubentries = BabyJournalUtils.getJournalEntryForSelectedDates(uniquedate, journalentry);
			// Each day's rows are sorted the same way as in InfoTableClickListener, so a row index
			// maps straight to an entry there.
			allsubentries = BabyJournalUtils.getSortedList(allsubentries, false);
			String totalentry_str = "";
			float totalentry = 0.0f;
			for (int j = 0; j < allsubentries.size(); j++) {
				JournalEntry element = allsubentries.get(j);
				PumpingEntry entry = (PumpingEntry) element;
				float endamount = (float) entry.getEndAmountPumped();

				if (measurement.equals("US")) {
					// In US mode endamount itself is converted, so the day total below is summed
					// in ounces; in metric it stays in stored units.
					endamount = (float) BabyJournalUtils.convertMillilitersToOunces(endamount);
					totalentry_str = new DecimalFormat("#.#").format(endamount) + context.getString(R.string.ozsmall);
				} else {
					totalentry_str = new DecimalFormat("#.#").format(endamount) + context.getString(R.string.ml);
				}

				// Any non-null note, even an empty one, puts the note icon before the entry's
				// time.
				if (entry.getNote() != null)
					row[i].addBasicItem(R.drawable.note_icon,
							BabyJournalUtils.stringFromDate(entry.getStartTime()), R.drawable.chevron_orange, totalentry_str);

				else
					row[i].addBasicItem(BabyJournalUtils.stringFromDate(entry.getStartTime()), R.drawable.chevron_orange,
							totalentry_str);

				totalentry += endamount;
			}

			// The day total is formatted without a unit, and the unit is appended when it is set
			// on the total view. Example: 60 and 45.5 give "105.5".
			totalentry_str = new DecimalFormat("#.#").format(totalentry);
			// The day position i is handed to the table view; UIViewClick later reads the tapped
			// view's uiview_index tag into uiview_int_index.
			row[i].setTagValue(i);
			row[i].commit();
			row[i].setClickListener(new InfoTableClickListener());
			row[i].setUIViewClickListener(new UIViewClick());
			RelativeLayout graphViewLeftLayout = (RelativeLayout) row_layout[i].findViewById(R.id.total_value);
			TextView total = (TextView) graphViewLeftLayout.findViewById(R.id.total);
			TextView totalval = (TextView) graphViewLeftLayout.findViewById(R.id.value);
			total.setText(unique_dates.get(i) + " " + context.getString(R.string.total));

			if (measurement.equals("US"))
				totalval.setText(totalentry_str + context.getString(R.string.ozsmall));
			else
				totalval.setText(totalentry_str + context.getString(R.string.ml));

			// The row and total views still belong to the inflated wrapper, and Android rejects
			// adding a view that already has a parent, so they are detached before moving into
			// tabledata_layout.
			row_layout[i].removeAllViews();
			tabledata_layout.addView(row[i]);
			tabledata_layout.addView(graphViewLeftLayout);

		}

	}

	/******
	 * Table view click listener that opens the tapped entry for editing.
	 ******/
	private class InfoTableClickListener implements UITableView.ClickListener {
		/**
		 * Rebuilds the same sorted date list as setupFeedingTableData, picks the day by
		 * uiview_int_index, then the entry at the tapped index within that day; this relies on
		 * UIViewClick having stored the day position first.
		 */
		public void onClick(int index) {
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			ArrayList<String> unique_dates = null;

			unique_dates = new DataController(context).getUniqueDatesFromJournalEntries(journalentry);
			unique_dates = BabyJournalUtils.getSortedStringList(unique_dates, false);

			String uniquedate = unique_dates.get(uiview_int_index);
			ArrayList<JournalEntry> allsubentries = BabyJournalUtils.getJournalEntryForSelectedDates(uniquedate, journalentry);
			allsubentries = BabyJournalUtils.getSortedList(allsubentries, false);

			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			PumpingEntry newentry = (PumpingEntry) allsubentries.get(index);
			Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
			// The tapped entry's id travels as the entryId extra, the same key onGraphPointClick
			// uses.
			intent.putExtra("entryId", newentry.getId());
			View window = TrendsActivityGroup.trends_group.getLocalActivityManager()
					.startActivity(TrendsPumpingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(window);
		}
	}

	private class UIViewClick implements UITableView.UIViewClickListener {

		public void onClick(View v) {
			// The tag is cast without a null check, so every view reaching this listener must
			// carry the uiview_index tag.
			Integer tagInteger = (Integer) v.getTag(R.id.uiview_index);
			uiview_int_index = tagInteger.intValue();
		}

	}

	/**
	 * This rebuilds the pages only because getItemPosition returns POSITION_NONE, which marks
	 * every page stale, so the deleted entry leaves the graph, summary and table.
	 */
	public void onDeleteEntry() {
		notifyDataSetChanged();

	}

	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void onConfigurationChangedInTrends(Configuration newConfig) {
		// Opens the landscape graph activity from the trends group; the value 2 is stored in
		// BabyJournalApp and sent as screen_id, along with growth 100, for that activity to read.
		Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsGraphViewLandscapActivity.class);
		BabyJournalApp.setOrientationchange_screentype(2);
		intent.putExtra("screen_id", 2);
		intent.putExtra("growth", 100);
		TrendsActivityGroup.trends_group.startActivity(intent);
	}

	/**
	 * Called by the graph view for a tapped point, a listener set only in the today range; the id
	 * comes from the entry id array set in setUpGraphView.
	 */
	public void onGraphPointClick(long id) {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = new Intent(context, TrendsPumpingManualEntryActivity.class);
		intent.putExtra("entryId", id);
		View window = TrendsActivityGroup.trends_group.getLocalActivityManager()
				.startActivity(TrendsPumpingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TrendsActivityGroup.trends_group.replaceView(window);
	}

}
