/*
 * A full-screen landscape graph of one journal type for the current child, chosen by the
 * "screen_id" extra (1 to 6 map to breastfeeding, pumping, bottle feeding, sleeping, diaper change
 * and growth, going by the titles set). onCreate reads the extras, the measurement preference and
 * the display size, then builds a hidden range spinner. Each spinner selection stores the range
 * index and text and redraws through setUpGraphView, which loads entries from DataController,
 * derives the axis and point arrays with BabyJournalUtils and styles the CustomGraphView for the
 * type. Tapping a point stores its entry id in BabyJournalApp, sets both static flags and finishes
 * the activity; any configuration change also finishes it.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;
import com.facebook.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
* TrendsGraphViewLandscapActivity  
* OnCreate
* setUpGraphView
* setUpGraphViewDropDown
* 
* 
*/
public class TrendsGraphViewLandscapActivity extends Activity implements CustomGraphPointClickListener {
	
	int screenid,screenWidth, screenHeight;
	int selectedrange_index = 0;
	String selectedrange = "";
	String measurement = "US";
	int radio_weight_length_head=100; 
	/**
	 * These flags are static, so they outlive this activity. This class only ever sets them to
	 * true; it never reads or clears them.
	 */
	public static boolean isGraphPointClickFromLandscapemode=false;//This flag is used for graph point click from landscap mode
	public static boolean isNavigateFromLandscapemode=false;//This flag is used when user want navigate from this landscap mode only 
	
	CustomGraphView graphview = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_graphview_landscap_layout);
		screenid = getIntent().getIntExtra("screen_id", -1);
		// The "growth" extra replaces the initial 100, becoming -1 when missing. It is passed to
		// both the y-label builder and the point builder.
		radio_weight_length_head=getIntent().getIntExtra("growth",-1);
		SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		measurement = prefs.getString("measurement", "US");
		
		DataController dc = new DataController(this);
		ArrayList<Child> children = dc.getChildren();
		// Indexes the full child list with the app-wide current index, so that index must be
		// within range.
		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		//We have to remove this height from screen hight because we add fixed view that time we do not check actual screen size so we will remove it 
		LinearLayout sppiner_layout= (LinearLayout) findViewById(R.id.sppiner_layout_landscap);
		// For example, with a display height of 800 px and a density of 2.0, the 70 dp margin is
		// 140 px, so screenHeight becomes 660 minus the spinner layout's height.
		screenHeight=(int) (screenHeight-sppiner_layout.getHeight()-70*getResources().getDisplayMetrics().density);
		
		setUpGraphViewDropDown(child);
		isNavigateFromLandscapemode=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}
	
	private void setUpGraphViewDropDown(final Child child) {

		final RelativeLayout dropdownlayout = (RelativeLayout) findViewById(R.id.dropdown_landscap);
		final TextView txt_brdr_rng_timeline = (TextView) dropdownlayout.findViewById(R.id.graphviewinput_landscap);
		ImageView dropdown_indicator = (ImageView) dropdownlayout.findViewById(R.id.dropdown_indicator_landscap);

		TextView title_text = (TextView) findViewById(R.id.title_text);

		if (screenid == 1) {
			title_text.setText(R.string.breastfeeding);
		} else if (screenid == 2) {
			title_text.setText(R.string.pumping);
		} else if (screenid == 3) {
			title_text.setText(R.string.bottlefeeding);
		} else if (screenid == 4) {
			title_text.setText(R.string.sleeping);
			dropdown_indicator.setBackgroundResource(R.drawable.green_dropdown_indicator_selector);
		} else if (screenid == 5) {
			title_text.setText(R.string.diaperchange);
			dropdown_indicator.setBackgroundResource(R.drawable.yellow_dropdown_indicator_selector);
		} else if (screenid == 6) {
			title_text.setText(R.string.growth);
			dropdown_indicator.setBackgroundResource(R.drawable.blue_dropdown_indicator_selector);
		}
		
        // selectedrange_index is still 0 when this runs from onCreate, so the label first shows
        // only today's short date.
        if(selectedrange_index==0)
        	txt_brdr_rng_timeline.setText(BabyJournalUtils.shortStringFromDate(new Date()));
        else
        	txt_brdr_rng_timeline.setText(selectedrange);
		
		// Each item's position, 0 to 3, becomes selectedrange_index, the value handed to the date
		// helpers and to the DataController query.
		String items[] = {getString(R.string.today) + " " + BabyJournalUtils.shortStringFromDate(new Date()),
				getString(R.string.thisweek), 
				getString(R.string.thismonth), 
				getString(R.string.past3month)};
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner is created in code and kept invisible. Because it is added to the dropdown
        // layout and that layout's clicks call performClick, tapping the visible label opens the
        // spinner's choices under the range prompt.
        final Spinner range_spinner = new Spinner(this);
        range_spinner.setAdapter(adapter); 
        
        range_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				TextView view_1 = (TextView) dropdownlayout.findViewById(R.id.graphviewinput_landscap);
				// Stores the item text (for position 0, "Today" plus the date) and the index, then
				// redraws. This callback is the only caller of setUpGraphView.
				selectedrange = range_spinner.getItemAtPosition(position).toString();
				selectedrange_index = position;
				view_1.setText(selectedrange);
				setUpGraphView(child);				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
        	
        });

        range_spinner.setVisibility(View.INVISIBLE);
        range_spinner.setPrompt(getString(R.string.range));
        
        dropdownlayout.addView(range_spinner);
        dropdownlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the dropdown area opens the hidden spinner
				range_spinner.performClick();
			}
		});
        
	}
	private void setUpGraphView(Child child) {
		// BREASTFEEDING is the default, so a screen id outside 1 to 6 queries breastfeeding data.
		JournalEntry.JournalType journal_type = JournalEntry.JournalType.BREASTFEEDING;
		
		if (screenid == 1) {
			journal_type = JournalEntry.JournalType.BREASTFEEDING;
		}
		else if (screenid == 2) {
			journal_type = JournalEntry.JournalType.PUMPING;
		}
		else if (screenid == 3) {
			journal_type = JournalEntry.JournalType.BOTTLEFEEDING;
		}
		else if (screenid == 4) {
			journal_type = JournalEntry.JournalType.SLEEP;
		}
		else if (screenid == 5) {
			journal_type = JournalEntry.JournalType.DIAPER;
		}
		else if (screenid == 6) {
			journal_type = JournalEntry.JournalType.GROWTH;
		}
		
		/** Getting start date for range */
		String start_date = BabyJournalUtils.getPastDateString(selectedrange_index);
		Date today = new Date();
		String end_date = BabyJournalUtils.stringFromDate(today);
		// For the Today range, the end date uses the short date format instead of stringFromDate.
		if(selectedrange_index==0)
		{
			end_date=BabyJournalUtils.shortStringFromDate(today);
		}
		
		ArrayList<JournalEntry> journalentry = (new DataController(this)).getJournalEntries(child, journal_type, start_date, end_date, selectedrange_index);

		// Entries are sorted before any array is derived, so the points, the entry ids and, for
		// breastfeeding, the L/R words are all built from the same order.
		journalentry = BabyJournalUtils.getSortedList(journalentry, true);
		
		// Generate y label
		int[] verticalyarray = BabyJournalUtils.getGraphYLabel(journalentry, child, journal_type, measurement, radio_weight_length_head,selectedrange_index);
		
		 //Generate circle point array
		float [][] circlepointarray=BabyJournalUtils.getCirclePointArray(journalentry, start_date, journal_type, measurement, radio_weight_length_head);
		
		//generate Horizental line array for starting point
		int[] horizentalrray=BabyJournalUtils.getHorizentalArray(selectedrange_index);
		
		//generate Horizental line for ending point
		String[] horizentalrray_text_string=BabyJournalUtils.getPastDateFromToday(selectedrange_index);
		
		long entryid_array[] = BabyJournalUtils.getEntryIdArray(journalentry);
		 
		graphview = (CustomGraphView)findViewById(R.id.graphview_landscap);
		graphview.setEntryid_array(entryid_array);
		graphview.setHorizentalx_text(horizentalrray);
		graphview.setHorizentalx_text_string(horizentalrray_text_string);
		// Only breastfeeding gets per-point letters. getStartSide casts every entry to
		// BreastfeedEntry, which matches the BREASTFEEDING type that screen id 1 queries.
		if(screenid==1)
		{
			String[] circlepoint_word=getStartSide(journalentry);
			graphview.setCircle_word_string(circlepoint_word);
		}
		
		
		graphview.setGraphViewHeight(screenHeight);
		// setLineX receives a tenth of the screen width, for example 80 on an 800 px wide display.
		graphview.setLineX(screenWidth/10);
		graphview.setCirclepointarray(circlepointarray);
		graphview.setCircleclicklistener(this);
		if(screenid==4)
		{
			graphview.setCircle_color(ColorConstant.GREENGRAPHLINECOLOR);
			graphview.setVertcalHeadertext(getString(R.string.hourscap));
			Bitmap pointcircle_bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.trends_sleep_graph_point);
			graphview.setPointcircle_bitmap(pointcircle_bitmap);
			
			//New Code to add sleep label in hours, e.g. 150 minutes as 2.5
			String verticalyarray_string[]=new String[verticalyarray.length];
			// Turns each minute value into an hours label. For 150, hours is 150/60 = 2 by integer
			// division and minutes is 30, so minutes_div_60 is 0.5; the two formats give "2" and
			// ".5", joined as "2.5".
			for(int i=0; i<verticalyarray.length; i++){
				
				float total_minutes=verticalyarray[i];
				float hours=verticalyarray[i]/60;
				float minutes=total_minutes%60;
				float minutes_div_60=minutes/60;
				verticalyarray_string[i]=new DecimalFormat("#.#").format(hours) +new DecimalFormat(".##").format(minutes_div_60);
				
			}
			graphview.setVerticaly_text_string(verticalyarray_string);
			graphview.setVerticaly_text(verticalyarray);
		}
		else if(screenid==5)
		{
			graphview.setCircle_color(ColorConstant.YELLOWGRAPHLINECOLOR);
			graphview.setVertcalHeadertext(getString(R.string.typecap));
			Bitmap diaper_bm=BitmapFactory.decodeResource(getResources(), R.drawable.trends_diaper_graph_point);
			graphview.setPointcircle_bitmap(diaper_bm);
			String verticalyarray_string[]=new String[verticalyarray.length];
			// The four labels are written to indexes 0 to 3, so getGraphYLabel must return at
			// least four values for the diaper type.
			verticalyarray_string[0]="1&2";
			verticalyarray_string[1]="2";
			verticalyarray_string[2]="1";
			verticalyarray_string[3]="0";
			graphview.setVerticaly_text_string(verticalyarray_string);
			
			// Fixed positions replace the computed y values for the diaper graph, pairing "1&2" with
			// 30 down to "0" with 0.
			int verticalayindex[]={30,20,10,0};
			graphview.setVerticaly_text(verticalayindex);
			
		}
		else if(screenid==6)
		{
			graphview.setVertcalHeadertext("");
			graphview.setCircle_color(ColorConstant.BLUEGRAPHLINECOLOR);
			Bitmap growth_circle=BitmapFactory.decodeResource(getResources(), R.drawable.trends_growth_graph_point);
			graphview.setPointcircle_bitmap(growth_circle);
			graphview.setVerticaly_text(verticalyarray);
		}
		else 
		{
			// This branch covers screen ids 1 to 3 and any unmatched id. Breastfeeding is labelled
			// in minutes; the others are labelled in ounces when measurement is "US" and in
			// millilitres otherwise.
			if (screenid == 1) 
				graphview.setVertcalHeadertext(getString(R.string.minutes));
		    else
		    {
		    	if(measurement.equals("US"))
		    		graphview.setVertcalHeadertext(getString(R.string.oz));
		    	else
		    		graphview.setVertcalHeadertext(getString(R.string.ml));
		    }
			
			graphview.setCircle_color(ColorConstant.ORANGEGRAPHLINECOLOR);
			Bitmap bottle_circle=BitmapFactory.decodeResource(getResources(), R.drawable.trends_bottle_graph_point);
			graphview.setPointcircle_bitmap(bottle_circle);
			graphview.setVerticaly_text(verticalyarray);
		}
		
		float scale = getResources().getDisplayMetrics().density;
		graphview.setDensity(scale);
		
		Bitmap label=BitmapFactory.decodeResource(getResources(), R.drawable.trends_y_label_background);
		graphview.setLabel_bitmap(label);
		// updateWidthHeight is called once all setters above have been applied, and invalidate
		// then requests a redraw with the new data.
		graphview.updateWidthHeight();
		graphview.invalidate();
		
	}
	private String[] getStartSide(ArrayList<JournalEntry> entries) {
		
		String [] circlepoint_word= new String[entries.size()];
		
		int i=0;
		for(JournalEntry entry:entries)
		{
			// Any start side ending in "left" gives "L", and every other value gives "R". The
			// counter i keeps the word array aligned with the entry order.
			if( ((BreastfeedEntry)entry).getStartSide().endsWith("left"))
				circlepoint_word[i]="L";
			else
				circlepoint_word[i]="R";
			
			i++;
			
		}
		return circlepoint_word;
		
			
		}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
/** Closes this screen when the configuration changes */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
			finish();
	}

	@Override
	public void onGraphPointClick(long entryId) {
		// Portrait is requested before finishing. The entry id is kept in BabyJournalApp so it
		// remains available after this activity is gone.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		isNavigateFromLandscapemode=true;
		isGraphPointClickFromLandscapemode=true;
		BabyJournalApp.setOrientationchange_entryid(entryId);
		finish(); 
	}
	
}
