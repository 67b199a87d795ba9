/*
 * Shows and edits one growth journal entry (start time, weight, length, head circumference, notes)
 * as a six-row table, and saves after each picker result. onCreate picks the parent activity group
 * from the "parent_screen" extra and registers with it for results. It sets default row labels
 * from the "measurement" preference, draws the table, then loads an existing entry by "entryId" or
 * creates and saves a new one. Row taps start pickers through the parent group, and their results
 * return through onActivityResultForManualEntry, which stores the string, calls saveGrowthEntry
 * and redraws. saveGrowthEntry splits "text|value" picker strings into the shown label and the
 * stored metric value.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class TrendsGrowthManualEntryActivity extends TrendsManualEntryActivity implements TrendsManulEntryInterface
{
	/**
	 * Request codes for the weight, length and head pickers, matched in
	 * onActivityResultForManualEntry; they must stay distinct from RESULT_STARTIME and
	 * RESULT_NOTES, which the same switch uses.
	 */
	public static final int RESULT_WEIGHT=5;
	public static final int RESULT_LENGTH=6;
    public static final int RESULT_HEADCIRCUMFERENCE=7;
    GrowthEntry entry;
    /**
     * Holds the "measurement" preference; only "US" selects pound and inch labels, and any other
     * value selects the metric ones.
     */
    private String measurement;
    /**
     * Display strings for the table rows; after a picker returns they hold "text|value" until
     * saveGrowthEntry strips the value part.
     */
    private String weight;
    private String length;
    private String headcircum;
    /**
     * Metric values in kg and cm, kept in step with the entry and passed to the pickers along with
     * the labels.
     */
    float weight_in_kg;
    float legth_in_cm;
    float head_in_cm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        BabyJournalUtils.setTitle(this,R.string.growth,child);
		// -1 when the extra is absent, which selects the trends group.
		parent_screen_type=this.getIntent().getIntExtra("parent_screen", -1);
		// 101: opened from the journals screen
		if(parent_screen_type==101)
		{
			parent_activity_group=JournalsActivityGroup.group;
		}
		else
		{
			parent_activity_group=TrendsActivityGroup.trends_group;
		}
		if(parent_activity_group instanceof JournalsActivityGroup)
		{
			JournalsActivityGroup.group.setOnActivityResultListener(this);
		}
		else
		{
			TrendsActivityGroup.trends_group.setOnActivityResultListener(this);
		}


        // Default row labels for a new entry depend on the stored unit system; head circumference
        // is shown in centimetres in both cases.
        SharedPreferences shared = getSharedPreferences("myPrefs", android.content.Context.MODE_PRIVATE);
        measurement = shared.getString("measurement","US");
        if (measurement.equals("US"))
        {
            weight=getString(R.string.lbsoz);
            length=getString(R.string.inch19);
            headcircum=getString(R.string.cm36);
        }
        else
        {
            weight=getString(R.string.kg35);
            length=getString(R.string.cm50);
            headcircum=getString(R.string.cm36);
        }
		
		// The table is first drawn with the default labels, and an existing entry redraws it after
		// loading.
		setUpUITable();
		setUpDeleteButton();
		loadSaveDataIfAvaliable();	
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // Publishes the app install through the Facebook SDK each time the screen resumes.
        Settings.publishInstallAsync(getApplicationContext(),getString(R.string.facebook_application_id));
    }
    private void loadSaveDataIfAvaliable()
	{

		// -1 means a new entry; any other id is loaded through DataController and its values are
		// rewritten as display labels.
		entryid=this.getIntent().getLongExtra("entryId",-1);
		if(entryid!=-1)
		{
			DataController controller=new DataController(this);
			entry=(GrowthEntry) controller.getJournalEntry(entryid);

			// Attaches the current child to the loaded entry before it is saved again.
			entry.setChild(child);

			if(entry.getLastSavedTime()!=null)
			{			
				super.setUpLastSavedTimeLabel(BabyJournalUtils.stringFromDate(entry.getLastSavedTime()));
			}
			
            starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());
            legth_in_cm=entry.getLength();

            if (measurement.equals("US"))
            {
                weight_in_kg=entry.getWeight();
                // 3.5 kg * 35.27396 = 123.46 oz, rounded to 123 before it is split into pounds.
                float weight_in_oz = Math.round(weight_in_kg*35.27396f);
                int lbs = (int) weight_in_oz/16;
                DecimalFormat df = new DecimalFormat("#");
                // 123 % 16 = 11, formatted as "11". The result is "7 lbs 11 oz".
                String oz = df.format(weight_in_oz % 16f);
                weight=lbs+" "+getString(R.string.lbs)+" "+oz+" "+getString(R.string.ozsmall);

                // 50 cm * 0.39370078 = 19.685 inches, which the "#.#" format shows as "19.7".
                float length_in_inch = entry.getLength()*0.39370078f;
                DecimalFormat df2 = new DecimalFormat("#.#");
                String inch = df2.format(length_in_inch);
                length=inch+" "+getString(R.string.in);
            }
            else
            {
                weight_in_kg=entry.getWeight();
                // Metric labels append the unit to the raw float without rounding, so 3.5 becomes
                // "3.5 kg".
                weight=entry.getWeight()+" "+getString(R.string.kg);
                length=entry.getLength()+" "+getString(R.string.cm);
            }

            head_in_cm=entry.getHeadCircumference();
            headcircum=entry.getHeadCircumference() + " "+getString(R.string.cm);

            notes=entry.getNote();
			setUpUITable();
		}
		else
		{
			// A new entry is saved at once so it gets an id, which later saves, delete and the
			// More screen use.
			entry=new GrowthEntry(child);
			saveGrowthEntry();
		}		
	}

	private void setUpDeleteButton() 
	{
		Button btn= (Button)findViewById(R.id.deleteentry_btn);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletion is handed off with the current entryid and the parent group.
                BabyJournalUtils.deleteAlert(parent_activity_group,entryid);
            }
        });
	}

	private void setUpUITable() 
	{
		// Row order fixes the indices handled in GrowthManualEntryClickListener: 0 start time, 1
		// weight, 2 length, 3 head, 4 notes, 5 More.
		UITableView tableView=(UITableView) findViewById(R.id.manual_entry_table_id);
		// Clearing first lets this method run after every change without duplicating rows.
		tableView.clear();	
			
		tableView.addBasicItem(this.getString(R.string.starttime), R.drawable.blue_disclosure_indicator_selector, starttime,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(this.getString(R.string.weight), R.drawable.blue_disclosure_indicator_selector, weight,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(this.getString(R.string.length), R.drawable.blue_disclosure_indicator_selector, length,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(this.getString(R.string.headcircumference), R.drawable.blue_disclosure_indicator_selector, headcircum,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
		// The notes row always shows an empty value; the note text goes only to the notes editor.
		tableView.addBasicItem(this.getString(R.string.notes), R.drawable.blue_disclosure_indicator_selector, "",R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);
		tableView.addBasicItem("", R.drawable.blue_disclosure_indicator_selector, "More",R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector,R.drawable.table_background_bottom_selector);

		tableView.setClickListener(new GrowthManualEntryClickListener());	
		tableView.commit();
	}
	private class GrowthManualEntryClickListener implements UITableView.ClickListener
	{		
		/**
		 * Rows 0 to 4 start an activity through the parent group, so results come back via
		 * onActivityResultForManualEntry; row 5 saves and opens the More screen directly from this
		 * activity.
		 */
		public void onClick(int index)
		{	
			switch (index)
			{
				case 0:				
	    			// The date picker is built with the parent group as its context, while the
	    			// other rows use this activity.
	    			Intent intent=new Intent(TrendsGrowthManualEntryActivity.this.parent_activity_group,TrendsDateTimePickerActivity.class);
	    			intent.putExtra("s_date", starttime);
	    			TrendsGrowthManualEntryActivity.this.parent_activity_group.startActivityForResult(intent, RESULT_STARTIME);
	    			break;
				case 1:
					intent=new Intent(TrendsGrowthManualEntryActivity.this,TrendsManualEntryPickerActivity.class);
					intent.putExtra("set_weight", weight);
                    intent.putExtra("weight", weight_in_kg);
					intent.putExtra("type", 3); // weight picker
					TrendsGrowthManualEntryActivity.this.parent_activity_group.startActivityForResult(intent, RESULT_WEIGHT);
					break;
				case 2:
					intent=new Intent(TrendsGrowthManualEntryActivity.this,TrendsManualEntryPickerActivity.class);
					intent.putExtra("set_length", length);
					intent.putExtra("length", legth_in_cm);
					intent.putExtra("type", 4); // length picker
					TrendsGrowthManualEntryActivity.this.parent_activity_group.startActivityForResult(intent, RESULT_LENGTH);
					break;
				case 3:
					intent=new Intent(TrendsGrowthManualEntryActivity.this,TrendsManualEntryPickerActivity.class);
					intent.putExtra("set_circum", headcircum);
					intent.putExtra("head", head_in_cm);
					intent.putExtra("type", 5); // head circumference picker
					TrendsGrowthManualEntryActivity.this.parent_activity_group.startActivityForResult(intent, RESULT_HEADCIRCUMFERENCE);
					break;
				case 4:
					intent=new Intent(TrendsGrowthManualEntryActivity.this, TrendsNotesActivity.class);
					intent.putExtra("set_note", notes);
					TrendsGrowthManualEntryActivity.this.parent_activity_group.startActivityForResult(intent, RESULT_NOTES);	
					break;
				case 5:
					intent=new Intent(TrendsGrowthManualEntryActivity.this,TrendsGrowthMoreActivity.class);
					// Saving first makes the stored entry current, because the More screen reads
					// it back by entryId for e-mailing.
					saveGrowthEntry();
			    	intent.putExtra("parent_screen", parent_screen_type);
			    	intent.putExtra("entryId", entryid);
					TrendsGrowthManualEntryActivity.this.startActivity(intent);
					break;

			}		
		}
	}

	@Override
	public void onActivityResultForManualEntry(int requestCode, Intent data) 
	{
		// A picker that returns no data leaves the entry unsaved and the table unchanged.
		if(data==null)
		{
			return;
		}
		Bundle extras=data.getExtras();
		switch (requestCode)
		{
			case RESULT_STARTIME:
				starttime=extras.getString("starttime");
				break;
			case RESULT_WEIGHT:
				weight=extras.getString("weight");
				break;
			case RESULT_LENGTH:
				length=extras.getString("length");
				break;
			case RESULT_HEADCIRCUMFERENCE:
				headcircum=extras.getString("headcircum");
				break;
			case RESULT_NOTES:
				notes=extras.getString("notes");
				// An empty note is stored as null.
				if (notes.length()<=0) notes=null;
				break;				
		}
		// Runs for any request code, so the entry is saved and the table redrawn even when no
		// known field changed.
		saveGrowthEntry();
		setUpUITable();	
		
	}
	// Picker results come back as "display text|value"
	private void saveGrowthEntry() 
	{
		// If starttime cannot be parsed, the stack trace is printed and the entry's start time is
		// set to null.
		Date start_date = null;
		try {
			start_date = BabyJournalUtils.dateFromString(starttime);
		} catch (ParseException e) {			
			e.printStackTrace();
		}

		this.entry.setStartTime(start_date);
		// Each measurement has three cases: a fresh picker string sets the entry from the part
		// after the bar and keeps the part before it for display; otherwise an existing entry
		// keeps its stored value; otherwise a default is chosen by unit system. For example, "7
		// lbs 11 oz|3.49" leaves weight as "7 lbs 11 oz" and stores 3.49. Float.parseFloat throws
		// if the text after the bar is not a number.
		if (weight.indexOf("|")!=-1)
        {
            String temp = weight;
            weight = temp.substring(0,temp.indexOf("|"));
            String kg = temp.substring(temp.indexOf("|")+1, temp.length());
            entry.setWeight(Float.parseFloat(kg));
            weight_in_kg = entry.getWeight();
        }
		else if(entryid>-1)
		{
			entry.setWeight(entry.getWeight());
            weight_in_kg = entry.getWeight();
		}
		else
		{
            if (measurement.equals("US"))
            {
                // US default weight, stored in kilograms like every weight here.
                entry.setWeight(3.4869916f);
                weight_in_kg = entry.getWeight();
            }
            else
            {
                entry.setWeight(3.5f);
                weight_in_kg = 3.5f;
            }
		}
        weight_in_kg = entry.getWeight();

        if (length.indexOf("|")!=-1)
        {
            String temp = length;
            length = temp.substring(0,temp.indexOf("|"));
            String cm = temp.substring(temp.indexOf("|")+1, temp.length());
            entry.setLength(Float.parseFloat(cm));
            legth_in_cm = entry.getLength();
        }
        else if(entryid>-1)
        {
            entry.setLength(entry.getLength());
            legth_in_cm = entry.getLength();
        }
        else
        {
            if (measurement.equals("US"))
            {
                // US default length, stored in centimetres.
                entry.setLength(49.53f);
                legth_in_cm = entry.getLength();
            }
            else
            {
                entry.setLength(50f);
                legth_in_cm = 50f;
            }
        }

        if (headcircum.indexOf("|")!=-1)
        {
            String temp = headcircum;
            headcircum = temp.substring(0,temp.indexOf("|"));
            String cm = temp.substring(temp.indexOf("|")+1, temp.length());
            entry.setHeadCircumference(Float.parseFloat(cm));
            head_in_cm = entry.getHeadCircumference();
        }
        else if(entryid>-1)
        {
            entry.setHeadCircumference(entry.getHeadCircumference());
            head_in_cm = entry.getHeadCircumference();
        }
        else
        {
            // Head circumference defaults to 36 cm for both unit systems.
            entry.setHeadCircumference(36f);
            head_in_cm = 36f;
        }

		entry.setNote(notes);
		
		DataController controller=new DataController(this);
		controller.saveJournalEntry(entry);
		// Keeps entryid equal to the saved entry's id, so later saves, the delete button and the
		// More screen work on the stored entry.
		entryid=entry.getId();
	}

	
}
