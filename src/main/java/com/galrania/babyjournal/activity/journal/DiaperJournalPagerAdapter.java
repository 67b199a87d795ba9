/*
 * Builds each child's diaper-change journal page and saves the chosen diaper entry. setupView
 * wires the title, the select button, the color tables, the color wheel, the texture slider and
 * the type radio buttons. The radio buttons show or hide the color-and-texture section, and the
 * slider highlights one texture label for each progress band. The select button reads the checked
 * type, the wheel position and the slider progress, stores a DiaperEntry through DataController,
 * and swaps TrendsDiaperChangeManualEntryActivity's view into JournalsActivityGroup. The
 * colorValues and colorImages arrays are shared by the wheel adapter and the select listener, so
 * they must keep the same length and order.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.ColorConstant;
import com.galrania.babyjournal.verticalseekbar.VerticalSeekBar;
import com.galrania.babyjournal.wheel.adapters.AbstractWheelTextAdapter;
import com.galrania.babyjournal.wheel.widget.OnWheelChangedListener;
import com.galrania.babyjournal.wheel.widget.OnWheelScrollListener;
import com.galrania.babyjournal.wheel.widget.WheelView;

import java.util.Date;

public class DiaperJournalPagerAdapter extends ChildPagerAdapter {

	/**
	 * Color codes indexed by wheel position; the select listener saves the code at the wheel's
	 * current index as the entry's color id.
	 */
	private int[] colorValues;
	/**
	 * Drawable ids in the same order as colorValues, so wheel position i shows colorImages[i] and
	 * saves colorValues[i].
	 */
	private int[] colorImages;

	protected DiaperJournalPagerAdapter(Context context) {
		super(context);
		// layoutId is inherited from ChildPagerAdapter and chooses the layout inflated for each
		// page.
		layoutId = R.layout.bj_diaper_journal;
	}

	@Override
	protected void setupView(View view, Child child) {

		BabyJournalUtils.setTitle(view, R.string.diaperchange, child);

		setupSelectButton(view);

		// Must run before setupColorWheel, because ColorAdapter takes its item count and images
		// from these arrays. Each page setup replaces both arrays with identical contents.
		assignColorValues();

		setupColorWheel(view);
		
		setupTextureSeekbar(view);

		setupDiaperTypeRadioButtons(view);

	}

	private void setupDiaperTypeRadioButtons(View view) {

		// These define the radio buttons on the diaper page. No.1, No 2, and Both.
		RadioButton radioButton_No1 = (RadioButton) view.findViewById(R.id.diaperRadioButton_No1);
		RadioButton radioButton_Both = (RadioButton) view.findViewById(R.id.diaperRadioButton_Both);
		RadioButton radioButton_No2 = (RadioButton) view.findViewById(R.id.diaperRadioButton_No2);
		
		// Use one listener for all three buttons
		DiaperTypeRadioButtonListener listener = new DiaperTypeRadioButtonListener(view);
		
		// Start the listeners listening on the buttons
		radioButton_No1.setOnClickListener(listener);
		radioButton_Both.setOnClickListener(listener);
		radioButton_No2.setOnClickListener(listener);
	}

	private void setupTextureSeekbar(View view) {
		
		// Vertical seek bar
		final VerticalSeekBar textureSeekbar = (VerticalSeekBar) view.findViewById(R.id.textureSeekBar);	
		// Range is 0 to 100 with a starting value of 60, which falls in the 51–67 band that
		// checkConsistency reads as "sticky".
		textureSeekbar.setMax(100);
		textureSeekbar.setProgress(60);
		
		// Reference the text views around the vertical slider bar
		final TextView hardTextView = (TextView) view.findViewById(R.id.hardTextView); 
		final TextView chunkyTextView = (TextView) view.findViewById(R.id.chunkyTextView);
		final TextView stickyTextView = (TextView) view.findViewById(R.id.stickyTextView);
		final TextView thickTextView = (TextView) view.findViewById(R.id.thickTextView);
		final TextView seedyTextView = (TextView) view.findViewById(R.id.seedyTextView);
		final TextView looseTextView = (TextView) view.findViewById(R.id.looseTextView);

		textureSeekbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			// The bands are 0–16 loose, 17–33 seedy, 34–50 thick, 51–67 sticky, 68–84 chunky and
			// 85–100 hard, the same boundaries checkConsistency uses, so a change to one must be
			// matched in the other. The loose and hard labels always stay visible and only switch
			// between black and light gray. Each of the four middle labels is visible only inside
			// its own band. For example, progress 40 shows only "thick" among the middle labels
			// and grays both end labels.
			public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
				// This is called whenever there's any kind of update to the seek bar (clicked, dragged, etc)
				
				// Make the textview associated with the current selection turn black, and then hide all of the other
				// textviews
				
				if (progress <= 16){
					
					looseTextView.setTextColor(ColorConstant.BLACKFONTCOLOR);
					
					seedyTextView.setVisibility(View.INVISIBLE);
					thickTextView.setVisibility(View.INVISIBLE);
					stickyTextView.setVisibility(View.INVISIBLE);
					chunkyTextView.setVisibility(View.INVISIBLE);
					
					hardTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
				} else if (progress <= 33){
					
					looseTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
					seedyTextView.setVisibility(View.VISIBLE);
					thickTextView.setVisibility(View.INVISIBLE);
					stickyTextView.setVisibility(View.INVISIBLE);
					chunkyTextView.setVisibility(View.INVISIBLE);
					
					hardTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
				} else if (progress <= 50){
					
					looseTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
					seedyTextView.setVisibility(View.INVISIBLE);
					thickTextView.setVisibility(View.VISIBLE);
					stickyTextView.setVisibility(View.INVISIBLE);
					chunkyTextView.setVisibility(View.INVISIBLE);
					
					hardTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
				} else if (progress <= 67){
					
					looseTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
					seedyTextView.setVisibility(View.INVISIBLE);
					thickTextView.setVisibility(View.INVISIBLE);
					stickyTextView.setVisibility(View.VISIBLE);
					chunkyTextView.setVisibility(View.INVISIBLE);
					
					hardTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
				} else if (progress <= 84){
					
					looseTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
					seedyTextView.setVisibility(View.INVISIBLE);
					thickTextView.setVisibility(View.INVISIBLE);
					stickyTextView.setVisibility(View.INVISIBLE);
					chunkyTextView.setVisibility(View.VISIBLE);
					
					hardTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
				} else {
					
					// Progress 85 up to the maximum of 100: only the hard label turns black and
					// all middle labels are hidden.
					looseTextView.setTextColor(ColorConstant.LIGHTGRAYFONTCOLOR);
					
					seedyTextView.setVisibility(View.INVISIBLE);
					thickTextView.setVisibility(View.INVISIBLE);
					stickyTextView.setVisibility(View.INVISIBLE);
					chunkyTextView.setVisibility(View.INVISIBLE);
					
					hardTextView.setTextColor(ColorConstant.BLACKFONTCOLOR);
					
				}
			}

			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				//Do nothing
			}

			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				//Do nothing
			}
		});

	}
	
	private void setupColorWheel(View view) {
		final WheelView poopColorWheel = (WheelView) view.findViewById(R.id.poopPickerWheel);
        // Four wheel items are visible at once.
        poopColorWheel.setVisibleItems(4);
        poopColorWheel.setPadding(10, 10, 10, 10);
        // context is the field inherited from ChildPagerAdapter.
        poopColorWheel.setViewAdapter(new ColorAdapter(context));

        poopColorWheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        // Track whether the wheel is being scrolled
        poopColorWheel.addScrollingListener(new OnWheelScrollListener() {   
            public void onScrollingStarted(WheelView wheel) {
                // The wheel's public scrolling flag is set true when a scroll starts and false
                // when it ends.
                poopColorWheel.scrolling = true;
            }
            
            public void onScrollingFinished(WheelView wheel) {
                poopColorWheel.scrolling = false;
            }
        });
        // Starts at index 4, the brown entry in both arrays, so a No. 2 or Both entry saved
        // without touching the wheel records DIAPER_COLOR_BROWN.
        poopColorWheel.setCurrentItem(4);
	}

	private void assignColorValues() {
		
		// Eleven entries, indexes 0 to 10; this order is the wheel order and must match
		// colorImages.
		colorValues = new int[11];

		colorValues[0] =  ColorConstant.DIAPER_COLOR_BLACK;            
		colorValues[1] =  ColorConstant.DIAPER_COLOR_GREENISHBLACK;            
		colorValues[2] =  ColorConstant.DIAPER_COLOR_DARKBROWN;      
		colorValues[3] =  ColorConstant.DIAPER_COLOR_REDSTREAKED;                 
		colorValues[4] =  ColorConstant.DIAPER_COLOR_BROWN;      
		colorValues[5] =  ColorConstant.DIAPER_COLOR_GREENISHBROWN;             
		colorValues[6] =  ColorConstant.DIAPER_COLOR_DARKGREEN;         
		colorValues[7] =  ColorConstant.DIAPER_COLOR_BRIGHTGREEN;       
		colorValues[8] =  ColorConstant.DIAPER_COLOR_PINKISHRED;   
		colorValues[9] =  ColorConstant.DIAPER_COLOR_YELLOW;      
		colorValues[10] =  ColorConstant.DIAPER_COLOR_TAN;
		
		// Same eleven positions as colorValues, giving each color code its wheel image.
		colorImages = new int[11];
		colorImages[0] =  R.drawable.black;            
		colorImages[1] =  R.drawable.greenish_black;            
		colorImages[2] =  R.drawable.dark_brown;      
		colorImages[3] =  R.drawable.red_streaked;                 
		colorImages[4] =  R.drawable.brown;      
		colorImages[5] =  R.drawable.greenish_brown;             
		colorImages[6] =  R.drawable.dark_green;         
		colorImages[7] =  R.drawable.bright_green;       
		colorImages[8] =  R.drawable.pinkish_red;   
		colorImages[9] =  R.drawable.yellow;      
		colorImages[10] = R.drawable.tan; 
	}

	private void setupSelectButton(View view) {
		
		SelectButtonClickListener listener = new SelectButtonClickListener(view);

		Button selectButton = (Button) view.findViewById(R.id.diaperSelectButton);
		selectButton.setOnClickListener(listener);
		// Made visible on every page setup, whatever the layout's default visibility is.
		selectButton.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Shared by the three type buttons: every click highlights the select button, then the button
	 * id decides whether the color-and-texture section shows.
	 */
	private class DiaperTypeRadioButtonListener implements View.OnClickListener {
		
        View parentview;
		
		public DiaperTypeRadioButtonListener(View v)
		{
			super();
			this.parentview = v;
		}
		
		public void onClick(View v) {
			
			// Highlight the select button
			Button selectButton = (Button) parentview.findViewById(R.id.diaperSelectButton);
			// This listener sets the highlight background and does not reset it, so once any type
			// is tapped the button stays highlighted.
			selectButton.setBackgroundResource(R.drawable.diaper_change_select_button);
			
			LinearLayout colorTextureSelectionLayout = (LinearLayout) parentview.findViewById(R.id.diaperColorTextureSelectionLayout);
			
			switch(v.getId()) {
				case R.id.diaperRadioButton_No1:
					// INVISIBLE rather than GONE keeps the section's space, so the rest of the
					// page does not shift when No. 1 is chosen.
					colorTextureSelectionLayout.setVisibility(View.INVISIBLE);
					break;
				case R.id.diaperRadioButton_Both:
					colorTextureSelectionLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.diaperRadioButton_No2:
					colorTextureSelectionLayout.setVisibility(View.VISIBLE);
					break;	
			}
		}
	}
	
	/**
	 * Holds the values that finishEntry copies into a new DiaperEntry. There is one instance per
	 * page, so its fields keep their values across clicks.
	 */
	private class SelectButtonClickListener implements View.OnClickListener {

		View parentView;
		
		int colorId;
		DiaperEntry diaperEntry;
		int diaperType;
		/**
		 * Captured once when the page is set up, so every save from this page uses this same start
		 * time.
		 */
		Date entryTime = new Date();

		/**
		 * Nothing in this listener changes this flag, so saved entries record false.
		 */
		boolean diaperDidLeak = false;
		/**
		 * Starts as "thick"; each selection path overwrites it before finishEntry runs.
		 */
		String selectedConsistency = "thick";
		
		public SelectButtonClickListener(View parentView)
		{
			super();
			this.parentView = parentView;
		}
		
		public void onClick(View view) {
			
			RadioGroup radioGroup = (RadioGroup) parentView.findViewById(R.id.diaperRadioGroup);
			int selectedDiaperButtonID = radioGroup.getCheckedRadioButtonId();
			
			// getCheckedRadioButtonId returns -1 when no button is checked, and in that case
			// nothing is saved.
			if (selectedDiaperButtonID == -1){
				// Do nothing
			}
			else {
				switch (selectedDiaperButtonID){
					case R.id.diaperRadioButton_No1:
						// Type codes are 1 for No. 1, 2 for No. 2 and 3 for Both. The No. 1 path
						// clears the consistency and skips the wheel, so colorId keeps its last
						// value: 0 at first, or the color from an earlier No. 2 or Both save on
						// this page.
						diaperType = 1;
						selectedConsistency = "";
						finishEntry();
						break;
					case R.id.diaperRadioButton_No2:
						diaperType = 2;
						// Color and consistency are read into fields first, because finishEntry
						// only copies fields.
						CheckColorID(parentView);
						checkConsistency(parentView);
						finishEntry();
						break;
					case R.id.diaperRadioButton_Both:
						diaperType = 3;
						CheckColorID(parentView);		
						checkConsistency(parentView);
						finishEntry();
						break;				
				}
			}
		}			

		public void CheckColorID(View parentView) {
			
			final WheelView poopColorWheel = (WheelView)parentView.findViewById(R.id.poopPickerWheel);
			// The wheel index is used directly into colorValues; for example, position 4 gives
			// DIAPER_COLOR_BROWN.
			int position = poopColorWheel.getCurrentItem();
			colorId = colorValues[position];
		} 
		
		public void checkConsistency(View parentView){

			VerticalSeekBar textureSeekBar = (VerticalSeekBar) parentView.findViewById(R.id.textureSeekBar);
			int progress = textureSeekBar.getProgress();

			// Example: progress 60 fails the 16, 33 and 50 tests and passes the 67 test, so the
			// result is "sticky".
			if (progress <= 16){
				selectedConsistency = "loose";
			} else if (progress <= 33){
				selectedConsistency = "seedy";			
			} else if (progress <= 50){
				selectedConsistency = "thick";		
			} else if (progress <= 67){
				selectedConsistency = "sticky";								
			} else if (progress <= 84){				
				selectedConsistency = "chunky";			
			} else {
				selectedConsistency = "hard";
			}
		}

		private void finishEntry() {

			// The child is looked up in the inherited children list using BabyJournalApp's current
			// child index.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			diaperEntry = new DiaperEntry(child);
			diaperEntry.setStartTime(entryTime);
			diaperEntry.setTypeNumber(diaperType);
			diaperEntry.setConsistency(selectedConsistency);
			diaperEntry.setColorId(colorId);
			diaperEntry.setDiaperDidLeak(diaperDidLeak);

			DataController dataController = new DataController(context);
			// The save happens before diaperEntry.getId() is put into the intent below.
			dataController.saveJournalEntry(diaperEntry);

			// Marks in BabyJournalApp that the review screen is being opened from the journal,
			// before that screen starts.
			BabyJournalApp.setReviewScreenFromJournal(true);
			
			// Display the saved entry
			Intent intent = new Intent(context, TrendsDiaperChangeManualEntryActivity.class);
			
			// Pass the parent screen with an integer

			intent.putExtra("entryId", diaperEntry.getId()); 
			intent.putExtra("parent_screen", 101);

			// Starts the review activity through JournalsActivityGroup's local activity manager
			// with FLAG_ACTIVITY_CLEAR_TOP, keyed by the class name. The next lines then put that
			// activity's decor view into the group in place of the current view.
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsDiaperChangeManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View d = w.getDecorView();
			JournalsActivityGroup.group.replaceView(d);
		}		
	}


	/**
	 * Wheel adapter that inflates R.layout.country_layout for each item and sets its R.id.flag
	 * image from colorImages. The item count comes from colorValues.length, and each item's text
	 * is its color code as a decimal string.
	 */
	private class ColorAdapter extends AbstractWheelTextAdapter {
		
		protected ColorAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			ImageView img = (ImageView) view.findViewById(R.id.flag);
			img.setImageResource(colorImages[index]); 
			
			return view;
		}

		public int getItemsCount() {
			return colorValues.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return colorValues[index] + "";
		}		
	}
}
