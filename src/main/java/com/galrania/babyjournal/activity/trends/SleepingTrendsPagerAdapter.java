/*
 * Builds the sleep page of the trends pager: a range dropdown, a graph of sleep durations, action
 * buttons, a summary block of totals and averages, and a table of entries for each day. Choosing a
 * range fires the spinner listener, which calls setUpGraphView, setupButtonView,
 * setupFeedingEntriesView and setupFeedingTableData in that order. setUpGraphView loads and sorts
 * the child's sleep entries into the shared journalentry field. The later methods and the click
 * listeners all read that field, so setUpGraphView must run first. Taps on graph points, table
 * rows and buttons request portrait orientation and open other screens inside the trends or
 * journals activity group, while deletions and configuration changes reach this adapter through
 * listeners registered on the trends group.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.journal.SleepingJournalActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is responsible for creating views with graph and table on screen.
 */
public class SleepingTrendsPagerAdapter extends TrendsGraphTableViewPagerAdapter implements
		TrendsDeleteEntryListener,ConfigurationChangeListener,CustomGraphPointClickListener{

	/**
	 * Registers this adapter on the static trends group for entry deletion and configuration
	 * change callbacks, so the group must already exist when an adapter is constructed.
	 */
	protected SleepingTrendsPagerAdapter(Activity c) {
		super(c);
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
		TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);
	}
	
	/**
	 * Builds the shared page through the superclass, sets the sleeping title for the child, then
	 * hooks up the range dropdown; the graph, buttons, summary and table are filled from the
	 * dropdown's selection listener.
	 */
	@Override
	protected void setupView(View view, Child child) {
		super.setupView(view, child);
		BabyJournalUtils.setTitle(view, R.string.sleeping, child);
		// set up the view of dropdown list
		setUpGraphViewDropDown(view, child);
	}

	/**
	 * This method is responsible for creating dropdown list for Graph.
	 * 
	 * @param view
	 * @param child
	 */
	private void setUpGraphViewDropDown(final View view, final Child child) {

		// The visible dropdown is a plain layout with a text and an indicator; the real choice
		// widget is an invisible Spinner that is added to this layout further down.
		final RelativeLayout dropdownlayout = (RelativeLayout) view
				.findViewById(R.id.dropdown);
		final TextView graphviewinput = (TextView) dropdownlayout
				.findViewById(R.id.graphviewinput);
		final ImageView dropdownButton = (ImageView) dropdownlayout
				.findViewById(R.id.dropdown_indicator);
		dropdownButton
				.setBackgroundResource(R.drawable.green_dropdown_indicator_selector);

		// Shows the range remembered in the shared field, so a rebuilt page keeps the last choice
		// the user made.
		graphviewinput.setText(selectedrange);
		// The option order defines selectedrange_index: position 0 is today, the only range that
		// plots one point per entry in setUpGraphView, and each index is passed unchanged to the
		// date helpers. The today label carries the current short date.
		String[] rangeoptions = {
				context.getString(R.string.today) + " "
						+ BabyJournalUtils.shortStringFromDate(new Date()),
				context.getString(R.string.thisweek),
				context.getString(R.string.thismonth),
				context.getString(R.string.past3month) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, rangeoptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner is created on the trends activity group rather than on context, and it
		// supplies only the selection popup.
		final Spinner range_spinner = new Spinner(
				TrendsActivityGroup.trends_group);
		range_spinner.setAdapter(adapter);
		// Preselects the remembered index so the spinner agrees with the label set above.
		range_spinner.setSelection(selectedrange_index);
		range_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Stores the chosen label and index in the shared fields, then rebuilds every
					// part of the page. setUpGraphView goes first because it reloads journalentry,
					// which the three following calls read.
					@Override
					public void onItemSelected(AdapterView<?> adapterview,
							View selectedView, int position, long arg3) {
						TextView graphviewinput = (TextView) dropdownlayout
								.findViewById(R.id.graphviewinput);
						selectedrange = range_spinner.getItemAtPosition(
								position).toString();
						selectedrange_index = position;
						graphviewinput.setText(selectedrange);
						setUpGraphView(view, child);
						setupButtonView(view, child);
						//setup feeding entries view
						setupFeedingEntriesView(view,child);
						//setup feeding Table data View
						setupFeedingTableData(view,child);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterview) {
						// Do nothing

					}
				});
		// Kept invisible so that only its popup is seen; the layout's click handler below opens
		// that popup through performClick.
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
	 * This method is responsible for creating graph view.
	 * 
	 * @param view
	 * @param child
	 */
	private void setUpGraphView(View view, Child child) {
		
		 // startdate is kept in the shared field because the email buttons read it later, when
		 // they are clicked.
		 startdate = BabyJournalUtils
				.getPastDateString(selectedrange_index);
		Date todayDate = new Date();
		String enddate = BabyJournalUtils.stringFromDate(todayDate);
		// For the today range the end bound uses the short date form instead of the full date
		// string.
		if(selectedrange_index==0)
			enddate = BabyJournalUtils.shortStringFromDate(todayDate);
		
		// get entries from database
		DataController dc = new DataController(context);
		journalentry = dc.getJournalEntries(child, JournalType.SLEEP,
				startdate, enddate, selectedrange_index);
		// Sorting puts each day's entries next to each other, which the daily grouping below
		// relies on, since it compares each entry only with the previous one.
		journalentry = BabyJournalUtils.getSortedList(journalentry, true);

		// Today plots one point per stored entry; every other range plots one summed point per
		// day.
		if (selectedrange_index == 0) {

			// get Y Axis data
			int[] verticaly_text = BabyJournalUtils.getGraphYLabel(
					journalentry, child, JournalType.SLEEP, measurement, 100,
					selectedrange_index);
			String verticaly_text_string[] = new String[verticaly_text.length];

			for (int i = 0; i < verticaly_text.length; i++) {
				String text = "";
				// The integer division happens before the float assignment, so h is the count of
				// whole 60s and m is the leftover as a fraction of 60. Example: 150 gives h 2,
				// remainder 30, m 0.5, and the label "2" plus ".5", that is "2.5"; 45 gives h 0
				// and the label ".75".
				float h = verticaly_text[i] / 60;
				float remainder = verticaly_text[i] % 60;
				
				float m = remainder/60;

				if (h == 0) {
					text = new DecimalFormat(".##").format(m);
				}else{
					text = new DecimalFormat("#.#").format(h) + new DecimalFormat(".##").format(m);
				}
				verticaly_text_string[i] = text;
			}

			// Points, axis labels and entry ids are all built from the same sorted journalentry
			// list and the same start date.
			float circlepointarray[][] = BabyJournalUtils.getCirclePointArray(
					journalentry, startdate, JournalType.SLEEP, measurement,
					100);
			int horizentalx_text[] = BabyJournalUtils
					.getHorizentalArray(selectedrange_index);
			String horizentalx_text_string[] = BabyJournalUtils
					.getPastDateFromToday(selectedrange_index);

			// get entry_id array
			long entry_id_array[] = BabyJournalUtils
					.getEntryIdArray(journalentry);

			// Only this branch passes entry ids and registers this adapter as the circle listener,
			// which lets onGraphPointClick open the tapped entry.
			CustomGraphView graphview = (CustomGraphView) view
					.findViewById(R.id.graphview);
			
			//set Circle Click Listener
			graphview.setCircleclicklistener(this);
			
			graphview.setEntryid_array(entry_id_array);
			graphview.setHorizentalx_text(horizentalx_text);
			graphview.setHorizentalx_text_string(horizentalx_text_string);
			graphview.setVerticaly_text_string(verticaly_text_string);
			graphview.setVerticaly_text(verticaly_text);
			graphview.setCirclepointarray(circlepointarray);
			graphview.setCircle_color(ColorConstant.GREENGRAPHLINECOLOR);
			graphview.setVertcalHeadertext(context
					.getString(R.string.hourscap));

			Bitmap pointcircle = BitmapFactory.decodeResource(
					view.getResources(), R.drawable.trends_sleep_graph_point);
			float density = view.getResources().getDisplayMetrics().density;
			graphview.setDensity(density);
			graphview.setPointcircle_bitmap(pointcircle);

			Bitmap labelBG = BitmapFactory.decodeResource(view.getResources(),
					R.drawable.trends_y_label_background);
			graphview.setLabel_bitmap(labelBG);

			// invalidate asks the graph to redraw with the data just set.
			graphview.invalidate();
		} else {

			// sum up the sleep durations per day
			ArrayList<JournalEntry> finalentrylist = new ArrayList<JournalEntry>();
			// Groups consecutive entries that share a short start date into one new SleepEntry per
			// day. Its start is the day's first entry and its duration is the day's sum. Example:
			// 60 and 30 on one day, then 45 on the next, give two entries of 90 and 45. An empty
			// list yields no daily entries.
			String prevDate = "";
			SleepEntry sEntryaddingObj = null;
			for (int i = 0; i < journalentry.size(); i++) {
				SleepEntry sEntry = (SleepEntry) journalentry.get(i);
				String currentdate = BabyJournalUtils
						.shortStringFromDate(sEntry.getStartTime());
				// A new day starts when no date has been seen yet or the date changes, and the
				// previous day's total is closed out before the new one begins.
				if (TextUtils.isEmpty(prevDate)
						|| !prevDate.equals(currentdate)) {

					if (sEntryaddingObj != null) {
						finalentrylist.add(sEntryaddingObj);
						sEntryaddingObj = null;
					}
					sEntryaddingObj = new SleepEntry(child);
					sEntryaddingObj.setStartTime(sEntry.getStartTime());
					// The new entry's own duration is added to, so the sum starts from whatever
					// value a fresh SleepEntry holds.
					sEntryaddingObj.setDuration(sEntryaddingObj.getDuration()
							+ sEntry.getDuration());
					prevDate = currentdate;
				} else {
					sEntryaddingObj.setDuration(sEntryaddingObj.getDuration()
							+ sEntry.getDuration());
				}

				// The last group is flushed only here, because no later date change will close it.
				if (i == journalentry.size() - 1 && sEntryaddingObj != null) {
					finalentrylist.add(sEntryaddingObj);
				}
			}

			// get Y Axis data
			int[] verticaly_text = BabyJournalUtils.getGraphYLabel(
					finalentrylist, child, JournalType.SLEEP, measurement,
					100, selectedrange_index);
			// The labels are formatted the same way as in the today branch.
			String verticaly_text_string[] = new String[verticaly_text.length];

			for (int i = 0; i < verticaly_text.length; i++) {
				String text = "";
				float h = verticaly_text[i] / 60;
				float remainder = verticaly_text[i] % 60;
				
				float m = remainder/60;

				if (h == 0) {
					text = new DecimalFormat(".##").format(m);
				}else{
					text = new DecimalFormat("#.#").format(h) + new DecimalFormat(".##").format(m);
				}
				verticaly_text_string[i] = text;
			}

			float circlepointarray[][] = BabyJournalUtils.getCirclePointArray(
					finalentrylist, startdate, JournalType.SLEEP, measurement,
					100);
			int horizentalx_text[] = BabyJournalUtils
					.getHorizentalArray(selectedrange_index);
			String horizentalx_text_string[] = BabyJournalUtils
					.getPastDateFromToday(selectedrange_index);

			// set data to graph view
			CustomGraphView graphview = (CustomGraphView) view
					.findViewById(R.id.graphview);
			
			//set Circle Click Listener
			graphview.setCircleclicklistener(null);
			
			// The daily points are newly built objects, not stored entries, so the circle listener
			// is cleared just above and no entry id array is set.
			graphview.setHorizentalx_text(horizentalx_text);
			graphview.setHorizentalx_text_string(horizentalx_text_string);
			graphview.setVerticaly_text_string(verticaly_text_string);
			graphview.setVerticaly_text(verticaly_text);
			graphview.setCirclepointarray(circlepointarray);
			graphview.setCircle_color(ColorConstant.GREENGRAPHLINECOLOR);
			graphview.setVertcalHeadertext(context
					.getString(R.string.hourscap));

			Bitmap pointcircle = BitmapFactory.decodeResource(
					view.getResources(), R.drawable.trends_sleep_graph_point);
			float density = view.getResources().getDisplayMetrics().density;
			graphview.setDensity(density);
			graphview.setPointcircle_bitmap(pointcircle);

			Bitmap labelBG = BitmapFactory.decodeResource(view.getResources(),
					R.drawable.trends_y_label_background);
			graphview.setLabel_bitmap(labelBG);

			graphview.invalidate();
		}

	}

	/**
	 * This method is responsible for set up the button view on table view
	 * screen.
	 * 
	 * @param view
	 * @param child
	 */
	private void setupButtonView(View view, final Child child) {
		// Graph email button
		Button emailentrybtn = (Button) view.findViewById(R.id.emailentry_btn);
		// The email and averages buttons are disabled when the selected range has no entries; the
		// manual entry and first or next entry buttons stay enabled.
		if (journalentry.isEmpty()) {
			emailentrybtn.setEnabled(false);
			emailentrybtn
					.setBackgroundResource(R.drawable.green_button_large_disabled);
		} else {
			emailentrybtn.setEnabled(true);
			emailentrybtn
					.setBackgroundResource(R.drawable.green_btn_large_selector);
		}
		// The listener reads journalentry and startdate at click time, so it mails whatever range
		// is shown at that moment.
		emailentrybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,
						JournalType.SLEEP, journalentry, startdate,
						R.string.sleeping);
			}
		});

		// Graph manual entry button
		Button manualentrybtn = (Button) view
				.findViewById(R.id.manualentry_btn);
		manualentrybtn.setBackgroundResource(R.drawable.green_btn_large_selector);
		// Portrait is requested before the manual entry screen opens inside the trends group.
		// CLEAR_TOP makes the local activity manager start that screen anew, and replaceView swaps
		// its window into the group.
		manualentrybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set the orientataion to portrait when anyone of the screen
				// comes from Trends to Manual Entry
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Manual Entry screen using intent
				Intent manualIntent = new Intent(context,
						TrendsSleepingManualEntryActivity.class);
				// Starting the activity within Activity Group
				View window = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsSleepingManualEntryActivity.class
										.getName(),
								manualIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);
			}
		});

		// Add Entry Button
		Button nextentbtn = (Button) view.findViewById(R.id.nextentry_btn);
		// The first or next label depends on all stored sleep entries of the child, not on the
		// selected range, so it needs its own query.
		DataController dc = new DataController(context);
		List<JournalEntry> jeList = dc.getJournalEntries(child,
				JournalType.SLEEP);
		if (jeList.isEmpty()) {
			nextentbtn.setText(R.string.firstentry);
		} else {
			nextentbtn.setText(R.string.nextentry);
		}

		nextentbtn.setBackgroundResource(R.drawable.green_btn_selector);
		nextentbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Switches the tab host to index 1 and starts the sleeping journal inside the
				// journals group instead of the trends group.
				BabyJournalTabActivity.tabHost.setCurrentTab(1);
				Intent manualIntent = new Intent(context,
						SleepingJournalActivity.class);
				// Starting the activity within Activity Group
				View window = JournalsActivityGroup.group
						.getLocalActivityManager()
						.startActivity(
								SleepingJournalActivity.class.getName(),
								manualIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				JournalsActivityGroup.group.replaceView(window);
			}
		});
		
		Button projectionbtn = (Button) view
				.findViewById(R.id.projection_btn);
		if (journalentry.isEmpty()) {
			projectionbtn.setEnabled(false);
			projectionbtn
					.setBackgroundResource(R.drawable.green_button_disabled);
		} else {
			projectionbtn.setEnabled(true);
			projectionbtn
					.setBackgroundResource(R.drawable.green_btn_selector);
		}
		projectionbtn.setText(R.string.trends_sleep_averages_button);
		projectionbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Projections screen using intent
				Intent manualIntent = new Intent(context,
						TrendsProjectionsActivity.class);
				manualIntent.putExtra("screen_type", 3);
				// Starting the activity within Activity Group
				View window = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsProjectionsActivity.class
										.getName(),
								manualIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);
			}
		});

		// Send Email button
		LinearLayout manualemaillayout = (LinearLayout) view
				.findViewById(R.id.table_manualemaillayout);

		// A second email and manual entry pair sits in the table's own layout. It is found by the
		// same ids and gets the same enabling rule and handlers as the graph's pair.
		Button emailentrybtn_top = (Button) manualemaillayout
				.findViewById(R.id.emailentry_btn);
		if (journalentry.isEmpty()) {
			emailentrybtn_top.setEnabled(false);
			emailentrybtn_top
					.setBackgroundResource(R.drawable.green_button_large_disabled);
		} else {
			emailentrybtn_top.setEnabled(true);
			emailentrybtn_top
					.setBackgroundResource(R.drawable.green_btn_large_selector);
		}
		emailentrybtn_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,
						JournalType.SLEEP, journalentry, startdate,
						R.string.sleeping);
			}
		});
		// Table manual entry button
		Button manualentrybtn_top = (Button) manualemaillayout
				.findViewById(R.id.manualentry_btn);
		manualentrybtn_top
				.setBackgroundResource(R.drawable.green_btn_large_selector);
		manualentrybtn_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set the orientataion to portrait when anyone of the screen
				// comes from Trends to Manual Entry
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Manual Entry screen using intent
				Intent manualIntent = new Intent(context,
						TrendsSleepingManualEntryActivity.class);
				// Starting the activity within Activity Group
				View window = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsSleepingManualEntryActivity.class
										.getName(),
								manualIntent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);
			}
		});

	}

	
	/**
	 * This method is responsible for creating the views of the sleep summary entries.
	 * 
	 * @param view
	 * @param child
	 */
	 private void setupFeedingEntriesView(View view,Child child){
		 // calculate longest sleep and amount of day and night time sleep
		 
		 String longestSuffix = context.getString(R.string.notaplicable);
		 // Every entry in the range counts as a nap, whether it is of day or night type.
		 int totalNapSleep = journalentry.size();
				 
				 float totalDayTimeSleep=0, totalNightTimeSleep=0;
				
				int numberOfDayTime=0, numberOfNightTime=0;
				float longestSelpp = 0;
				int layDownAwake = 0;
				for(JournalEntry jEntry: journalentry){
					SleepEntry sleepEntry = (SleepEntry)jEntry;
					
					// Only a strictly longer duration replaces the longest, so on ties the first
					// entry in sorted order wins. Its suffix is (AM) for the daytime sleep type
					// and (PM) otherwise.
					if (sleepEntry.getDuration() > longestSelpp) {
						longestSelpp = sleepEntry.getDuration();
						if(sleepEntry.getIsDaytimeSleepType()){
							longestSuffix = "(AM)";
						} else{
							longestSuffix = "(PM)";
						}
					}
					
					// Each entry adds to exactly one of the day or night totals and counters.
					if(sleepEntry.getIsDaytimeSleepType()){
						totalDayTimeSleep = totalDayTimeSleep + sleepEntry.getDuration();
						numberOfDayTime++;
					}else{
						totalNightTimeSleep = totalNightTimeSleep + sleepEntry.getDuration();
						numberOfNightTime++;
					}
					
					if (sleepEntry.getDidLayDownWhileAwake()) {
						layDownAwake++;
					}
				}
				// The longest sleep stays not applicable when the range is empty or every duration
				// is zero or less.
				String longeststr = context.getString(R.string.notaplicable);
				if(longestSelpp>0)
				{
				 longeststr = BabyJournalUtils.getHoursMinStringFromSeconds(context, longestSelpp) + longestSuffix;
				}
				
				//total sleep
				 float totalSleep = totalDayTimeSleep + totalNightTimeSleep;
				 String totalsleepstr = context.getString(R.string.notaplicable);
				 if(totalSleep >0){
				    totalsleepstr = BabyJournalUtils.getHoursMinStringFromSeconds(context, totalSleep);
				 }
				 
				 // With no entries of a type, 0f / 0 gives NaN, and NaN > 0 is false, so that
				 // label stays not applicable. A positive total always comes with a nonzero count.
				 float avgDayTimeSleep = totalDayTimeSleep / numberOfDayTime;
				 float avgNightTimeSleep = totalNightTimeSleep / numberOfNightTime;
				 
				 String avgDayTimeSleepStr = context.getString(R.string.notaplicable);
				 if(avgDayTimeSleep > 0){
					 avgDayTimeSleepStr = BabyJournalUtils.getHoursMinStringFromSeconds(context, avgDayTimeSleep);
				 }
				 String avgNightTimeSleepStr = context.getString(R.string.notaplicable);
				 if(avgNightTimeSleep>0){
					 avgNightTimeSleepStr =  BabyJournalUtils.getHoursMinStringFromSeconds(context, avgNightTimeSleep);
				 }
		 
	    // Set the values in the List view
		 LinearLayout summary_layout = (LinearLayout) view
					.findViewById(R.id.feedingentries);
			// The summary is cleared first because it is rebuilt on every range change and would
			// otherwise stack duplicate rows.
			summary_layout.removeAllViews();
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//add average day time sleep layout
		    RelativeLayout boldlayout = (RelativeLayout) inflater.inflate(
					R.layout.trends_feedding_entries_bold_label, null);
			// Rows are added in a fixed order: average day, total, average night, naps, put down
			// awake, longest. Put down awake uses the normal label layout and passes 0 where the
			// others pass 1.
			RelativeLayout addentriesview = BabyJournalUtils
					.getInflatedLayout(boldlayout, context
							.getString(R.string.avgdaytimesleep),
							avgDayTimeSleepStr,1);
			summary_layout.addView(addentriesview);
			
		  //add total sleep layout
		   boldlayout = (RelativeLayout) inflater.inflate(
				R.layout.trends_feedding_entries_bold_label, null);
		   addentriesview = BabyJournalUtils
						.getInflatedLayout(boldlayout, context
								.getString(R.string.totalsleep),
								totalsleepstr,1);
		    summary_layout.addView(addentriesview);
		  
		  //add average night time sleep layout
		    boldlayout = (RelativeLayout) inflater.inflate(
					R.layout.trends_feedding_entries_bold_label, null);
			 addentriesview = BabyJournalUtils
							.getInflatedLayout(boldlayout, context
									.getString(R.string.avgnighttmesleep),
									avgNightTimeSleepStr,1);
			 summary_layout.addView(addentriesview);
			 
			//add total naps layout
			 boldlayout = (RelativeLayout) inflater.inflate(
						R.layout.trends_feedding_entries_bold_label, null);
				 addentriesview = BabyJournalUtils
								.getInflatedLayout(boldlayout, context
										.getString(R.string.totalnaps),
										Integer.toString(totalNapSleep),1);
				 summary_layout.addView(addentriesview);
				 
				//add put down awake layout
				 boldlayout = (RelativeLayout) inflater.inflate(
							R.layout.trends_feedding_entries_normal_label, null);
					 addentriesview = BabyJournalUtils
									.getInflatedLayout(boldlayout, context
											.getString(R.string.putdownawake),
											Integer.toString(layDownAwake),0);
					 summary_layout.addView(addentriesview);
					 
				//add longest sleep layout
			    boldlayout = (RelativeLayout) inflater.inflate(
						R.layout.trends_feedding_entries_bold_label, null);
				 addentriesview = BabyJournalUtils
								.getInflatedLayout(boldlayout, context
										.getString(R.string.longestsleep),
										longeststr,1);
				 summary_layout.addView(addentriesview);
				
	 }
	 
	 /**
	  * Builds one table per distinct date in journalentry, each listing that day's entries with
	  * start time and duration, followed by a row with the day's summed duration.
	  */
	 private void setupFeedingTableData(View view,Child child){
			
			DataController dc = new DataController(context);
			
			// getting the set of unique dates between the selected date range
			ArrayList<String> uniqueDateList = dc.getUniqueDatesFromJournalEntries(journalentry);
			
			// Sort The Dates
			uniqueDateList = BabyJournalUtils.getSortedStringList(uniqueDateList, false);
			
			// Tables are indexed by their position in the sorted date list. InfoTableClickListener
			// rebuilds the same list to map a table index back to its date, so both places must
			// sort the same way.
			LinearLayout layouts[] = new LinearLayout[uniqueDateList.size()];
			UITableView rows[] = new UITableView[layouts.length];

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout dataTable = (LinearLayout) view
					.findViewById(R.id.feeddatatable);
			// Cleared first so that a range change replaces the old tables instead of adding to
			// them.
			dataTable.removeAllViews();

			for (int i = 0; i < layouts.length; i++) {
				layouts[i] = (LinearLayout)inflater.inflate(R.layout.trends_data_table, null);

				// Pointing to the Table View
				rows[i] = (UITableView) layouts[i].findViewById(R.id.row) ;

				// Getting the list of all Entries of CURRENT Date
				ArrayList<JournalEntry> jList = BabyJournalUtils.getJournalEntryForSelectedDates(uniqueDateList.get(i), journalentry);
				// Sort The entries
				jList = BabyJournalUtils.getSortedList(jList,false);
				float totalsleeping = 0;
				// Add the entries in the rows for CURRENT Date
				for (JournalEntry j : jList) {
					SleepEntry sleepEntry = (SleepEntry)j;
					totalsleeping =	totalsleeping + sleepEntry.getDuration();
					String dur = BabyJournalUtils.getHoursMinStringFromSeconds(context, sleepEntry.getDuration());
					// Entries with a non-null note get a note icon in front of their start time.
					if (sleepEntry.getNote()!=null) {
						rows[i].addBasicItem(R.drawable.note_icon, BabyJournalUtils.stringFromDate(sleepEntry.getStartTime()), 
								R.drawable.green_disclosure_indicator_selector, dur);
					}else{
						rows[i].addBasicItem(BabyJournalUtils.stringFromDate(sleepEntry.getStartTime()),R.drawable.green_disclosure_indicator_selector, dur);
					}
				}
				
				// Tags the table with its date index. InfoTableClickListener picks the date
				// through uiview_int_index, which UIViewClick reads from the uiview_index tag of
				// the touched view.
				rows[i].setTagValue(i);
				
				rows[i].commit();
				
				// Setting the ClickListeners for the rows
				rows[i].setClickListener(new InfoTableClickListener());
				rows[i].setUIViewClickListener(new UIViewClick());
				
				
				RelativeLayout totalLayout = (RelativeLayout) layouts[i].findViewById(R.id.total_value);
				TextView total = (TextView) totalLayout.findViewById(R.id.total);
				TextView value = (TextView) totalLayout.findViewById(R.id.value);
				
				// Setting the Content on the table
				total.setText(uniqueDateList.get(i) + " " + context.getString(R.string.total));
				value.setText(BabyJournalUtils.getHoursMinStringFromSeconds(context, totalsleeping));
				

				// Remove the views from layout otherwise layout can not be added
				layouts[i].removeAllViews();
            // Add the tables to the root layout
				dataTable.addView(rows[i]);
				// The table and its total layout are detached from their inflated parent just
				// above, because a view that already has a parent cannot be added to another
				// layout. Each table is then followed by its total row.
				dataTable.addView(totalLayout);
			
			}
			}

	/**
	 * A deletion changes the stored entries, so every page is rebuilt from fresh data.
	 */
	@Override
	public void onDeleteEntry() {
		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop and
		// recreate its pages, so the deleted entry disappears.
		notifyDataSetChanged();
	}
	
	//click listener for tables
	private class InfoTableClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// Rebuilds the sorted unique date list from journalentry the same way
			// setupFeedingTableData did. It then picks the date at uiview_int_index and treats
			// index as the row within that date's sorted entries.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			ArrayList<String> uniqueDateList = new DataController(context)
					.getUniqueDatesFromJournalEntries(journalentry);

			// Sort The Dates
			uniqueDateList = BabyJournalUtils.getSortedStringList(
					uniqueDateList, false);

			ArrayList<JournalEntry> jList = BabyJournalUtils
					.getJournalEntryForSelectedDates(
							uniqueDateList.get(uiview_int_index), journalentry);

			// Sort The entries
			jList = BabyJournalUtils.getSortedList(jList, false);

			// setting the orientation to portrait
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// The row index addresses jList because jList is sorted exactly as the rows were when
			// the table was built.
			SleepEntry entry = (SleepEntry) jList.get(index);
			
			Intent manualIntent = new Intent(context,
					TrendsSleepingManualEntryActivity.class);
			// The manual entry screen receives the stored entry's id so it opens that entry.
			manualIntent.putExtra("entryId", entry.getId());
				
			// Starting the activity within Activity Group
			View window = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsSleepingManualEntryActivity.class.getName(),
							manualIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(window);
		}
	}
	
	// remembers which date table was touched
	private class UIViewClick implements UITableView.UIViewClickListener{
		@Override
		public void onClick(View v) {
			// Requires the touched view to carry an Integer under uiview_index; a null tag would
			// throw when it is unboxed.
			Integer index = (Integer) v.getTag(R.id.uiview_index);
			uiview_int_index = index.intValue();
		}
	}
    
	//Change the orientation to Graph Landscape on ConfigurationChange
	@Override
	public void onConfigurationChangedInTrends(Configuration newConfig) {
		// Any configuration change reported by the trends group opens the landscape graph
		// activity. The value 4 is recorded in BabyJournalApp and also sent as screen_id, along
		// with growth 100.
		Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsGraphViewLandscapActivity.class);
		BabyJournalApp.setOrientationchange_screentype(4);
		intent.putExtra("screen_id", 4);
		intent.putExtra("growth", 100);
		TrendsActivityGroup.trends_group.startActivity(intent);

	}
	
	// forces the pager to recreate its views on notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE tells the pager that no page keeps its position, so
		// notifyDataSetChanged recreates every page.
		return POSITION_NONE;
	}

	/**
	 * The graph calls this when a point is tapped. Only the today graph registers this adapter, so
	 * entry_id is the id of a stored entry, which is then opened in the manual entry screen inside
	 * the trends group.
	 */
	@Override
	public void onGraphPointClick(long entry_id) {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Manual Entry screen using intent
		Intent manualIntent = new Intent(context,
				TrendsSleepingManualEntryActivity.class);
		manualIntent.putExtra("entryId", entry_id);

		// Starting the activity within Activity Group
		View window = TrendsActivityGroup.trends_group
				.getLocalActivityManager()
				.startActivity(
						TrendsSleepingManualEntryActivity.class.getName(),
						manualIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		TrendsActivityGroup.trends_group.replaceView(window);
	}
}
