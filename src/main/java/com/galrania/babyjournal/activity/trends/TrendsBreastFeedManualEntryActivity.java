/*
 * Edits one breastfeeding journal entry on a table screen hosted in either the journal or the
 * trends activity group, and saves to the database after every change. onCreate picks the hosting
 * group from parent_screen_type and registers for results from sub-activities. It then fills in
 * default values, builds hidden spinners and the table, and finally loads an existing entry by
 * entryid or creates a new one and saves it at once. Table rows open pickers through the group's
 * startActivityForResult, and onActivityResultForManualEntry stores each result, saves and
 * redraws. duration, startside and feedonbothside hold display text, which saveBreastFeedingEntry
 * turns back into entry fields before it refreshes entryid.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.ParseException;
import java.util.Date;

/**
 * Implements the manual-entry callback so the hosting group can pass picker results back to this
 * screen.
 */
public class TrendsBreastFeedManualEntryActivity extends TrendsManualEntryActivity implements TrendsManulEntryInterface {
	     
		/**
		 * This field is assigned in loadSaveDataIfAvaliable and must exist before
		 * saveBreastFeedingEntry runs, because that method writes straight into it.
		 */
		private BreastfeedEntry entry ;
		
		/**
		 * Request code for the duration picker, matched in the switch of
		 * onActivityResultForManualEntry.
		 */
		public static final int RESULT_DURATION = 2;
		//data for breastfeedingentry
		private String duration ;
		/**
		 * Holds the localized left or right label, not the stored value; saveBreastFeedingEntry
		 * maps it to "left" or "right".
		 */
		private String startside ;
		private String feedonbothside;
		
		RelativeLayout main_layout ;
		
		Spinner start_side_spinner ;
		Spinner fedonboth_spinner ;
		
		/**
		 * Both flags start false, so each spinner's first selection callback only sets its flag,
		 * and later callbacks save and redraw.
		 */
		boolean isStartSideClicked = false ;
		boolean isFedOnBothSideClicked = false ;
		
		/**
		 * An empty string means there is no suggestion, and setUpUITable then shows a More row
		 * with a blank title.
		 */
		private String next_feedtime = ""; 
		
		/**
		 * Raw seconds handed to the duration picker; it is refreshed from the entry on load and
		 * after each save.
		 */
		float duration_in_seconds =0 ;
		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         
	         // This layout is the parent the hidden spinners are added to.
	         main_layout = (RelativeLayout)findViewById(R.id.main_layout) ;
	         
	         // This must be read before the hosting group is chosen, because 101 selects the
	         // journal group and anything else selects trends.
	         parent_screen_type = getIntent().getIntExtra("parent_screen",-1);
	         
	         //101 - opened from the journal screens
	         if (parent_screen_type == 101)
	        	 parent_activity_group = JournalsActivityGroup.group; 
	         else
	        	 parent_activity_group = TrendsActivityGroup.trends_group;
	         
	         //Register for callback from sub-activities
	         if (parent_activity_group instanceof JournalsActivityGroup)
	        	 JournalsActivityGroup.group.setOnActivityResultListener(this);
	         else
	        	 TrendsActivityGroup.trends_group.setOnActivityResultListener(this);
	         
	         //set the title of view
	         BabyJournalUtils.setTitle(this,R.string.breastfeeding,child);	         
	                  		         	         
	        //default duration
	        duration = this.getString(R.string.minzero);
	        //start side spinner
	    	startside = this.getString(R.string.left);
	    	//fedOnBothSide spinner
	    	feedonbothside = this.getString(R.string.no);
	    	
	        // The id from the intent is passed to nextFeedingTimeCalculation, and then read from
	        // the intent again so later steps use the launch value.
	        entryid = getIntent().getLongExtra("entryId", -1);
	        
	        //Get the information of next breast feeding time
	        next_feedtime = BabyJournalUtils.nextFeedingTimeCalculation(this,child,JournalEntry.JournalType.BREASTFEEDING,true,entryid);
	        
	        //recheck entryid
	        entryid = getIntent().getLongExtra("entryId", -1);	        	        
	        
	        //spinner
	        setUpSpinner(main_layout);
	        
	    	//setup tabel view
	    	setUpUITable();
	        
	        //setup delete button
	        setUpDeleteButton();
	        
	        // This runs last. For a new entry it saves the defaults right away, which gives
	        // entryid a stored id for the delete and More actions.
	        loadSaveDataIfAvaliable();       
	                                    
	 }
	 
	
	 @Override
	protected void onResume() {
		super.onResume();
		
		//publish the app install to Facebook
		Settings.publishInstallAsync(this.getApplicationContext(),
				getString(R.string.facebook_application_id));
		
       }
	
	 /**
	  * An entryid of -1 marks a new entry. Otherwise the stored entry fills the display fields:
	  * stored side "left" selects index 0 and anything else index 1, and fed-on-both-sides true
	  * selects index 1.
	  */
	 private void loadSaveDataIfAvaliable(){
		//check if it has any saved value
	    	
	    	entryid = getIntent().getLongExtra("entryId", -1);	    	
	    	
	    	if(entryid != -1){
	    		//it has saved values
	    		DataController dataController = new DataController(this);	    		
	    		
	    		entry = (BreastfeedEntry)dataController.getJournalEntry(entryid);
	    		// The loaded entry is tied to this screen's current child before any save.
	    		entry.setChild(child);
	    		
	    		if(entry.getLastSavedTime()!=null)
					super.setUpLastSavedTimeLabel(BabyJournalUtils.stringFromDate(entry.getLastSavedTime()));
	    		
	    		//set the values - starttime
	    		starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());
	    		//duration
	    		duration_in_seconds = entry.getDuration();
	    		// duration becomes the display string, while duration_in_seconds keeps the raw
	    		// seconds for the picker.
	    		duration = BabyJournalUtils.convertSecondsToHoursMinString(entry.getDuration());
	    		//start side
	    		if (entry.getStartSide().equals("left")){
	    			startside = this.getString(R.string.left);	    		
	    			if(start_side_spinner!=null) start_side_spinner.setSelection(0);	    			
	    		}
	    		else{
	    			startside = this.getString(R.string.right);
	    			if(start_side_spinner!=null) start_side_spinner.setSelection(1);	    			
	    		}
	    		//both side
	    		if (entry.getDidFeedOnBothSides())
	    			feedonbothside = this.getString(R.string.yes);
	    		else
	    			feedonbothside = this.getString(R.string.no);
	    		
	    		// "Yes" maps to position 1 and anything else to 0, the same mapping setUpSpinner
	    		// uses.
	    		if(fedonboth_spinner!=null)
	    			if(feedonbothside.equalsIgnoreCase(this.getString(R.string.yes))) fedonboth_spinner.setSelection(1);
	    			else fedonboth_spinner.setSelection(0);
	    		
    			
   				//set the saved notes
   				notes = entry.getNote();
   				//update the table view
   				setUpUITable();
   								
	    		
	    	}else{
	    		//this is new entry - save the default values and stay on screen for change
	    		entry = new BreastfeedEntry(child);
	    		//save the default value
	    		saveBreastFeedingEntry();	    		
	    	}
	    }
	    
	    private void setUpDeleteButton(){
	    	//delete button
	    	Button del_btn = (Button)findViewById(R.id.deleteentry_btn);
	    	
	    	del_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The hosting group, the current entryid and the child are passed to the
					// shared delete alert.
					BabyJournalUtils.journalDeleteAlert(parent_activity_group,entryid,child,1);					
				}
	    	});
	    }
	    
	    
	 	//setup spinner
	    private void setUpSpinner(RelativeLayout layout){
	    	//start side - left or right
	    	ArrayAdapter adapter = ArrayAdapter.createFromResource(
				this, R.array.StartSide, android.R.layout.simple_spinner_item); 
		// Each spinner is removed from the layout first if it already exists, so repeated calls
		// leave only one of each.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(start_side_spinner!=null){
  			layout.removeView(start_side_spinner);
  		}
		// The spinner uses the hosting group as its context and stays invisible; it opens only
		// through performClick from table rows 2 and 3.
		start_side_spinner = new Spinner(parent_activity_group);
		start_side_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
				
				// The chosen item's text is stored, and saveBreastFeedingEntry later compares it
				// with the localized left string.
				startside = start_side_spinner.getItemAtPosition(position).toString();
			       //the first call comes from the initial selection, not from the user
			       if(isStartSideClicked){
			    	  	saveBreastFeedingEntry();
			    	  	setUpUITable();
			       }else{
			    	   isStartSideClicked = true ;
			       }
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});			
		
		start_side_spinner.setAdapter(adapter);     
		start_side_spinner.setPrompt(this.getString(R.string.startside));
		start_side_spinner.setVisibility(View.INVISIBLE);
		layout.addView(start_side_spinner);
		
	    //fedonbothside - yes or no
	    	ArrayAdapter adapter2 = ArrayAdapter.createFromResource(
				this, R.array.FedOnBothSides, android.R.layout.simple_spinner_item); 
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);      		
  		if(fedonboth_spinner!=null){
  			layout.removeView(fedonboth_spinner);
  		}
  		
  		fedonboth_spinner = new Spinner(parent_activity_group);
		if(feedonbothside.equalsIgnoreCase(this.getString(R.string.yes))) fedonboth_spinner.setSelection(1);
		else fedonboth_spinner.setSelection(0);
		      
		fedonboth_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
				
				feedonbothside = fedonboth_spinner.getItemAtPosition(position).toString();
			    	if(isFedOnBothSideClicked){
			    		saveBreastFeedingEntry();
			    		setUpUITable();
			    	}else{
			    		isFedOnBothSideClicked = true ;
			    	}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});      		
		fedonboth_spinner.setAdapter(adapter2);     
		fedonboth_spinner.setPrompt(this.getString(R.string.feedonbothside));
		fedonboth_spinner.setVisibility(View.INVISIBLE);
		layout.addView(fedonboth_spinner);
	    }
	
	   
	    //set up UITable
	    private void setUpUITable(){
	        // The table is cleared and rebuilt in a fixed order: start time, duration, start side,
	        // both sides, notes, then More. Positions 0 to 5 match the cases in the click
	        // listener, and the notes row always shows empty text.
	        UITableView tableView = (UITableView) this.findViewById(R.id.manual_entry_table_id);
	        tableView.clear();
	        //Time
	        tableView.addBasicItem(getString(R.string.starttime), R.drawable.chevron_orange,starttime,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
	        //duration
	        tableView.addBasicItem(getString(R.string.duration), R.drawable.chevron_orange,duration,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
	        //start side
	        tableView.addBasicItem(getString(R.string.startside), R.drawable.chevron_orange,startside,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
	        //fedonbothside
	        tableView.addBasicItem(getString(R.string.feedonbothside), R.drawable.chevron_orange,feedonbothside,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);	        
	        //Notes
	        tableView.addBasicItem(getString(R.string.notes), R.drawable.chevron_orange,"",R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);        
	        //Get next suggested breast feeding time
	        if(next_feedtime.length() > 0){
	        	 // The title joins the label and the next time with spaces, and the row's value
	        	 // text is "More".
	        	 tableView.addBasicItem(getString(R.string.next_suggested_feeding_time)+"        "+next_feedtime, R.drawable.chevron_orange,"More",R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);	 
	        }else{
	        	 tableView.addBasicItem("", R.drawable.chevron_orange,"More",R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);	
	        }
	        	
	        
	        tableView.setClickListener(new BreastFeedingManualEntryClickListener());
	        
	        tableView.commit();
	    
	}
	  
      /**
       * A null intent changes nothing and saves nothing. Otherwise the field for the request code
       * is updated, and even an unknown code still leads to a save and a redraw.
       */
      @Override
	 public void onActivityResultForManualEntry(int requestCode, Intent intent) {	
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			switch (requestCode){
				case RESULT_STARTIME:
					//start time
					starttime = bundle.getString("starttime");					
					break;					
				case RESULT_NOTES:
					//notes
					notes = bundle.getString("notes"); 
					// Clear any prev value incase it was removed
					if (notes.length() <= 0)
						notes = null;
					break;
				case RESULT_DURATION:
					// The picker's string may take the "<text>|<seconds>" form, which
					// saveBreastFeedingEntry parses.
					duration = bundle.getString("duration");					
					break;		
			}		
				//save
				saveBreastFeedingEntry();
				//update
				setUpUITable();
				
			}		
	}
      
	 private class BreastFeedingManualEntryClickListener implements UITableView.ClickListener{

		@Override
		public void onClick(int index) {
			switch(index){
				case 0:
					//Time 
					Intent intent = new Intent(parent_activity_group,TrendsDateTimePickerActivity.class);
					intent.putExtra("s_date",starttime);
					parent_activity_group.startActivityForResult(intent,RESULT_STARTIME);
					break;					
				case 1:
					//duration
					Intent durationintent = new Intent(TrendsBreastFeedManualEntryActivity.this,TrendsManualEntryPickerActivity.class);
					// The picker receives type 0, the current display duration and the raw
					// seconds.
					durationintent.putExtra("type",0);
					durationintent.putExtra("set_duration",duration);
					durationintent.putExtra("duration",duration_in_seconds);
					parent_activity_group.startActivityForResult(durationintent,RESULT_DURATION);	
					break;					
				case 2:
					//Start Side
					start_side_spinner.performClick();					
					break;					
				case 3:
					//Did feed on both sides
					fedonboth_spinner.performClick();					
					break;					
				case 4:
					//Notes
					Intent notesIntent = new Intent(TrendsBreastFeedManualEntryActivity.this,TrendsNotesActivity.class);
					notesIntent.putExtra("set_note", notes);
					parent_activity_group.startActivityForResult(notesIntent,RESULT_NOTES); 
					break;				
				case 5:
					//More Info
					Intent moreintent = new Intent(TrendsBreastFeedManualEntryActivity.this,TrendsBreastFeedMoreActivity.class);
					// The entry is saved before More opens so that screen reads current values by
					// entryid; it is started on this activity, not through the group.
					saveBreastFeedingEntry();   					
					moreintent.putExtra("parent_screen",parent_screen_type);					
					moreintent.putExtra("entryId", entryid);
					startActivity(moreintent);
					break;					
			}
		}
	}
	 
	 /**
	  * If dateFromString throws, the error is printed and a null start time is stored. For the
	  * duration, "<text>|5400" yields the substring "5400", so 5400.0 is stored and duration is
	  * replaced by its hours-and-minutes text. After that the "|" is gone, so later saves leave
	  * the entry's duration as it is.
	  */
	 private void saveBreastFeedingEntry(){		 
		//set the values to entry				
		Date date = null;
		try {
			date = BabyJournalUtils.dateFromString(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		entry.setStartTime(date);
		
		//duration - a picked value has the form "<text>|<seconds>"
		String duration_time_in_seconds ; 
		if(duration.indexOf("|")!=-1){
			
			duration.substring(0,duration.indexOf("|"));
	  			duration_time_in_seconds=duration.substring(duration.indexOf("|")+1,duration.length());
	  			//set string
	  			duration = BabyJournalUtils.convertSecondsToHoursMinString(Float.parseFloat(duration_time_in_seconds));
	  			entry.setDuration(Float.parseFloat(duration_time_in_seconds));
	  			
		}else if(entryid > -1){
	  			//editing existing value
	  			entry.setDuration(entry.getDuration());
		}
		
		//start side		
		if(startside.equals(this.getString(R.string.left))) entry.setStartSide("left");
		else entry.setStartSide("right");
		//Fed on both side
		if(feedonbothside.equals(this.getString(R.string.yes))) entry.setDidFeedOnBothSides(true);
		else entry.setDidFeedOnBothSides(false);
		//notes
		entry.setNote(notes);
		
		//update the newly selected duration
		duration_in_seconds = entry.getDuration();
		
		// Every save, from any caller, resets the shared static howFeed to an empty string.
		WelcomeActivity.howFeed = "";
		DataController dataController = new DataController(this);		
		dataController.saveJournalEntry(entry);
		
		// After the save, entryid takes the entry's stored id, so a new entry created from -1 is
		// found by id in later saves, deletes and the More screen.
		entryid = entry.getId();
		
		
	 }
    

}
