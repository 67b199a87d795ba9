/*
 * Builds each child's growth page: three ruler scroll views for weight, length and head
 * circumference, plus a button that saves the three readings. setupView reads the unit system
 * first because every setup method and the save branch on it. "US" picks pounds/ounces and inches,
 * any other value kilograms and centimeters, and head circumference is always in centimeters. Each
 * ruler gets its bitmaps and scale type at once, but is centered and scrolled to its default only
 * after the first layout, when the scroll view has a width. Saving converts to kilograms and
 * centimeters, stores a GrowthEntry and opens its edit screen inside the journal activity group.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsGrowthManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.ColorConstant;

import java.util.Date;

public class GrowthJournalPagerAdapter extends ChildPagerAdapter {
	
	 /**
	  * Unit system read in setupView; it must be set before any setUp method or a save runs.
	  */
	 String measurement;
	public GrowthJournalPagerAdapter(Context ctx) {
		super(ctx);
		  layoutId = R.layout.bj_growth_journal;
	}

	@Override
	protected void setupView(View view, Child child) {
		  // get measurement system
		   SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		   // Any stored value other than "US" is treated as metric.
		   measurement = prefs.getString("measurement","US");
	       BabyJournalUtils.setTitle(view, R.string.growth, child);
	       setUpWeightView(view);
	       setUpLengthView(view);
	       setUpHeadCircuferenceView(view);
	       setUpSelectButton(view,child);
	       
	}
	
	
	public void setUpWeightView(final View view)
	{
		final GrowthCustomRulerImageView start_ruler = (GrowthCustomRulerImageView) view.findViewById(R.id.id_weight_english_ruler);
		final GrowthCustomHorizentalScrollView scroll = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.weight_scrollview);
		TextView value_textview = (TextView) view.findViewById(R.id.weight_value);
		value_textview.setTextColor(ColorConstant.DIAPER_COLOR_REDSTREAKED);
		scroll.setValue_text(value_textview);
		
		Bitmap start_bitmap,zero_bitmap,last_bitmap;
		// Metric weight reuses the English zero piece; only the main and last pieces change.
		if(measurement.equals("US")){
			start_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_english_ruler); 
			zero_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_english_zero_ruler);
			last_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_english_ruler_last);
			scroll.setScale_type(GrowthCustomHorizentalScrollView.SCALE_LBS_OZ);			
		}else{
			start_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_metric_ruler); 
			zero_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_english_zero_ruler);
			last_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_metric_ruler_last);
			scroll.setScale_type(GrowthCustomHorizentalScrollView.SCALE_KG);
		}
		
		
		
		start_ruler.setStart_bitmap(start_bitmap);
		start_ruler.setZero_bitmap(zero_bitmap);
		start_ruler.setLast_bitmap(last_bitmap);
		// The main bitmap's width sets the pixels per division, so the scroll view's arithmetic
		// follows the drawn ruler.
		scroll.setScale_width(start_bitmap.getWidth());
		
		ViewTreeObserver vto = scroll.getViewTreeObserver();
		// The scroll view's width is 0 before layout, so centering waits for the first global
		// layout; the listener removes itself so this runs once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {

		    	
		    	
		        //Remove after we're done with it.
		        scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		        
		        // Half the scroll view's width. The ruler's main piece starts this far in and is
		        // padded by this much on each side, so scroll offset 0 puts its first mark at the
		        // center.
		        float center_pos = scroll.getWidth() / 2;
		        start_ruler.mx =  center_pos ;
		        start_ruler.setExtraspace(center_pos);
		        
		        
		        if(measurement.equals("US"))
		        {
		        	// Opens at 124 ounces (7 lbs 12 oz), or 3.6 kg for metric; this scrollTo also
		        	// fires onScrollChanged, which fills in the reading before any touch.
		        	scroll.scrollTo(scroll.getDefaultValueOfScrollX(GrowthCustomHorizentalScrollView.SCALE_LBS_OZ), scroll.getScrollY());
		        }else{
		        	scroll.scrollTo(scroll.getDefaultValueOfScrollX(GrowthCustomHorizentalScrollView.SCALE_KG), scroll.getScrollY());
		        }

		        // Redraws with the new mx, which the ruler reads only in onDraw.
		        start_ruler.invalidate();
		        
		         
		        
		    }
		});
		
		
		
		scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Stored so the scroll view's timer can tell when the finger lifts.
				scroll.setEvent(event);
				// Stops the pager from taking horizontal drags on the ruler as page swipes.
				view.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the touch to the scroll view itself.
				return false;
			}
		});
		
	}
	
	
	
	
	public void setUpLengthView(final View view)
	{
		final GrowthCustomRulerImageView start_ruler = (GrowthCustomRulerImageView) view.findViewById(R.id.id_length_english_ruler);
		
		final GrowthCustomHorizentalScrollView scroll = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.length_scrollview);
		TextView value_textview = (TextView) view.findViewById(R.id.length_value);
		value_textview.setTextColor(ColorConstant.DIAPER_COLOR_REDSTREAKED);
		scroll.setValue_text(value_textview);
		
		
		Bitmap start_bitmap,zero_bitmap,last_bitmap;
		if(measurement.equals("US")){
			 start_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.length_english_ruler);
			 zero_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.length_english_zero);
			 last_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.length_english_ruler_last);
			scroll.setScale_type(GrowthCustomHorizentalScrollView.SCALE_INCH);			
		}else{
			  start_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.length_metric_ruler);
			  zero_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.length_metric_zero_ruler);
			  // Metric length reuses the metric weight ruler's last piece.
			  last_bitmap=BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_metric_ruler_last);
			  scroll.setScale_type(GrowthCustomHorizentalScrollView.SCALE_CM);
		}

		start_ruler.setStart_bitmap(start_bitmap);
		start_ruler.setZero_bitmap(zero_bitmap);
		start_ruler.setLast_bitmap(last_bitmap);
		scroll.setScale_width(start_bitmap.getWidth());

		
		ViewTreeObserver vto = scroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {

		        //Remove after we're done with it.
		        scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		        
		        float center_pos = scroll.getWidth() / 2;
			    start_ruler.mx =  center_pos ;
			    start_ruler.setExtraspace(center_pos);
		         
			    // synchronize the ruler with the default value
			    if(measurement.equals("US")){
			    	// Opens at 19.6 in, or 50.0 cm for metric.
			    	scroll.scrollTo(scroll.getDefaultValueOfScrollX(GrowthCustomHorizentalScrollView.SCALE_INCH), scroll.getScrollY());
			    }else{
			    	scroll.scrollTo(scroll.getDefaultValueOfScrollX(GrowthCustomHorizentalScrollView.SCALE_CM), scroll.getScrollY());
			    }

		        start_ruler.invalidate();
		        
		    }
		});
		
		
		
		scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				scroll.setEvent(event);
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
	}
	
	
	
	public void setUpHeadCircuferenceView(final View view)
	{
		final GrowthCustomRulerImageView start_ruler = (GrowthCustomRulerImageView) view.findViewById(R.id.id_head_english_ruler);
		
		final GrowthCustomHorizentalScrollView scroll = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.head_scrollview);
		TextView value_textview = (TextView) view.findViewById(R.id.head_value);
		value_textview.setTextColor(ColorConstant.DIAPER_COLOR_REDSTREAKED);
		scroll.setValue_text(value_textview);
		
		Bitmap start_bitmap	= BitmapFactory.decodeResource(view.getResources(), R.drawable.head_circumference_ruler);
		Bitmap zero_bitmap	= BitmapFactory.decodeResource(view.getResources(), R.drawable.head_circumference_zero_ruler);
		// Head circumference always uses the cm scale, whatever the unit setting.
		Bitmap last_bitmap	= BitmapFactory.decodeResource(view.getResources(), R.drawable.weight_metric_ruler_last);
		scroll.setScale_type(GrowthCustomHorizentalScrollView.SCALE_HEAD_CM);
		
		start_ruler.setStart_bitmap(start_bitmap);	
		start_ruler.setZero_bitmap(zero_bitmap);
		start_ruler.setLast_bitmap(last_bitmap);
		scroll.setScale_width(start_bitmap.getWidth());
		
		ViewTreeObserver vto = scroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {

		        //Remove after we're done with it.
		        scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		        
		        float center_pos = scroll.getWidth() / 2;
			    start_ruler.mx =  center_pos ;
			    start_ruler.setExtraspace(center_pos);
		         
			    // synchronize the ruler with the default value
			    scroll.scrollTo(scroll.getDefaultValueOfScrollX(GrowthCustomHorizentalScrollView.SCALE_HEAD_CM), scroll.getScrollY());

		        start_ruler.invalidate();
		        
		    }
		});
		
		
		
		scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				scroll.setEvent(event);
				view.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
	}
	
	private void setUpSelectButton(final View view,final Child child) {
		// Every tap saves a new entry from the rulers' current readings.
		Button selectBtn = (Button) view.findViewById(R.id.growthournal_select_btn);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGrowthEntry(view, child);
			}
		});
	}
	 
	
	private void saveGrowthEntry(View view, Child child) {
		GrowthCustomHorizentalScrollView weight_scrllview = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.weight_scrollview);
		GrowthCustomHorizentalScrollView length_scrllview = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.length_scrollview);
		GrowthCustomHorizentalScrollView head_scrllview = (GrowthCustomHorizentalScrollView) view.findViewById(R.id.head_scrollview);
		
		// The start time is today's date after a round trip through its string form.
		String date = BabyJournalUtils.stringFromDate(new Date());
		Date today = new Date(date);
		GrowthEntry mEntry = new GrowthEntry(child);
		mEntry.setStartTime(today);
		
		// ounces to kilograms
		if(measurement.equals("US")) {
			// Stored weight is in kilograms: 124 oz divided by 35.27396 is about 3.515 kg.
			mEntry.setWeight(weight_scrllview.getValue_oz() / 35.27396f);
		} else {
			mEntry.setWeight(weight_scrllview.getValue_kg());
		}	
		
		// inches to centimeters
		if(measurement.equals("US")) {
			// 19.6 in times 2.54 gives 49.784 cm.
			mEntry.setLength(length_scrllview.getValue_inch() * 2.54f);
		} else {
			mEntry.setLength(length_scrllview.getValue_cm());
		}
		// Head circumference is already in centimeters for both unit systems.
		mEntry.setHeadCircumference(head_scrllview.getValue_headcm());
		
		BabyJournalApp.setReviewScreenFromJournal(true);
		DataController dc = new DataController(context);
		dc.saveJournalEntry(mEntry);
		
		//load edit screen (screen edit weight, length , headcircuref)
    	Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);

    	// The edit screen gets the saved entry's id and a parent_screen code of 101.
    	intent.putExtra("entryId", mEntry.getId());
    	intent.putExtra("parent_screen", 101);
    	// The edit activity is started inside the journal activity group, and its window's decor
    	// view replaces the group's current view.
    	Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity(
    			TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    	View newView = window.getDecorView();
    	JournalsActivityGroup.group.replaceView(newView);
	}
	
}
