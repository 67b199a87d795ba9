/*
 * Builds the breastfeeding page of the trends pager. A range spinner reloads the child's
 * breastfeeding entries into the inherited journalentry field, and that list then feeds a graph,
 * the button states, the summary counts and the per-day tables. Choosing a range in the spinner is
 * what calls the four builders, in that order, so every later builder reads the list that
 * setUpGraphView has just loaded. Row taps and graph-point taps open the manual entry screen
 * inside the trends activity group. Deletes and configuration changes reach this adapter through
 * listeners it registers on that group in its constructor.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.tableview.widget.UITableView.ClickListener;
import com.galrania.babyjournal.tableview.widget.UITableView.UIViewClickListener;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Page adapter for breastfeeding trends that also listens for entry deletion, configuration
 * changes and graph point taps.
 */
public class BreastFeedingTrendsPagerAdapter extends TrendsGraphTableViewPagerAdapter implements TrendsDeleteEntryListener,ConfigurationChangeListener, CustomGraphPointClickListener{
	
	/**
	 * Position of the day table last touched, stored by UIViewClick and read by
	 * InfoTableClickListener to find the day of a tapped row; it starts at the first day in the
	 * sorted date list.
	 */
	private int uiview_int_index=0;
	private final Activity activity;	
	
	/**
	 * Registers this adapter with the static trends group for delete and configuration callbacks,
	 * so TrendsActivityGroup.trends_group must already exist when the adapter is built.
	 */
	protected BreastFeedingTrendsPagerAdapter(Activity con) {
		super(con);
		activity = con;
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
		TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);
	}

	@Override
	protected void setupView(View view,Child child)
	{
		// Sets the title and wires the range spinner; the graph, buttons and tables are filled
		// only once the spinner reports a selection.
		super.setupView(view, child);
		BabyJournalUtils.setTitle(view, R.string.breastfeeding,child);
		setUpGraphViewDropDown(view, child);
		Activity activity=(Activity) context;
		
	}
	
	
	//DropDown
	private void setUpGraphViewDropDown(final View view,final Child child) {

		final RelativeLayout dropdownlayout = (RelativeLayout) view
				.findViewById(R.id.dropdown);
		final TextView rangeInput = (TextView) dropdownlayout
				.findViewById(R.id.graphviewinput);
		// Shows the range chosen earlier, which is kept in inherited fields so it survives the
		// page being rebuilt.
		rangeInput.setText(selectedrange);
		//Todays date added with current Today string
		String todayString=context.getString(R.string.today)+" "+BabyJournalUtils.shortStringFromDate(new Date());
	
		// Order matters: the item position becomes selectedrange_index, and position 0 (today) is
		// the case setUpGraphView plots per entry rather than per day.
		String[] spinContents = { todayString,
				context.getString(R.string.thisweek),
				context.getString(R.string.thismonth),
				context.getString(R.string.past3month)};
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, 
				android.R.layout.simple_spinner_item, spinContents);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		final Spinner spinner = new Spinner(TrendsActivityGroup.trends_group);
		spinner.setAdapter(spinnerAdapter);
		// Restores the last range; Android's Spinner reports its current selection to
		// onItemSelected after layout, which is how the data views get built the first time.
		spinner.setSelection(selectedrange_index);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selectedrange_index_pos, long arg3) {

					// Stores the label and index for later rebuilds, then rebuilds the page;
					// setUpGraphView must run first because it reloads journalentry, which the
					// other three read.
					selectedrange = spinner
							.getItemAtPosition(selectedrange_index_pos)
							.toString();
					selectedrange_index=selectedrange_index_pos;
					rangeInput.setText(selectedrange);
					setUpGraphView(view, child);
					setupButtonView(view, child);
					setupFeedingEntriesView(view, child);
					setupFeedingTableData(view, child);
			}

			

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The spinner stays hidden; tapping the visible dropdown layout forwards the click so the
		// spinner opens its list of ranges.
		spinner.setVisibility(View.INVISIBLE);
		spinner.setPrompt(context
				.getString(R.string.range));
		dropdownlayout.addView(spinner);
		dropdownlayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				spinner.performClick();
			}
		});
	}
	

	// For Graph View
	private void setUpGraphView(View view,Child child) {

		// Get Journal Entries
		startdate=BabyJournalUtils.getPastDateString(selectedrange_index);
		// The end bound is today's full date-time string, except for the today range, which uses
		// the short date form; both go to getJournalEntries together with the range index.
		Date todaysdate = new Date();
		String todaysdate_str = BabyJournalUtils
				.stringFromDate(todaysdate);
		if (selectedrange_index == 0)
			todaysdate_str = BabyJournalUtils
					.shortStringFromDate(todaysdate);
		
		DataController controller = new DataController(context);
		journalentry=controller.getJournalEntries(child, JournalType.BREASTFEEDING, 
				startdate,
				todaysdate_str,selectedrange_index);  // get entries for selected date range
		// Sorted before plotting and before the per-day merge below, which only groups entries
		// that are adjacent in the list.
		journalentry=BabyJournalUtils.getSortedList(journalentry, true);

		// Today range: one point per entry, labelled L or R by getStartSide and carrying its entry
		// id so a tap can reach onGraphPointClick.
		if(selectedrange_index==0)
		{
			// for 1st tab- start
			int[] verticaly_text = BabyJournalUtils.getGraphYLabel(
					journalentry,child, JournalType.BREASTFEEDING, measurement, 100,selectedrange_index);
			
			// for 1st tab
			float[][] circlearray = BabyJournalUtils.getCirclePointArray(
					journalentry, startdate, JournalType.BREASTFEEDING, measurement,100);
			// for 1st tab
			int[] horizental_text = BabyJournalUtils
					.getHorizentalArray(selectedrange_index);
			String[] horizentaly_text_string = BabyJournalUtils
					.getPastDateFromToday(selectedrange_index);
			// getStartSide keeps journalentry's order and length, giving one label per entry.
			String[] circle_word_string = getStartSide(journalentry);
			long[] entryid_array=BabyJournalUtils.getEntryIdArray(journalentry);
			
			//Small Graph
			CustomGraphView graphview = (CustomGraphView) view
					.findViewById(R.id.graphview);
			
			// This adapter receives point taps only on the today range; the other branch clears
			// the listener.
			graphview.setCircleclicklistener(this);
			graphview.setEntryid_array(entryid_array);
			graphview.setHorizentalx_text(horizental_text);
			graphview.setHorizentalx_text_string(horizentaly_text_string);
			graphview.setVerticaly_text(verticaly_text);
			graphview.setCirclepointarray(circlearray);
			graphview.setCircle_word_string(circle_word_string);

			graphview.setCircle_color(Color.argb(255, 0xF3, 0xA2, 0x15));// for
																			// dots
																			// Breast
																			// feeding
																			// //
																			// orange
			graphview.setVertcalHeadertext(context
					.getString(R.string.minutes));
			Bitmap circle_bitmap = BitmapFactory.decodeResource(
					view.getResources(),
					R.drawable.trends_bottle_graph_point);
			graphview.setDensity(view.getResources().getDisplayMetrics().density);
			graphview.setPointcircle_bitmap(circle_bitmap);
			graphview.setLabel_bitmap(BitmapFactory.decodeResource(view.getResources(),
					R.drawable.trends_y_label_background));
	
			// Redraws with the arrays just set.
			graphview.invalidate();
		}else
		{
			
			//For other graph views
			//merge the entries of each day into one entry with the summed duration
			ArrayList<JournalEntry> dayJournalEntries=new ArrayList<JournalEntry>();
			// Merges adjacent entries that share a short date string into one BreastfeedEntry per
			// day, dated at the group's first entry and holding the summed duration. For example,
			// 10:00 for 600 s and 14:00 for 900 s on one day, followed by 09:00 for 300 s the next
			// day, give two entries of 1500 s and 300 s. An empty list yields no entries.
			String currentShortString="";
			String prevShortString="";
			BreastfeedEntry newBet=null;
			for(int i=0;i<journalentry.size();i++)
			{
				JournalEntry je=journalentry.get(i);
				
				currentShortString=BabyJournalUtils.shortStringFromDate(je.getStartTime());
				
				// A new group starts on the first entry, while prevShortString is still empty, or
				// when the day changes; the finished group is added before it is replaced.
				if(TextUtils.isEmpty(prevShortString) || !prevShortString.equals(currentShortString))
				{
					if(newBet!=null)
						dayJournalEntries.add(newBet);
	
					newBet=new BreastfeedEntry(child);
					newBet.setStartTime(je.getStartTime());
					
				}
				newBet.setDuration(newBet.getDuration() + je.getDuration());
				// The last group has no following day change to flush it, so it is added here
				// after its final duration has been summed.
				if(i==journalentry.size()-1 && newBet!=null)
				{
					dayJournalEntries.add(newBet);
				}
				prevShortString=currentShortString;
			}
			
			int[] verticaly_text = BabyJournalUtils.getGraphYLabel(
					dayJournalEntries,child, JournalType.BREASTFEEDING, measurement, 100,selectedrange_index);
			
			float[][] circlearray = BabyJournalUtils.getCirclePointArray(
					dayJournalEntries, startdate, JournalType.BREASTFEEDING, measurement,100);
			int[] horizental_text = BabyJournalUtils
					.getHorizentalArray(selectedrange_index);
			String[] horizentaly_text_string = BabyJournalUtils
					.getPastDateFromToday(selectedrange_index);
				//Small Graph
			CustomGraphView graphview = (CustomGraphView) view
					.findViewById(R.id.graphview);
			// Per-day totals are not real entries, so no entry ids are set and the points cannot
			// be tapped.
			graphview.setCircleclicklistener(null);//no clickable circle
			graphview.setHorizentalx_text(horizental_text);
			graphview.setHorizentalx_text_string(horizentaly_text_string);
			graphview.setVerticaly_text(verticaly_text);
			graphview.setCirclepointarray(circlearray);
			graphview.setCircle_color(Color.argb(255, 0xF3, 0xA2, 0x15));// for
																			// dots
																			// Breast
																			// feeding
																			// //
																			// orange
			graphview.setVertcalHeadertext(context
					.getString(R.string.minutes));
			Bitmap circle_bitmap = BitmapFactory.decodeResource(
					view.getResources(),
					R.drawable.trends_bottle_graph_point);
			graphview.setDensity(view.getResources().getDisplayMetrics().density);
			graphview.setPointcircle_bitmap(circle_bitmap);
			graphview.setLabel_bitmap(BitmapFactory.decodeResource(view.getResources(),
					R.drawable.trends_y_label_background));
	
			graphview.invalidate();
			
		}
	
	}

	// For Breastfeeding Button View
	private void setupButtonView(View view,Child child) {

		// Breastfeeding Trends Email
		Button emailentry_btn = (Button) view
				.findViewById(R.id.emailentry_btn);
		
		// Email is disabled when the selected range holds no entries.
		if (journalentry.isEmpty()) {
			emailentry_btn.setEnabled(false);
			emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		} else
		{
			emailentry_btn.setEnabled(true);
			emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}
		emailentry_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				new DataController(context).getUniqueDatesFromJournalEntries(journalentry);
				
				// Sends the entries of the current range, together with its start date, through
				// the shared email helper.
				BabyJournalUtils.sendEmailFromGraphTableScren(context,child,
						JournalType.BREASTFEEDING,journalentry,startdate,R.string.breastfeeding);
				
			}
		});

		// Breastfeeding Trends Manual Entry
		Button manualentry_btn = (Button) view
				.findViewById(R.id.manualentry_btn);
		manualentry_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				//Lock orientation to portrait
				((Activity)context).setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				// Opens a blank manual entry screen inside the trends activity group by starting
				// it in the local activity manager and swapping its decor view in place of the
				// current one.
				Intent intent = new Intent(context,TrendsBreastFeedManualEntryActivity.class);
				View window = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsBreastFeedManualEntryActivity.class.getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);
				
			}
		});

		// Breastfeeding Journal Next Entry
		Button nextentry_btn = (Button) view
				.findViewById(R.id.nextentry_btn);
		// No journal entries, change text to 'First Entry' 
		DataController dc=new DataController(context);

		// Checks all of the child's breastfeeding entries, not just the selected range, to choose
		// between First Entry and Next Entry.
		ArrayList<JournalEntry> entries=dc.getJournalEntries(child,JournalType.BREASTFEEDING);
		if (entries.isEmpty()){
			nextentry_btn.setText(R.string.firstentry);
		}else
		{
			nextentry_btn.setText(R.string.nextentry);
		}
		// A non-empty next feeding time is appended after a space to whichever label was set.
		String format_nextFeedingTime=BabyJournalUtils.nextFeedingTimeCalculation(context, child, JournalType.BREASTFEEDING,false,-1l);
		if(format_nextFeedingTime.length()>0)
		{
			nextentry_btn.setText(nextentry_btn.getText()+" "+format_nextFeedingTime);
		}
		nextentry_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//Lock orientation to portrait
				((Activity)context).setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				// Open Journal Next Entry
				BabyJournalTabActivity.tabHost.setCurrentTab(1);
				Intent intent = null;
				View window = null;

				// After switching to tab 1, loads the breastfeeding journal into the journals
				// group under the fixed id JournalsActivity, so the next entry is made there
				// rather than inside trends.
				intent = new Intent(JournalsActivityGroup.group,
						BreastfeedingJournalActivity.class);
				window = JournalsActivityGroup.group
						.getLocalActivityManager()
						.startActivity(
								"JournalsActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				JournalsActivityGroup.group.replaceView(window);
				
			}
		});
		
		// Breastfeeding Projection
		Button projection_btn = (Button) view
				.findViewById(R.id.projection_btn);
		// Projection follows the same rule as email: it is enabled only when the range holds
		// entries.
		if (journalentry.isEmpty()) {
			projection_btn.setEnabled(false);
			projection_btn.setBackgroundResource(R.drawable.orange_button_disabled);
		} else
		{
			projection_btn.setEnabled(true);
			projection_btn.setBackgroundResource(R.drawable.orange_btn_selector);
		}
		projection_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				//Lock orientation to portrait
				((Activity)context).setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				Intent intent = new Intent(context,TrendsProjectionsActivity.class);
				// screen_type 1 selects the breastfeeding projection.
				intent.putExtra("screen_type", 1);//for breastfeeding
				View window = TrendsActivityGroup.trends_group
						.getLocalActivityManager()
						.startActivity(
								TrendsProjectionsActivity.class.getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(window);
				
			}
		});

		// Breastfeeding Table View Email
		LinearLayout emailbuttonlayout = (LinearLayout) view
				.findViewById(R.id.table_manualemaillayout);
		// The table section has its own email and manual entry buttons with the same ids, so they
		// are looked up inside table_manualemaillayout to get those buttons and not the graph
		// section's.
		Button table_emailentry_btn = (Button) emailbuttonlayout
				.findViewById(R.id.emailentry_btn);
		
		if (journalentry.isEmpty()) {
			table_emailentry_btn.setEnabled(false);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		} else
		{
			table_emailentry_btn.setEnabled(true);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}
		table_emailentry_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				BabyJournalUtils.sendEmailFromGraphTableScren(context,child,
						JournalType.BREASTFEEDING,journalentry,startdate,R.string.breastfeeding);
				
			}
		});

		// Breastfeeding Table View Manual Entry
		Button table_manualentry_btn = (Button) emailbuttonlayout
				.findViewById(R.id.manualentry_btn);
		table_manualentry_btn
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						//Lock orientation to portrait
						((Activity)context).setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						
						Intent intent = new Intent(context,TrendsBreastFeedManualEntryActivity.class);
						View window = TrendsActivityGroup.trends_group
								.getLocalActivityManager()
								.startActivity(
										TrendsBreastFeedManualEntryActivity.class.getName(),
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
						TrendsActivityGroup.trends_group.replaceView(window);
						
					}
				});
		
	}

	// Breastfeeding tab Feeding List View
	private void setupFeedingEntriesView(View view,Child child) {

		// Both values default to not applicable and are replaced only when a value can be
		// computed.
		String breastentries=context.getString(R.string.notaplicable);
		String breastdurationentries=context.getString(R.string.notaplicable);

		int total=journalentry.size();

		int feedonbothside=0;
		int feedonleftside=0;
		int feedonrightside=0;
		float totalfeedingduration=0f;

		for (JournalEntry journal : journalentry) {
			BreastfeedEntry jobj=(BreastfeedEntry)journal;
			// Each entry counts exactly once: as both sides, otherwise as left when the start side
			// equals left, otherwise as right.
			if(jobj.getDidFeedOnBothSides())
			{
				feedonbothside++;
			}
			else
			{
				String side=jobj.getStartSide();
				if(side.equals("left"))
					feedonleftside++;
				else
					feedonrightside++;
			}
			totalfeedingduration+=jobj.getDuration();

		}

		// With no entries this is a float 0/0, which is NaN, and NaN > 0 is false, so the average
		// stays not applicable. For example, 600, 900 and 300 s give 1800/3 = 600 s.
		float totalfeedingduration_avgpersession=totalfeedingduration/total;
		if(totalfeedingduration_avgpersession>0)
		{
			breastdurationentries=""+BabyJournalUtils.getHoursMinStringFromSeconds(context,totalfeedingduration_avgpersession);

		}
		//Get avg time between feeds
		String avgbtwentries=BabyJournalUtils.getAvgTimeBetweenFeed(context,journalentry);
		// An empty result from getAvgTimeBetweenFeed keeps the not applicable text.
		if(avgbtwentries.length()>0)
		{
			breastentries=avgbtwentries;
		}

		LinearLayout total_ll = (LinearLayout) view
				.findViewById(R.id.feedingentries);

		// Cleared first because this runs on every range change; without it, the rows would pile
		// up.
		total_ll.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout total_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_bold_label, null);
		RelativeLayout feednb_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_bold_label, null);
		RelativeLayout fedonboth_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout fedonleft_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout fedonright_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_normal_label, null);
		RelativeLayout avgduration_rl = (RelativeLayout)inflater.inflate
				(R.layout.trends_feedding_entries_bold_label, null);
		
		//Add to LinearLayout
		total_ll.addView(BabyJournalUtils.getInflatedLayout(total_rl,context.getString(R.string.avgtimebetfeeds), breastentries,1));
		total_ll.addView(BabyJournalUtils.getInflatedLayout(feednb_rl,context.getString(R.string.totalfeedings),""+total,1));
		total_ll.addView(BabyJournalUtils.getInflatedLayout(fedonboth_rl,context.getString(R.string.feedonbothside),""+feedonbothside,0));
		total_ll.addView(BabyJournalUtils.getInflatedLayout(fedonleft_rl,context.getString(R.string.feedonleftonly),""+feedonleftside,0));
		total_ll.addView(BabyJournalUtils.getInflatedLayout(fedonright_rl,context.getString(R.string.feedonrightonly),""+feedonrightside,0));
		// Converts 20 dp of bottom padding to pixels; at density 2 that is 40 px.
		float scale=view.getResources().getDisplayMetrics().density;
		avgduration_rl.setPadding(0, 0, 0, (int)(20*scale));
		total_ll.addView(BabyJournalUtils.getInflatedLayout(avgduration_rl,context.getString(R.string.avgduration),breastdurationentries,1));
		
		total_ll.setBackgroundResource(R.drawable.info_table_background);
		// Call
		ImageView feedingCallIcon = (ImageView)view.findViewById(R.id.feedingCallIcon);
		feedingCallIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The call icon asks PermissionUtil, built on the trends group, to handle the call
				// permission for this adapter's activity.
				PermissionUtil permissionUtil=new PermissionUtil(TrendsActivityGroup.trends_group);
				permissionUtil.commonCallPermission(activity);
			}
		});
		
	}

	private void setupFeedingTableData(View view,Child child) {

		DataController controller = new DataController(context);
		// Day tables are built from the range's unique dates sorted with the false flag;
		// InfoTableClickListener repeats the same steps so that its index points at the same day.
		final ArrayList<String> uniqueDates=controller.getUniqueDatesFromJournalEntries(journalentry);

		ArrayList<String> dates = BabyJournalUtils.getSortedStringList(uniqueDates, false);

		final LinearLayout[] linerLayout = new LinearLayout[dates.size()];
		final UITableView tableView[] = new UITableView[linerLayout.length];
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout dayLayout=(LinearLayout) view.findViewById(R.id.feeddatatable);
		// Cleared for the same reason as the summary list, since this runs on every range change.
		dayLayout.removeAllViews();

		for (int i = 0; i < linerLayout.length; i++) {
			// get journal entry  for selected date

			linerLayout[i] = (LinearLayout) inflater.inflate(
					R.layout.trends_data_table, null);
			tableView[i] = (UITableView) linerLayout[i]
					.findViewById(R.id.row);


			// Entries of day i, sorted with the false flag exactly as InfoTableClickListener sorts
			// them, so a row index maps to the same entry there.
			ArrayList<JournalEntry> journalentries=BabyJournalUtils.getJournalEntryForSelectedDates(dates.get(i), journalentry);

			journalentries=BabyJournalUtils.getSortedList(journalentries, false);
			int totalValue=0;

			for( JournalEntry journalEntry :journalentries)
			{
				BreastfeedEntry dailyentry=(BreastfeedEntry)journalEntry;

				// Minutes are rounded for display, so 90 s gives 1.5 and rounds to 2; the day
				// total sums rounded seconds rather than the displayed minutes.
				int durationinmins=Math.round(dailyentry.getDuration()/60.0f);
				int durationinsecs=Math.round(dailyentry.getDuration());

				String stringToSet="";
				// Only an exact left shows Left; any other start side shows Right.
				if(dailyentry.getStartSide().equals("left"))
					stringToSet=context.getString(R.string.left)+" | ";
				else
					stringToSet=context.getString(R.string.right)+" | ";

				stringToSet+=""+durationinmins+" "+context.getString(R.string.minute_abbrev);

				// Entries with a non-null note get the note icon in front of the row.
				if(dailyentry.getNote()!=null)
					tableView[i].addBasicItem(R.drawable.note_icon,BabyJournalUtils.stringFromDate(dailyentry.getStartTime()), R.drawable.chevron_orange,stringToSet);
				else
					tableView[i].addBasicItem(BabyJournalUtils.stringFromDate(dailyentry.getStartTime()), R.drawable.chevron_orange,stringToSet);

				totalValue+=durationinsecs;

			}
			// The day position is handed to the table; UIViewClick later reads an index from the
			// clicked view's uiview_index tag.
			tableView[i].setTagValue(i);
			tableView[i].commit();
			tableView[i].setClickListener(new InfoTableClickListener());
			tableView[i].setUIViewClickListener(new UIViewClick());

			//Total
			RelativeLayout totalLayout=(RelativeLayout) linerLayout[i]
					.findViewById(R.id.total_value);
			TextView total_textview = (TextView) totalLayout
					.findViewById(R.id.total);
			TextView value_textview = (TextView) totalLayout
					.findViewById(R.id.value);
			total_textview.setText(dates.get(i)+" "+context
					.getString(R.string.total));

			value_textview
					.setText(BabyJournalUtils.getHoursMinStringFromSeconds(context,totalValue));

			// Detaches the table and total row from the inflated wrapper, because Android throws
			// if a view that still has a parent is added to another layout.
			linerLayout[i].removeAllViews();

			dayLayout.addView(tableView[i]);
			dayLayout.addView(totalLayout);
		}


	}
	
	/**
	 * Returns one label per entry in list order: L when the start side ends with left, otherwise
	 * R.
	 */
	private String[] getStartSide(ArrayList<JournalEntry> array)
	{
		String[] side_string=new String[array.size()];
		int index=0;
		for(JournalEntry je:array)
		{
			BreastfeedEntry bf=(BreastfeedEntry)je;
			String startside=bf.getStartSide();
			
			if(startside.endsWith("left"))
				side_string[index]="L";
			else
				side_string[index]="R";
					
			index++;
		}
		return side_string;
	}

	@Override
	public void onDeleteEntry() {
		// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild its pages,
		// running setupView again with reloaded data.
		notifyDataSetChanged();
		
	}

	@Override
	public void onConfigurationChangedInTrends(Configuration con) 
	{
		// Opens the landscape graph for screen id 1 on any configuration change, since con is not
		// read; the screen type is also recorded in BabyJournalApp.
		Intent intent=new Intent(context,TrendsGraphViewLandscapActivity.class);
		intent.putExtra("screen_id", 1);
		BabyJournalApp.setOrientationchange_screentype(1);
		intent.putExtra("growth", 100);
		context.startActivity(intent);
	}

	private class InfoTableClickListener implements ClickListener {

		@Override
		public void onClick(int index) {
			
			Child currentChild=children.get(BabyJournalApp.getCurrentChildIndex());
			
			// Finds the tapped day by rebuilding the same sorted date list as
			// setupFeedingTableData and taking the position at uiview_int_index, the value last
			// stored by UIViewClick; index is the row within that day.
			ArrayList<JournalEntry> dayEntries = BabyJournalUtils.getJournalEntryForSelectedDates(BabyJournalUtils.getSortedStringList(new DataController(context).getUniqueDatesFromJournalEntries(journalentry),false).get(uiview_int_index), journalentry);
			dayEntries = BabyJournalUtils.getSortedList(dayEntries, false);
			
			((Activity) context).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The row index matches because dayEntries is sorted the same way the rows were added.
			BreastfeedEntry entry=(BreastfeedEntry)dayEntries.get(index);

			Intent intent = new Intent(context,TrendsBreastFeedManualEntryActivity.class);
			// Unlike the manual entry buttons, this passes the row's entry id in entryId.
			intent.putExtra("entryId", entry.getId());
			View window = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsBreastFeedManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(window);

		}

	}
	private class UIViewClick implements UIViewClickListener
	{

		@Override
		public void onClick(View parent_view) {
			// Reads the day position from the clicked view's tag and keeps it for the next row
			// click.
			int index=  (Integer)parent_view.getTag(R.id.uiview_index);
			uiview_int_index=index;
		}
		
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page is stale, so notifyDataSetChanged
		// recreates all of them.
		return  POSITION_NONE;
	}

	@Override
	public void onGraphPointClick(long entry_id) {
		//Lock orientation to portrait
		((Activity)context).setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// entry_id comes from the graph's entry id array, which is set only on the today range.
		Intent intent = new Intent(context,TrendsBreastFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry_id);
			View window = TrendsActivityGroup.trends_group
					.getLocalActivityManager()
					.startActivity(
							TrendsBreastFeedManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(window);
			
	}

}
