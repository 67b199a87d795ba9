/*
 * Fills each child's pager page with a timer for a bottle feed and a bottle whose formula level
 * records how much was taken. setupView reads the unit preference and draws the tick marks. It
 * then either shows a stopped 00:00 timer or restores the child's running entry and resumes it. A
 * touch listener lets the user drag the formula level while a feed runs, and saves the new stop
 * amount 100 ms after movement stops. A per-page TimerButtonClickListener drives start, pause and
 * stop, persists each change through DataController and ticks the mm:ss display with a Handler.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.BottleTickMarkView;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends ChildPagerAdapter by setting layoutId and overriding setupView, which receives each
 * page's view and the child it shows.
 */
public class BottleFeedingJournalPagerAdapter extends ChildPagerAdapter {

	/**
	 * Read from preferences on each setupView call. The value "metric", in any case, selects mL;
	 * every other value selects oz.
	 */
	String unitOfMeasurement;

	/**
	 * Metric scale: 25 to 400 mL, a tick every 25 mL and a number every 50 mL.
	 */
	private int MAX_FORMULA_VOLUME_METRIC				= 400;
	private int MIN_FORMULA_VOLUME_METRIC				= 25;
	private int FORMULA_TICKMARK_INCREMENT_METRIC		= 25;
	private int FORMULA_LABEL_INCREMENT_METRIC			= 50;
	
	/**
	 * US scale: 1 to 12 oz, a tick every ounce and a number every 2 oz.
	 */
	private int MAX_FORMULA_VOLUME_US					= 12;
	private int MIN_FORMULA_VOLUME_US					= 1;
	private int FORMULA_TICKMARK_INCREMENT_US			= 1;
	private int FORMULA_LABEL_INCREMENT_US				= 2;

	private String METRIC_UNIT_OF_MEASUREMENT			= "mL";
	private String US_UNIT_OF_MEASUREMENT				= "oz";
	
		
	/**
	 * Constructor
	 * @param context
	 */
	protected BottleFeedingJournalPagerAdapter(Context context) {
		super(context);
		// Layout used for every page; it must contain the bottle, timer and button views looked up
		// below.
		layoutId = R.layout.bj_bottlefeeding_journal;
	}

	
	/**
	 * Set up view
	 */
	@Override
	protected void setupView(final View view, final Child child) {
	
		BabyJournalUtils.setTitle(view, R.string.bottlefeeding, child);
		SharedPreferences settings = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Defaults to "US" when the preference was never written, which selects ounces.
		unitOfMeasurement = settings.getString("measurement", "US");
		
		// Must run before a running entry is restored, because getFormulaHeight and
		// getFormulaAmount use the maximum amount set on the tick view here.
		addBottleTickMarks(view);

		// An ID of -1 means the child has no bottle feed in progress, so the page shows a stopped
		// timer with only the Start button.
		if (child.getRunningBottleFeedingEntryID() == -1) {
			resetTimerToZero(view);
			setUpButtons(view);
		}
		else {
			resetTimer(view, child);
			// Shows the elapsed time at once, then reuses the listener's startTimer to reload the
			// running entry and restore its level. Ticking resumes unless the entry is paused.
			setUpButtons(view).startTimer(view, child);
		}
		
		view.setOnTouchListener(new View.OnTouchListener() {
			// Last height applied while dragging over a running entry, so that a drag above the
			// start level snaps to that level only once.
			int lastheight=0;
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction()==event.ACTION_MOVE){
					moveFormulaLine(view, event);
					view.invalidate();
				}
				// Consumes every touch so that ACTION_MOVE events keep arriving during the drag.
				return true;
			}
			
			// During a running feed the level can only go down: any height at or below the start
			// amount's height is allowed.
			private boolean isValidLineMove(View view, int currentHeight, BottleFeedingEntry entry) {
				entry.setChild(child);
				int minHeight = getFormulaHeight(view, entry.getFormulaStartAmount());
				return (currentHeight <= minHeight);
			}
			
			private void moveFormulaLine(View view, MotionEvent event) {

				float y = event.getRawY();
				// Turns the finger's screen Y into a level height (page height minus Y, plus a
				// fixed 110 px), clamped below at 0.
				int viewHeight = view.getHeight() - (int)y + 110;

				if (viewHeight < 0) {
					viewHeight = 0;
				}

				// adjust formula level
				RelativeLayout formulaContainer = (RelativeLayout) view.findViewById(R.id.formulaContainer);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)formulaContainer.getLayoutParams();

				// The entry is reloaded from storage on every move event, so its start amount and
				// start time are current.
				long entryId = child.getRunningBottleFeedingEntryID();
				BottleFeedingEntry entry = null;
				if (entryId != -1) {
					entry = (BottleFeedingEntry) new DataController(context).getJournalEntry(entryId);
				}
				// Without a started entry, the level moves freely in both directions and nothing
				// is saved.
				if (entry != null && entry.getStartTime() != null) {
					if (isValidLineMove(view, viewHeight, entry)) {
						params.height = viewHeight;
						lastheight = viewHeight;
						entry.setFormulaStopAmount(getFormulaAmount(view));
						saveEntryWhenTickMarkMove(entry);
						formulaContainer.setLayoutParams(params);
					}else{
						// Dragged above the start level: if the last applied height was below it,
						// the level snaps to exactly the start amount and that amount is saved
						// once.
						int minHeight = getFormulaHeight(view, entry.getFormulaStartAmount());
						if(lastheight<minHeight){
							params.height = minHeight;
							lastheight = minHeight;
							entry.setFormulaStopAmount(getFormulaAmount(view));
							saveEntryWhenTickMarkMove(entry);
							formulaContainer.setLayoutParams(params);
						}
					}
				}
				else {
					params.height = viewHeight;
					formulaContainer.setLayoutParams(params);
				}
			}
		});
	}
	
	/**
	 * Timer whose only pending task is the next debounced save; it is replaced on each call.
	 */
	Timer ntimer=new Timer();
	/**
	 * Bound to the looper of the thread that creates the adapter (the activity's onCreate), so the
	 * save runs there rather than on the Timer's background thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Debounces drag saves. Each call cancels the previous Timer, dropping its pending save, and
	 * schedules a fresh one, so a burst of moves ends in one write. Example: moves at 0, 40 and 80
	 * ms give a single save near 180 ms.
	 */
	public void saveEntryWhenTickMarkMove(final BottleFeedingEntry entry) {
		try{
			ntimer.cancel();
		    ntimer.purge();
		}catch (Exception e) {
		}
	    // The final local lets the posted task cancel its own Timer even after ntimer points at a
	    // newer one.
	    final Timer timer = ntimer = new Timer();
	    
	    // Save the entry 100 ms after the last move, replacing any pending save
	    ntimer.schedule(new TimerTask()          {
	            @Override
	            public void run() 
	            {
		            handler.post(new Runnable(){
			            public void run() 
			            {
			            	new DataController(context).updateJournalEntry(entry);
			            	try{
			            		// Cancelling this save's own timer after the save lets its thread
			            		// end without dropping a save a newer move has scheduled.
			            		timer.cancel();
			                    timer.purge();
			                }catch (Exception e) {
			                }
			            }
			        });
	            }
	        }, 100);
	}
	
	
	/**
	 * Restores the level from the entry's stop amount. It waits for the next global layout because
	 * the tick view's height is 0 before layout, which would give a height of 0. It then removes
	 * itself, so later layouts do not reset the level during a drag.
	 */
	private void setContainerHeight(final View view, final BottleFeedingEntry entry) {
			
		final BottleTickMarkView tickMarkView = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
		
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = 
				new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {

				RelativeLayout formulaContainer = (RelativeLayout) view.findViewById(R.id.formulaContainer);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)formulaContainer.getLayoutParams();
				params.height = getFormulaHeight(view, entry.getFormulaStopAmount());
				formulaContainer.setLayoutParams(params);

				tickMarkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		};
		
		tickMarkView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);		
	}
	
	
	/**
	 * Shows the elapsed time once, without scheduling ticks. Elapsed time is now minus start (or
	 * pause time minus start if paused), less the paused seconds. Example: a feed started 5 min 30
	 * s ago with 30 s paused gives 300 s, shown as "05:00".
	 */
	private void resetTimer(View view, final Child child) {

		DataController dataController = new DataController(context);
		BottleFeedingEntry entry = (BottleFeedingEntry) dataController.getJournalEntry(child.getRunningBottleFeedingEntryID());

		long startTime = entry.getStartTime().getTime();
		long currentTime = new Date().getTime();
		long millisSpentPaused = (long) (entry.getSecondsSpentPaused() * 1000);
		long duration = currentTime - startTime;
		
		if (entry.isPaused()) {
			long pauseTime = entry.getTimePaused().getTime();
			duration = pauseTime - startTime;
		}
		
		duration -= millisSpentPaused;
		
		// Truncates to whole seconds. Minutes are not capped, so 125 minutes shows as "125:00".
		int seconds = (int) (duration / 1000);
		
		int minutes = seconds / 60;
		seconds = seconds % 60;
		
		
		TextView timerText = (TextView) view.findViewById(R.id.bottleTimerText);

		String minutesStr = (minutes < 10) ? 
							"0" + minutes :
							"" + minutes;
		
		String secondsStr = (seconds < 10) ? 
							"0" + seconds :
							"" + seconds;
		
		timerText.setText(minutesStr + ":" + secondsStr);		
	}
	
	
	/**
	 * Reset timer to zero
	 * @param view
	 */
	private void resetTimerToZero(View view) {
		TextView timerText = (TextView) view.findViewById(R.id.bottleTimerText);
		timerText.setText("00:00");
		// Gives the stopped timer a fixed colour; startTimer switches it to black.
		timerText.setTextColor(Color.parseColor("#bf666666"));		
	}

	/**
	 * Puts the page in its stopped state: Start is shown, Pause is labelled Pause and the
	 * Stop/Pause row is hidden. All three buttons share one new listener, which is returned so
	 * setupView can resume a running entry through it.
	 */
	private TimerButtonClickListener setUpButtons(View view) {
		
		TimerButtonClickListener listener = new TimerButtonClickListener(view);
		
		Button startButton = (Button) view.findViewById(R.id.bottleStartButton);
		startButton.setOnClickListener(listener);
		startButton.setVisibility(View.VISIBLE);

		Button pauseButton = (Button) view.findViewById(R.id.bottlePauseButton);
		pauseButton.setOnClickListener(listener);
		pauseButton.setText(R.string.timer_pause);
		
		Button stopButton = (Button) view.findViewById(R.id.bottleStopButton);
		stopButton.setOnClickListener(listener);

		final RelativeLayout stopPauseContainer = (RelativeLayout) view.findViewById(R.id.bottleStopPauseContainer);
		stopPauseContainer.setVisibility(View.INVISIBLE);
		
		return listener;
	}
	
	private void addBottleTickMarks(View view) {

		BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
		TextView measurementUnitsLabel = (TextView) view.findViewById(R.id.measurmentUnitsLabel);
		ArrayList<String> labels;
		if (unitOfMeasurement.equalsIgnoreCase("metric")){
			labels = createLabelsMetric();
			tickMarks.setMaxAmount(MAX_FORMULA_VOLUME_METRIC);
			tickMarks.setUnitOfMeasurement(METRIC_UNIT_OF_MEASUREMENT);
			measurementUnitsLabel.setText(R.string.mlzero);
		}
		else{
			labels = createLabelsUS();
			tickMarks.setMaxAmount(MAX_FORMULA_VOLUME_US);
			tickMarks.setUnitOfMeasurement(US_UNIT_OF_MEASUREMENT);
			measurementUnitsLabel.setText(R.string.ozzero);
		}
		tickMarks.setLabels(labels);
		tickMarks.getHeight();
	}

	/**
	 * One string per tick from 25 to 400 mL, 16 in all. Only multiples of 50 carry a number: "",
	 * "50", "", "100", and so on up to "400".
	 */
	private ArrayList<String> createLabelsMetric() {
		ArrayList<String> labels = new ArrayList<String>();

		for (int i = MIN_FORMULA_VOLUME_METRIC; i <= MAX_FORMULA_VOLUME_METRIC; i += FORMULA_TICKMARK_INCREMENT_METRIC) {
			if (i % FORMULA_LABEL_INCREMENT_METRIC == 0) {
				labels.add("" + i);
			}
			else {
				labels.add("");
			}
		}

		return labels;
	}
	
	/**
	 * Twelve entries for 1 to 12 oz. Odd ounces are blank, so the labels read "", "2", "", "4" and
	 * so on up to "12".
	 */
	private ArrayList<String> createLabelsUS() {
		ArrayList<String> labels = new ArrayList<String>();

		for (int i = MIN_FORMULA_VOLUME_US; i <= MAX_FORMULA_VOLUME_US; i += FORMULA_TICKMARK_INCREMENT_US) {
			if (i % FORMULA_LABEL_INCREMENT_US == 0) {
				labels.add("" + i);
			}
			else {
				labels.add("");
			}
		}

		return labels;
	}
	
	/**
	 * Returns formula amount (in mL) corresponding to the current formula level
	 * @param view
	 * @return
	 */
	private double getFormulaAmount(View view) {
		BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
		RelativeLayout formulaContainer = (RelativeLayout) view.findViewById(R.id.formulaContainer);
		int measuredAmount = formulaContainer.getHeight();
		int signHeight = tickMarks.getHeight();
		// Example: a 150 px level on a 300 px tick view with the metric maximum of 400 gives 0.5 ×
		// 400 = 200 mL. In US units the same level gives 6 oz, which is converted to mL before
		// returning.
		double percentageOfCalibration = (double) measuredAmount / (double) signHeight;
		double convertedAmount = tickMarks.getMaxAmount() * percentageOfCalibration;
				
		if (unitOfMeasurement.equalsIgnoreCase("metric")){
			return convertedAmount;
		}else{
			return BabyJournalUtils.convertOuncesToMilliliters(convertedAmount);
		}
	}

	/**
	 * Returns height in px corresponding to formula amount (in mL)
	 * @param view
	 * @param amount
	 * @return
	 */
	private int getFormulaHeight(View view, double amount) {
		// Inverse of getFormulaAmount: the mL amount is converted to the display unit, scaled by
		// tick height over maximum and truncated to whole pixels. Example: 200 mL, 300 px and the
		// metric maximum of 400 give 150 px.
		BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
		double maxAmount = tickMarks.getMaxAmount();
		int signHeight = tickMarks.getHeight();
		
		if (unitOfMeasurement.equalsIgnoreCase("metric")){
			return (int) (amount * signHeight / maxAmount);
		}else{
			amount = BabyJournalUtils.convertMillilitersToOunces(amount);
			return (int) (amount * signHeight / maxAmount);
		}
	}

	/**
	 * Finishes the hosting screen when the review request code comes back, whatever the result;
	 * context must be an Activity for the cast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BottleFeedingJournalActivity.REVIEW_RESULT_CODE) {
			((Activity) context).finish();
		}
	}

	/**
	 * One listener per page. It holds the page view and the entry being timed, which startTimer,
	 * togglePause and stopTimer refresh and updateTimerText reads on each tick.
	 */
	private class TimerButtonClickListener implements View.OnClickListener {

		View parentView;
		BottleFeedingEntry entry;
		
		public TimerButtonClickListener (View parentView) {
			this.parentView = parentView;
		}
		
		@Override
		public void onClick(View v) {

			// Acts on the child at the app's current index in the inherited children list, not on
			// a child bound to this page.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			
			switch(v.getId()) {
				
				case R.id.bottlePauseButton:
					togglePause(child);
					break;
					
				case R.id.bottleStartButton:
					startTimer(parentView, child);
					break;
					
				case R.id.bottleStopButton:
					stopTimer(child);
					break;
			}
		}
		
		/**
		 * Shows the running controls, then handles one of two cases. With no running entry, it
		 * creates and saves a new one whose start and stop amounts both equal the current level.
		 * Otherwise it reloads the running entry and restores its level. Finally it stores the
		 * entry id on the child and saves the child.
		 */
		private void startTimer(View view, Child child) {
			TextView formulaInstructions = (TextView) parentView.findViewById(R.id.formulaInstructions);
			formulaInstructions.setVisibility(View.VISIBLE);
			
			TextView timerText = (TextView) parentView.findViewById(R.id.bottleTimerText);
			timerText.setTextColor(context.getResources().getColor(R.color.black));
			
			boolean newEntry = false;
			
			RelativeLayout stopPauseContainer = (RelativeLayout) parentView.findViewById(R.id.bottleStopPauseContainer);			
			stopPauseContainer.setVisibility(View.VISIBLE);
			
			Button startButton = (Button) parentView.findViewById(R.id.bottleStartButton);			
			startButton.setVisibility(View.INVISIBLE);
			
			RelativeLayout formulaContainer = (RelativeLayout) parentView.findViewById(R.id.formulaContainer);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)formulaContainer.getLayoutParams();
			
			if (child.getRunningBottleFeedingEntryID() == -1) {
				entry = new BottleFeedingEntry(child);
				newEntry = true;
				entry.setStartTime(new Date());
				entry.setFormulaStartAmount(getFormulaAmount(parentView));
				entry.setFormulaStopAmount(getFormulaAmount(parentView));
				WelcomeActivity.howFeed="";
				new DataController(context).saveJournalEntry(entry);
			}
			else {
				// resume the feeding already in progress
				entry = (BottleFeedingEntry) new DataController(context).getJournalEntry(child.getRunningBottleFeedingEntryID());
				entry.setChild(child);
				setContainerHeight(view, entry);
				new DataController(context).updateJournalEntry(entry);
			}
			
			if (newEntry) {
				
				// Removing first means this listener never has two tick chains queued at once.
				timerHandler.removeCallbacks(updateTimerText);
				timerHandler.postDelayed(updateTimerText, 1000);
			}
			else {
				timerHandler.removeCallbacks(updateTimerText);
				
				// A paused feed keeps its frozen display and offers Resume instead of ticking.
				if (entry.isPaused()) {
					Button pauseButton = (Button) parentView.findViewById(R.id.bottlePauseButton);
					pauseButton.setText(R.string.timer_resume);
				}
				else {
					timerHandler.postDelayed(updateTimerText, 1000);
				}
			}
			
			child.setRunningBottleFeedingEntryID(entry.getId());
			new DataController(context).updateChild(child);
			
			// The running-activity badge is refreshed only when a feed starts, not when one is
			// resumed.
			if (newEntry) {
				BabyJournalUtils.setRunningActivityBadge(context);
			}
		}
		
		/**
		 * Flips the stored paused flag. Pausing records the pause time and stops ticks. Resuming
		 * adds the whole seconds since that pause to secondsSpentPaused, clears the pause time and
		 * restarts ticks, so elapsed time leaves out every pause.
		 */
		private void togglePause(Child child) {

			Button pauseButton = (Button) parentView.findViewById(R.id.bottlePauseButton);
			
			entry = (BottleFeedingEntry) new DataController(context).getJournalEntry(child.getRunningBottleFeedingEntryID());
			
			boolean isPaused = !entry.isPaused();
			
			entry.setChild(child);
		
			if (isPaused) {
				// We are pausing
				pauseButton.setText(R.string.timer_resume);
				entry.setTimePaused(new Date());
				entry.setPaused(true);
				
				// shut down handler
				timerHandler.removeCallbacks(updateTimerText);				
			}
			else {
				// We are unpausing
				pauseButton.setText(R.string.timer_pause);
				
				long currentTime = new Date().getTime();
				long pauseTime = entry.getTimePaused().getTime();	
				
				// Integer division drops the fraction: a 2.9 s pause adds 2 s.
				long pauseDelta = ((currentTime - pauseTime) / 1000);
				entry.setSecondsSpentPaused(pauseDelta + entry.getSecondsSpentPaused());
				entry.setTimePaused(null);				
				entry.setPaused(false);
				
				// Restart timer
				timerHandler.postDelayed(updateTimerText, 1000);
			}
			WelcomeActivity.howFeed="";
			new DataController(context).saveJournalEntry(entry);
		}
		
		private void stopTimer(Child child) {
			
			// stop the timer updates
			timerHandler.removeCallbacks(updateTimerText);
			
			TextView timerText = (TextView) parentView.findViewById(R.id.bottleTimerText);

			// Duration is taken from the displayed mm:ss text, so it matches what the user saw,
			// including a frozen paused value. Example: "05:30" gives 5 × 60 + 30 = 330 s.
			String time = timerText.getText().toString();

			String[] split = time.split(":");
			int minutes = Integer.parseInt(split[0]);
			int seconds = Integer.parseInt(split[1]);

			// Must load here, while the child's running id still points at the entry; that id is
			// set to -1 further down.
			entry = (BottleFeedingEntry) new DataController(context).getJournalEntry(child.getRunningBottleFeedingEntryID());
			entry.setChild(child);
			entry.setDuration((minutes * 60) + seconds);
			entry.setFormulaStopAmount(getFormulaAmount(parentView));
			WelcomeActivity.howFeed="";
			new DataController(context).saveJournalEntry(entry);

			// Opens the review screen inside JournalsActivityGroup, replacing its current view and
			// passing the entry id.
			Intent review = new Intent(context, TrendsBottleFeedManualEntryActivity.class);
			review.putExtra("entryId", entry.getId());
			review.putExtra("parent_screen", 101);
			View v = JournalsActivityGroup.group.getLocalActivityManager()
					.startActivity(TrendsBottleFeedManualEntryActivity.class.getName(), review.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			JournalsActivityGroup.group.replaceView(v);
			
			// Returns the page to its stopped state and clears the child's running id, so the next
			// Start creates a new entry.
			setUpButtons(parentView);
			resetTimerToZero(parentView);
			BabyJournalApp.setReviewScreenFromJournal(true);
			child.setRunningBottleFeedingEntryID(-1);
			new DataController(context).updateChild(child);
			
			BabyJournalUtils.setRunningActivityBadge(context);
		}
		
		// Define runnable separately to make life easy
		Handler timerHandler = new Handler();
		/**
		 * Recomputes elapsed time from the shared entry each tick: now minus start minus paused
		 * seconds. It does not check the paused flag, so it must only be posted while the feed
		 * runs.
		 */
		private Runnable updateTimerText = new Runnable() {

			public void run() {
				
				long startTime = entry.getStartTime().getTime();
				long currentTime = new Date().getTime();
				long millisSpentPaused = (long) (entry.getSecondsSpentPaused() * 1000);
				long duration = currentTime - startTime - millisSpentPaused;
				int seconds = (int) (duration / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				
				TextView timerText = (TextView) parentView.findViewById(R.id.bottleTimerText);

				String minutesStr = (minutes < 10) ? 
									"0" + minutes :
									"" + minutes;
				
				String secondsStr = (seconds < 10) ? 
									"0" + seconds :
									"" + seconds;
				
				// Update text in timer box
				timerText.setText(minutesStr + ":" + secondsStr);
				
				// And schedule the next update in one second, unless the page has left its window
				// (the pager destroyed it or its screen was closed): a rebuilt page ticks on its own.
				if (parentView.getWindowToken() != null)
					timerHandler.postDelayed(updateTimerText, 1000);
			}
		};
	}
}
