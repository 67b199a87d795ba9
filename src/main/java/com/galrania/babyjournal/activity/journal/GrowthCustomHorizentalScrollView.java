/*
 * Turns the horizontal scroll offset of a ruler strip into a growth reading, and snaps the strip
 * to the nearest ruler mark once the finger is lifted. Each scroll change re-arms a background
 * timer and writes the reading for the current scale type into the attached text view. The reading
 * is also kept in the float field for that scale, which the caller reads back when saving. The
 * caller's touch listener stores the latest MotionEvent here; the timer checks it every 100 ms
 * until it sees ACTION_UP, then posts the snap to the UI thread through the handler. The text
 * view, scale type and scale width must be set before the first scroll.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class GrowthCustomHorizentalScrollView extends HorizontalScrollView {

	/**
	 * Latest touch event, handed in by the touch listener; the timer thread reads it to tell
	 * whether the finger is still down.
	 */
	MotionEvent event;
	/**
	 * Replaced from both the timer thread and the UI thread, hence volatile; each wait cancels the
	 * previous timer before starting a new one.
	 */
	volatile Timer ntimer = new Timer();
	TextView value_textview;
	/**
	 * Last reading for each scale. Only the field for the current scale_type is refreshed by
	 * getValueOfScroll, and the lbs/oz reading is held as total ounces.
	 */
	private float value_oz,value_kg,value_inch,value_cm,value_headcm;
	int scale_type;  // scale_type = 1 ( lbs oz scale)  scale_type = 2 ( kg scale)
						// scale_type = 3 ( inches )  scale_type = 4 ( cm scale)
						// scale_type = 5 ( cm scale for head circumference)
	static final int SCALE_LBS_OZ = 1;
	static final int SCALE_KG = 2;
	static final int SCALE_INCH = 3;
	static final int SCALE_CM = 4;
	static final int SCALE_HEAD_CM = 5;
	/**
	 * Pixel width of the main ruler bitmap; every pixels-per-division figure is this width divided
	 * by a fixed division count.
	 */
	int  scale_width; 
	/**
	 * Created along with the view, so it posts to the thread that built it, which lets the timer
	 * thread run scrollTo on the UI thread.
	 */
	final Handler handler = new Handler();
	
	public MotionEvent getEvent() {
		return event;
	}
	public void setEvent(MotionEvent event) {
		this.event = event;
	}
	
	/**
	 * @return the value_oz
	 */
	public float getValue_oz() {
		return value_oz;
	}
	/**
	 * @param value_oz the value_oz to set
	 */
	public void setValue_oz(float value_oz) {
		this.value_oz = value_oz;
	}
	
	/**
	 * @return the value_kg
	 */
	public float getValue_kg() {
		return value_kg;
	}
	/**
	 * @param value_kg the value_kg to set
	 */
	public void setValue_kg(float value_kg) {
		this.value_kg = value_kg;
	}
	
	/**
	 * @return the value_inch
	 */
	public float getValue_inch() {
		return value_inch;
	}
	/**
	 * @param value_inch the value_inch to set
	 */
	public void setValue_inch(float value_inch) {
		this.value_inch = value_inch;
	}
	
	/**
	 * @return the value_cm
	 */
	public float getValue_cm() {
		return value_cm;
	}
	/**
	 * @param value_cm the value_cm to set
	 */
	public void setValue_cm(float value_cm) {
		this.value_cm = value_cm;
	}
	
	
	/**
	 * @return the value_headcm
	 */
	public float getValue_headcm() {
		return value_headcm;
	}
	/**
	 * @param value_headcm the value_headcm to set
	 */
	public void setValue_headcm(float value_headcm) {
		this.value_headcm = value_headcm;
	}
	
	
	/**
	 * @return the scale_type
	 */
	public int getScale_type() {
		return scale_type;
	}
	/**
	 * @param scale_type the scale_type to set, one of the SCALE_* constants
	 */
	public void setScale_type(int scale_type) {
		this.scale_type = scale_type;
	}
	
	public TextView getValue_text() {
		return value_textview;
	}
	public void setValue_text(TextView value_text) {
		this.value_textview = value_text;
	}
	
	/**
	 * @return the scale_width
	 */
	public int getScale_width() {
		return scale_width;
	}
	/**
	 * @param scale_width the scale_width to set
	 */
	public void setScale_width(int scale_width) {
		this.scale_width = scale_width;
	}
	public GrowthCustomHorizentalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
 
	public GrowthCustomHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public GrowthCustomHorizentalScrollView(Context context) {
		super(context);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Restarts the wait on every scroll step, so the snap comes only after both the movement
		// and the touch have ended.
		checkAgain();
		// Throws if no text view has been set; with an unset scale_type the text becomes empty.
		value_textview.setText(getValueOfScroll(scale_type,getScrollX()));
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	// waits until the finger is lifted, then snaps the scroll position to the nearest ruler division
	public synchronized void checkAgain(){
		try{
			// Any exception from cancelling the old timer is ignored, so a fresh timer is always
			// started.
			ntimer.cancel();
			ntimer.purge();
		}catch(Exception e){}
		
		ntimer = new Timer();
		ntimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer thread; while no event is stored or the finger is still down,
				// it schedules another 100 ms wait instead of snapping.
				if(event!=null && event.getAction() == MotionEvent.ACTION_UP )
					handler.post(new Runnable() {
						
						
						@Override
						public void run() {
							// The offset is signed: negative moves left to the previous mark,
							// positive moves right to the next.
							int scrollX = updateScrollX(scale_type,getScrollX());
							// A nonzero move re-enters onScrollChanged, which shows the reading
							// for the snapped position and starts one more wait.
							scrollTo(getScrollX() + scrollX, getScrollY());
							try{
								ntimer.cancel();
								ntimer.purge();
							}catch(Exception e){}
						}});
				else
					checkAgain();
			}
			}, 100);
	}
	
	
	/**
	 * Returns a pixel offset to add to currentScrollX that moves it to the nearer division: for
	 * inches with 36 px per division and scrollX 100, the remainder 28 is over 18, so it returns 8.
	 */
	public int updateScrollX(int scale_type,int currentScrollX){
		int scrollX = 0;
		// Fallback step, used only when scale_type matches none of the constants.
		float scale_single_value = 7;
		
		if(scale_type == SCALE_LBS_OZ){
			scale_single_value = scale_width/464f;
		}else if(scale_type == SCALE_KG){
			scale_single_value = scale_width/130f;
		}else if(scale_type == SCALE_INCH){
			scale_single_value = scale_width/36f;
			// Here the remainder is cut to whole pixels before the comparison, while the other
			// scales compare the float remainder.
			int calisSingleInch = (int)(currentScrollX%scale_single_value);
			if(calisSingleInch > scale_single_value/2) scrollX = (int) (scale_single_value - calisSingleInch);
			else scrollX = (int)(0 - calisSingleInch);
		}else if(scale_type == SCALE_CM){
			scale_single_value = scale_width/470f;
		}else if(scale_type == SCALE_HEAD_CM){
			scale_single_value = scale_width/190f;
		}
		
		if(scale_type != SCALE_INCH){
			// Example for kg with a 1300 px bitmap: each division is 10 px, and scrollX 367 leaves
			// 7, which is over half of 10, so 3 is returned and the strip lands on 370.
			if( currentScrollX%scale_single_value > scale_single_value/2) 
				scrollX = (int) (scale_single_value - currentScrollX%scale_single_value);
			else 
				scrollX = (int) (0 - currentScrollX%scale_single_value);
		}
		
		return scrollX;
	}
	/**
	 * @param scale_type
	 * @param current_scrollX
	 */
	public String getValueOfScroll(int scale_type,int current_scrollX) {
		// Stays empty, and no value field changes, when scale_type matches no constant.
		String value = "";
		float scale_single_value = 7;
		float calis_acuan;
		if(scale_type == SCALE_LBS_OZ){
			scale_single_value = scale_width/464f;
			// Counts divisions from the left end of the main bitmap. With scale_width 928 each
			// ounce is 2 px, so scrollX 250 gives 125 ounces, shown as 7 lbs 13 oz and stored as
			// 125.
			calis_acuan = current_scrollX/scale_single_value;
			int lbs = (int) (calis_acuan/16);
			int oz = (int) (calis_acuan%16);
			value = lbs + " lbs "+ oz +" oz";
			setValue_oz(lbs*16+oz);
		}else if(scale_type == SCALE_KG){
			scale_single_value = scale_width/130f;
			calis_acuan = current_scrollX/scale_single_value;
			int kg = (int) (calis_acuan/10);
			int grams = (int) (calis_acuan%10);
			// The remainder, 0 to 9, becomes the tenths digit; a negative scroll would give a
			// negative remainder, so it is clamped to 0.
			if(grams<0) grams = 0;
			value = kg + "." + grams + " kg";
			// Parsing the same digits that are displayed keeps the stored value equal to the shown
			// text; kg 3 and remainder 6 give 3.6.
			setValue_kg(Float.parseFloat(kg+"."+grams));
		}else if(scale_type == SCALE_INCH){
			// Each division is a tenth of an inch and the scale starts at 15 in, so 46 divisions
			// read 19.6 in.
			scale_single_value = scale_width/180f;
			calis_acuan = current_scrollX/scale_single_value;
			int inches = (int) (calis_acuan/10) + 15;
			int tenths = (int) (calis_acuan%10);
			if(tenths<0) tenths = 0;
			value = inches + "."+tenths + " in";
			setValue_inch(Float.parseFloat(inches+"."+tenths));
		}else if(scale_type == SCALE_CM){
			scale_single_value = scale_width/470f;
			calis_acuan = current_scrollX/scale_single_value;
			// The length scale starts at 38 cm, and each division adds a tenth.
			int cm = (int) (calis_acuan/10) + 38;
			int centimeter = (int) (calis_acuan%10);
			if(centimeter<0) centimeter = 0;
			value = cm+"."+centimeter + " cm";
			setValue_cm(Float.parseFloat(cm+"."+centimeter));
		}else if(scale_type == SCALE_HEAD_CM){
			scale_single_value = scale_width/190f;
			calis_acuan = current_scrollX/scale_single_value;
			// The head scale starts at 25 cm, so 111 divisions read 36.1 cm.
			int cm = (int) (calis_acuan/10) + 25;
			int centimeter = (int) (calis_acuan%10);
			if(centimeter<0) centimeter = 0;
			value = cm+"."+centimeter + " cm";
			setValue_headcm(Float.parseFloat(cm+"."+centimeter));
		}
		
		return value;	
	}
	
	/**
	 * Returns the offset where the ruler opens, as a division count times pixels per division: 124
	 * gives 7 lbs 12 oz, 36 gives 3.6 kg, 46 gives 19.6 in, 120 gives 50.0 cm and 111 gives 36.1
	 * cm head. An unknown scale returns 0.
	 */
	public int getDefaultValueOfScrollX(int scale_type){
		int current_scrollX = 0;
		float scale_single_value;
		if(scale_type == SCALE_LBS_OZ){
			scale_single_value = scale_width/464f;
			current_scrollX = (int)(124f * scale_single_value);
		}else if(scale_type == SCALE_KG){
			scale_single_value = scale_width/130f;
			current_scrollX = (int)(36f * scale_single_value);
		}else if(scale_type == SCALE_INCH){
			scale_single_value = scale_width/180f;
			current_scrollX = (int)(46f * scale_single_value); 
		}else if(scale_type == SCALE_CM){
			scale_single_value = scale_width/470f;
			current_scrollX = (int)(120f * scale_single_value);
		}else if(scale_type == SCALE_HEAD_CM){
			scale_single_value = scale_width/190f;
			current_scrollX = (int)(111f * scale_single_value);
		}
		return current_scrollX;
	}


}
