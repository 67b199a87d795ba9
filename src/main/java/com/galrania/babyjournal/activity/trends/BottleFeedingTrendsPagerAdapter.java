/*
 * Builds the bottle-feeding page of the trends pager: a range dropdown, a graph of amounts fed,
 * action buttons, a block of feeding statistics and one table per day. It shares state kept in the
 * superclass: the chosen range (selectedrange, selectedrange_index), the loaded entries
 * (journalentry), startdate, the unit setting (measurement) and the tapped table index
 * (uiview_int_index). Within this class, the graph, buttons, statistics and tables are filled only
 * from the range spinner's selection callback. That callback reloads the entries in setUpGraphView
 * before the other setup methods read them. Taps on graph points or table rows open the
 * manual-entry screen for that entry inside the trends activity group. Deleting an entry rebuilds
 * the pages, and a configuration change opens the landscape graph screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BottleFeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BottleFeedingTrendsPagerAdapter extends TrendsGraphTableViewPagerAdapter 
implements TrendsDeleteEntryListener,ConfigurationChangeListener, CustomGraphPointClickListener{
	
	/**
	 * Registers this adapter with the shared trends group, so entry deletions and configuration
	 * changes in the trends tab reach onDeleteEntry and onConfigurationChangedInTrends.
	 */
	protected BottleFeedingTrendsPagerAdapter(Activity context) {
		super(context);
		TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
		TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);
	}
	@Override
	protected void setupView(View view, final Child child) {
		super.setupView(view, child);
		BabyJournalUtils.setTitle(view,R.string.bottlefeeding,child);
		setUpGraphViewDropDown(view,child);
		Activity act = (Activity)context;
	}

	/**
	 * Adds a hidden range spinner to the dropdown layout and routes taps on the layout to it. The
	 * spinner's selection callback is what rebuilds the rest of the page for the chosen range.
	 */
	private void setUpGraphViewDropDown(final View view,final Child child) {
		final RelativeLayout dropdownLayout=(RelativeLayout)view.findViewById(R.id.dropdown);
		final TextView textview =(TextView)dropdownLayout.findViewById(R.id.graphviewinput);
		// For the first range, the label shows only today's short date, without the "today" prefix
		// used in the spinner's first item. Other ranges show the stored label text.
		if(selectedrange_index==0){
			textview.setText(BabyJournalUtils.shortStringFromDate(new Date()));
		}else{
			
			textview.setText(selectedrange);
		}
		// The four items, in order, are today, this week, this month and past three months. Their
		// positions become selectedrange_index, which the range helpers in BabyJournalUtils
		// receive.
		String[] input={context.getString(R.string.today)+ " "+ BabyJournalUtils.shortStringFromDate(new Date()), context.getString(R.string.thisweek), context.getString(R.string.thismonth),context.getString(R.string.past3month)};
		
		final ArrayAdapter mSpinnerAdapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, input);
		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner is built on the trends activity group, not on the adapter's context.
		final Spinner rangespinner = new Spinner(TrendsActivityGroup.trends_group);
		rangespinner.setAdapter(mSpinnerAdapter);
		// Restores the previously chosen position, so a page that is rebuilt keeps the user's
		// range.
		rangespinner.setSelection(selectedrange_index);
		rangespinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onItemSelected(AdapterView parent, View arg1, int position,
					long arg3) {
				TextView textview=(TextView)dropdownLayout.findViewById(R.id.graphviewinput);
				// Stores both the label and the position, so the next rebuild of the page can
				// restore them.
				selectedrange=rangespinner.getItemAtPosition(position).toString();
				selectedrange_index=position;
				textview.setText(selectedrange);
				// The order matters: setUpGraphView reloads journalentry and startdate, and the
				// three calls after it read those fields. Calling them first would show data for
				// the previous range.
				setUpGraphView(view,child);
				setupButtonView(view,child);
				setupFeedingEntriesView(view,child);
				setupFeedingTableData(view,child);
			}
			@Override
			public void onNothingSelected(AdapterView arg0) {
				
			}
		});
		// The spinner stays hidden; tapping the dropdown layout opens it
		rangespinner.setVisibility(View.INVISIBLE);
		rangespinner.setPrompt(context.getString(R.string.range));
		dropdownLayout.addView(rangespinner);
		
		// The spinner is invisible, so tapping the visible dropdown layout calls performClick to
		// open its picker.
		dropdownLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rangespinner.performClick();
			}
		});
	}
	/**
	 * Loads the entries for the chosen range into journalentry and draws them. For today each
	 * entry is one point; for longer ranges each point is one day's summed amounts.
	 */
	private void setUpGraphView(View view,Child child){
		// The range starts at a past date chosen by the range index. It ends now, given as a full
		// date-time string, or as the short date string for today.
		startdate=BabyJournalUtils.getPastDateString(selectedrange_index);
		
		Date currentDate=new Date();
		String enddate=BabyJournalUtils.stringFromDate(currentDate);
		if(selectedrange_index==0){
			enddate=BabyJournalUtils.shortStringFromDate(currentDate);
		}
		
		journalentry= new DataController(context).getJournalEntries(child, JournalEntry.JournalType.BOTTLEFEEDING, startdate, enddate,selectedrange_index);
		// The day-sum loop below merges only consecutive entries with the same day, so it depends
		// on this ordering.
		journalentry= BabyJournalUtils.getSortedList(journalentry, true);
		if(selectedrange_index==0){
			int[] verticalyarray=BabyJournalUtils.getGraphYLabel(journalentry,child, JournalEntry.JournalType.BOTTLEFEEDING,measurement,100,selectedrange_index);
			float[][] pointarray=BabyJournalUtils.getCirclePointArray(journalentry, startdate,JournalEntry.JournalType.BOTTLEFEEDING,measurement,100);
			int[] horizentalx_text= BabyJournalUtils.getHorizentalArray(selectedrange_index);
			String[] in_date=BabyJournalUtils.getPastDateFromToday(selectedrange_index);
			// Entry ids are passed to the graph only in the today view, so a tapped point maps to
			// one stored entry. onGraphPointClick then receives that id.
			long id[]=BabyJournalUtils.getEntryIdArray(journalentry);
			
			CustomGraphView graph=(CustomGraphView)view.findViewById(R.id.graphview);
			graph.setCircleclicklistener(this);
			graph.setEntryid_array(id);
			graph.setHorizentalx_text(horizentalx_text);
			graph.setHorizentalx_text_string(in_date);
			graph.setVerticaly_text(verticalyarray);
			graph.setCirclepointarray(pointarray);
			graph.setCircle_color(Color.argb(255,243,162, 21));
			
			// A measurement of "US" labels the vertical axis in ounces; any other value labels it
			// in millilitres.
			if(measurement.equals("US")){
				
				graph.setVertcalHeadertext(context.getString(R.string.oz));
			}else{
				graph.setVertcalHeadertext(context.getString(R.string.ml));
			}
			
			Bitmap bit = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_bottle_graph_point);
			float density=view.getResources().getDisplayMetrics().density;
			
			graph.setDensity(density);
			graph.setPointcircle_bitmap(bit);
			
			Bitmap bit2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_y_label_background);
			graph.setLabel_bitmap(bit2);
			
			graph.invalidate();
			
		}else{
			// Groups entries by short date and adds up start and stop amounts per day. Example:
			// Mon 120/20, Mon 90/0 and Tue 100/10 become Mon 210/20 and Tue 100/10. With no
			// entries the loop never runs and the list stays empty.
			ArrayList<JournalEntry> entries_summandform=new ArrayList<JournalEntry>();
			String old_day="";
			BottleFeedingEntry day_sum=null;
			for(int i=0; i<journalentry.size();i++){
				
				BottleFeedingEntry pojo=(BottleFeedingEntry)journalentry.get(i);
				String day=BabyJournalUtils.shortStringFromDate(pojo.getStartTime());
				//Sum amounts of entries on the same day
				if(TextUtils.isEmpty(old_day) || !old_day.equals(day)){
					
					if(day_sum!=null){
						
						entries_summandform.add(day_sum);
					}
					// A new day starts a fresh sum entry that takes its start time from that day's
					// first entry. The finished sum of the previous day is added first.
					day_sum=new BottleFeedingEntry(child);
					day_sum.setStartTime(pojo.getStartTime());
				}
				day_sum.setFormulaStartAmount(day_sum.getFormulaStartAmount()+pojo.getFormulaStartAmount());
				day_sum.setFormulaStopAmount(day_sum.getFormulaStopAmount()+pojo.getFormulaStopAmount());
				old_day=day;
				
				// The last day's sum is never followed by a day change, so it is added here after
				// the final entry.
				if(i==journalentry.size()-1){
					
					if(day_sum!=null){
						
						entries_summandform.add(day_sum);
					}
				 }
			}
			int[] verticalyarray=BabyJournalUtils.getGraphYLabel(entries_summandform,child, JournalEntry.JournalType.BOTTLEFEEDING,measurement,100,selectedrange_index);
			float[][] pointarray=BabyJournalUtils.getCirclePointArray(entries_summandform, startdate,JournalEntry.JournalType.BOTTLEFEEDING,measurement,100);
			int[] horizentalx_text= BabyJournalUtils.getHorizentalArray(selectedrange_index);
			String[] in_date=BabyJournalUtils.getPastDateFromToday(selectedrange_index);
			
			CustomGraphView graph=(CustomGraphView)view.findViewById(R.id.graphview);
			// Point clicks are switched off because a summed day point does not match a single
			// stored entry.
			graph.setCircleclicklistener(null);
			graph.setHorizentalx_text(horizentalx_text);
			graph.setHorizentalx_text_string(in_date);
			graph.setVerticaly_text(verticalyarray);
			graph.setCirclepointarray(pointarray);
			graph.setCircle_color(Color.argb(255,243,162, 21));
			if(measurement.equals("US")){
				
				graph.setVertcalHeadertext(context.getString(R.string.oz));
			}else{
				graph.setVertcalHeadertext(context.getString(R.string.ml));
			}
			
			Bitmap bit = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_bottle_graph_point);
			float density=view.getResources().getDisplayMetrics().density;
			
			graph.setDensity(density);
			graph.setPointcircle_bitmap(bit);
			
			Bitmap bit2 = BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_y_label_background);
			graph.setLabel_bitmap(bit2);
			graph.invalidate();
		}
		
		
	}
	/**
	 * Setup Email Entry, Manual Entry, Next Entry, Projection and the table's manual/email layout
	 * @param view
	 * @param child
	 */
	private void setupButtonView(View view,final Child child) {
		
		Button emailentry_btn=(Button)view.findViewById(R.id.emailentry_btn);
		// Email is only possible when the chosen range has entries. The button's background is
		// switched to match its enabled state.
		if(journalentry.isEmpty()){
			
			emailentry_btn.setEnabled(false);
			emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		}else{
			
			emailentry_btn.setEnabled(true);
			emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}
		
		emailentry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,JournalEntry.JournalType.BOTTLEFEEDING,  journalentry, startdate, R.string.bottlefeeding);
				
				
			}
		});
		
		
		Button manualentry_btn=(Button)view.findViewById(R.id.manualentry_btn);
		
		manualentry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity  act=(Activity)context;
         	   	// Locks the host activity to portrait, then starts the entry screen inside the
         	   	// trends group's LocalActivityManager. Its decor view is swapped in, so the screen
         	   	// opens within the trends tab.
         	   	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         	   	
         	  	Intent intent=new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			
         	   	View v=TrendsActivityGroup.trends_group.getLocalActivityManager().
			            startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), intent.addFlags(
			                  Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				
         	   	TrendsActivityGroup.trends_group.replaceView(v);

			}
		});
		
		Button nextentry_btn=(Button)view.findViewById(R.id.nextentry_btn);
		
		// The first/next label looks at all of the child's bottle entries, not only the chosen
		// range. The label reads "first entry" only when the child has none at all.
		List<JournalEntry> list=new DataController(context).getJournalEntries(child, JournalEntry.JournalType.BOTTLEFEEDING);
		
		if(list.isEmpty()){
		
			nextentry_btn.setText(R.string.firstentry);
		}else{
			
			nextentry_btn.setText(R.string.nextentry);
		}
		String nexttime = BabyJournalUtils.nextFeedingTimeCalculation(context,child,JournalEntry.JournalType.BOTTLEFEEDING,false,-1L);
		// An empty string from the next-feeding calculation means no time is appended to the
		// label.
		if(nexttime.length()>0){
			
			nextentry_btn.setText(nextentry_btn.getText()+" "+nexttime);
		}
		nextentry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Activity  act=(Activity)context;
         	   	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         	   	
         	   	// Switches to tab 1 and opens the bottle-feeding journal inside the journals
         	   	// activity group, not the trends group.
         	   	BabyJournalTabActivity.tabHost.setCurrentTab(1);
         		  
         		  
         		   Intent intent=new Intent(context, BottleFeedingJournalActivity.class);
   			
         		   View v=JournalsActivityGroup.group.getLocalActivityManager().
   			            startActivity(BottleFeedingJournalActivity.class.getName(), intent.addFlags(
   			                  Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
   				
   					JournalsActivityGroup.group.replaceView(v);
				
			}
		});
		Button projection = (Button) view.findViewById(R.id.projection_btn);
		
		// Like email, projection needs entries in the chosen range; it uses the smaller button
		// backgrounds.
		if(journalentry.isEmpty()){	
			projection.setEnabled(false);
			projection.setBackgroundResource(R.drawable.orange_button_disabled);
		}else{
					
			projection.setEnabled(true);
			projection.setBackgroundResource(R.drawable.orange_btn_selector);
		}
		
		projection.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity  act=(Activity)context;
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				Intent intent=new Intent(context, TrendsProjectionsActivity.class);
				// Screen type 2 is passed to the projections screen.
				intent.putExtra("screen_type", 2);
				
				View v1=TrendsActivityGroup.trends_group.getLocalActivityManager().
						startActivity(TrendsProjectionsActivity.class.getName(),intent.addFlags
						(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				
				TrendsActivityGroup.trends_group.replaceView(v1);
				
			}
		});
		
		// The table section has its own email and manual-entry buttons. They are looked up inside
		// table_manualemaillayout and wired the same way as the buttons above.
		LinearLayout manualemaillayout=(LinearLayout)view.findViewById(R.id.table_manualemaillayout);
		
		Button table_emailentry_btn=(Button)manualemaillayout.findViewById(R.id.emailentry_btn);
		if(journalentry.isEmpty()){
			
			table_emailentry_btn.setEnabled(false);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_button_large_disabled);
		}else{
			
			table_emailentry_btn.setEnabled(true);
			table_emailentry_btn.setBackgroundResource(R.drawable.orange_btn_large_selector);
		}
		
		table_emailentry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BabyJournalUtils.sendEmailFromGraphTableScren(context, child,JournalEntry.JournalType.BOTTLEFEEDING,  journalentry, startdate, R.string.bottlefeeding);
				
			}
		});
		
		
		Button table_manualentry_btn=(Button)manualemaillayout.findViewById(R.id.manualentry_btn);
		
		table_manualentry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity  act=(Activity)context;
         	   	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         	   	
         	  	Intent intent=new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			
         	   	View v=TrendsActivityGroup.trends_group.getLocalActivityManager().
			            startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), intent.addFlags(
			                  Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				
         	   	TrendsActivityGroup.trends_group.replaceView(v);

			}
		});
	}


	/**
	 * Fills five summary rows for the loaded entries: average time between feeds, bottle count,
	 * average amount, total amount and average duration. Each amount is an entry's start minus
	 * stop amount.
	 */
	private void setupFeedingEntriesView(View view, Child child) {
		String avgtimebetfeeds = context.getString(R.string.notaplicable);
		String avgduration = context.getString(R.string.notaplicable);
		String totalamount = context.getString(R.string.notaplicable);
		String avgamount = context.getString(R.string.notaplicable); 
		 
		// With no entries, both divisions below give NaN. NaN fails both the > 0 and == 0 tests,
		// so every value stays at the not-applicable text.
		int totalbottles=journalentry.size();
		 float duration = 0;
		 float amount = 0;
		 
		for(JournalEntry jentry:journalentry){
			
			BottleFeedingEntry entry=(BottleFeedingEntry)jentry;
			
			duration = duration + entry.getDuration();
			if(measurement.equals("US")){
			
				// For the US setting, each entry's net amount is converted to ounces before it is
				// added. Totals and averages are therefore in the display unit. Example: 120−20
				// and 90−0 ml give 190 ml in total and 95 ml on average.
				amount = (float)(amount + BabyJournalUtils.convertMillilitersToOunces(entry.getFormulaStartAmount()-entry.getFormulaStopAmount()));
				
			}else{
				
				amount = (float)(amount + (entry.getFormulaStartAmount()-entry.getFormulaStopAmount()));		
			}
		}	
		
		duration = duration/totalbottles;
		float averageAmount = amount/totalbottles;
		
		//set Average Duration
		
		if(duration > 0){
			avgduration = "" + BabyJournalUtils.getHoursMinStringFromSeconds(context,duration);
		}
		// When there are entries but their durations add up to zero, the row shows "0" minutes
		// instead of not applicable.
		if(totalbottles > 0 && duration == 0){
			avgduration = "0 "+context.getString(R.string.minute_abbrev);
		}
		//set total amount fed 	
		
		if(amount != 0){
			if(measurement.equals("US")){		
				totalamount = new DecimalFormat("#.#").format(amount)+context.getString(R.string.ozsmall);			
			}else{
				totalamount = new DecimalFormat("#.#").format(amount) + context.getString(R.string.ml);		
			}
		}
		// Average amount
		if(averageAmount > 0){
			if(measurement.equals("US")){
				// The average in ounces is rounded to two places, then cut to one place.
				// For example, 4.567 becomes "4.57" and then "4.5", 12.345 "12.35" and then "12.3".
				String output = "";
				output = output + new DecimalFormat("#.##").format(averageAmount);
				if(output.indexOf('.') >= 0 && output.length() > output.indexOf('.') + 2){
					output = output.substring(0, output.indexOf('.') + 2);
				}
				avgamount =  output + context.getString(R.string.ozsmall);
			}else{
				// The millilitre average is formatted to at most one decimal place by the pattern.
				avgamount =  new DecimalFormat("#.#").format(averageAmount) + context.getString(R.string.ml);
			}
		}
		
		//set Avg Time Betweenfeeds	
		
		String time = BabyJournalUtils.getAvgTimeBetweenFeed(context,journalentry);
		// An empty result from getAvgTimeBetweenFeed leaves the not-applicable text in place.
		if(time.length()>0){		
			avgtimebetfeeds = time;
		}
		 
		
		LinearLayout li=(LinearLayout)view.findViewById(R.id.feedingentries);
			
		// Clears the old rows so that re-selecting a range replaces the summary instead of
		// stacking a second copy.
		li.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		RelativeLayout rl=(RelativeLayout)inflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		li.addView(BabyJournalUtils.getInflatedLayout(rl, context.getString(R.string.avgtimebetfeeds),avgtimebetfeeds, 1));

		RelativeLayout rl2=(RelativeLayout)inflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		li.addView(BabyJournalUtils.getInflatedLayout(rl2, context.getString(R.string.totalbotles),""+totalbottles, 1));
		
		RelativeLayout rl3=(RelativeLayout)inflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		li.addView(BabyJournalUtils.getInflatedLayout(rl3, context.getString(R.string.avgamountfed),avgamount, 1));
		
		RelativeLayout rl4=(RelativeLayout)inflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		
		if(measurement.equals("US")){
			li.addView(BabyJournalUtils.getInflatedLayout(rl4, context.getString(R.string.totalouncesfed),totalamount, 1));		
		}else{	
			li.addView(BabyJournalUtils.getInflatedLayout(rl4, context.getString(R.string.totalmlfed),totalamount, 1));
		}

		RelativeLayout rl5=(RelativeLayout)inflater.inflate(R.layout.trends_feedding_entries_bold_label, null);
		li.addView(BabyJournalUtils.getInflatedLayout(rl5, context.getString(R.string.avgduration),avgduration, 1));
	
		
	}
	
	
	
	/**
	 * Builds one table per distinct date in journalentry. Each row shows an entry's start time, a
	 * note icon if it has a note, and its net amount. A total line follows each table.
	 */
	private void setupFeedingTableData(View view,final Child child){
		
		DataController dc=new DataController(context);
		ArrayList<String> filtereddate_list=dc.getUniqueDatesFromJournalEntries(journalentry);
		
		filtereddate_list=BabyJournalUtils.getSortedStringList(filtereddate_list, false);
		// The arrays hold one inflated wrapper and one table per date, in the sorted date order.
		LinearLayout rl[]=new LinearLayout[filtereddate_list.size()];
		UITableView ui[]=new UITableView[rl.length];
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout table_layout=(LinearLayout)view.findViewById(R.id.feeddatatable);
		// Clears the previous tables before rebuilding for the current range.
		table_layout.removeAllViews();
		for(int i=0;i<rl.length;i++){
			
			rl[i]=(LinearLayout)inflater.inflate(R.layout.trends_data_table, null);
			ui[i]=(UITableView)rl[i].findViewById(R.id.row);
			
			// Picks out this date's entries and sorts them. InfoTableClickListener repeats this
			// exact step, so a row index from a tap maps back to the same entry.
			ArrayList<JournalEntry> listentry=BabyJournalUtils.getSortedList(BabyJournalUtils.getJournalEntryForSelectedDates(filtereddate_list.get(i), journalentry), false);
			
			float grand_total=0;
			for(JournalEntry entry:listentry){
				
				BottleFeedingEntry bfentry=(BottleFeedingEntry)entry;
				float sum=(float)(bfentry.getFormulaStartAmount()-bfentry.getFormulaStopAmount());
				String sum_val="";
				if(measurement.equals("US")){
					
					// For the US setting the net amount is converted before it is shown and before
					// it is added to grand_total. The day total is therefore in the same unit as
					// its rows.
					sum=(float)BabyJournalUtils.convertMillilitersToOunces(sum);
					sum_val=new DecimalFormat("#.#").format(sum)+context.getString(R.string.ozsmall);
				}else{
					sum_val=new DecimalFormat("#.#").format(sum)+context.getString(R.string.ml);
				}

				if(bfentry.getNote()!=null){
					
					ui[i].addBasicItem(R.drawable.note_icon,BabyJournalUtils.stringFromDate(bfentry.getStartTime()),R.drawable.chevron_orange,sum_val);
				}else{
					ui[i].addBasicItem(BabyJournalUtils.stringFromDate(bfentry.getStartTime()),R.drawable.chevron_orange,sum_val);
				}
				grand_total=grand_total+sum;
			}
			String grand_total_value=new DecimalFormat("#.#").format(grand_total);
			// Tags the table with its position i among the sorted dates.
			ui[i].setTagValue(i);
	   		ui[i].commit();
			ui[i].setClickListener(new InfoTableClickListener());
			ui[i].setUIViewClickListener(new UIViewClick());
			
			RelativeLayout total_value=(RelativeLayout)rl[i].findViewById(R.id.total_value);
	   		TextView total_txt=(TextView)total_value.findViewById(R.id.total);
	   		TextView value_txt=(TextView)total_value.findViewById(R.id.value);
	   		
	   		total_txt.setText(filtereddate_list.get(i)+" "+context.getString(R.string.total));
			if(measurement.equals("US")){
				value_txt.setText(grand_total_value+context.getString(R.string.ozsmall));
			}else{
				value_txt.setText(grand_total_value+context.getString(R.string.ml));
			}
			// Detaches the table and the total line from the inflated wrapper. Android allows a
			// view only one parent, so they can then be added directly to table_layout.
			rl[i].removeAllViews();
			table_layout.addView(ui[i]);
			table_layout.addView(total_value);
		}
		
	}

	
	/**
	 * Maps a tapped row back to its entry by rebuilding the date list and that date's sorted
	 * entries the same way setupFeedingTableData does. It then opens the entry in the manual-entry
	 * screen. It depends on uiview_int_index having been set by UIViewClick for the tapped table.
	 */
	private class InfoTableClickListener implements UITableView.ClickListener {

		   @Override
		   public void onClick(int index) {
	    	  
			  Child child=children.get(BabyJournalApp.getCurrentChildIndex());
			  DataController dc=new DataController(context);
			  ArrayList<String> filtereddate_list=dc.getUniqueDatesFromJournalEntries(journalentry);
			  filtereddate_list=BabyJournalUtils.getSortedStringList(filtereddate_list, false);
			  ArrayList<JournalEntry> listentry=BabyJournalUtils.getSortedList(BabyJournalUtils.getJournalEntryForSelectedDates(filtereddate_list.get(uiview_int_index), journalentry), false);

	    	  BottleFeedingEntry entry=(BottleFeedingEntry)listentry.get(index);

	    	  ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    		   
	    	   	Intent intent=new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			
	    	   	intent.putExtra("entryId",entry.getId());
				
	    	   	View v=TrendsActivityGroup.trends_group.getLocalActivityManager().
				            startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), intent.addFlags(
				                  Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
  					
	    	   	TrendsActivityGroup.trends_group.replaceView(v);
		   }
		   
		}

	/**
	 * Stores the tapped table's index from its view tag in uiview_int_index.
	 * InfoTableClickListener uses it to choose the date.
	 */
	private class UIViewClick implements UITableView.UIViewClickListener{

		@Override
		public void onClick(View v) {
			Integer index=(Integer)v.getTag(R.id.uiview_index);
			uiview_int_index=index;
		} 
		
	 }
	/**
	 * POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged.
	 * onDeleteEntry relies on this to refresh the data.
	 */
	@Override
	public int getItemPosition(Object object) {
					
		return POSITION_NONE;
	}
	
	@Override
	public void onDeleteEntry() {
		this.notifyDataSetChanged();
	}
	@Override
	public void onConfigurationChangedInTrends(Configuration newConfig) {
		// Opens the landscape graph activity with screen id 3 and growth 100, and records screen
		// type 3 in BabyJournalApp.
		Intent intent=new Intent(context, TrendsGraphViewLandscapActivity.class);
		BabyJournalApp.setOrientationchange_screentype(3);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("screen_id", 3);
		intent.putExtra("growth", 100);
		context.startActivity(intent);
	}
	@Override
	public void onGraphPointClick(long entryId) {
		Activity  act=(Activity)context;
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent=new Intent(context, TrendsBottleFeedManualEntryActivity.class);
		
		intent.putExtra("entryId",entryId);
		
		View v=TrendsActivityGroup.trends_group.getLocalActivityManager().
				startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), intent.addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					
		TrendsActivityGroup.trends_group.replaceView(v);
	}
}
