/*
 * Runs the pumping journal page for a child. It draws a bottle gauge whose scale follows the
 * "measurement" preference, lets the user drag a fill container to set an amount, and runs a
 * start, pause and stop timer backed by a stored PumpingEntry. setupView wires each page: if the
 * child has a running entry id (anything other than -1), the clock is restored and the listener
 * resumes ticking; otherwise the gauge starts at its default fill. getFormulaAmount and
 * getFormulaHeight convert between the container's pixel height and milliliters. Drag changes are
 * saved through a 100 ms debounced Timer, and stopping saves the entry, opens the manual entry
 * screen and clears the child's running id.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.BottleTickMarkView;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PumpingJournalPagerAdapter extends ChildPagerAdapter {
  
  /**
   * Metric gauge scale: 0 to 500 mL, a tick every 25 and a number every 50, which gives
   * createLabelsMetric 21 ticks (0, 25, ..., 500).
   */
  private int MAX_FORMULA_VOLUME_METRIC = 500;
  private int MIN_FORMULA_VOLUME_METRIC = 0;
  private int FORMULA_TICKMARK_INCREMENT_METRIC = 25;
  private int FORMULA_LABEL_INCREMENT_METRIC = 50;
  
  /**
   * US gauge scale: 0 to 16 oz, a tick every ounce and a number every 2, which gives
   * createLabelsUS 17 ticks.
   */
  private int MAX_FORMULA_VOLUME_US = 16;
  private int MIN_FORMULA_VOLUME_US = 0;
  private int FORMULA_TICKMARK_INCREMENT_US = 1;
  private int FORMULA_LABEL_INCREMENT_US = 2;  
  
  /**
   * Unit strings handed to BottleTickMarkView together with the matching maximum.
   */
  private String METRIC_UNIT_OF_MEASUREMENT = "mL";
  private String US_UNIT_OF_MEASUREMENT = "oz";
  
  /**
   * Extra pixels added to both the container height and the tick view height in the amount and
   * height conversions. It stays 0 when only one child is paged (see the setter).
   */
  int circleindicator_height = 0;
  
   /**
    * Created on the thread that builds the adapter; the debounced save posts back to it from the
    * Timer thread. ntimer holds the Timer of the save that is currently pending.
    */
   final Handler  handler = new Handler();
   Timer ntimer = new Timer();
  
  
  public int getCircleindicator_height() {
        return circleindicator_height;
}



/**
 * Takes the given height only when more than one child is paged, and forces 0 otherwise. With a
 * single child, the conversions therefore use the raw view heights.
 */
public void setCircleindicator_height(int circleindicator_height) {
        
        if(children.size() > 1){
          this.circleindicator_height = circleindicator_height;
        }else{
          this.circleindicator_height = 00;
        }
}

/**
 * layoutId tells the base adapter which layout to inflate for each page.
 */
protected PumpingJournalPagerAdapter(Context context) {
    super(context);
    layoutId = R.layout.bj_pumping_journal;
  }
  
  @Override
  protected void setupView(final View view, final Child child) {
    BabyJournalUtils.setTitle(view, R.string.pumping, child);
    
    // Reads the measurement preference and sets the tick labels, the maximum amount and the unit
    // label on the gauge.
    addBottleTickMarks(view);
    addBottleTickMarks(view);
    
    // -1 means no session is running: the clock shows 00:00, only Start is visible, and the
    // container gets its default height after layout. Otherwise the elapsed time is restored, and
    // startTimer on the same listener reloads the entry and restarts ticking.
    if (child.getRunningPumpingEntryID() == -1) {
      resetTimerToZero(view);
      setUpButtons(view);
      setContainerDefaultHeight(view);
    } else {
      resetTimer(view, child);
      TimerButtonClickListener listener = setUpButtons(view);
      listener.startTimer(view, child);
    }
    
    
    // Dragging anywhere on the page moves the top of the formula container. Returning true
    // consumes every event so that move events keep arriving.
    view.setOnTouchListener(new OnTouchListener() {
		int lastheight = 0;
      // A move is accepted only if the new height is at least the height of the amount recorded
      // when the session started, so the end amount cannot go below the start amount.
      private boolean isValidLineMove(View v , int height, PumpingEntry entry){
    	  
    	  entry.setChild(child);
    	  
    	  return height >= getFormulaHeight(v, entry.getStartAmountPumped());
      }
      
      private void moveFormulaLine(View view, MotionEvent event) {
        // The height comes from the finger's screen y: view height minus (rawY - 110). Example: an
        // 800 px view and rawY 510 give 800 - 400 = 400 px. Moving the finger up by 10 px adds 10
        // px, and results below zero are clamped to 0.
        float y = event.getRawY();
        int height = view.getHeight();
        height -= ((int)y)-110;
        if (height < 0) height = 0;
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.formulaContainer);
        LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
        PumpingEntry entry = null;
        // While a session runs, the entry is reloaded from storage on each move, so the save below
        // starts from the stored state.
        if (child.getRunningPumpingEntryID() != -1) {
          DataController dataController = new DataController(context);
          entry = (PumpingEntry) dataController.getJournalEntry(child.getRunningPumpingEntryID());
        }
        // An entry with a start time has its accepted heights written back as the end amount, and
        // that end amount is saved.
        if(entry != null && entry.getStartTime() !=null){
        	
        	if(isValidLineMove(view,height, entry)){
        		layoutParams.height = height;
        		entry.setEndAmountPumped(getFormulaAmount(view));
        		
        		  //save journal entry here
        		
        		saveEntryWhenTickMarkMove(entry);
        		layout.setLayoutParams(layoutParams);
        	}
        	
        	
        	int surveheight = getFormulaHeight(view, entry.getStartAmountPumped());
        	if(lastheight > surveheight){
        		 
        		layoutParams.height = surveheight;
        		lastheight = surveheight;
        		entry.setEndAmountPumped(getFormulaAmount(view));
        		saveEntryWhenTickMarkMove(entry);
        		layout.setLayoutParams(layoutParams);
        	}
        	
        	
        }//end if
        else{       	
        	// With no running entry, the container simply follows the finger and nothing is saved.
        	layoutParams.height = height;
        	layout.setLayoutParams(layoutParams);
        }
     
       
      }
      
      @Override
      public boolean onTouch(View view, MotionEvent event) {
       
        // Only ACTION_MOVE changes anything; down and up events are consumed but ignored.
        if (event.getAction() == MotionEvent.ACTION_MOVE){
          Log.i(getClass().getName(), "onTouch action move");

          moveFormulaLine(view, event);
          view.invalidate();
        }
        return true;
      }
    });
  }
  
  
  /**
   * Waits for the next global layout so that the tick view has its real height; before layout,
   * getHeight returns 0 and the computed height would be 0. It then sizes the container to the
   * entry's end amount and unregisters itself, so it runs once.
   */
  private void setContainerHeight(final View view, final PumpingEntry entry) {
    final BottleTickMarkView tickMarkView = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
    ViewTreeObserver.OnGlobalLayoutListener layoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
          RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.formulaContainer);
          LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();

          layoutParams.height = getFormulaHeight(view, entry.getEndAmountPumped());
          layout.setLayoutParams(layoutParams);
          tickMarkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       }
      };
    tickMarkView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }
  
  /**
   * Each call cancels the pending Timer and schedules a new one, so a burst of calls ends in a
   * single update 100 ms after the last call. The Timer thread only posts to handler, so the
   * DataController update runs on the handler's thread.
   */
  public void saveEntryWhenTickMarkMove(final JournalEntry entry) {

      try {
          // cancel and purge on a Timer that has already been cancelled cause no failure, and any
          // exception here is ignored.
          ntimer.cancel();
          ntimer.purge();                       
      } catch (Exception rr) {
      }
      
      // Captured in a local variable so the posted runnable cancels its own Timer even after
      // ntimer has been replaced.
      final Timer timer = ntimer = new Timer();
      
      // The entry object itself is captured, so the save writes whatever state it holds when it
      // runs.
      ntimer.schedule(new TimerTask() {

          @Override
          public void run() {
              handler.post(new Runnable(){

                  public void run() {
                      DataController dataController = new DataController(PumpingJournalPagerAdapter.this.context);

                      (dataController).updateJournalEntry(entry);
                	  // Only this save's own timer is cancelled, so a save a newer call has
                	  // scheduled still runs.
                	  try {
                          timer.cancel();
                          timer.purge();                       
                      } catch (Exception rr) {
                      }
                  }

              });

          }

      }, 100);

  }
  
  /**
   * Uses the same run-once-after-layout pattern as setContainerHeight. With several children the
   * container starts at height 0; with one child it starts at the height for 26, passed as mL.
   */
  private void setContainerDefaultHeight(final View view) {
	    final BottleTickMarkView tickMarkView = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
	    
	    ViewTreeObserver.OnGlobalLayoutListener layoutListener =
	      new ViewTreeObserver.OnGlobalLayoutListener() {
	        public void onGlobalLayout() {
	          RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.formulaContainer);
	          LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();

	          if(children.size() > 1){
	        	  layoutParams.height = getFormulaHeight(view,  0);
	          }else{
	        	  layoutParams.height = getFormulaHeight(view,  26);
	          }       
	          layout.setLayoutParams(layoutParams);
	          tickMarkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	       }
	      };
	    tickMarkView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	  }
  
  /**
   * Idle display: 00:00 in a separate idle colour, which startTimer replaces with black.
   */
  private void resetTimerToZero(View view) {
    TextView timerText = (TextView) view.findViewById(R.id.pumpingTimerText);
    timerText.setText("00:00");
    timerText.setTextColor(Color.parseColor("#bf666666"));
  }
  
  /**
   * Builds a new listener for all three buttons and puts them in the idle state: Start shown, the
   * Stop/Pause container hidden, and the Pause label reset. The listener is returned so that
   * setupView can resume a running session on it.
   */
  private TimerButtonClickListener setUpButtons(View view) {
    TimerButtonClickListener listener = new TimerButtonClickListener(view);
    
    Button startButton = (Button) view.findViewById(R.id.pumpingStartButton);
    startButton.setOnClickListener(listener);
    startButton.setVisibility(View.VISIBLE);
    
    Button pauseButton = (Button) view.findViewById(R.id.pumpingPauseButton);
    pauseButton.setOnClickListener(listener);
    pauseButton.setText(R.string.timer_pause);
    
    Button stopButton = (Button) view.findViewById(R.id.pumpingStopButton);
    stopButton.setOnClickListener(listener);
    
    RelativeLayout container = (RelativeLayout) view.findViewById(R.id.pumpingStopPauseContainer);
    container.setVisibility(View.INVISIBLE);
    
    return listener;
  }
  
  private void addBottleTickMarks(View view) {
    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.formulaContainer);
    
    // Any stored value other than "metric" (case ignored), including a missing one, selects the US
    // scale.
    SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    String measurementPref = prefs.getString("measurement", "US");
    
    ArrayList<String> labels;
    
    BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
    TextView unitsLabel = (TextView) view.findViewById(R.id.measurmentUnitsLabel);
    
    if (measurementPref.equalsIgnoreCase("metric")) {
      labels = createLabelsMetric();
      tickMarks.setMaxAmount(MAX_FORMULA_VOLUME_METRIC);
      tickMarks.setUnitOfMeasurement(METRIC_UNIT_OF_MEASUREMENT);
      unitsLabel.setText(R.string.mlzero);
      
    } else {
      labels = createLabelsUS();
      tickMarks.setMaxAmount(MAX_FORMULA_VOLUME_US);
      tickMarks.setUnitOfMeasurement(US_UNIT_OF_MEASUREMENT);
      unitsLabel.setText(R.string.ozzero);
	
    }
    
    tickMarks.setLabels(labels);

  }

  /**
   * One entry per tick, with number text only at multiples of 50 and an empty string otherwise:
   * "0", "", "50", ..., "", "500".
   */
  private ArrayList<String> createLabelsMetric() {
    ArrayList<String> labels = new ArrayList<String>();
    
    for (int i = MIN_FORMULA_VOLUME_METRIC; i <= MAX_FORMULA_VOLUME_METRIC; i += FORMULA_TICKMARK_INCREMENT_METRIC) {
      if (i % FORMULA_LABEL_INCREMENT_METRIC == 0) {
        labels.add(i + "");
      } else {
        labels.add("");
      }
    }
    
    return labels;
  }
  
  /**
   * Same layout for ounces: "0", "", "2", ..., "", "16".
   */
  private ArrayList<String> createLabelsUS() {
    ArrayList<String> labels = new ArrayList<String>();
    
    for (int i = MIN_FORMULA_VOLUME_US; i <= MAX_FORMULA_VOLUME_US; i += FORMULA_TICKMARK_INCREMENT_US) {
      if (i % FORMULA_LABEL_INCREMENT_US == 0) {
        labels.add(i + "");
      } else {
        labels.add("");
      }
    }
    
    return labels;
  }

  /**
   * Height ratio of the container to the tick view (both plus the indicator) times the scale
   * maximum. The result is always in mL and capped at 500. Example: container 150 px, tick view
   * 300 px, indicator 0 gives 0.5 × 500 = 250 mL in metric, and 0.5 × 16 = 8 oz in US, which is
   * then converted to mL.
   */
  private double getFormulaAmount(View view) {
    BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
    RelativeLayout container = (RelativeLayout) view.findViewById(R.id.formulaContainer);
    
    int absoluteVolume = container.getHeight()+ circleindicator_height;
    int tickMarkViewHeight = tickMarks.getHeight()+ circleindicator_height;
    
    double proportion = absoluteVolume / (double) tickMarkViewHeight;
    double maxVolume = tickMarks.getMaxAmount();    
    
    SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    String measurementPref = prefs.getString("measurement", "US");
    if (measurementPref.equalsIgnoreCase("metric")) {
      double calculatedVolume = proportion * maxVolume; 
      return (calculatedVolume > MAX_FORMULA_VOLUME_METRIC) ? MAX_FORMULA_VOLUME_METRIC : calculatedVolume;
    } else {
      // The cap is applied after conversion, so US readings are limited by the metric maximum too.
      double calculatedVolume = BabyJournalUtils.convertOuncesToMilliliters(proportion * maxVolume);
      return (calculatedVolume > MAX_FORMULA_VOLUME_METRIC) ? MAX_FORMULA_VOLUME_METRIC : calculatedVolume;
    }
    
  }
  
  /**
   * Inverse of getFormulaAmount: takes an amount in mL and returns a pixel height, truncated, with
   * the indicator height taken off again and no less than 0. Example in metric: 250 mL with a
   * 300 px tick view, no indicator and a max of 500 gives 150 px. In US the amount is converted to
   * ounces first.
   */
  private int getFormulaHeight(View view, double amount) {
    
    BottleTickMarkView tickMarks = (BottleTickMarkView) view.findViewById(R.id.bottleTickMarks);
    double maxAmount = tickMarks.getMaxAmount();
    int height = tickMarks.getHeight() + circleindicator_height;
    
    
    SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    String measurementPref = prefs.getString("measurement", "US");
    
    if (!measurementPref.equalsIgnoreCase("metric")) {
      amount = BabyJournalUtils.convertMillilitersToOunces(amount);
    }
    
    return Math.max(0, (int) ((amount * height) / maxAmount) - circleindicator_height);
    
  }
  
  /**
   * Elapsed time is now, or the pause moment if the entry is paused, minus the start time and
   * minus the total paused seconds, shown as mm:ss. Example: started 10 min ago with 120 s paused
   * gives "08:00". Minutes do not wrap at 60, so 75 minutes shows "75:00".
   */
  private void resetTimer(View view, Child child) {
    DataController dataController = new DataController(context);
    PumpingEntry entry = (PumpingEntry) dataController.getJournalEntry(child.getRunningPumpingEntryID());
    
    long entryTimestamp = entry.getStartTime().getTime();
    long millisSinceStart = new Date().getTime() - entryTimestamp;
    
    if(entry.isPaused()){
    	millisSinceStart =  entry.getTimePaused().getTime() - entryTimestamp;
    }
    
    // secondsSpentPaused is scaled to milliseconds before subtracting; the division then drops the
    // partial second.
    millisSinceStart = (long) (millisSinceStart - (entry.getSecondsSpentPaused() * 1000));
    
    int seconds = (int) (millisSinceStart / 1000);
    int minutes = seconds / 60;
    seconds %= 60;
    
    TextView timerText = (TextView) view.findViewById(R.id.pumpingTimerText);
    String minutesText = (minutes < 10) ? "0" + minutes : minutes + "";
    String secondsText = (seconds < 10) ? "0" + seconds : seconds + "";
    timerText.setText(minutesText + ":" + secondsText);
  }
  
  /**
   * A result for REVIEW_RESULT_CODE closes the hosting activity; the cast requires context to be
   * an Activity.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == PumpingJournalActivity.REVIEW_RESULT_CODE) {
      ((Activity) context).finish();
    }
  }

  /**
   * One instance per page setup. It holds the entry it last loaded, the handler that drives the
   * once-per-second clock ticks, and the page view whose widgets it updates.
   */
  private class TimerButtonClickListener implements OnClickListener {
    boolean isPaused;
    Handler timerHandler = new Handler();
    PumpingEntry entry;
    
    View parentView;
    
    public TimerButtonClickListener(View parent) {
      parentView = parent;
    }
    
    @Override
    public void onClick(View view) {
      // The child comes from the app-wide current index, not from the page the button sits on.
      Child child = children.get(BabyJournalApp.getCurrentChildIndex());
      switch (view.getId()) {
        case R.id.pumpingStartButton:
          startTimer(parentView, child);
          break;
          
        case R.id.pumpingPauseButton:
          togglePause(child);
          break;
          
        case R.id.pumpingStopButton:
          stopTimer(child);
          break;
      }
    }
    
    /**
     * Starts a new session, or resumes the stored one. A new session gets the current time as its
     * start, takes its start and end amounts from the container's current height, is saved, and
     * sets running to false. A stored session is reloaded, its container is restored to the end
     * amount after layout, and it is updated. Both paths then record the entry id on the child.
     */
    private void startTimer(View view, Child child) {
      isPaused = false;
      boolean running = true;

      TextView enter = (TextView)parentView.findViewById(R.id.pumpingFormulaInstructions);
      enter.setVisibility(View.VISIBLE);
      
      TextView timerText = (TextView) parentView.findViewById(R.id.pumpingTimerText);
      timerText.setTextColor(context.getResources().getColor(R.color.black));
      
      RelativeLayout container = (RelativeLayout) parentView.findViewById(R.id.pumpingStopPauseContainer);
      container.setVisibility(View.VISIBLE);
      
      Button startButton = (Button) parentView.findViewById(R.id.pumpingStartButton);
      startButton.setVisibility(View.INVISIBLE);
      
      RelativeLayout feedingFormulaContainer = (RelativeLayout) parentView.findViewById(R.id.formulaContainer);
      LayoutParams layoutParams = (LayoutParams) feedingFormulaContainer.getLayoutParams();
      
      if (child.getRunningPumpingEntryID() == -1) {
        entry = new PumpingEntry(child);
        Date date = new Date();
        entry.setStartTime(date);
        
        double startFormulaAmount = getFormulaAmount(parentView);
        entry.setStartAmountPumped(startFormulaAmount);
        
        entry.setEndAmountPumped(getFormulaAmount(view));
        
        WelcomeActivity.howFeed = "";
        
        DataController dataController = new DataController(context); 
        dataController.saveJournalEntry(entry);
        
        running = false;
      } else {
        DataController dataController = new DataController(context); 
        entry = (PumpingEntry) dataController.getJournalEntry(child.getRunningPumpingEntryID());
        entry.setChild(child);
        
        setContainerHeight(view, entry); 
        DataController dataController1 = new DataController(context); 
        dataController1.updateJournalEntry(entry);
      }
     
      
      // Stored on the child so that the next setupView for this child takes the resume path.
      child.setRunningPumpingEntryID(entry.getId());
      DataController dataController = new DataController(context); 
      dataController.updateChild(child);
      
      Button pauseButton = (Button) parentView.findViewById(R.id.pumpingPauseButton);
      
      // removeCallbacks comes first so that repeated starts never leave two tick chains posted. A
      // resumed paused entry only relabels Pause as Resume and does not tick; a new session always
      // ticks and refreshes the running-activity badge.
      if (running) {
        timerHandler.removeCallbacks(updateTimerText);
        if (entry.isPaused()) {
          pauseButton.setText(R.string.timer_resume);
        } else {
          timerHandler.postDelayed(updateTimerText, 1000);
        }
      } else {
        timerHandler.removeCallbacks(updateTimerText);
        timerHandler.postDelayed(updateTimerText, 1000);
      }
      
       
      if (!running) BabyJournalUtils.setRunningActivityBadge(context);
    }
    
    /**
     * Reloads the entry and flips its paused flag. Pausing records the pause time and stops ticks.
     * Resuming adds the whole seconds since the pause to secondsSpentPaused (2.9 s adds 2), clears
     * the pause time and restarts ticks. In both cases the entry is saved.
     */
    private void togglePause(Child child) {
      Button pauseButton = (Button) parentView.findViewById(R.id.pumpingPauseButton);
      entry = (PumpingEntry) new DataController(context).getJournalEntry(child.getRunningPumpingEntryID());
      boolean nowPaused = !entry.isPaused();
      entry.setChild(child);
      
      if (nowPaused) {
        pauseButton.setText(R.string.timer_resume);
        entry.setTimePaused(new Date());
        entry.setPaused(true);
        timerHandler.removeCallbacks(updateTimerText);
      } else {
        pauseButton.setText(R.string.timer_pause);
        Date now = new Date();
        long secondsJustPaused = now.getTime() - entry.getTimePaused().getTime();
        secondsJustPaused /= 1000;
        entry.setSecondsSpentPaused(entry.getSecondsSpentPaused() + secondsJustPaused);
        entry.setTimePaused(null);
        entry.setPaused(false);
        timerHandler.postDelayed(updateTimerText, 1000);
      }
      
      DataController dataController = new DataController(context);
      dataController.saveJournalEntry(entry);
    }
    
    private void stopTimer(Child child) {
      timerHandler.removeCallbacks(updateTimerText);
      
      TextView timerText = (TextView) parentView.findViewById(R.id.pumpingTimerText);
      // The duration is taken from the displayed text rather than recomputed, so it matches what
      // the user last saw.
      String time = timerText.getText().toString();
      // The shown text is minutes then seconds.
      String minutesStr = time.split(":")[0];
      String secondsStr = time.split(":")[1];
      int minutes = Integer.parseInt(minutesStr);
      int seconds = Integer.parseInt(secondsStr);
      
      entry = (PumpingEntry) new DataController(context).getJournalEntry(child.getRunningPumpingEntryID());
      entry.setChild(child);
      // Seconds rounded to whole minutes; see convertMinutesToRoundedSeconds.
      entry.setDuration(convertMinutesToRoundedSeconds(minutes, seconds));
      
      // The end amount is read from the container as it stands when Stop is pressed.
      entry.setEndAmountPumped(getFormulaAmount(parentView));
      
      
      Log.v("DEVTAG", "end amount pumped: "+entry.getEndAmountPumped());
      Log.v("DEVTAG", "start amount pumped: "+entry.getStartAmountPumped());
      
      DataController dataController = new DataController(context);
      dataController.saveJournalEntry(entry);
      
      // The manual entry screen replaces the current view inside JournalsActivityGroup and
      // receives the entry id along with parent_screen 101. CLEAR_TOP is added to the intent.
      Intent startIntent = new Intent(context, TrendsPumpingManualEntryActivity.class);
      startIntent.putExtra("entryId", entry.getId());
      startIntent.putExtra("parent_screen", 101);
      LocalActivityManager manager = JournalsActivityGroup.group.getLocalActivityManager();
      Window window = manager.startActivity(TrendsPumpingManualEntryActivity.class.getName(), startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      View view = window.getDecorView();
      JournalsActivityGroup.group.replaceView(view);
      
      // Returns the page to its idle state; the new listener from setUpButtons replaces this one
      // on the buttons.
      setUpButtons(parentView);
      resetTimerToZero(parentView);
      
      
      BabyJournalApp.setReviewScreenFromJournal(true);
      
      
      // Clearing the running id and saving the child makes later page builds start idle.
      child.setRunningPumpingEntryID(-1);
      dataController = new DataController(context); 
      dataController.updateChild(child);
      BabyJournalUtils.setRunningActivityBadge(context);
    }
    
    //convert mins to secs, but round up if there are extra seconds >= 30

    private int convertMinutesToRoundedSeconds(int minutes, int seconds) {
      int total = 0;

      if (minutes == 0) {
        total = 60;
      } else if (seconds < 30) {
        total = minutes * 60;
      } else {
        total = (minutes + 1) * 60;
      }
      
      return total;
    }
    
    
    
    /**
     * Recomputes from the start time on each tick, so delayed posts do not make the clock drift.
     * It reposts itself every second until removed or until the page leaves its window, and it is
     * posted only while the entry is not paused.
     */
    private Runnable updateTimerText = new Runnable() {
      @Override
      public void run() {
        long entryTimestamp = entry.getStartTime().getTime();
        long millisSinceStart = new Date().getTime() - entryTimestamp;
        // Same arithmetic as the running case of resetTimer: 5 minutes since the start with 30 s
        // paused shows 04:30.
        millisSinceStart = (long) (millisSinceStart - (entry.getSecondsSpentPaused() * 1000));
        
        int seconds = (int) (millisSinceStart / 1000);
        int minutes = seconds / 60;
        seconds %= 60;
        
        TextView timerText = (TextView) parentView.findViewById(R.id.pumpingTimerText);
        String minutesText = (minutes < 10) ? "0" + minutes : minutes + "";
        String secondsText = (seconds < 10) ? "0" + seconds : seconds + "";
        timerText.setText(minutesText + ":" + secondsText);
        // A page that has left its window (destroyed by the pager, or its screen closed) stops
        // here; a rebuilt page ticks with its own listener.
        if (parentView.getWindowToken() != null)
          timerHandler.postDelayed(updateTimerText, 1000);
      }
    };
  }
  
}
