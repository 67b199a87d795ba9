/*
 * Builds each child's breastfeeding timer page, with left and right side images, two timer labels
 * and start, pause and stop buttons, and keeps the running feed in the database. A child's running
 * breastfeed entry id, with -1 meaning none, selects the page state: setupView either preselects a
 * start side for a new feed or rebuilds the elapsed time and resumes ticking.
 * TimerButtonClickListener creates, pauses, resumes and stops the BreastfeedEntry, whose start
 * time, pause time and total seconds paused drive the displayed time. Stopping stores a rounded
 * duration, clears the running id and opens the review screen.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.activity.trends.TrendsBreastFeedManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.Date;
import java.util.List;

public class BreastfeedingJournalPagerAdapter extends ChildPagerAdapter {

	public BreastfeedingJournalPagerAdapter(Context context) {
		super(context);
		// The parent adapter inflates this layout for each page.
		layoutId = R.layout.bj_breastfeeding_journal;
	}
	
	/**
	 * Both side containers get touch handlers for all pages; the timer state comes from whether
	 * the child has a running entry.
	 */
	protected void setupView(View view, final Child child) {
	
		BabyJournalUtils.setTitle(view, R.string.breastfeeding, child);
		
		final RelativeLayout leftContainer = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		final RelativeLayout rightContainer = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);


		
		// No feed is running: the newest breastfeeding entry, found as the one with the highest
		// id, decides which side to suggest.
		if (child.getRunningBreastfeedEntryID() == -1) {
			
			// Ids are compared against 0, so an empty list leaves 0 and no entry is loaded.
			long journalEntryId = 0; // Set default to zero

			List<JournalEntry> journalEntries = new DataController(context).getJournalEntries(child, JournalEntry.JournalType.BREASTFEEDING);
			for (JournalEntry journalEntry : journalEntries) {
				if (journalEntry.getId() > journalEntryId) {
					journalEntryId = journalEntry.getId();
				}
			}
			
			BreastfeedEntry entry = null;
			
			if (journalEntryId > 0)
				entry = (BreastfeedEntry) new DataController(context).getJournalEntry(journalEntryId);
			
			// The suggestion alternates sides: if the last feed started on the left, right is
			// preselected; no previous entry, or any other start side, preselects left.
			if (entry == null || !entry.getStartSide().equals("left")) {
				selectLeftSideStart(view);
				makeLeftTimerVisible(view);
				deselectRightSide(view);
			} else {
				selectRightSideStart(view);
				makeRightTimerVisible(view);
				deselectLeftSide(view);
			}
			
			// A fresh page shows 00:00 in grey until start is pressed.
			resetTimerToZero(view);
			setUpButtons(view);
		} else {
			// A feed is already running: the labels first show the elapsed time, then startTimer
			// restores the side images and resumes ticking unless the entry is paused.
			resetTimer(view, child);
			TimerButtonClickListener tb = setUpButtons(view);
			tb.startTimer(view, child);
		}
		
		// Runs for each MotionEvent of a gesture, down, move and up alike, and returns false so
		// the event is not consumed.
		leftContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean running = false;
				
				if (child.getRunningBreastfeedEntryID() != -1) {
					running = true;
					// check if started on both sides
					BreastfeedEntry entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
					entry.setChild(child);
					// Touching the side that is not the start side marks the feed as using both
					// sides; once the flag is true this branch is skipped, so it is never cleared
					// here.
					if (!entry.getDidFeedOnBothSides()) {
						if (entry.getStartSide().equals("left"))
							entry.setDidFeedOnBothSides(false);
						else 
							entry.setDidFeedOnBothSides(true);
						
						new DataController(context).updateJournalEntry(entry);
					}							
				}
				
				// Before a feed starts the start-side image is shown; during a feed the plain
				// selected image is shown.
				if (!running) {
					selectLeftSideStart(view);
				} else {
					selectLeftSide(view);
				}
				
				deselectRightSide(view);
				makeLeftTimerVisible(view);
				makeRightTimerInvisible(view);
				// The left timer becomes visible and the right one invisible, which is what
				// startTimer later reads to pick the start side.
				return false;
			}		
		});
		
		// Mirror of the left handler: touching left-started feeds on the right sets the both-sides
		// flag.
		rightContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean running = false;
				
				if (child.getRunningBreastfeedEntryID() != -1) {
					running = true;
					// check if started on both sides
					BreastfeedEntry entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
					entry.setChild(child);
					if (!entry.getDidFeedOnBothSides()) {
						if (entry.getStartSide().equals("right"))
							entry.setDidFeedOnBothSides(false);
						else 
							entry.setDidFeedOnBothSides(true);
						
						new DataController(context).updateJournalEntry(entry);
					}							
				}

				if (!running) {
					selectRightSideStart(view);
				} else {
					selectRightSide(view);
				}
				
				deselectLeftSide(view);
				makeLeftTimerInvisible(view);
				makeRightTimerVisible(view);
				return false;
			}
		});
		
		
	}

	private void deselectRightSide(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_right_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_unselected_side_right);
	}

	private void deselectLeftSide(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_left_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_unselected_side_left);
	}

	/**
	 * The start image marks the side a new feed will begin on; selectLeftSide uses a different
	 * drawable for the side in use during a running feed.
	 */
	private void selectLeftSideStart(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_left_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_start_side_left);
	}
	
	private void selectLeftSide(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_left_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_selected_side_left);
	}

	
	private void selectRightSide(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_right_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_selected_side_right);
	}

	private void selectRightSideStart(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);
		ImageView imageView = (ImageView) container.findViewById(R.id.breastfeeding_right_side_image);
		imageView.setImageResource(R.drawable.breastfeeding_start_side_right);
	}

	private void makeLeftTimerVisible(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		TextView tv = (TextView) container.findViewById(R.id.breastfeeding_left_side_timer_text);
		tv.setVisibility(View.VISIBLE);
	}

	private void makeRightTimerVisible(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);
		TextView tv = (TextView) container.findViewById(R.id.breastfeeding_right_side_timer_text);
		tv.setVisibility(View.VISIBLE);
	}
	

	private void makeLeftTimerInvisible(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_left_side_container);
		TextView tv = (TextView) container.findViewById(R.id.breastfeeding_left_side_timer_text);
		tv.setVisibility(View.INVISIBLE);
	}

	private void makeRightTimerInvisible(View view) {
		RelativeLayout container = (RelativeLayout) view.findViewById(R.id.breastfeeding_right_side_container);
		TextView tv = (TextView) container.findViewById(R.id.breastfeeding_right_side_timer_text);
		tv.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Both labels show the same text and return to grey; startTimer switches them to black.
	 */
	private void resetTimerToZero(View view) {

		TextView tv = (TextView) view.findViewById(R.id.breastfeeding_right_side_timer_text);
		tv.setText("00:00");
		tv.setTextColor(Color.parseColor("#bf666666"));
		tv = (TextView) view.findViewById(R.id.breastfeeding_left_side_timer_text);
		tv.setText("00:00");
		tv.setTextColor(Color.parseColor("#bf666666"));

	}
	
	/**
	 * Each call creates a new listener with its own Handler and entry reference, and it is
	 * returned so setupView can resume a running feed through it.
	 */
	private TimerButtonClickListener setUpButtons(View view) {
	
		TimerButtonClickListener listener = new TimerButtonClickListener(view);
		Button startButton = (Button) view.findViewById(R.id.breastfeedingStartButton);
		startButton.setOnClickListener(listener);
		startButton.setVisibility(View.VISIBLE);
		Button pauseButton = (Button) view.findViewById(R.id.breastfeedingPauseButton);
		pauseButton.setOnClickListener(listener);
		// The pause label is reset because togglePause and startTimer may have left it reading
		// resume.
		pauseButton.setText(R.string.timer_pause);
		Button stopButton = (Button) view.findViewById(R.id.breastfeedingStopButton);
		stopButton.setOnClickListener(listener);
		LinearLayout pauseAndStopButtonContainer = (LinearLayout) view.findViewById(R.id.breastfeedingStopPauseContainer);
		// Pause and stop stay hidden until startTimer shows them.
		pauseAndStopButtonContainer.setVisibility(View.INVISIBLE);
		return listener;
	}
	
	/**
	 * Elapsed time equals now minus start, or pause moment minus start while paused, less the
	 * total seconds already paused; for example a start 600000 ms ago with 90 paused seconds gives
	 * 510000 ms, shown as 08:30.
	 */
	private void resetTimer(View view, Child child) {

		BreastfeedEntry entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
		long startMillis = entry.getStartTime().getTime();
		long currentTime = new Date().getTime();
		long time = currentTime - startMillis;
		// While paused the clock is frozen at the pause moment, so reopening the page shows the
		// same value.
		if (entry.isPaused()) {
			long pausedTime = entry.getTimePaused().getTime() - startMillis;
			time = pausedTime;
		}
		time -= (entry.getSecondsSpentPaused() * 1000);
		
		// Whole seconds are truncated; minutes are not capped, so 100 minutes or more show three
		// digits.
		int seconds = (int) (time / 1000);
		int minutes = seconds / 60;
		seconds = seconds % 60;
		
		TextView tvLeft = (TextView) view.findViewById(R.id.breastfeeding_left_side_timer_text);
		TextView tvRight = (TextView) view.findViewById(R.id.breastfeeding_right_side_timer_text);
		
		String minutesStr = minutes + "";
		
		if (minutes < 10) 
			minutesStr = "0" + minutes;
		
		String secondsStr = seconds + "";
		
		if (seconds < 10) 
			secondsStr = "0" + seconds;
		
		// stopTimer later parses the left label by splitting on ":", so the separator resource has
		// to be a colon for that to work.
		tvLeft.setText(minutesStr + context.getText(R.string.timer_separater) + secondsStr);
		tvRight.setText(minutesStr + context.getText(R.string.timer_separater) + secondsStr);
	}

	/**
	 * Handles the three timer buttons of one page, sharing parentView, the Handler and the current
	 * entry with the updateTimerText runnable.
	 */
	private class TimerButtonClickListener implements View.OnClickListener {
		
		View parentView;
		/**
		 * Created when the listener is built, so ticks are posted to the looper of the thread that
		 * built the page.
		 */
		Handler timerHandler = new Handler();
		/**
		 * Set by startTimer, togglePause and stopTimer from the database, and read on every tick.
		 */
		BreastfeedEntry entry;
		boolean isPaused;
		
		public TimerButtonClickListener(View view) {
			parentView = view;
		}
		
		@Override
		public void onClick(View v) {
			
			// The child comes from the app-wide current index, not from the child setupView was
			// called with.
			Child child = children.get(BabyJournalApp.getCurrentChildIndex());
			
			switch (v.getId()) {
			
				case R.id.breastfeedingPauseButton:
					togglePause(child);
					break;
					
				case R.id.breastfeedingStartButton:
					startTimer(parentView, child);
					break;
					
				case R.id.breastfeedingStopButton:
					stopTimer(child);
					break;
			}
			
		}
		
		private void startTimer(View view, Child child) {
			TextView tvLeft = (TextView) parentView.findViewById(R.id.breastfeeding_left_side_timer_text);
			TextView tvRight = (TextView) parentView.findViewById(R.id.breastfeeding_right_side_timer_text);

			tvLeft.setTextColor(context.getResources().getColor(R.color.black));
			tvRight.setTextColor(context.getResources().getColor(R.color.black));
			
			LinearLayout pauseAndStopButtonContainer = (LinearLayout) parentView.findViewById(R.id.breastfeedingStopPauseContainer);
			pauseAndStopButtonContainer.setVisibility(View.VISIBLE);
			Button button = (Button) parentView.findViewById(R.id.breastfeedingStartButton);
			button.setVisibility(View.INVISIBLE);
			
			boolean timerStart = false;
			
			
			// No running entry: a new entry is created, timed from now and saved, and timerStart
			// records that this is a fresh start.
			if (child.getRunningBreastfeedEntryID() == -1) {
				
				isPaused = false;
				timerStart = true;
				entry = new BreastfeedEntry(child);
				entry.setStartTime(new Date());
				// The start side is read from which timer label is visible: a visible right label
				// means right, anything else means left.
				if (tvRight.getVisibility() == View.VISIBLE) {
					entry.setStartSide("right");
				} else {
					entry.setStartSide("left");
				}
				entry.setDidFeedOnBothSides(false);
				WelcomeActivity.howFeed = "";
				new DataController(context).saveJournalEntry(entry);

			} else {
				// Resuming a running entry, for example after the page is rebuilt: side images are
				// restored from the stored start side and the both-sides flag.
				entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
				entry.setChild(child);
				// check if started on both sides
				if (entry.getDidFeedOnBothSides() && entry.getStartSide().equals("left")) {
					// A left-started feed that has used both sides is now on the right, so the
					// right side is shown as current.
					selectRightSide(view);
					makeRightTimerVisible(view);
					deselectLeftSide(view);
				} else if (entry.getDidFeedOnBothSides() && entry.getStartSide().equals("right")) {
					selectLeftSide(view);
					makeLeftTimerVisible(view);
					deselectRightSide(view);
				} else {
					// A feed still on its start side shows that side as current.
					if (entry.getStartSide().equals("left")) {
						selectLeftSide(view);
						makeLeftTimerVisible(view);
						deselectRightSide(view);
					} else {
						selectRightSide(view);
						makeRightTimerVisible(view);
						deselectLeftSide(view);
					}
				}
				// The entry is written back with its fields unchanged here.
				new DataController(context).updateJournalEntry(entry);
			}
			
			// Callbacks are always removed before posting so this handler never runs two tick
			// chains at once.
			if (timerStart) {
				timerHandler.removeCallbacks(updateTimerText);
				timerHandler.postDelayed(updateTimerText, 1000);
			} else {
				timerHandler.removeCallbacks(updateTimerText);
				// A paused entry gets no tick, and its button offers resume.
				if (entry.isPaused()) {
					Button pauseButton = (Button) parentView.findViewById(R.id.breastfeedingPauseButton);
					pauseButton.setText(R.string.timer_resume);
				} else {
					// timer is running
					timerHandler.postDelayed(updateTimerText, 1000);
				}
			}
			
			// Update running entry id to this one
			child.setRunningBreastfeedEntryID(entry.getId());
			// Stores the running id just set, so a rebuilt page and the touch handlers reload this
			// entry by it.
			new DataController(context).updateChild(child);
			
			// The badge is refreshed only when a new feed begins, not when a running one is
			// resumed.
			if(timerStart){
					BabyJournalUtils.setRunningActivityBadge(context);
			}
		}
	
		private void togglePause(Child child) {
			Button button = (Button) parentView.findViewById(R.id.breastfeedingPauseButton);
			
			entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
			// currentPause is true when this press pauses and false when it resumes.
			boolean currentPause = !entry.isPaused();
			
			entry.setChild(child);
			if (currentPause) { // if we are pausing the timer
				button.setText(R.string.timer_resume);

				// Stops the ticks; the recorded pause moment freezes the time resetTimer shows.
				entry.setTimePaused(new Date());
				entry.setPaused(true);
				
				timerHandler.removeCallbacks(updateTimerText);

			} else { // if we are resuming the timer
				button.setText(R.string.timer_pause);
				
				// Resuming adds the length of this pause to the total, which is why timePaused
				// must still be set when this line runs; a 45.8-second pause adds 45 because the
				// division truncates.
				long time = new Date().getTime() - entry.getTimePaused().getTime();
				entry.setSecondsSpentPaused(entry.getSecondsSpentPaused() + (time / 1000)); // do this first!!
				entry.setTimePaused(null);
				entry.setPaused(false);
				
				// Ticking restarts about one second after resume.
				timerHandler.postDelayed(updateTimerText, 1000);

			}
			WelcomeActivity.howFeed = "";
			new DataController(context).updateJournalEntry(entry);
		}
		
		
		private void stopTimer(Child child) {
			// Ticks stop before the label is read, so the parsed text is the last value shown.
			timerHandler.removeCallbacks(updateTimerText);
			
			TextView tvLeftTime = (TextView) parentView.findViewById(R.id.breastfeeding_left_side_timer_text);
			
			String timerText = tvLeftTime.getText().toString();
			
			// The text must look like "MM:SS"; both labels carry the same text, so reading the
			// left one is enough.
			String[] timerTextSplit = timerText.split(":");
			int minutesElapsed = Integer.parseInt(timerTextSplit[0]);
			int secondsElapsed = Integer.parseInt(timerTextSplit[1]);
			
			// Reloaded by the running id, so the duration is written onto the stored entry.
			entry = (BreastfeedEntry) new DataController(context).getJournalEntry(child.getRunningBreastfeedEntryID());
			entry.setChild(child);
			// Duration is stored in seconds, rounded to whole minutes by
			// convertMinutesToRoundedSeconds.
			entry.setDuration(convertMinutesToRoundedSeconds(minutesElapsed, secondsElapsed));
			
			WelcomeActivity.howFeed = "";
			new DataController(context).saveJournalEntry(entry);
			
			// The review screen receives the entry id and a parent_screen value of 101.
			Intent intent = new Intent(context, TrendsBreastFeedManualEntryActivity.class);
			intent.putExtra("entryId", entry.getId());
			intent.putExtra("parent_screen", 101);
			
			// The review screen is started inside JournalsActivityGroup's local activity manager
			// and its view replaces the current one.
			View view = JournalsActivityGroup.group.getLocalActivityManager()
					.startActivity(TrendsBreastFeedManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			JournalsActivityGroup.group.replaceView(view);
			
			// The page returns to its idle state: a new listener, start button shown and labels at
			// 00:00.
			setUpButtons(parentView);
			resetTimerToZero(parentView);
			
			BabyJournalApp.setReviewScreenFromJournal(true);
			
			// -1 marks that no feed is running, which setupView and the touch handlers test.
			child.setRunningBreastfeedEntryID(-1);
			new DataController(context).updateChild(child);
			BabyJournalUtils.setRunningActivityBadge(context);
		}
	
		
		/**
		 * Rounds a minutes-and-seconds time to whole minutes and returns seconds: 7:29 gives 420,
		 * 7:30 gives 480.
		 */
		private int convertMinutesToRoundedSeconds(int minutes, int seconds) {
			// Any feed under one minute counts as one full minute, so 0:45 gives 60.
			if (minutes == 0)
				return 60;
			
			int roundedMinutes = minutes;

			if (seconds < 30) {
				roundedMinutes = minutes;
			} else {
				roundedMinutes += 1;
			}
			
			return roundedMinutes * 60;
		}
		
		/**
		 * Each run reposts itself after one second, so it stops through removeCallbacks or once the
		 * page leaves its window. It has no paused branch, so it is posted only while the entry is
		 * running.
		 */
		private Runnable updateTimerText = new Runnable() {
		   public void run() {

			   // Uses the current entry, so it matches resetTimer's running case, including
			   // subtracting paused seconds.
			   long startMillis = entry.getStartTime().getTime();
			   long currentTime = new Date().getTime();
			   long time = currentTime - startMillis;
			   time -= (entry.getSecondsSpentPaused() * 1000);
			   
			   int seconds = (int) (time / 1000);
			   int minutes = seconds / 60;
			   seconds = seconds % 60;
			   
			   TextView tvLeft = (TextView) parentView.findViewById(R.id.breastfeeding_left_side_timer_text);
			   TextView tvRight = (TextView) parentView.findViewById(R.id.breastfeeding_right_side_timer_text);
			   
			   String minutesStr = minutes + "";
			   
			   if (minutes < 10) 
				   minutesStr = "0" + minutes;
			   
			   String secondsStr = seconds + "";
			   
			   if (seconds < 10) 
				   secondsStr = "0" + seconds;
			   
			   tvLeft.setText(minutesStr + context.getText(R.string.timer_separater) + secondsStr);
			   tvRight.setText(minutesStr + context.getText(R.string.timer_separater) + secondsStr);
			   
			   // A page that has left its window (destroyed by the pager, or its screen closed)
			   // stops here; a rebuilt page ticks with its own listener.
			   if (parentView.getWindowToken() != null)
				   timerHandler.postDelayed(this, 1000);
		   }
		};
	}
}
