/*
 * Runs the sleep timer page for each child, with a day or night picture, a running clock and
 * Start/Stop buttons. setupView takes the sleep type from the clock window read from preferences,
 * or from the child's running entry, and resumes ticking if one exists. A per-page
 * TimerButtonClickListener saves the entry on Start and posts a one-second tick. On Stop it stores
 * the duration, clears the child's running id and opens the manual entry screen.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsSleepingManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepingJournalPagerAdapter extends ChildPagerAdapter {

	/**
	 * One flag for the whole adapter, not for each page or child. The touch toggle, setupView and
	 * startTimer all share it, so the page last set up or tapped decides the type of the next
	 * entry.
	 */
	private boolean isDaytimeSleepType = true;
	/**
	 * Bounds of the daytime window, read once in the constructor. The defaults give day from 7:30
	 * until night at 21:00.
	 */
	int dayStartHour, dayStartMin;
	int nightStartHour, nightStartMin;

	public SleepingJournalPagerAdapter(Context context) {
		super(context);
		
		// Set the layout resource
		this.layoutId = R.layout.bj_sleeping_journal;
		
		SharedPreferences prefs = context.getSharedPreferences (
				"myPrefs", Context.MODE_PRIVATE);
		dayStartHour = prefs.getInt("dayStartTimeHour", 7);
		dayStartMin = prefs.getInt("dayStartTimeMin", 30);
		nightStartHour = prefs.getInt("nightStartTimeHour", 21);
		nightStartMin = prefs.getInt("nightStartTimeMin", 0);
	}

	@Override
	protected void setupView(final View v, final Child c) {
		RelativeLayout sleepTimerContainer = (RelativeLayout) v.findViewById(R.id.sleepTimerContainer);
		BabyJournalUtils.setTitle(v, R.string.sleeping, c);

		// Each press flips the shared flag and the picture, and writes the new type at once to a
		// running entry (id other than -1). Returning false leaves the touch unconsumed.
		sleepTimerContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v2, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Looked up under the container the listener sits on, so the picture must be
					// inside sleepTimerContainer.
					ImageView sleepTimeContainer = (ImageView) v2.findViewById(R.id.time_of_day_image_view);
					// Toggle between day and night sleep type
					if(isDaytimeSleepType) {
						isDaytimeSleepType = false;
						sleepTimeContainer.setImageResource(R.drawable.night_sleep_entry_background);
					} 
					else {
						isDaytimeSleepType = true;
						sleepTimeContainer.setImageResource(R.drawable.daytime_sleep_entry_background);
					}

					if(c.getRunningSleepEntryID() != -1) {
						
						SleepEntry entry = (SleepEntry) new DataController(context).
								getJournalEntry(c.getRunningSleepEntryID());
						entry.setChild(c);
						entry.setIsDaytimeSleepType(isDaytimeSleepType);
						new DataController(context).updateJournalEntry(entry);
					}	
				}		

				return false;
			}
		});

		// -1 marks a child with no running sleep: the type comes from the clock and the timer
		// shows zero until Start.
		if(c.getRunningSleepEntryID() == -1) {
			isDaytimeSleepType = checkDayStartTime();
			setUpSleeptimeImage(v);
			resetTimerToZero(v);
			setUpButtons(v);
		}
		else {
			SleepEntry sep = (SleepEntry) new DataController(context).
					getJournalEntry(c.getRunningSleepEntryID());
			isDaytimeSleepType = sep.getIsDaytimeSleepType();
			
			boolean isDaytimeNow = checkDayStartTime();	
			
			// The type always ends equal to the current period. The entry is rewritten unless both
			// stored and current periods are daytime, so a night sleep still running at midday
			// becomes daytime.
			if(!isDaytimeSleepType || !isDaytimeNow) {
				isDaytimeSleepType = isDaytimeNow;
				sep.setChild(c);
				sep.setIsDaytimeSleepType(isDaytimeSleepType);
				new DataController(context).updateJournalEntry(sep);
			}
			
			setUpSleeptimeImage(v);
			resetTimer(v, c);
			// With a running id, startTimer reloads the same entry instead of making a new one,
			// then starts ticking.
			TimerButtonClickListener tbcl = setUpButtons(v);
			tbcl.startTimer(v, c);
		}
	}
	
	/**
	 * Parses all three times as HH:mm on the same day, so only clock times compare. When night
	 * start is earlier than day start the window wraps midnight (split).
	 */
	public boolean checkDayStartTime() {	
		boolean isInDaytimePeriod = false;
		
		Date d = new Date();
		int hours = d.getHours();
		int minutes = d.getMinutes();

		String dayStart = dayStartHour+":"+dayStartMin;
		String nightStart = nightStartHour+":"+nightStartMin;
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date1 = null;
		Date date2 = null;
		Date currentDate = null;

		String currTimeS = hours+":"+minutes;
		
		try {
			date1 = sdf.parse(dayStart);
			date2 = sdf.parse(nightStart);
			currentDate = sdf.parse(currTimeS);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		
		boolean split = false;
		if(date2.compareTo(date1) < 0  ) {
			split = true;
		}
		
		System.out.println("[split]: " + split);
		// Defaults 7:30 and 21:00: 12:00 is after 7:30 and before 21:00, so daytime; exactly 7:30
		// is not after day start, so night.
		if(split == false) {
			if (!currentDate.after(date1) || !currentDate.before(date2)) {
				isInDaytimePeriod = false;
			}
			else {
				isInDaytimePeriod = true;
			}
		}
		else {
			// Split, say day 22:00 and night 6:00: 23:00 and 3:00 are daytime, while 12:00 is
			// neither after 22:00 nor before 6:00, so night.
			if (!currentDate.after(date1) && !currentDate.before(date2)) {
				isInDaytimePeriod = false;
			}
			else {
				isInDaytimePeriod = true;
			}
		} 


		return isInDaytimePeriod;
	}

	/**
	 * Points both buttons at a fresh listener for this page, replacing any earlier one; Stop keeps
	 * its visibility. The listener is returned so setupView can resume a timer.
	 */
	private TimerButtonClickListener setUpButtons(View v) {
		TimerButtonClickListener tcl = new TimerButtonClickListener(v);

		Button sleepStartButton = (Button) v.findViewById(R.id.sleepStartButton);
		sleepStartButton.setOnClickListener(tcl);
		sleepStartButton.setVisibility(View.VISIBLE);

		Button sleepStopButton = (Button) v.findViewById(R.id.sleepStopButton);
		sleepStopButton.setOnClickListener(tcl);
		return tcl;

	}

	/**
	 * Shows time elapsed since the running entry's start; 3725 seconds gives 01:02:05, and hours
	 * past 99 print more digits.
	 */
	private void resetTimer(View v, Child c) {
		
		SleepEntry sep = (SleepEntry) new DataController(context).getJournalEntry(c.getRunningSleepEntryID());
		long startMillis = sep.getStartTime().getTime();
		
		long timeInSeconds = (new Date().getTime() - startMillis) / 1000;
		int hours = (int) (timeInSeconds / 3600);
		timeInSeconds = timeInSeconds % 3600;
		int minutes = (int) (timeInSeconds / 60);
		timeInSeconds = timeInSeconds % 60;
		int seconds = (int) (timeInSeconds);

		TextView sleepTimer = (TextView) v.findViewById(R.id.sleepTimerText);
		sleepTimer.setText((hours < 10 ? "0" + hours : hours + "") + ":" + 
				(minutes < 10 ? "0" + minutes : minutes + "") +
				":" + (seconds < 10 ? "0" + seconds : seconds + ""));
		sleepTimer.setTextColor(Color.WHITE);
	}
	
	private void setUpSleeptimeImage(View v) {
		ImageView sleepTimeContainer = (ImageView) v.findViewById(R.id.time_of_day_image_view);
		if(isDaytimeSleepType) {
			sleepTimeContainer.setImageResource(R.drawable.daytime_sleep_entry_background);
		}
		else {
			sleepTimeContainer.setImageResource(R.drawable.night_sleep_entry_background);
		}
	}

	private void resetTimerToZero(View v) {
		TextView sleepTimer = (TextView) v.findViewById(R.id.sleepTimerText);
		sleepTimer.setText("00:00:00");
		sleepTimer.setTextColor(Color.parseColor("#bf666666"));
	}


	/**
	 * One per page view: keeps that view, a Handler on the creating thread's looper for the tick,
	 * and the entry being timed.
	 */
	private class TimerButtonClickListener implements View.OnClickListener {

		View v;
		Handler timerHandler = new Handler();
		SleepEntry se;

		public TimerButtonClickListener(View v) {
			this.v = v;
		}

		@Override
		public void onClick(View v) {
			// The child comes from the app's current index, not from the page's own child; the
			// clicked id only picks the action.
			Child c = children.get(BabyJournalApp.getCurrentChildIndex());

			switch(v.getId()) {
			case R.id.sleepStartButton:
				startTimer(this.v, c);
				break;
			case R.id.sleepStopButton:
				stopTimer(c);
				break;
			}			

		}
		
		/**
		 * With no running entry, saves a new one starting now with the shared type; otherwise
		 * reloads the running one. Either way its id becomes the child's running id.
		 */
		private void startTimer(View v, Child c) {
			TextView sleepTimer = (TextView) this.v.findViewById(R.id.sleepTimerText);
			sleepTimer.setTextColor(context.getResources().getColor(R.color.white));

			Button sleepStopButton = (Button) this.v.findViewById(R.id.sleepStopButton);
			sleepStopButton.setVisibility(View.VISIBLE);
			Button sleepStartButton = (Button) this.v.findViewById(R.id.sleepStartButton);
			sleepStartButton.setVisibility(View.INVISIBLE);

			if(c.getRunningSleepEntryID() == -1) {
				se = new SleepEntry(c);
				se.setStartTime(new Date());
				se.setIsDaytimeSleepType(isDaytimeSleepType);
				c.getFirstname();
				new DataController(context).saveJournalEntry(se);
			}	
			else {
				se = (SleepEntry) new DataController(context).getJournalEntry(c.getRunningSleepEntryID());
				se.setChild(c);
				new DataController(context).updateJournalEntry(se);
			}
			c.setRunningSleepEntryID(se.getId());
			new DataController(context).updateChild(c);

			// Clearing pending ticks first keeps a repeated start from running two tick chains.
			timerHandler.removeCallbacks(updateTimerText);
			timerHandler.postDelayed(updateTimerText, 1000);
			BabyJournalUtils.setRunningActivityBadge(context);
		}
		
		/**
		 * Ticks stop before the label is read, so the duration is what the clock last showed.
		 */
		private void stopTimer(Child c) {

			timerHandler.removeCallbacks(updateTimerText);

			TextView sleepTimer = (TextView) v.findViewById(R.id.sleepTimerText);
			String sleepTimerStr = sleepTimer.getText().toString();
			// Expects three numbers as written by the tick or the reset; 01:02:05 gives 3600 + 120
			// + 5 = 3725 seconds.
			String timeComponents[] = sleepTimerStr.split(":");
			int duration = 0;

			int hrsInSeconds = Integer.parseInt(timeComponents[0]) * 3600;
			int minsInSeconds = Integer.parseInt(timeComponents[1]) * 60;
			int seconds = Integer.parseInt(timeComponents[2]);
			duration = hrsInSeconds + minsInSeconds + seconds;

			// Under a minute counts as one: 00:00:42 is saved as 60.
			if(duration < 60)
				duration = 60;

			// Read through the running id, so clearing it to -1 has to wait until the end.
			se = (SleepEntry) new DataController(context).getJournalEntry(c.getRunningSleepEntryID());
			se.setChild(c);
			se.setDuration(duration);
			new DataController(context).saveJournalEntry(se);


			// Show the Start button and hide the Stop one
			Button sleepStartButton = (Button) v.findViewById(R.id.sleepStartButton);						
			sleepStartButton.setVisibility(View.VISIBLE);

			Button sleepStopButton = (Button) v.findViewById(R.id.sleepStopButton);
			sleepStopButton.setVisibility(View.INVISIBLE);

			// Opens the manual entry screen for this entry inside the journals activity group.
			Intent intent = new Intent(context,
					TrendsSleepingManualEntryActivity.class);
			intent.putExtra("entryId", se.getId());
			intent.putExtra("parent_screen", 101);
			View view = JournalsActivityGroup.group
					.getLocalActivityManager()
					.startActivity(TrendsSleepingManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
			JournalsActivityGroup.group.replaceView(view);   

			setUpButtons(v);
			resetTimerToZero(v);

			BabyJournalApp.setReviewScreenFromJournal(true);

			// Persisting -1 makes the next setupView treat the child as idle.
			c.setRunningSleepEntryID(-1);
			new DataController(context).updateChild(c);

			BabyJournalUtils.setRunningActivityBadge(context);	
		}
		
		/**
		 * Reschedules itself every second until removeCallbacks runs or the page leaves its
		 * window. It needs se, which
		 * startTimer sets before posting.
		 */
		private Runnable updateTimerText = new Runnable() {

			@Override
			public void run() {

				long startMillis = se.getStartTime().getTime();
				long timeInSeconds = (new Date().getTime() - startMillis) / 1000;
				int hours = (int) (timeInSeconds / 3600);
				timeInSeconds = timeInSeconds % 3600;
				int minutes = (int) (timeInSeconds / 60);
				timeInSeconds = timeInSeconds % 60;
				int seconds = (int) (timeInSeconds);

				TextView sleepTimer = (TextView) v.findViewById(R.id.sleepTimerText);
				sleepTimer.setText((hours < 10 ? "0" + hours : hours + "") + ":" + 
						(minutes < 10 ? "0" + minutes : minutes + "") +
						":" + (seconds < 10 ? "0" + seconds : seconds + ""));
				// A page that has left its window (destroyed by the pager, or its screen closed)
				// stops here; a rebuilt page ticks with its own listener.
				if (v.getWindowToken() != null)
					timerHandler.postDelayed(updateTimerText, 1000);
			}		
		};
	}
}
