/*
 * Drives the screen for creating or editing one diaper-change journal entry. onCreate picks the
 * host activity group from the "parent_screen" extra, builds four invisible spinners that act as
 * pickers, draws the row table, then loads the entry named by "entryId" or creates and saves a new
 * one. Each picker choice, and each date or notes result, updates a field, saves the whole entry
 * through saveDiaperEntry and redraws the table, so the stored entry follows the screen. Choices
 * are kept as display strings and turned into stored numbers and flags only when saving.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.tableview.widget.CustomSpinner;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.ParseException;
import java.util.Date;

public class TrendsDiaperChangeManualEntryActivity extends TrendsManualEntryActivity implements
		TrendsManulEntryInterface{
	/**
	 * Display text of the chosen type; the R.string.noone text means no type, which disables the
	 * texture/color row and makes saving store a not-applicable consistency and color id 0.
	 */
	private String diapertype;
	/**
	 * The spinners are never shown; table row clicks open them through performClick.
	 */
	CustomSpinner texture_spinner;
	Spinner color_spinner;
	Spinner diapertype_spinner;
	Spinner diaper_leak_spinner;

	/**
	 * Holds the yes/no display text; saving compares it with R.string.yes to set the leak flag.
	 */
	private String diaper_leak;
	DiaperEntry entry;
	/**
	 * dipaer_NA is the text shown in the texture/color row while no diaper type is chosen.
	 */
	private String texture = "",dipaer_NA = "N/A";
	private String color_str="";
	/**
	 * -1 means no color is chosen; the value is handed to the texture/color row.
	 */
	private int color_resid=-1;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout mainlayout=(RelativeLayout) findViewById(R.id.main_layout);
		BabyJournalUtils.setTitle(this, R.string.diaperchange, child);
		// Without the extra the value is -1, so the trends group is used.
		parent_screen_type=getIntent().getIntExtra("parent_screen",-1);
		// 101: opened from the journal screen
		if(parent_screen_type==101)
		{
			
			parent_activity_group=JournalsActivityGroup.group;
		}
		else
		{
			parent_activity_group=TrendsActivityGroup.trends_group;
		}
		
		// Registering here lets the host group hand date and notes results to
		// onActivityResultForManualEntry.
		if(parent_activity_group instanceof JournalsActivityGroup)
		{
			JournalsActivityGroup.group.setOnActivityResultListener(this);	
		}
		else
		{	TrendsActivityGroup.trends_group.setOnActivityResultListener(this);	
		}
		// These defaults must be set before setUpUITable, which calls diapertype.equals and would
		// fail on null.
		diapertype =this.getString(R.string.noone);
		diaper_leak=this.getString(R.string.no);

		// Order matters: parent_activity_group is already set and serves as the spinners' context,
		// and the spinners must exist before loadSaveDataIfAvaliable sets their selections.
		setUpSpinner(mainlayout);
		setUpUITable();
		setUpDeleteButton();
		loadSaveDataIfAvaliable();
	}

	@Override
    protected void onResume() {
	    super.onResume();
	    Settings.publishInstallAsync(getApplicationContext(),
				this.getString(R.string.facebook_application_id));
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	private void loadSaveDataIfAvaliable() {
		// -1 marks a new entry with nothing to load.
		entryid = getIntent().getLongExtra("entryId", -1L);

		if(entryid != -1L)
		{			
			DataController dc = new DataController(this);
			// The cast assumes the id names a diaper entry.
			entry = (DiaperEntry)dc.getJournalEntry(entryid);
			entry.setChild(child);
			if(entry.getLastSavedTime()!=null)
				setUpLastSavedTimeLabel(BabyJournalUtils.stringFromDate(entry.getLastSavedTime()));
			
			starttime = BabyJournalUtils.stringFromDate(entry.getStartTime());
			
			
			// Leak spinner positions are 0 for no and 1 for yes.
			if(entry.getDiaperDidLeak()==true){
				diaper_leak=this.getString(R.string.yes);
				diaper_leak_spinner.setSelection(1);
			}
			else{
				diaper_leak=this.getString(R.string.no);
				diaper_leak_spinner.setSelection(0);
			}
				

			// map the stored type number to its position in the diaper type spinner
			int type_n = entry.getTypeNumber();
			// Stored type numbers do not match spinner positions: 1 goes to position 0, 2 to
			// position 2, 3 to position 1; any other number leaves the selection unchanged.
			if(type_n==1)
				diapertype_spinner.setSelection(0);
			else if(type_n==2)
				diapertype_spinner.setSelection(2);
			else if(type_n==3)
				diapertype_spinner.setSelection(1);
			
			// The shown type text comes from the stored number, not from the spinner position.
			diapertype= BabyJournalUtils.getDiaperTypeString(this, type_n);

			int selectedColor_id =entry.getColorId();
			// Color id 0 means no color, matching what saveDiaperEntry writes when no type is
			// chosen.
			if(selectedColor_id==0)
			{
				color_str="";
				color_resid=-1;
			}
			else
			{
				color_str= BabyJournalUtils.getColorString(this, selectedColor_id);
				color_resid=BabyJournalUtils.getColorResID(this,color_str);
			}
			
			texture=entry.getConsistency();

			notes = entry.getNote();
			// Redraws the table, which onCreate first drew with default values.
			setUpUITable();
		}
		else
		{
			// A new entry is saved at once so entryid holds a real id for the delete button and
			// the More screen.
			entry = new DiaperEntry(child);
			saveDiaperEntry();
		}

	}
	
	private void setUpDeleteButton(){
		Button butt_delete = (Button)findViewById(R.id.deleteentry_btn);
		butt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by the current entryid, which is set by loading or by the first save.
				BabyJournalUtils.deleteAlert(parent_activity_group, entryid);
				
				
			}
		});

	}
	
	private void setUpSpinner(RelativeLayout layout) {
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.texturearray,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		texture_spinner = new CustomSpinner(parent_activity_group);
		// CustomSpinner reports clicks through this callback rather than an item-selected
		// listener.
		texture_spinner.setOnCustomSpinnerClick(new OnCustomSpinnerClick() {
			
			@Override
			public void onSpinnerClick(int position) {
				texture = texture_spinner.getItemAtPosition(position)
						.toString();
				// The texture choice is saved, then chains straight into the color picker, so both
				// are picked in one pass.
				isTextureFirstTimeClicked=false;
				saveDiaperEntry();
				color_spinner.performClick();
				setUpUITable();
			}
		});
		texture_spinner.setAdapter(adapter);
		texture_spinner.setPrompt(getString(R.string.texture));
		texture_spinner.setVisibility(View.INVISIBLE);
		layout.addView(texture_spinner);
		
		
		color_spinner = new Spinner(parent_activity_group);
		color_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				
				// The first callback only sets the flag, so an item-selected event that arrives
				// before any user choice does not overwrite the color or save.
				if(isColorClicked)
				{
					Log.e("isColorClicked", ""+isColorClicked);
					color_str = color_spinner.getItemAtPosition(position)
							.toString();
					// The drawable id is derived from the chosen color text.
					color_resid=BabyJournalUtils.getColorResID(parent_activity_group,color_str);
					Log.e("color_resid", ""+color_resid);
					saveDiaperEntry();
					setUpUITable();
				}
				else
				{
					isColorClicked=true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// The adapter pairs each color name with an image by position.
		ColorAdapter color_adapter =new ColorAdapter(this, R.layout.custom_spinner, this.getResources().getStringArray(R.array.diapercolorarray));
		
		color_spinner.setAdapter(color_adapter);
		color_spinner.setPrompt(getString(R.string.color));
		color_spinner.setVisibility(View.INVISIBLE);
		layout.addView(color_spinner);
		


		// Positions in this array follow the mapping in loadSaveDataIfAvaliable, e.g. position 1
		// is type number 3.
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
				.createFromResource(this, R.array.diapertypearray,
						android.R.layout.simple_spinner_item);
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		diapertype_spinner = new Spinner(parent_activity_group);
		diapertype_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View view,
							int position, long id) {
						// Same first-callback guard as the color spinner, using its own flag.
						if(isDaiperTypeClicked)
						{
						diapertype = diapertype_spinner.getItemAtPosition(
								position).toString();
						saveDiaperEntry();
						setUpUITable();
						}else
						{
							isDaiperTypeClicked=true;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
		diapertype_spinner.setAdapter(adapter1);
		diapertype_spinner.setPrompt(getString(R.string.diapertype));
		diapertype_spinner.setVisibility(View.INVISIBLE);
		layout.addView(diapertype_spinner);

		
		

		// The chosen item text is stored in diaper_leak and compared with R.string.yes on save.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.FedOnBothSides,
						android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		diaper_leak_spinner = new Spinner(parent_activity_group);
		diaper_leak_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// Same first-callback guard, using isDaperLeakClicked.
				if(isDaperLeakClicked)
				{
				diaper_leak = diaper_leak_spinner.getItemAtPosition(position).toString();
				saveDiaperEntry();
				setUpUITable();
				}else
				{
					isDaperLeakClicked=true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		diaper_leak_spinner.setAdapter(adapter2);
		diaper_leak_spinner.setPrompt(getString(R.string.diaperleaks));
		diaper_leak_spinner.setVisibility(View.INVISIBLE);
		layout.addView(diaper_leak_spinner);

	}
	
	/**
	 * All start false, so each spinner's first item-selected callback is ignored.
	 */
	boolean isColorClicked,isDaiperTypeClicked,isDaperLeakClicked;
	private boolean isTextureFirstTimeClicked;
	/**
	 * Clears and rebuilds every row from the current fields; row order sets the indexes the click
	 * listener uses: 0 time, 1 type, 2 texture/color, 3 leak, 4 notes, 5 More.
	 */
	private void setUpUITable() {
		
		
		UITableView tableView = (UITableView) findViewById(R.id.manual_entry_table_id);
		tableView.clear();
		
		tableView.addBasicItem(this.getString(R.string.entrytime),R.drawable.yellow_disclosure_indicator_selector, starttime,R.drawable.table_background_top_selector,R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		tableView.addBasicItem(this.getString(R.string.diapertype), R.drawable.yellow_disclosure_indicator_selector, diapertype, R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		
		// With no type the row shows the not-applicable text and takes the extra false argument
		// instead of a color.
		if(this.diapertype.equals(this.getString(R.string.noone)))
			tableView.addBasicItem(this.getString(R.string.texturecolor),R.drawable.yellow_disclosure_indicator_selector, dipaer_NA, R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector, false);
		else
		{
			// A texture of "N/A" in any case is cleared to empty, so the row shows blank once a
			// type is picked and the next save stores the empty text.
			if(texture.equalsIgnoreCase("N/A"))
				texture="";
			tableView.addBasicItem(this.getString(R.string.texturecolor), R.drawable.yellow_disclosure_indicator_selector, texture, R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector, color_resid);
		}
		tableView.addBasicItem(this.getString(R.string.diddiaperleak), R.drawable.yellow_disclosure_indicator_selector, diaper_leak, R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		// The notes row always shows empty text, whatever notes holds.
		tableView.addBasicItem(this.getString(R.string.notes), R.drawable.yellow_disclosure_indicator_selector, "", R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		
		// The More row has no label; clicking it opens the further-details screen.
		tableView.addBasicItem("", R.drawable.yellow_disclosure_indicator_selector, "More", R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector, R.drawable.table_background_bottom_selector);
		
		tableView.setClickListener(new DiaperChangeManualEntryClickListener());
		tableView.commit();
	}

	/**
	 * Draws each color choice as its name beside an image taken from diaperimage_array at the same
	 * position.
	 */
	public class ColorAdapter extends ArrayAdapter<String>
	{

		String[] diapercolor_array = null;
		/**
		 * Matched by position with diapercolorarray, so both arrays must list colors in the same
		 * order and have the same length.
		 */
		Integer[] diaperimage_array={R.drawable.diaper_black,R.drawable.diaper_greenish_black,R.drawable.diaper_dark_brown,R.drawable.diaper_red_streaked,R.drawable.diaper_brown,
				R.drawable.diaper_grenish_brown,R.drawable.diaper_dark_green,R.drawable.diaper_bright_green,R.drawable.diaper_pinkish_red,R.drawable.diaper_yellow,R.drawable.diaper_tan};
		
		public ColorAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
			diapercolor_array=context.getResources().getStringArray(R.array.diapercolorarray);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call; convertView is not reused.
			View row = inflater.inflate(R.layout.custom_spinner, parent, false);
			TextView colorName = (TextView) row.findViewById(R.id.textView2);
			colorName.setText(this.diapercolor_array[position]);
			ImageView imageView = (ImageView) row.findViewById(R.id.imageView1);
			imageView.setBackgroundResource(this.diaperimage_array[position]);
			return row;
		}
	}
	
	private class DiaperChangeManualEntryClickListener implements UITableView.ClickListener {
		public void onClick(int index) {
			
			// The picker is started from the host group, so its result comes back through that
			// group as RESULT_STARTIME.
			if (index == 0) {
				Intent intent = new Intent(parent_activity_group,
						TrendsDateTimePickerActivity.class);
				intent.putExtra("s_date", starttime);
				parent_activity_group.startActivityForResult(intent, RESULT_STARTIME);
			}
			else if (index == 1) {
				diapertype_spinner.performClick();
			}
			else if (index == 2){
				
				// The texture row does nothing until a diaper type is chosen.
				if(!diapertype.equals(getString(R.string.noone)))
				{
				// The current texture's index is looked up so the picker opens on it.
				int index_val=BabyJournalUtils.getDiaperConsistencyStringID(texture, TrendsDiaperChangeManualEntryActivity.this);
				texture_spinner.setSelectionCall(true);
				texture_spinner.setSelection(index_val);
				texture_spinner.performClick();
				}
			}
			else if (index == 3){
				diaper_leak_spinner.performClick();
				
			}
			else if (index == 4) {
				Intent intent = new Intent(TrendsDiaperChangeManualEntryActivity.this, TrendsNotesActivity.class);
				intent.putExtra("set_note", notes);
				parent_activity_group.startActivityForResult(intent, RESULT_NOTES);
			}
			else if (index == 5) {		
				Intent intent = new Intent(TrendsDiaperChangeManualEntryActivity.this, TrendsDiaperChangeMoreActivity.class);
				// Saving first means the More screen loads the latest state, and for a new entry
				// entryid is already a real id.
				saveDiaperEntry();
				intent.putExtra("entryId",entryid);
				// Passed on so the next screen can pick the same host group.
				intent.putExtra("parent_screen",parent_screen_type);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onActivityResultForManualEntry(int requestCode, Intent data) {
		// A null result, as when the picker returns no data, changes nothing and skips the save.
		if (data != null) {
			Bundle extras = data.getExtras();
			switch (requestCode) {
			case RESULT_STARTIME:
				starttime = extras.getString("starttime");
				break;
			case RESULT_NOTES:
				notes = extras.getString("notes");
				// An empty note is stored as null.
				if (notes.length() <= 0)
					notes = null;
				break;
			default:
				break;
			}

			// Runs for any request code that comes with data, including unknown ones.
			saveDiaperEntry();
			setUpUITable();
		}
	}
	
	/**
	 * Copies every field onto entry and stores it. If starttime does not parse, the stack trace is
	 * printed and a null start time is saved.
	 */
	private void saveDiaperEntry(){
		Date startdate;
		startdate = null;
		try {
			startdate = BabyJournalUtils.dateFromString(starttime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		entry.setStartTime(startdate);
		int diaper_number=BabyJournalUtils.getDiaperTypeNumber(this,diapertype);
		entry.setTypeNumber(diaper_number);
		
		// With no type, any texture or color picked earlier is dropped from the stored entry,
		// though the fields keep their values for the screen.
		if(diapertype.equals(this.getString(R.string.noone)))
		{
			entry.setConsistency(getString(R.string.notaplicable));
			entry.setColorId(0);
		}
		else
		{
			entry.setConsistency(texture);
			
			int color_id=BabyJournalUtils.getColorID(this,color_str);
			entry.setColorId(color_id);
		}
			
		if(diaper_leak.equals(this.getString(R.string.yes)))
		{
			entry.setDiaperDidLeak(true);
		}
		else
		{
			entry.setDiaperDidLeak(false);
		}
		
		entry.setNote(notes);

		DataController dc = new DataController(this);
		dc.saveJournalEntry(entry);
		// Refreshes entryid so a newly created entry's id is known to later deletes and saves.
		entryid = entry.getId();
	}
	
}
