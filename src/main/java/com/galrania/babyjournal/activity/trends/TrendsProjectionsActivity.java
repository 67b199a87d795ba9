/*
 * Shows one of three projection tables chosen by the "screen_type" extra: breastfeeding (1),
 * bottle feeding (2) or sleep averages (3). The child is the current child from BabyJournalApp,
 * and its age in days, with the birth day counted as day 1, picks a fixed age-band row for the
 * typical-feeding table and the sleep table. With more than 25 logged feedings of the chosen type,
 * the feeding screens instead list projected times for the next 24 hours from
 * nextFeedingTimeCalculation. For breastfeeding, that method also stores the last side in
 * start_side, and onCreate alternates it row by row. All rows are added to the UITableView and
 * shown by one commit at the end.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TrendsProjectionsActivity extends Activity {

	/**
	 * Side shown beside each projected breastfeeding time; nextFeedingTimeCalculation sets it from
	 * the last entry and onCreate flips it between "left" and "right" row by row.
	 */
	String start_side = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_projections_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DataController dataController = new DataController(this);
		ArrayList<Child> children = dataController.getChildren();
		// The child is picked by the app-wide current index; nextFeedingTimeCalculation repeats
		// the same lookup.
		Child child = children.get(BabyJournalApp.getCurrentChildIndex());

		TextView nextHourDetails = (TextView) findViewById(R.id.next_hour_details);
		TextView nextHourDetails2 = (TextView) findViewById(R.id.next_hour_details_2);

		UITableView projectionsTable = (UITableView) findViewById(R.id.projections_table_id);
		Bundle b = getIntent().getExtras();

		// getChildDays counts whole days since birth, so adding 1 makes the birth day day 1; a
		// child born 36 hours ago gives 1 + 1 = 2.
		int days = getChildDays(child) + 1;

		// Without extras no title is set, no rows are added and commit is never called, so the
		// table stays empty.
		if (b != null) {
			switch (b.getInt("screen_type")) {

			case 1:
				BabyJournalUtils.setTitle(this, R.string.projections, null);

				dataController = new DataController(this);

				// 25 or fewer breastfeeding entries show the fixed age-band table instead of
				// projected times.
				if (dataController.getJournalEntries(child, JournalEntry.JournalType.BREASTFEEDING).size() <= 25) {
					nextHourDetails.setText(R.string.trends_projections_typical_feeding);
					projectionEntry(days, projectionsTable);
				} else {
					nextHourDetails.setText(R.string.trends_next_24_hours);
					ArrayList<String> feeding_times = nextFeedingTimeCalculation(JournalEntry.JournalType.BREASTFEEDING);

					// The list is empty when no positive interval of 24 hours or less came back,
					// and the screen then falls back to the typical-feeding table.
					if (feeding_times.size() > 0) {
						for (String feeding_time : feeding_times) {
							projectionsTable.addBasicItem(feeding_time, start_side, false);
							// The first row uses the last entry's start side, then the sides
							// alternate: starting from "left" the rows read left, right, left and
							// so on, and any value other than "left" switches to "left".
							if (start_side.equals("left")) {
								start_side = "right";
							} else {
								start_side = "left";
							}
						}
					} else {
						nextHourDetails.setText(R.string.trends_projections_typical_feeding);
						projectionEntry(days, projectionsTable);
					}
				}

				break;

			case 2:
				BabyJournalUtils.setTitle(this, R.string.projections, null);

				nextHourDetails.setText(R.string.trends_projections_typical_feeding);

				// Same 25-entry threshold as breastfeeding, counted on bottle-feeding entries.
				if (new DataController(this).getJournalEntries(child, JournalEntry.JournalType.BOTTLEFEEDING).size() <= 25) {
					nextHourDetails.setText(R.string.trends_projections_typical_feeding);

					projectionEntry(days, projectionsTable);
				} else {
					nextHourDetails.setText(R.string.trends_next_24_hours);
					ArrayList<String> feeding_times = nextFeedingTimeCalculation(JournalEntry.JournalType.BOTTLEFEEDING);

					if (feeding_times.size() > 0) {
						for (String feeding_time : feeding_times) {
							// Bottle rows carry no side, so the detail text is empty.
							projectionsTable.addBasicItem(feeding_time, "", false);
						}
					} else {
						nextHourDetails.setText(R.string.trends_projections_typical_feeding);

						projectionEntry(days, projectionsTable);
					}
				}

				break;
			case 3:
				BabyJournalUtils.setTitle(this, R.string.trends_sleep_averages_button, null);

				nextHourDetails.setText(R.string.trends_projections_typical_sleep);

				nextHourDetails2.setVisibility(View.VISIBLE);
				// The subtitle names the same age band whose values the chain below adds, using
				// matching day ranges.
				nextHourDetails2.setText(getAverageTitle(days));

				// The bands are day ranges on the 1-based count: day 1, day 2, 3-7, 8-30, 31-120,
				// 121-180, 181-270, 271-360, 361-540 and 541 on; a count of 0 or less matches none
				// and adds no rows.
				if (days == 1) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "17", false);

				} else if (days == 2) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "16.5", false);
				} else if (days > 2 && days < 8) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "8", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "8.5", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "16.5", false);
				} else if (days > 7 && days < 31) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "3-4", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "7-8", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "6-7", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "8-9", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "15-16", false);
				} else if (days > 30 && days < 121) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "4-5", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "3", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "5.25", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "9-10", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "14-16", false);
				} else if (days > 120 && days < 181) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "4-5", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "2-3", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "3.75", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "10", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "14-15", false);
				} else if (days > 180 && days < 271) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "3-4", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "2", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "2.8", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "10-11", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "14", false);
				} else if (days > 270 && days < 361) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "2-3", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "2", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "2.25", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "10-12", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "14", false);
				} else if (days > 360 && days < 541) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "2-3", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "1-2", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "2", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "11-12", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "13-14", false);
				} else if (days > 540) {
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_number_naps), "2", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_nap_hours), "1", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_daytime_sleep), "1.5", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_night_time_sleep), "11", false);
					projectionsTable.addBasicItem(getString(R.string.trends_sleep_total_hours), "13-14", false);
				}

				break;
			}

			// A single commit after all addBasicItem calls renders the rows.
			projectionsTable.commit();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the app install to the Facebook SDK each time the screen resumes, using the app
		// id from resources.
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setProjectionData(ArrayList<JournalEntry> journal_entries, UITableView projectionsTable) {

		Date firstEntry = new Date();
		Date lastEntry = new Date();

		long lastpk = 0l, firstpk = 999999999l;
		for (JournalEntry journalEntry : journal_entries) {
			if (journalEntry.getId() < firstpk) {
				firstpk = journalEntry.getId();
				firstEntry = journalEntry.getStartTime();
			}
			if (journalEntry.getId() > lastpk) {
				lastpk = journalEntry.getId();
				lastEntry = journalEntry.getStartTime();
			}

		}

		long dateDiff = BabyJournalUtils.getDateDiff(lastEntry, firstEntry);

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(lastEntry);
		calendar.add(Calendar.MINUTE, (int) dateDiff / (journal_entries.size() - 1));

		long diff = BabyJournalUtils.getDateDiff(lastEntry, calendar.getTime());
	}

	/**
	 * Projects up to one day of feeding times from the child's logged entries of the given type
	 * and returns them as am/pm strings, also setting start_side for breastfeeding. onCreate calls
	 * it only when there are more than 25 entries, so the sorted list is not empty.
	 */
	private ArrayList<String> nextFeedingTimeCalculation(JournalEntry.JournalType type) {
		ArrayList<String> feeding_times = new ArrayList<String>();

		Date lastFeeding = new Date(); // For Dummy
		DataController dataController = new DataController(this);
		ArrayList<Child> children = dataController.getChildren();
		Child child = children.get(BabyJournalApp.getCurrentChildIndex());
		ArrayList<JournalEntry> feedingList = dataController.getJournalEntries(child, type);
		ArrayList<JournalEntry> sortby_feedingList = BabyJournalUtils.getSortedList(feedingList, true);

		// With one entry or none, lastFeeding stays at the current time; otherwise it is the start
		// of the last entry in the sorted list.
		if (sortby_feedingList.size() > 1) {
			lastFeeding = sortby_feedingList.get(sortby_feedingList.size() - 1).getStartTime();
		}
		// The start side of the last sorted entry seeds the left/right alternation in onCreate.
		if (type.equals(JournalEntry.JournalType.BREASTFEEDING)) {
			BreastfeedEntry freedingEntry = (BreastfeedEntry) (sortby_feedingList.get(sortby_feedingList.size() - 1));
			start_side = freedingEntry.getStartSide();
		}

		// The average interval is in seconds, computed by BabyJournalUtils over the whole sorted
		// list.
		long feedingIntervalInSeconds = BabyJournalUtils.getAvgTimeForNextFeedingInterval(getBaseContext(), sortby_feedingList,
				sortby_feedingList.size());
		int normalFeedingTimes = 0;

		// The count is how many whole intervals fit in 86400 seconds: a 3-hour interval of 10800
		// seconds gives 8 times, a 7-hour one gives 3, and a zero or negative interval leaves the
		// count at 0.
		if (feedingIntervalInSeconds > 0)
			normalFeedingTimes = (int) ((86400) / feedingIntervalInSeconds); // 86400 24 hours in seconds

		Log.e("nooffeeding_times-->", "" + normalFeedingTimes);

		// feedingTime is only used here to test whether the next expected feeding has already
		// passed; the calendar is reset to the base time right after.
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(lastFeeding);
		calendar.add(Calendar.SECOND, (int) feedingIntervalInSeconds);
		Date feedingTime = calendar.getTime();

		calendar.setTime(lastFeeding);
		// If last feeding plus one interval has already passed, projection restarts from now. The
		// first listed time is one interval after this base. With a last feeding at 09:00, a 3 h
		// interval and a current time of 10:00, the first listed time is 12:00.
		if (feedingTime.before(new Date()))
			calendar.setTime(new Date());

		// Each pass adds one interval to the running time: a base of 12:00 with 10800 seconds
		// gives 15:00, 18:00 and so on until the count is reached.
		for (int i = 0; i < normalFeedingTimes; i++) {
			calendar.add(Calendar.SECOND, (int) feedingIntervalInSeconds);
			feedingTime = calendar.getTime();
			feeding_times.add(BabyJournalUtils.timeAmPmStringFromDate(feedingTime));
			calendar.setTime(feedingTime);
		}

		return feeding_times;
	}

	/**
	 * Adds one row for the child's age band with its fixed range. The bands are under 8 days (this
	 * includes 0 and below), 8-30, 31-90, 91-180, 181-270 and above 270, and the last band is used
	 * for any older age.
	 */
	private void projectionEntry(int days, UITableView projectionsTable) {
		if (days < 8) {
			projectionsTable.addBasicItem(getString(R.string.birth) + " - 1 " + getString(R.string.week_old), "6-10", false);
		} else if (days > 7 && days < 31) {
			projectionsTable.addBasicItem("1 " + getString(R.string.week) + " - 1 " + getString(R.string.month_old), "7-8", false);
		} else if (days > 30 && days < 91) {
			projectionsTable.addBasicItem("1 - 3 " + getString(R.string.month_old), "5-6", false);
		} else if (days > 90 && days < 181) {
			projectionsTable.addBasicItem("3 - 6 " + getString(R.string.month_old), "4-5", false);
		} else if (days > 180 && days < 271) {
			projectionsTable.addBasicItem("6 - 9 " + getString(R.string.month_old), "3-4", false);
		} else if (days > 270) {
			projectionsTable.addBasicItem("9 - 12 " + getString(R.string.month_old), "3", false);
		}

	}

	/**
	 * Builds the sleep-screen subtitle from string resources; days 1 and 2 use ordinal suffixes,
	 * later ages an age-band phrase, and an age of 0 or less returns an empty string.
	 */
	private String getAverageTitle(int days) {
		String res = "";

		if (days == 1) {
			res = getString(R.string.the) + " " + days + getString(R.string.st) + " " + getString(R.string.day_of_life);
		} else if (days == 2) {
			res = getString(R.string.the) + " " + days + getString(R.string.nd) + " " + getString(R.string.day_of_life);
		} else if (days > 2 && days < 8) {
			res = getString(R.string.aweek) + " 1 " + getString(R.string.week_old);
		} else if (days > 7 && days < 31) {
			res = getString(R.string.aweek) + " 1 " + getString(R.string.month_old);
		} else if (days > 30 && days < 121) {
			res = getString(R.string.aweek) + " 2-4  " + getString(R.string.month_old);
		} else if (days > 120 && days < 181) {
			res = getString(R.string.aweek) + " 4-6 " + getString(R.string.month_old);
		} else if (days > 180 && days < 271) {
			res = getString(R.string.aweek) + " 6-9 " + getString(R.string.month_old);
		} else if (days > 270 && days < 361) {
			res = getString(R.string.aweek) + " 9-12 " + getString(R.string.month_old);
		} else if (days > 360 && days < 541) {
			res = getString(R.string.aweek) + " 12-18 " + getString(R.string.month_old);
		} else if (days > 540) {
			res = "18 " + getString(R.string.month) + " - 2 " + getString(R.string.year_old);
		}

		return res;
	}

	/**
	 * Returns whole 24-hour periods between birth and now, truncated toward zero, so 47 hours
	 * gives 1; a birth date in the future gives zero or a negative count.
	 */
	private int getChildDays(Child child) {

		Date today;

		today = new Date();

		long diff = today.getTime() - child.getBirthDate().getTime();

		int res = (int) (diff / (24 * 60 * 60 * 1000));

		return res;
	}
}
