/*
 * Builds each page of a per-child summary screen: a header with the child's name, latest weight
 * and length, age and photo, then a feeding graph, a sleeping graph, a sixteen-slot diaper grid
 * and a call-for-help row. setupView overrides the base pager's per-page hook. It first reads the
 * unit preference into a shared field, because the growth, feeding and sleep sections format
 * values from it. Each section queries a new DataController, fills its views and attaches click
 * listeners. These switch the tab host to tab 1 (journals) or tab 2 (trends) and swap the matching
 * activity into that tab's activity group. Screen size captured at construction sizes every graph,
 * and getItemPosition returning POSITION_NONE makes each data-set change rebuild the pages.
 */
package com.galrania.babyjournal.activity.snapshot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BottleFeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.activity.journal.GrowthJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.journal.SleepingJournalActivity;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.activity.trends.BottleFeedingTrendsActivity;
import com.galrania.babyjournal.activity.trends.BreastFeedingTrendsActivity;
import com.galrania.babyjournal.activity.trends.DiaperChangeTrendsActivity;
import com.galrania.babyjournal.activity.trends.SleepingTrendsActivity;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.ColorConstant;
import com.galrania.babyjournal.utils.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Every page inflates the same snapshot layout. All per-page work happens in setupView, which
 * splits it into one method per section.
 */
public class SnapshotPagerAdapter extends ChildPagerAdapter {
	
    /**
     * Callback supplied by the host so the adapter can hand off the call icon's tap without
     * knowing what the host does with it.
     */
    interface OnButtonClickListener {
    	void onCallButtonClick();
    }
    
    /**
     * Set once in the constructor and invoked only from the call icon's click listener.
     */
    private OnButtonClickListener onButtonClickListener;

    /**
     * Unit system from preferences: "US" selects pounds, ounces, inches and ounces per feed, and
     * any other value selects kilograms, centimetres and millilitres. It is rewritten on every
     * setupView call and read as a field by the growth, feeding and sleep sections.
     */
    String measurement;
    /**
     * Display size in pixels, read once here. Both graphs take half the width minus a padding
     * dimension, and an eighth of the height.
     */
    int screenWidth, screenHeight;
    
    public SnapshotPagerAdapter(Context context,OnButtonClickListener onButtonClickListener) {
        super(context);
        // Assigned after super(context) so the inherited layout id refers to the snapshot layout
        // for every page this adapter builds.
        layoutId = R.layout.bj_snapshot_layout;
        this.onButtonClickListener = onButtonClickListener;
        
        
        // Screen size is captured only here, so pages built later keep using these values even if
        // the display size changes.
        Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

    }

    @Override
    protected void setupView(View view, Child child) {
        // Read per page, so a unit change shows up the next time pages are rebuilt. A missing key
        // falls back to "US".
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        measurement = prefs.getString("measurement", "US");

        // measurement must already be assigned before these calls run, since the sections read it
        // instead of taking it as an argument.
        setUpSnapShotTitle(view,child);
        setUpFeedingGraphView(view,child);
        setUpSleepingGraphView(view,child);
        setUpChangingView(view,child);        
        setUpCallFeedingExpertView(view,child);
                
    }

    /**
     * Fills the header bar. It shows the truncated first name, the latest growth measurement in
     * the chosen units, the age text from DateUtils, a prompt when there is no growth data, and
     * the child's photo thumbnail. Tapping the bar opens the growth journal.
     */
    private void setUpSnapShotTitle(View view, Child child) {
    	String childStats;
        
    	RelativeLayout childBarClickLayout;
    	childBarClickLayout = (RelativeLayout) view.findViewById(R.id.snpshtChildInfoBar);
    	
    	childBarClickLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Tab 1 is selected first. The growth journal then starts in the journals group
				// under the id "JournalsActivity", shared with the other journal shortcuts, and
				// its decor view is shown through replaceView.
				BabyJournalTabActivity.tabHost.setCurrentTab(1);
				Intent intent = new Intent(JournalsActivityGroup.group, GrowthJournalActivity.class).addFlags(
	    		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		    Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", intent);
	    		    View view = window.getDecorView();
	    		    JournalsActivityGroup.group.replaceView(view);
				
				
			}
    		
    	});
    	
    	
            // A null first name leaves the label empty. Names over 20 characters become their
            // first 18 plus "...", so a 25-character name shows as 21 characters.
            String name = "";
        	if(child.getFirstname() != null) {
        		name = child.getFirstname();
        	
	            if(name.length() > 20) { 
	        	name = name.substring(0, 18) + "...";
	        	}
            }
            ((TextView) view.findViewById(R.id.snpshtChildInfoBarNameLabel)).setText(name);


    // All growth entries for the child, sorted with the true flag. The last element after sorting
    // is the one displayed.
    ArrayList<JournalEntry> growths = new DataController(context)
                    .getJournalEntries(child, JournalEntry.JournalType.GROWTH);
    
            growths = BabyJournalUtils.getSortedList(growths, true);
            float weight = 0;
            float length = 0;
            // With no entries, weight and length stay 0. The strings built from them are blanked
            // further down.
            int numGrowths = growths.size();
            if(numGrowths >= 1){
            	GrowthEntry growthEntry = (GrowthEntry) growths.get(growths.size() - 1);
      		      weight = growthEntry.getWeight();
      		    length = growthEntry.getLength();
            }
              
    
            String formattedWeight = "", formattedlength = "";
            
            if (measurement.equals("US")) {
                // Converts kilograms to ounces. For example, 3.5 kg gives about 123.46 oz, which
                // rounds to 123, shown as 7 lb 11 oz.
                float weightOz = weight * 35.27396195f;
                int lb, oz;
                DecimalFormat format = new DecimalFormat("#.#");
                // Rounded to whole ounces first, so 15.5 oz or more carries into the next pound.
                lb = Math.round(weightOz) / 16;
                oz = Math.round(weightOz) % 16;
                formattedWeight = lb + " " + context.getString(R.string.lbs) + " " + oz
                        + " " + context.getString(R.string.ozsmall);
                // Converts centimetres to inches with one optional decimal. For example, 50 cm
                // gives 19.685, shown as "19.7".
                formattedlength += format.format(length*0.39370078f) + " " + context.getString(R.string.in);
                
            } else {
                // Metric values are shown as stored with at most one decimal, so 3.456 kg becomes
                // "3.5" and 52.0 cm becomes "52".
                DecimalFormat format = new DecimalFormat("#.#");
                formattedWeight += format.format(weight) + " " + context.getString(R.string.kg);
                formattedlength += format.format(length) + " " + context.getString(R.string.cm);
            }
            
            // Without entries, the zero-based strings such as "0 lbs 0 oz" and "0 in" are dropped
            // so no zero measurement is shown.
            if(growths.isEmpty()){
            	formattedlength = "";
            	formattedWeight = "";
            }
   
            //log child birth date difference
            
            Log.d("new Date().getTime()", "" + new Date());
            
            Log.d("child.getBirthDate().getTime()", "" + child.getBirthDate());
            
            // Dereferences the birth date, so the child must have one. The text actually shown
            // comes from DateUtils.dateDifference on the two calendars below.
            long ageInMillis = new Date().getTime() - child.getBirthDate().getTime();
            
            Log.d("ageInMillis", "" + ageInMillis);
    
            long oneDayInMillis = 1000 * 60 * 60 * 24;
            int ageInYears = (int) ((ageInMillis / oneDayInMillis) / 365);
    
            // Birth date and the current moment become calendars so DateUtils.dateDifference can
            // produce the age text that ends the stats line.
            Calendar date1 = new GregorianCalendar();    
            date1.setTime(child.getBirthDate());    
            
            Calendar date2 = new GregorianCalendar();
            date2.setTime(new Date());
            
            String dateDifference = DateUtils.dateDifference(date1, date2);
            
            // With no growth data the stats start as a single space. Otherwise weight and length
            // are joined with double spaces and a trailing double space.
            if(growths.isEmpty()){
            	childStats = " ";
            	
            }
            else{
            childStats = " "  + formattedWeight + "  " +
            		formattedlength + "  ";
            		
            
            }
            // The length test is true only in the no-growth case: a lone space has length 1, while
            // the other branch always adds at least five characters of spacing. Only then is the
            // age followed by a comma and the enter-growth-stats prompt.
            childStats+= childStats.length() <= 2 ? dateDifference+ ", " + view.getContext().getString(R.string.entergrowthstats) : dateDifference;
            ((TextView) view.findViewById(R.id.snpshtChildInforBarChildStats)).setText(childStats);
            
            if ( child != null) {
            	 // set child
    			ImageView imageView = (ImageView) view.findViewById(R.id.child_image);
    			imageView.setVisibility(View.VISIBLE);
    			
    			// A photo is loaded only when the path is non-null and non-empty. Otherwise the
    			// view stays visible with whatever image the layout gives it.
    			if(child.getPhoto() != null && child.getPhoto().length() >= 1) {
    				
    				try {
    					    
    						// The thumbnail is requested at the image view's current width and
    						// height. A missing file or read error is logged, and the view keeps
    						// its previous image.
    						Bitmap currentChildBitmap = BabyJournalUtils.getThumbnail(child.getPhoto(), view.getContext(),imageView.getWidth(),imageView.getHeight());
    						imageView.setImageBitmap(currentChildBitmap);
    					
    					
    				}catch(FileNotFoundException e){
    					Log.e(view.getClass().getName(), "could not find child image: "+child.getPhoto());
    					
    				} catch (IOException e) {
    					Log.e(view.getClass().getName(),e.getMessage());
    				}
    			}
    	    
            }

    }
    
    /**
     * Draws the feeding section. It picks breastfeeding or bottle feeding as the type to show,
     * plots that type's entries for the current period, sets the header and entry button text,
     * shows the average gap between all feedings, and wires taps to the matching journal and
     * trends screens.
     */
    private void setUpFeedingGraphView(View view, Child child) {
    	
    		ArrayList<JournalEntry> allfeedings = new ArrayList<JournalEntry>();
    	
    		allfeedings = new DataController(context).getJournalEntries(
                    child);
    	
    		ArrayList<JournalEntry> feedings = new ArrayList<JournalEntry>();
    
    	// Keeps only breastfeeding and bottle-feeding entries from all of the child's journal
    	// entries. feedings then drives both the type choice and the average-interval figure.
    	Iterator<JournalEntry> itr = allfeedings.iterator();
            while (itr.hasNext()) {
                JournalEntry entry = itr.next();
    
                if (entry.getJournalType().equals(JournalType.BREASTFEEDING)) {
    		feedings.add(entry);
    		}
                if (entry.getJournalType().equals(JournalType.BOTTLEFEEDING)) {
    		feedings.add(entry);
    		}	
    		}
    	
    			// Sorted with the false flag. The entry at index 0 of this order decides which
    			// feeding type the whole section shows.
    			feedings = BabyJournalUtils.getSortedList(feedings, false);
    			int numOfFeedings = feedings.size();
    			boolean checkBreastFlag = true;
    			
    			// A bottle-feeding entry at index 0 selects bottle mode, and any other feeding
    			// type selects breastfeeding.
    			if(numOfFeedings > 0){
    				JournalType lastFeedingType = feedings.get(0).getJournalType();
    				if(lastFeedingType.equals(JournalType.BOTTLEFEEDING))
    		    		checkBreastFlag = false;
    		    	else
    		    		checkBreastFlag = true;
    				
    			}else {
    		    	
    		    	
    				// With no feedings recorded, the answer stored by WelcomeActivity decides.
    				// "breastfeed" or "both" selects breastfeeding, and anything else selects
    				// bottle. howFeed must be non-null here.
    				if(WelcomeActivity.howFeed.equals("breastfeed") || WelcomeActivity.howFeed.equals("both"))
    	    			checkBreastFlag = true;
    	    			else 
    	    		checkBreastFlag = false;
    			}
    			
    			// Final copy so the anonymous click listeners below can capture the choice.
    			final boolean checkBreastFlagFinal = checkBreastFlag;
    
    			TextView tableTextView = (TextView) view.findViewById(R.id.snapshot_feedingtextview);
    			tableTextView.setTextColor(ColorConstant.ORANGEFONTCOLOR);
    			
    			int[] yRange;
    			float[][] feedingGraphPoints;
    	
    			// Entries are fetched from getPastDateString(0) up to today's short date string.
    			// The same period index 0 goes to the x-axis helpers below, so points and axis
    			// cover one window.
    			String strStartDate = BabyJournalUtils.getPastDateString(0);
    			String strEndDate = BabyJournalUtils.shortStringFromDate(new Date());
    			ArrayList<JournalEntry> feedingentries = new ArrayList<JournalEntry>();
    	
    		// Both branches do the same work for their own type: fetch the window's entries, sort
    		// with the true flag, then derive y-axis labels and circle points with scale 100 and
    		// the unit setting.
    		if(checkBreastFlag){
    	
    		allfeedings = new DataController(context).getJournalEntries(
                    child,JournalType.BREASTFEEDING, strStartDate, strEndDate,0);
    		
    		feedingentries = BabyJournalUtils.getSortedList(allfeedings, true);
    
    		yRange = BabyJournalUtils.getGraphYLabel(feedingentries, child, JournalType.BREASTFEEDING,
    	                measurement, 100,0);
    		feedingGraphPoints = BabyJournalUtils.getCirclePointArray(feedingentries,
    	                strStartDate, JournalType.BREASTFEEDING, measurement, 100);
    		
    		}else{
    
    		allfeedings = new DataController(context).getJournalEntries(
                    child,JournalType.BOTTLEFEEDING, strStartDate, strEndDate,0);
    
    
    		feedingentries = BabyJournalUtils.getSortedList(allfeedings, true);
    
    			yRange = BabyJournalUtils.getGraphYLabel(feedingentries, child, JournalType.BOTTLEFEEDING,
    	                measurement, 100,0);
    			feedingGraphPoints = BabyJournalUtils.getCirclePointArray(feedingentries,
    	                strStartDate, JournalType.BOTTLEFEEDING, measurement, 100);
    		}
    			int[] xRange;
    	
    			// Horizontal positions and their label strings for period 0. The labels are edited
    			// below before reaching the graph.
    			xRange = BabyJournalUtils.getHorizentalArray(0);
    			String[] tableMonthText = BabyJournalUtils.getPastDateFromToday(0);
    
    			final TextView feedingTextView = (TextView) view.findViewById(R.id.snapshot_feedingbutton);
    			ArrayList<JournalEntry> allTypeFeedings;
    			// Stays 0 in bottle mode. In breastfeeding mode it becomes the longest duration
    			// among the graphed entries.
    			float maxduration = 0;
    	
    			if(checkBreastFlag){ 
    	
    			// All-time entries of the chosen type, used only to decide between the first-entry
    			// and next-entry button text.
    			allTypeFeedings = new DataController(context).getJournalEntries(child, JournalType.BREASTFEEDING);
    			// longest duration among the entries shown in the graph
    			Iterator<JournalEntry> itrfeeding = feedingentries.iterator();
    			while (itrfeeding.hasNext()) {
    				JournalEntry journalentry = itrfeeding.next();
    	
    				if(journalentry.getDuration() > maxduration) {
    					maxduration = journalentry.getDuration();
    				}
    			}
    			} else{
    		
    			allTypeFeedings = new DataController(context).getJournalEntries(child, JournalType.BOTTLEFEEDING);}
    	
    	// When the type has never been logged, label slot 0 shows the chart title and slot 4 is
    	// cleared. This needs an array of at least five labels.
    	if(allTypeFeedings.isEmpty()){
    	  tableMonthText[0] = String.valueOf(context.getString(R.string.feeding_trends_chart));
    	  feedingTextView.setText(R.string.firstentry);
    	  tableMonthText[4]="";
    	}
    	else{
    		feedingTextView.setText(R.string.nextentry);
    	}
    	  // The three middle axis labels are always blanked, so at most the first and last labels
    	  // show.
    	  tableMonthText[1]= "";
    	  tableMonthText[2]= "";
    	  tableMonthText[3]= "";
    	
    		CustomGraphView customGraphView = (CustomGraphView) view.findViewById(R.id.snapshot_feedinggraph);
            // Every input is set before invalidate() further down, so the redraw uses the new data
            // and size.
            customGraphView.setSmallView(true);
            customGraphView.setHorizentalx_text(xRange);                                    
            customGraphView.setHorizentalx_text_string(tableMonthText);
            customGraphView.setVerticaly_text(yRange);
            customGraphView.setCirclepointarray(feedingGraphPoints);
            customGraphView.setCircle_color(Color.argb(255, 243, 162, 21));
    
            
            
        		
        		// Half the screen width minus graph_padding, and one eighth of the screen height.
        		customGraphView.setGraphViewWidth(screenWidth/2 - view.getResources().getDimensionPixelSize(R.dimen.graph_padding));
         	    customGraphView.setGraphViewHeight( screenHeight/8);
        		
    
    		if(checkBreastFlag) {
    			// Scales the longest duration by 2.1 and divides by 60, then rounds when non-zero.
    			// For example, 1200 gives 2520 / 60 = 42, shown as "42.0" plus the minute
    			// abbreviation, because a float is concatenated.
    			maxduration = (maxduration + 1.1f * maxduration) / 60;
                if(maxduration != 0)
                	maxduration = Math.round(maxduration);
                
                customGraphView.setVertcalHeadertext(maxduration + context.getString(R.string.minute_abbrev));
    		}
    		else
    			if (measurement.equals("US")) 
                    customGraphView.setVertcalHeadertext(
                    		yRange[0] + context.getString(R.string.ozsmall));
                else
                	customGraphView.setVertcalHeadertext(
                			yRange[0] + context.getString(R.string.ml));
    		
            
            // The marker bitmap and screen density are handed to the graph for drawing its points.
            Bitmap bmp = BitmapFactory.decodeResource(view.getResources(),
     	       R.drawable.snapshot_feeding_graph_point);
            
            customGraphView.setDensity(view.getResources().getDisplayMetrics().density);
            
            customGraphView.setPointcircle_bitmap(bmp);
    
            
            // Background is set last, and invalidate() requests a redraw with everything
            // configured above.
            customGraphView.setBackgroundResource(R.drawable.snapshot_graph_background);
            customGraphView.invalidate();
            
            
            // The helper receives feedings of both types. A null result falls back to "0" hours
            // and "0" minutes.
            String[] timeBetweenFeeds = new String[2];
            
            if(BabyJournalUtils.getAvgTimeBetweenFeedInHoursAndMin(context, feedings, numOfFeedings) != null)
            	timeBetweenFeeds = BabyJournalUtils.getAvgTimeBetweenFeedInHoursAndMin(context, feedings, numOfFeedings);
            else{
            	timeBetweenFeeds[0] = "0";
            	timeBetweenFeeds[1] = "0";
            }
            // Pads each part to two digits, so "5" becomes "05". Longer strings are left alone.
            if(timeBetweenFeeds[0].length() < 2 )
            	timeBetweenFeeds[0] = "0" + timeBetweenFeeds[0];
            if(timeBetweenFeeds[1].length() < 2 )
            	timeBetweenFeeds[1] = "0" + timeBetweenFeeds[1];
            
            ((TextView) view.findViewById(R.id.snapshot_hoursvalue)).setText(timeBetweenFeeds[0]);
            ((TextView) view.findViewById(R.id.snapshot_minvalue)).setText(timeBetweenFeeds[1]);
            
            RelativeLayout feedingButtonLayout = (RelativeLayout) view.findViewById(R.id.snapshot_feedingbuttonlayout);
    		
    		
    		// Time-until-next-feed text for the chosen type. An empty string means nothing to
    		// show.
    		String strTimeUntilNextFeed = "";
    		if(checkBreastFlag) 
    		{
    			strTimeUntilNextFeed = BabyJournalUtils
    					.nextFeedingTimeCalculation(context, child, JournalType.BREASTFEEDING,
    							false, -1);
    		}
    		else
    		{
    			strTimeUntilNextFeed = BabyJournalUtils
    					.nextFeedingTimeCalculation(context, child, JournalType.BOTTLEFEEDING,
    							false, -1); 
    		}
    		
    		ImageView addsymbolimageview = (ImageView) feedingButtonLayout.findViewById(R.id.snapshot_addsymbol);
    		ImageView feedingdividerimageview = (ImageView) feedingButtonLayout.findViewById(R.id.snapshot_feedingdivider);
    		
    		// When there is a next-feed time, the plus icon and divider are hidden and the time is
    		// appended to the button text.
    		if(strTimeUntilNextFeed.length() > 0) {
        		TextView textView = (TextView) feedingButtonLayout.findViewById(R.id.snapshot_feedingbutton);
        		addsymbolimageview.setVisibility(View.INVISIBLE);
        		feedingdividerimageview.setVisibility(View.INVISIBLE);
        		// Appends to the first-entry or next-entry text set earlier, so that setText must
        		// run before this. The result is that text, a space, then the returned time.
        		textView.setText(textView.getText() + " " + strTimeUntilNextFeed);
        	}
    		else{
    			addsymbolimageview.setVisibility(View.VISIBLE);
        		feedingdividerimageview.setVisibility(View.VISIBLE);
    		}
    	
    		// Opens the journal for the chosen type on tab 1, under the shared "JournalsActivity"
    		// id.
    		feedingButtonLayout.setOnClickListener(new OnClickListener() {
    			
    			public void onClick(View v) {
    				
    				BabyJournalTabActivity.tabHost.setCurrentTab(1);
    				if(checkBreastFlagFinal) {
    					Intent intent = new Intent(JournalsActivityGroup.group, BreastfeedingJournalActivity.class).addFlags(
    			    		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			    		    Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", intent);
    			    		    View view = window.getDecorView();
    			    		    JournalsActivityGroup.group.replaceView(view);
    					
    				}else {
    				
    					Intent intent = new Intent(JournalsActivityGroup.group, BottleFeedingJournalActivity.class).addFlags(
    				    		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		
    				    		    Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", intent);
    				    		    View view = window.getDecorView();
    				    		    JournalsActivityGroup.group.replaceView(view);
    					}
    							
    			}
    		});	
    		
    		// Tapping the graph selects tab 2 and opens the trends screen for the chosen type.
    		// Trends activities are started with their class names as ids.
    		customGraphView.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				 BabyJournalTabActivity.tabHost.setCurrentTab(2);
    					Intent intent = null;
    					if(checkBreastFlagFinal) {
    					intent = new Intent(context, BreastFeedingTrendsActivity.class);
    					Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(BreastFeedingTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        		        View view = window.getDecorView();
        		        TrendsActivityGroup.trends_group.replaceView(view);
    					}else {
    					 
    					intent = new Intent(context, BottleFeedingTrendsActivity.class);
    					Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(BottleFeedingTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        		        View view = window.getDecorView();
        		        TrendsActivityGroup.trends_group.replaceView(view);
    					}
    					
    				}
    					
    		});
    	
    }
    
    /**
     * Draws the sleep section. It shows the longest sleep ever logged with a day or night style,
     * plots sleep entries for the current period with y labels in hours, and wires taps to the
     * sleep journal and sleep trends.
     */
    private void setUpSleepingGraphView (View view, Child child){
    	

    		ArrayList<JournalEntry> allsleepings = new ArrayList<JournalEntry>();
    	
    		allsleepings = new DataController(context)
            .getJournalEntries(child,JournalType.SLEEP);
    		
    	
    		allsleepings = BabyJournalUtils.getSortedList(allsleepings, true);
    
                float longestSleepingDuration = 0;
                boolean daySleep = true;
    	
                // Scans every sleep entry in sorted order. The longest duration found sets both
                // the figure shown and whether the style is day or night.
                Iterator<JournalEntry> itrsleeping = allsleepings.iterator();
                while (itrsleeping.hasNext()) {
                    SleepEntry sleepentry = (SleepEntry) itrsleeping.next();
    	
                    // Uses >= so, among equal durations, the entry latest in the sorted order
                    // decides daySleep.
                    if (sleepentry.getDuration() >= longestSleepingDuration) {
                    	longestSleepingDuration = sleepentry.getDuration();
                    	if(sleepentry.getIsDaytimeSleepType())
                      daySleep = true;
                    	else
                        daySleep = false;
                }
            }
    
            // Zero defaults are kept when there are no entries or every duration is 0.
            String[] sleepduration = new String[2];
    
            sleepduration[0] = "0";
            sleepduration[1] = "0";
    
            // Converts the longest duration, passed as seconds, into hour and minute strings.
            if (longestSleepingDuration > 0) {
                sleepduration = BabyJournalUtils.getHoursMinStringArrayFromSeconds(
                        context, longestSleepingDuration);
    
            }
            
            TextView hoursTextView = (TextView) view.findViewById(R.id.snapshot_hoursvaluesleeping);
            // Pads hours and minutes to two digits, so "7" becomes "07".
            if(sleepduration[0].length() < 2 )
            	sleepduration[0] = "0" + sleepduration[0];
            hoursTextView.setText(sleepduration[0]);
    
            
            TextView minutesTextView = (TextView) view.findViewById(R.id.snapshot_minvaluesleeping);
            if(sleepduration[1].length() < 2 )
            	sleepduration[1] = "0" + sleepduration[1];
            minutesTextView.setText(sleepduration[1]);
    
                RelativeLayout framelayout;
                framelayout =  (RelativeLayout) view.findViewById(R.id.snapshot_framelayoutsleeping);
               
                TextView hourslabel = (TextView) view.findViewById(R.id.snapshot_hourslabelsleeping);
                TextView minlabel = (TextView) view.findViewById(R.id.snapshot_minlabelsleeping);
                TextView betweenlabel = (TextView) view.findViewById(R.id.snapshot_betweensleeping);
               
                // With no sleep entries, the style follows the current time of day instead of an
                // entry's daytime flag.
                if(allsleepings.isEmpty()){
                	
                	SharedPreferences sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                	
                	// Day and night start times from preferences. The defaults are 7:30 and 21:00.
                	int dayStartTimeHour = sharedPreferences.getInt("dayStartTimeHour", 7);
                	int dayStartTimeMin = sharedPreferences.getInt("dayStartTimeMin", 30);
                	int nightStartTimeHour = sharedPreferences.getInt("nightStartTimeHour", 21);
                	int nightStartTimeMin = sharedPreferences.getInt("nightStartTimeMin", 0);
                	
                	Date currentTime = new Date();
                	
                	int currentHour = currentTime.getHours();
                	int currentMin = currentTime.getMinutes();
                	
                	
                	// removing day so that user input time will be compared only by time                    	
                	
                	String userTimeEnteredAsDaytime = dayStartTimeHour + ":" +  dayStartTimeMin;
                	String userTimeEnteredAsNight = nightStartTimeHour + ":" +  nightStartTimeMin;
                	// Parsing "H:m" strings with "HH:mm" puts all three times on the same base
                	// date, so after and before compare only time of day. For example, 14:05 is
                	// built as "14:5" and still parses as 14:05.
                	SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                	
                	
                	String currentTimeinString =  currentHour + ":" +  currentMin;
                	Date userTimeInDaytime = null, userTimeInNight = null, currentTimeInDate = null;
                	try {
                		userTimeInDaytime = sdf1.parse(userTimeEnteredAsDaytime);
                		userTimeInNight = sdf1.parse(userTimeEnteredAsNight);
                		currentTimeInDate = sdf1.parse(currentTimeinString);
                		
                	} catch (ParseException e) {
                		e.printStackTrace();
                	}
                	
                	
                	// split ends up true only when the night start is earlier than the day start.
                	// With the defaults, 21:00 >= 7:30, so split is false.
                	boolean split = true;

                	if(userTimeInNight.compareTo(userTimeInDaytime) >= 0)
                	{
                	  split = false;
                	}
                	System.out.println( "[split]: " + split );

                	 boolean nightmodecurrent;

                	// In the split case the flag is true when now is after the day start or before
                	// the night start.
                	if(split){
                	    if(currentTimeInDate.after(userTimeInDaytime) || currentTimeInDate.before(userTimeInNight)){
                	      nightmodecurrent = true;
                	    }
                	    else {
                	      nightmodecurrent = false;
                	    }
                	  }
                	  else{
                	    // In the non-split case the flag is true only strictly inside the window.
                	    // With the defaults, 14:00 gives true and 22:00 gives false; exactly 7:30
                	    // or 21:00 gives false.
                	    if(currentTimeInDate.after(userTimeInDaytime) && currentTimeInDate.before(userTimeInNight)){
                	      nightmodecurrent = true;
                	    }
                	    else {
                	      nightmodecurrent = false;
                	    }
                	  }
                	
                    // A true result here selects the day background and colours below.
                    daySleep = nightmodecurrent;
                }
                
    	        // Day and night styles differ in background drawable and in the colour of the
    	        // hours, minutes and between labels.
    	        if(daySleep == true)
    	         {
    	        	framelayout.setBackgroundResource(R.drawable.snapshot_sleep_background_day);
    	        	hourslabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_daytime_color));
    	        	minlabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_daytime_color));
    	        	betweenlabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_daytime_color));
    	        	
    	        	
    	        	
    	         }
    	        else
    	        {
    	        	framelayout.setBackgroundResource(R.drawable.snapshot_sleep_background_night);
    	        	hourslabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_time_color));
    	        	minlabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_time_color));
    	        	betweenlabel.setTextColor(view.getResources().getColor(R.color.snapshot_Longest_time_color));
    	        	
    	        	
    	        	
    	        	
    	        }
    	        
    	        RelativeLayout sleepingButtonLayout = (RelativeLayout) view.findViewById(R.id.snapshot_sleepingbuttonlayout);
    	        
    	// Opens the sleep journal on tab 1 under the shared "JournalsActivity" id.
    	sleepingButtonLayout.setOnClickListener(new OnClickListener() {
    	   	
    			public void onClick(View v) {
    				BabyJournalTabActivity.tabHost.setCurrentTab(1);
    				Intent intent = new Intent(JournalsActivityGroup.group, SleepingJournalActivity.class).addFlags(
    		    		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		    		    Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", intent);
    		    		    View view = window.getDecorView();
    		    		    JournalsActivityGroup.group.replaceView(view);
    				
    				}
    	});
    	
    	int[] sleepingyRange;
    	float[][] sleepingGraphPoints;
    	
    		TextView tableTextView1 = (TextView) view.findViewById(R.id.snapshot_sleepingtextview);
    		tableTextView1.setTextColor(ColorConstant.GREENFONTCOLOR);
    		
    		
    		// Graph window for period 0, matching the x-axis helpers called below.
    		String strStartDate1 = BabyJournalUtils.getPastDateString(0);
    		String strEndDate1 = BabyJournalUtils.shortStringFromDate(new Date());
    	
    	
    		
    		ArrayList<JournalEntry> allsleepings1 = new ArrayList<JournalEntry>();
    	
    		allsleepings1 = new DataController(context)
            .getJournalEntries(child,JournalType.SLEEP, strStartDate1, strEndDate1,0);
    		
    	
    		allsleepings1 = BabyJournalUtils.getSortedList(allsleepings1, true);
    		
    		// Y-axis values for sleep entries in the window. They are divided by 60 below and
    		// labelled in hours.
    		sleepingyRange = BabyJournalUtils.getGraphYLabel(allsleepings1, child, JournalType.SLEEP, measurement, 100,0);
    		
    		String [] sleepingTextview = new String[sleepingyRange.length];
    		float tempValue;
    		 
    		 // Builds string labels from the integer y values by whole-number division by 60.
    		 for(int i  = 0; i < sleepingyRange.length; i++){
    		
    			 // Integer division happens before the float assignment. Only the top label, index
    			 // 0, rounds up when the remainder is over 29, so 150 becomes "3" at index 0 but
    			 // "2" at other indices.
    			 tempValue = sleepingyRange[i] / 60;
    			 float remainninMin = sleepingyRange[i] % 60;
    			 if(i == 0 && remainninMin > 29){
    				 tempValue = tempValue + 1;
    			 }
    		    		  sleepingTextview[i] = new DecimalFormat("#.#").format(tempValue);
    		     
    		 } 
    		 
    		
    		// Circle points for the same window, scale and units as the y labels.
    		sleepingGraphPoints = BabyJournalUtils.getCirclePointArray(allsleepings1,
    	                strStartDate1, JournalType.SLEEP,
    	                measurement, 100);
    	        
    	        int[] xRange1;
    	        String[] tableMonthText2;
    	        xRange1 = BabyJournalUtils.getHorizentalArray(0);
    	        tableMonthText2 = BabyJournalUtils.getPastDateFromToday(0);
    	        
    	        
    	        TextView sleepingButton = (TextView) view.findViewById(R.id.snapshot_sleepingbutton);
    	        // Puts the plus drawable to the left of the button text.
    	        sleepingButton.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.add_symbol),null, null,null);
    		
    		
    		// Uses the all-time sleep list, so the first-entry text and chart-title label appear
    		// only when no sleep was ever logged. The label array needs at least five slots.
    		if(allsleepings.isEmpty()){
    			tableMonthText2[0] = context.getString(R.string.sleeping_trends_chart);
    			sleepingButton.setText(R.string.firstentry);
    		    tableMonthText2[4]="";
    			
    		}else{
    			sleepingButton.setText(R.string.nextentry);
    	
    	}
    	
    		// The three middle axis labels are always blanked.
    		tableMonthText2[1]= "";
    		tableMonthText2[2]= "";
    		tableMonthText2[3]= "";
    		
    		// Unlike the feeding graph, this one gets both the integer y values and their hour
    		// strings.
    		CustomGraphView customGraphView = (CustomGraphView) view.findViewById(R.id.snapshot_sleepinggraph);
            customGraphView.setGraphViewWidth(screenWidth/2 - view.getResources().getDimensionPixelSize(R.dimen.graph_padding));
         	customGraphView.setGraphViewHeight( screenHeight/8);
            customGraphView.setSmallView(true);
            customGraphView.setHorizentalx_text(xRange1); 
            customGraphView.setHorizentalx_text_string(tableMonthText2);
            customGraphView.setVerticaly_text_string(sleepingTextview);
            customGraphView.setVerticaly_text(sleepingyRange);
            customGraphView.setCirclepointarray(sleepingGraphPoints);
            customGraphView.setCircle_color(ColorConstant.GREENGRAPHLINECOLOR);
            // The header reuses the top hour label, for example "3" plus the hours abbreviation.
            customGraphView.setVertcalHeadertext(sleepingTextview[0] + context.getString(R.string.hours_abbrev));
    		
            
            Bitmap bmp2 = BitmapFactory.decodeResource(view.getResources(),
       	       R.drawable.snapshot_sleep_graph_point);
            customGraphView.setDensity(view.getResources().getDisplayMetrics().density);
       	    customGraphView.setPointcircle_bitmap(bmp2);
    
            customGraphView.invalidate();
            // Opens sleep trends on tab 2, using the class name as the activity id.
            customGraphView.setOnClickListener(new OnClickListener() {
    			
    			public void onClick(View v) {
    				BabyJournalTabActivity.tabHost.setCurrentTab(2);
    				Intent intent = null;
    				
    				intent = new Intent(context, SleepingTrendsActivity.class);
    				Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(SleepingTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    		        View view =  window.getDecorView();
    		        TrendsActivityGroup.trends_group.replaceView(view);
    				
    			}
    					
    		});
    	
    }
    
    /**
     * Draws the diaper section. It shows the period's change count, capped at 16 and padded to two
     * digits, colours up to sixteen dots by the newest changes' types, and wires taps to diaper
     * trends and the diaper journal.
     */
    private void setUpChangingView(View view, Child child){
    	
    		
    		TextView tableTextView1 = (TextView) view.findViewById(R.id.snapshot_changingtextview);
    		tableTextView1.setTextColor(ColorConstant.YELLOWFONTCOLOR);
    		
    		TextView changingButton = (TextView) view.findViewById(R.id.snapshot_changingbutton);
    		TextView diaperCountTextView = (TextView) view.findViewById(R.id.snapshot_changingnotextview);
    		
    		
    	
    		
    		String strStartDate2 = BabyJournalUtils.getPastDateString(0);
    		String strEndDate2 = BabyJournalUtils.shortStringFromDate(new Date());
    		
    		
    		
    		ArrayList<JournalEntry> allchanging = new ArrayList<JournalEntry>();
    		ArrayList<JournalEntry> allchanging2 = new ArrayList<JournalEntry>();
    	
    		// Diaper entries for period 0, sorted with the true flag. These supply the count and
    		// the dot colours.
    		allchanging2 = new DataController(context)
            .getJournalEntries(child,JournalType.DIAPER, strStartDate2, strEndDate2, 0);
    	
    		allchanging2 = BabyJournalUtils.getSortedList(allchanging2, true);
    	
    		DataController dataController = new DataController(context);
      	   	// All-time diaper entries, used only to choose between the first-entry and next-entry
      	   	// button text.
      	   	allchanging = dataController.getJournalEntries(child,JournalType.DIAPER);
    	    
    			if(allchanging.isEmpty()){
      	   			changingButton.setText(R.string.firstentry);
      	   		}else{
      	   			changingButton.setText(R.string.nextentry);
      	   		}
      	   	
      	   	// The count is capped at 16 and zero-padded below 10. So 3 shows "03", 12 shows "12",
      	   	// and 20 shows "16".
      	   	int actualDiaperCount = allchanging2.size();
      	   	String humanReadable = "";
      	   	if(actualDiaperCount > 16) {
      	   	actualDiaperCount = 16;
      	   	}
      	   	if(actualDiaperCount < 10) {
      	   		humanReadable = "0" + actualDiaperCount;
      	   	}
      	   	else{
      	   		humanReadable = actualDiaperCount + "";
      	   	}

      	   	diaperCountTextView.setText(humanReadable);
    		
    		 // Slots that receive no entry keep 0 and later get the default dot drawable.
    		 long[] diaperTypeArray = new long[16];
    	 	  long[] diaperidArray = new long[16];
    		    int counter = 0;
    		    
    		
    	   	// newest entries first, at most 16
    	   	for(int i = allchanging2.size() - 1; i >=0; i--){
    			 // The guard stops at 16 entries. counter keeps growing past that but is never
    			 // used as an index then.
    			 if(counter < 16){
    				diaperidArray[counter] = allchanging2.get(i).getId();
    		        DiaperEntry diaperentry = (DiaperEntry) allchanging2.get(i);
    		        
    		      diaperTypeArray[counter] = diaperentry.getTypeNumber();
    		}
    					counter++;
    			}
            	
    	   	// Sixteen dot views, filled in an order that is not their numeric order.
    	   	ImageView snapshot_diaperdot_1imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_1);
    	   	ImageView snapshot_diaperdot_2imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_2);
            ImageView snapshot_diaperdot_3imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_3);
            ImageView snapshot_diaperdot_4imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_4);
            ImageView snapshot_diaperdot_5imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_5);
            ImageView snapshot_diaperdot_6imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_6);
            ImageView snapshot_diaperdot_7imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_7);
            ImageView snapshot_diaperdot_8imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_8);
            ImageView snapshot_diaperdot_9imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_9);
            ImageView snapshot_diaperdot_10imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_10);
            ImageView snapshot_diaperdot_11imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_11);
            ImageView snapshot_diaperdot_12imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_12);
            ImageView snapshot_diaperdot_13imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_13);
            ImageView snapshot_diaperdot_14imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_14);
            ImageView snapshot_diaperdot_15imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_15);
            ImageView snapshot_diaperdot_16imageview = (ImageView) view.findViewById(R.id.snapshot_diaperdot_16);
            
        			// Type codes pick the drawable: 1 gives the blue wet dot, 2 the brown dot, 3
        			// the split dot, and any other value, including 0 for an empty slot, the plain
        			// dot.
        			if(diaperTypeArray[0] == 2){
        				snapshot_diaperdot_1imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
        		}
        			else if(diaperTypeArray[0] == 1)
        				snapshot_diaperdot_1imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
        			else if(diaperTypeArray[0] == 3)
        				snapshot_diaperdot_1imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
        			else
        				snapshot_diaperdot_1imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
        	
        			// Consecutive entries step through dots 1, 5, 9 and 13, then 2, 6, 10, 14,
        			// then 3, 7, 11, 15, then 4, 8, 12, 16.
        			if(diaperTypeArray[1] == 2){
        				snapshot_diaperdot_5imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
        		}
        			else if(diaperTypeArray[1] == 1)
        				snapshot_diaperdot_5imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
        			else if(diaperTypeArray[1] == 3)
        				snapshot_diaperdot_5imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
        			else
        				snapshot_diaperdot_5imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
        	
           			if(diaperTypeArray[2] == 2){
           				snapshot_diaperdot_9imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
           		}	 
           			else if(diaperTypeArray[2] == 1)
           				snapshot_diaperdot_9imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
           			else if(diaperTypeArray[2] == 3)
           				snapshot_diaperdot_9imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
           			else
           				snapshot_diaperdot_9imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
        		if(diaperTypeArray[3] == 2){
        			snapshot_diaperdot_13imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
        	}
        		else if(diaperTypeArray[3] == 1)
        			snapshot_diaperdot_13imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
        		else if(diaperTypeArray[3] == 3)
        			snapshot_diaperdot_13imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
            	else
            		snapshot_diaperdot_13imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
        	
        	// After dot 13 the fill wraps to dot 2, the start of the next run of four.
        	if(diaperTypeArray[4] == 2){
        			snapshot_diaperdot_2imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
        	}
        		else if(diaperTypeArray[4] == 1)
        			snapshot_diaperdot_2imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
        		else if(diaperTypeArray[4] == 3)
        			snapshot_diaperdot_2imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
          		else
          			snapshot_diaperdot_2imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
            	if(diaperTypeArray[5] == 2) {
    					snapshot_diaperdot_6imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[5] == 1)
    					snapshot_diaperdot_6imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[5] == 3)
    					snapshot_diaperdot_6imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_6imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
    		
    			if(diaperTypeArray[6] == 2) {
    					snapshot_diaperdot_10imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[6] == 1)
    					snapshot_diaperdot_10imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[6] == 3)
    					snapshot_diaperdot_10imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_10imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
    			if(diaperTypeArray[7] == 2) {
    					snapshot_diaperdot_14imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[7] == 1)
    					snapshot_diaperdot_14imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[7] == 3)
    					snapshot_diaperdot_14imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_14imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
    			if(diaperTypeArray[8] == 2) {
    					snapshot_diaperdot_3imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[8] == 1)
    					snapshot_diaperdot_3imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[8] == 3)
    					snapshot_diaperdot_3imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_3imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
    		
    			if(diaperTypeArray[9] == 2) {
    					snapshot_diaperdot_7imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[9] == 1)
    					snapshot_diaperdot_7imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[9] == 3)
    					snapshot_diaperdot_7imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_7imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
    	
    			if(diaperTypeArray[10] == 2) {
    					snapshot_diaperdot_11imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[10] == 1)
    					snapshot_diaperdot_11imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[10] == 3)
    					snapshot_diaperdot_11imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_11imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
    			
    			if(diaperTypeArray[11] == 2) {
    					snapshot_diaperdot_15imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[11] == 1)
    					snapshot_diaperdot_15imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[11] == 3)
    					snapshot_diaperdot_15imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_15imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
    			if(diaperTypeArray[12] == 2) {
    					snapshot_diaperdot_4imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[12] == 1)
    					snapshot_diaperdot_4imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[12] == 3)
    					snapshot_diaperdot_4imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_4imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
            
    			if(diaperTypeArray[13] == 2) {
    					snapshot_diaperdot_8imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[13] == 1)
    					snapshot_diaperdot_8imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[13] == 3)
    					snapshot_diaperdot_8imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_8imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
       
    			if(diaperTypeArray[14] == 2) {
    					snapshot_diaperdot_12imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[14] == 1)
    					snapshot_diaperdot_12imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[14] == 3)
    					snapshot_diaperdot_12imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_12imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
    		
    			if(diaperTypeArray[15] == 2) {
    					snapshot_diaperdot_16imageview.setImageResource(R.drawable.snapshot_dirty_diaper_brown);
    			}
    			else if(diaperTypeArray[15] == 1)
    					snapshot_diaperdot_16imageview.setImageResource(R.drawable.snapshot_wet_diaper_blue);
    				else if(diaperTypeArray[15] == 3)
    					snapshot_diaperdot_16imageview.setImageResource(R.drawable.snapshot_both_diaper_split);
    		    	else
    		    		snapshot_diaperdot_16imageview.setImageResource(R.drawable.snapshot_dirty_diaper);
             
                    
            
      // Tapping anywhere in the dot area selects tab 2 and opens diaper trends.
      LinearLayout diaperslinearLayout = (LinearLayout) view.findViewById(R.id.snapshotchanging_layout);
      
    			diaperslinearLayout.setOnClickListener(new OnClickListener() {
    			public void onClick(View v) {
    				BabyJournalTabActivity.tabHost.setCurrentTab(2);
    				Intent intent = null;
    				
    				intent = new Intent(context, DiaperChangeTrendsActivity.class);
    				Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(DiaperChangeTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    		        View view =  window.getDecorView();
    		        TrendsActivityGroup.trends_group.replaceView(view);
    				
    			}
    					
    					
    		});
    			
    			RelativeLayout diapersButtonLayout = (RelativeLayout) view.findViewById(R.id.snapshot_changingbuttonlayout);
            	
    			
    			// The entry button opens the diaper journal on tab 1 under the shared
    			// "JournalsActivity" id.
    			diapersButtonLayout.setOnClickListener(new OnClickListener() {
    	   
    				public void onClick(View v) {
    					BabyJournalTabActivity.tabHost.setCurrentTab(1);
						Intent intent = new Intent(JournalsActivityGroup.group, DiaperJournalActivity.class).addFlags(
			    		        Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		    Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", intent);
			    		    View realView = window.getDecorView();
			    		    JournalsActivityGroup.group.replaceView(realView);
    					}
    	});
    }
    
    /**
     * Sets the call row's title and text from string resources. Its icon forwards taps to the
     * host's callback.
     */
    private void setUpCallFeedingExpertView(View view, Child child){
    	final float density = view.getResources().getDisplayMetrics().density;
    	
    	RelativeLayout myCallInfo = (RelativeLayout) view.findViewById(R.id.snapshot_expertcallinfo);
    	TextView mytitle = (TextView)myCallInfo.findViewById(R.id.feedingCallTitle);
    	mytitle.setText(R.string.snapshot_call_our_feeding_expert);
    	
    	TextView myText = (TextView)myCallInfo.findViewById(R.id.feedingCallText);
    	myText.setText(R.string.snapshot_for_live_help);
    	
    	ImageView myCall = (ImageView)myCallInfo.findViewById(R.id.feedingCallIcon);
    	// The adapter itself does nothing on a call tap; the host callback decides what happens.
    	myCall.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				onButtonClickListener.onCallButtonClick();
			}
		});
    }
    
	/**
	 * POSITION_NONE tells ViewPager that no existing page keeps its position, so
	 * notifyDataSetChanged rebuilds every page and reruns setupView with fresh data.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
