/*
 * Static helpers for a baby journal app. They convert dates between display "MM/dd/yyyy" strings
 * and SQLite "yyyy-MM-dd" strings, convert millilitres to ounces, kilograms to pounds and
 * centimetres to inches, estimate feeding intervals and the next feeding time, build the axis and
 * point arrays that trend graphs plot, and assemble HTML email bodies for journal entries. Dialog
 * helpers confirm deletes, gate email sending on a stored "email_alert" flag, and offer a phone
 * call. Several values are shared: the static baby_bitmap/baby_bitmap_path pair caches one decoded
 * child photo, the "myPrefs" preferences hold the "measurement" unit, and
 * BabyJournalTabActivity.badge is the tab badge for running entries. A trends email runs
 * sendEmailFromGraphTableScren, then getEmailTextForTrendsGraph, then verifyAndSendEmail, and ends
 * in either setUpEmailAlert or sendEmailJournalEntry.
 */
package com.galrania.babyjournal.utils;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.Child.Gender;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.BadgeView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds only static members. Callers use the class name, and the private constructor below keeps
 * anyone from creating instances.
 */
public class BabyJournalUtils  {
	
	/**
	 * This field and the next form a single-entry photo cache. getThumbnail fills both after a
	 * successful decode, and resetBabyBitmap clears them. Because the cache holds one image for
	 * the whole app, showing a different child's photo replaces it.
	 */
	public static Bitmap baby_bitmap;
	public static String baby_bitmap_path;
	private BabyJournalUtils(){}
	
	/**
	 * Millilitres per US fluid ounce. Both conversion methods use it, so converting a value one
	 * way and then back returns the starting value, apart from floating-point error.
	 */
	private static double conversionFactor = 29.5735;
	
	/**
	 * After this runs, the next getThumbnail call decodes the file again, even when the path has
	 * not changed.
	 */
	public static void resetBabyBitmap() {
		baby_bitmap = null;
		baby_bitmap_path = null;
	}
	
	/**
	 * Converts a string to a date
	 * @param dateString - string as a string "MM/dd/yyyy hh:mm a"
	 * @return Date - the converted java.util.date
	 * @throws ParseException when string is not in the expected format
	 * @see Date
	 */
	public static Date dateFromString(String dateString) throws ParseException {
		
		// DateFormat.parse either returns a Date or throws ParseException, so this method never
		// returns the initial null.
		Date returnDate = null;
		
		// Each call builds its own SimpleDateFormat, so threads share no formatter state. The
		// formatter uses the default locale and time zone. "hh" is the 12-hour field (01–12) and
		// "a" is the AM/PM marker, which is how stringFromDate writes its output.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		// The formatter is lenient by default, so a field out of range, such as month 13, rolls
		// into the next year instead of failing. Text after the parsed pattern is ignored.
		returnDate = formatter.parse(dateString);
		
		return returnDate;
		
	}
	
	/**
	 * Converts a string to a date for sqlite format.
	 * @param dateString - date as a string "yyyy-MM-dd hh:mm a"
	 * @return Date - the converted java.util.date for sqlite format
	 * @throws ParseException
	 * @see Date
	 */
	public static Date dateFromStringSqliteFormat(String dateString) throws ParseException{
		
		Date returnDate = null;
		
		// This must match the pattern stringFromDateSqliteFormat writes. The time part stays
		// 12-hour with an AM/PM marker. Only the date part moves to year-month-day with dashes.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
		returnDate = formatter.parse(dateString);
		
		return returnDate;	
	}
	
	/**
	 * converts a string to a date
	 * @param dateString - date as a string "MM/dd/yyyy hh:mm:ss a"
	 * @return Date - the converted java.util.date
	 * @throws ParseException when string is not in the expected format
	 * @see Date
	 */
	public static Date dateFromStringPaused(String dateString) throws ParseException {
		
		Date returnDate = null;
		
		// Matches stringFromDatePaused, and adds ":ss" so that stored timestamps keep their
		// seconds.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		returnDate = formatter.parse(dateString);
		
		return returnDate;	
	}
	
	/**
	 * Converts a string to a date for sqlite format.
	 * @param dateString - date as a string "yyyy-MM-dd hh:mm:ss a"
	 * @return Date - the converted java.util.date
	 * @throws ParseException when string is not in the expected format
	 * @see Date
	 */
	public static Date dateFromStringPausedSqliteFormat(String dateString) throws ParseException {
		
		Date returnDate = null;
		
		// Matches stringFromDatePausedSqliteFormat. A string without seconds fails here with
		// ParseException.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		returnDate = formatter.parse(dateString);
		
		return returnDate;	
	}
	
	/**
	 * Converts a date to a string
	 * @param date - java.util.date or java.sql.date
	 * @return String date as a string "MM/dd/yyyy hh:mm:ss a"
	 */
	public static String stringFromDatePaused(Date date) {
		
		// A java.sql.Date argument also formats, because it is a subclass of java.util.Date.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		return formatter.format(date);
		
	}
	
	/**
	 * Converts a date to a string for sqlite format
	 * @param date - java.util.date or java.sql.date
	 * @return String date as a string "yyyy-MM-dd hh:mm:ss a"
	 */
	public static String stringFromDatePausedSqliteFormat(Date date) {
		
		// Keeps seconds, so dateFromStringPausedSqliteFormat can parse this output back to the
		// same second.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		return formatter.format(date);
		
	}
	
	/**
	 * converts a date to a string
	 * @param date - java.util.date or java.sql.date
	 * @return String date as string MM/dd/yyyy hh:mm a
	 */
	public static String stringFromDate(Date date) {
		// Drops seconds. Parsing the result with dateFromString gives a Date truncated to the
		// minute, and getCirclePointArray relies on that kind of round trip to work in whole
		// minutes.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		return formatter.format(date);
	}
	
	/**
	 * converts a date to a string for sqlite format
	 * @param date - java.util.date or java.sql.date
	 * @return String date as string yyyy-MM-dd hh:mm a
	 */
	public static String stringFromDateSqliteFormat(Date date) {
		// getPastDateString produces its graph start string with this pattern, and
		// getCirclePointArray parses that string back with dateFromStringSqliteFormat.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
		return formatter.format(date);
	}
	
	/**
	 * converts a date to a string
	 * @param date - java.util.date or java.sql.date
	 * @return String date as string yyyy/MM/dd/ hh:mm a
	 */
	public static String stringFromDateYY(Date date) {
		// The pattern has a literal "/" after the day, followed by a space, so the output carries
		// that slash before the time.
		DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/ hh:mm a");
		return formatter.format(date);
	}	
	
	/**
	 * returns the day of month from date
	 * @param date - java.util.date or java.sql.date
	 * @return String day of month as string dd
	 */
	public static String dayMonthStringFromDate(Date date){
		// Gives a zero-padded two-digit day. getPastDateFromToday joins it with a "MMM" month
		// abbreviation to make axis labels.
		DateFormat formatter = new SimpleDateFormat("dd");
		return formatter.format(date);
	}
	
	/**
	 * returns the time from date
	 * @param date - java.util.date or java.sql.date
	 * @return String time as string h:mm a
	 */
	public static String timeAmPmStringFromDate(Date date){
		// "h" is not zero-padded, so nine in the morning prints as "9:05 AM" rather than "09:05
		// AM". Both the next-feeding text and the day-graph labels use this format.
		DateFormat formatter = new SimpleDateFormat("h:mm a");
		return formatter.format(date);
	}
	
	/**
	 * converts a date to a string in short date format
	 * @param date - java.util.date or java.sql.date
	 * @return String date as string MM/dd/yyyy
	 */
	public static String shortStringFromDate(Date date) {
		// Has no time part. Parsing the result with shortDateFromString gives midnight of that day
		// in the default time zone.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		return formatter.format(date);
	}
	
	/**
	 * converts a date to a string in short date format for Sqlite
	 * @param date - java.util.date or java.sql.date
	 * @return String date as string yyyy-MM-dd
	 */
	public static String shortStringFromDateSqliteFormat(Date date) {
		// Produces day-only strings in year-month-day order with dashes, matching
		// shortDateFromStringSqliteFormat.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}
	
	/**
	 * converts a string to a date
	 * @param dateString - date as a string "MM/dd/yyyy"
	 * @return Date - the converted java.util.date
	 * @throws ParseException - when string is not in the expected format
	 */
	public static Date shortDateFromString(String dateString) throws ParseException {
		// Reads only the month, day and year. getJournalEntryForSelectedDates passes it a full
		// stringFromDate value, and the trailing time is ignored, which reduces an entry's start
		// time to midnight of its day.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		return formatter.parse(dateString);
	}
	
	/**
	 * converts a string to a date for sqlite format
	 * @param dateString - date as a string "yyyy-MM-dd"
	 * @return Date - the converted java.util.date
	 * @throws ParseException - when string is not in the expected format
	 */
	public static Date shortDateFromStringSqliteFormat(String dateString) throws ParseException {
		// Parses day-only SQLite strings, giving midnight in the default time zone.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.parse(dateString);
	}
	
	/**
	 * converts fluid ounces to millileters
	 * @param ounces - ounces to be converted
	 * @return double millileters
	 */
	public static double convertOuncesToMilliliters(double ounces) {
		// For example, 4 oz × 29.5735 gives 118.294 ml.
		return  ounces * conversionFactor;
	}
	
	
	/**
	 * converts a date to a string
	 * @param date - java.util.date or java.sql.date
	 * @return String time in the short time format of the default locale
	 */
	public static String timeStringFromDate(Date date) {
		// The short time style follows the device locale, so the result may be in 24-hour form.
		// This differs from timeAmPmStringFromDate, which always uses "h:mm a".
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}
	
	/**
	 * converts millileters to fluid ounces
	 * @param ml - millileters to be converted
	 * @return double ounces
	 */
	public static double convertMillilitersToOunces(double ml) {
		// For example, 120 ml / 29.5735 gives about 4.058 oz.
		return ml / conversionFactor;
	}
	
	/**
	 * Builds the subject line and HTML body for a trends screen and sends them. Strings are
	 * resolved through the static TrendsActivityGroup.trends_group rather than the passed context,
	 * so that group must already exist. The passed context is used only to build the body.
	 */
	public static void sendEmailFromGraphTableScren(Context context, Child child,
			JournalType type, ArrayList<JournalEntry> journalentrylist, 
			String start_date,int image_text_id) {
		
		StringBuilder email_journal_subject = new StringBuilder();
		
		// image_text_id is a string resource id for the name of the graphed measure. It becomes
		// the first word of the subject.
		String email_type_string = TrendsActivityGroup.trends_group.getString(image_text_id);
		String email_for_string = TrendsActivityGroup.trends_group.getString(R.string.email_trends_for);
		email_journal_subject.append(email_type_string);
		email_journal_subject.append(" ");
		email_journal_subject.append(email_for_string);
		email_journal_subject.append(" ");
		email_journal_subject.append(child.getFirstname());
		email_journal_subject.append(" ");
		// The last name is optional. When it is null, the subject ends with the space added after
		// the first name.
		if (child.getLastname() != null)
		{
			email_journal_subject.append(child.getLastname());
		}

		// The body lists the entries day by day, newest day first, with a total for each day.
		// start_date appears in the header exactly as the caller formatted it.
		Spanned email_body = getEmailTextForTrendsGraph(context, child, type, journalentrylist, start_date);
		// trends_group is passed as the context so that any confirmation dialog attaches to that
		// activity group.
		verifyAndSendEmail(TrendsActivityGroup.trends_group,email_journal_subject.toString(), email_body);
	}
	
	/**
	 * Sorts the given list in place and returns the same object. Each element must be an
	 * "MM/dd/yyyy" day string. A descending sort puts the latest day first.
	 */
	public static ArrayList<String> getSortedStringList(ArrayList<String> stringEntryList, final boolean isAscending) {

	    Collections.sort(stringEntryList, new Comparator<String>() {

	        public int compare(String s1, String s2) {
	            // A null element compares as equal to anything. The sort does not fail, but nulls
	            // end up wherever the merge leaves them.
	            if (null == s1 || null == s2) {
	                return 0;
	            }
	            Date entryDate1;
				try {
					entryDate1 = BabyJournalUtils.shortDateFromString(s1);
					Date entryDate2 = BabyJournalUtils.shortDateFromString(s2);
					// parse throws instead of returning null, so failures reach the catch below
					// rather than this branch.
					if (entryDate1 == null || entryDate2 == null) {
						return 0;
					}
					if (isAscending) {
						return entryDate1.compareTo(entryDate2);
					} else {
						return entryDate2.compareTo(entryDate1);
					}
				} catch (ParseException e) {
					// An unparseable string is logged and then compares as equal to its partner,
					// so it keeps its place relative to that element.
					e.printStackTrace();
				}
				return 0;
	        }

	    });

	    return stringEntryList;
	}
	/**
	 * Sorts a list of journal entries by date/time.
	 * @param journalEntryList - the list to be sorted
	 * 
	 */
	public static ArrayList<JournalEntry> getSortedList(ArrayList<JournalEntry> journalEntryList, final boolean isAscending) {
		
	    // Sorts the caller's list in place by start time. Collections.sort is stable, so entries
	    // that compare equal keep their input order. This includes any entry with a null start
	    // time, which compares equal to everything.
	    Collections.sort(journalEntryList, new Comparator<JournalEntry>() {
			
	        public int compare(JournalEntry je1, JournalEntry je2) {
	            if (null == je1.getStartTime() || null == je2.getStartTime()) {
	                return 0;
	            }
	            if (isAscending) {
	            	return je1.getStartTime().compareTo(je2.getStartTime());
	            } else {
	            	return je2.getStartTime().compareTo(je1.getStartTime());
	            }
	        }
	    });
	    
	    return journalEntryList;
	}
	
	/**
	 * Returns the average gap between consecutive starts as "<h> <hr label> <m> <min label>". It
	 * uses the span from the earliest start to the latest, divided by the number of gaps. For
	 * example, 3 entries spanning 130 minutes give 65, which is "1 hour 5 min" in the resource
	 * text. With fewer than two entries, or an average under one minute, it returns an empty
	 * string. The caller's list is re-sorted ascending as a side effect.
	 */
	public static String getAvgTimeBetweenFeed(Context context, ArrayList<JournalEntry> activitylist)
	{
		// Both bounds default to now. With an empty list the span is then about zero, although the
		// size check below already skips that case.
		Date firststartdate = new Date();
		Date recentstartdate = new Date();
		ArrayList<JournalEntry> arrylist = new ArrayList<JournalEntry>();
		
		// getSortedList returns its argument, so arrylist becomes the caller's list sorted in
		// place, and the list allocated just above is dropped.
		arrylist = BabyJournalUtils.getSortedList(activitylist,true);
		
		if (arrylist.size() >= 1){
			firststartdate = arrylist.get(0).getStartTime();
			recentstartdate = arrylist.get(arrylist.size()-1).getStartTime();
		}
		String display_value="";
		
		Log.d("** firststarttime------>",""+firststartdate);
		Log.d("**recentstarttime---->",""+recentstartdate);
		
		// The span is in whole minutes, truncated toward zero, from the first start to the last.
		long minute = getDateDiff(firststartdate,recentstartdate);
		Log.e("minute getAvgTimeBetweenFeed",""+minute);
		
		int nooffeeding_times = arrylist.size();
		
		if (nooffeeding_times > 1)
		{
			// Long division truncates. With n entries there are n−1 gaps, so the divisor is always
			// at least 1 here.
			long avg_minute = minute/(nooffeeding_times-1); 
			
			if (avg_minute > 0){
				// The leftover minutes: 165 gives hours 2 and min 45.
				long min = avg_minute%60;
				int hours = (int) (avg_minute/60);
				
				String str_hrs;
				// Only values above 1 use the plural "hrs" resource. Both 0 and 1 use hour_abbrev.
				if(hours>1){
					str_hrs = hours + " " + context.getString(R.string.hrs);
				}
				else{
					str_hrs = hours + " " + context.getString(R.string.hour_abbrev);
				}
				display_value = str_hrs + " " + min + " " + context.getString(R.string.minute_abbrev);
			}
		}
		
		return display_value;
	}
	
	/**
	 * Works like getAvgTimeBetweenFeed, but the gap count comes from the nooffeeding_times
	 * parameter instead of the list size. It returns the parts as strings: a 300-minute span with
	 * nooffeeding_times 5 gives 75 minutes, so {"1","15"}. It returns {"0","0"} when the count is
	 * 1 or less, or when the average is under a minute.
	 */
	public static String[] getAvgTimeBetweenFeedInHoursAndMin(Context context, ArrayList<JournalEntry> activitylist,long nooffeeding_times)
	{
		String[] display = {"0","0"};
		Date firststartdate = new Date();
		Date recentstartdate = new Date();
		ArrayList<JournalEntry> arrylist = new ArrayList<JournalEntry>();
		
		arrylist = BabyJournalUtils.getSortedList(activitylist,true);
		
		if (arrylist.size() >= 1){
			firststartdate = arrylist.get(0).getStartTime();
			recentstartdate = arrylist.get(arrylist.size()-1).getStartTime();
		}
		
		Log.d("**recentstarttime---->",""+recentstartdate);
		
		long minute = getDateDiff(firststartdate,recentstartdate);
		
		
		if (nooffeeding_times > 1)
		{
			
			// If nooffeeding_times does not match the list size, this average uses the actual
			// first and last starts but a different number of gaps.
			long avg_minute = minute/(nooffeeding_times-1); 
			Log.e("minute getAvgTime->",""+avg_minute);
			
			if (avg_minute > 0){
				Log.e("totalentry->",""+nooffeeding_times);
				Log.e("minute totalentry->",""+avg_minute);
				int hours = (int) (avg_minute/60);
				Log.e("hours->",""+hours);
				long min = avg_minute%60;
				Log.e("minute->",""+min);
				display[0] = ""+hours;
				display[1] = ""+min;
				
			}
		}
		
		return display;
	}
	
	/**
	 * Returns the average gap between starts in seconds, as span / (total_entries − 1). For
	 * example, a span of 36000 s with total_entries 6 gives 7200 s. The list is sorted ascending
	 * in place.
	 */
	public static long getAvgTimeForNextFeedingInterval(Context context, ArrayList<JournalEntry> activitylist,long total_entries)
	{
		String[] display = {"0","0",""};
		display[1] = "2";
		Date firststartdate = new Date();
		Date recentstartdate = new Date();
		ArrayList<JournalEntry> arrylist = new ArrayList<JournalEntry>();
		
		arrylist = BabyJournalUtils.getSortedList(activitylist,true);
		
		// The list bounds are read only when there are at least two entries. Otherwise both dates
		// are "now", taken a moment apart, and the span is about zero.
		if (arrylist.size() > 1){
			firststartdate = arrylist.get(0).getStartTime();
			recentstartdate = arrylist.get(arrylist.size()-1).getStartTime();
		}
		Log.d("** firststarttime------>",""+firststartdate);
		Log.d("**recentstarttime---->",""+recentstartdate);
		
		long second = getDateDiffInSeconds(firststartdate,recentstartdate);
		
		// nextFeedingTimeCalculation only calls this with more than 24 entries and passes the list
		// size, so the divisor is positive there. Other callers must pass total_entries greater
		// than 1.
		long avg_second = second/(total_entries-1);
		
		Log.e("minute getAvgTimeBetweenFeedInHoursAndMin->",""+avg_second);
		return avg_second;
	}
	
	/**
	 * Shows on the shared tab badge how many entries are running across all children, and hides
	 * the badge when none are. Before the tab bar has created the badge, nothing is shown.
	 */
	public static void setRunningActivityBadge(Context context){

		// Counts across every child, not only the child on screen, so the badge shows the total of
		// running timers.
		int running_journal_count = getRunningJournalActivityCount(context);
		
		Log.e("running_journal_count",""+running_journal_count);
					
		// The count is drawn only after the tab activity has created the badge. Without a badge
		// nothing happens, and the hide branch also skips a null badge.
		if (running_journal_count>0 && BabyJournalTabActivity.badge!=null)
		{
			String str_count = running_journal_count + "";
			
			BabyJournalTabActivity.badge.setText(str_count);
			// At exactly 10 the badge is rebuilt on tab index 1 with text size 8 * density px and its
			// own background. Higher counts keep using that rebuilt badge, since the field is
			// static.
			if(running_journal_count==10){
				BabyJournalTabActivity.badge.removeContainer();
				TabWidget tb = BabyJournalTabActivity.tabHost.getTabWidget();
				BabyJournalTabActivity.badge = new BadgeView(context, tb,1);
				BabyJournalTabActivity.badge.setSingleLine(true);
				BabyJournalTabActivity.badge.setBackgroundResource(R.drawable.badge_ifaux);
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				BabyJournalTabActivity.badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, (8* metrics.density));
				BabyJournalTabActivity.badge.setText(str_count);
				BabyJournalTabActivity.badge.show();
			}
			// Called on every positive count, so a badge hidden earlier reappears when a timer
			// starts again.
			BabyJournalTabActivity.badge.show();		
		}	
		else
		{
			Log.e("badge",""+BabyJournalTabActivity.badge);
			// A zero count hides the badge. Its text is left as it was, and setText replaces it
			// the next time it is shown.
			if(BabyJournalTabActivity.badge!=null){
				Log.e("badge",""+BabyJournalTabActivity.badge.isShown());
				BabyJournalTabActivity.badge.hide();
			}
		}
	}
	
	/**
	 * Loads every child through a new DataController. Each child adds one for each of its bottle,
	 * breastfeed, pumping and sleep slots that does not hold the -1 "none running" value. For
	 * example, one child with sleep and bottle running and another with breastfeeding running
	 * gives 3. Diaper and growth entries never count.
	 */
	private static int getRunningJournalActivityCount(Context context){
		DataController dc = new DataController(context);
		ArrayList<Child> children = dc.getChildren();
		int running_count = 0;
		for (Child child : children) {
			if (child.getRunningBottleFeedingEntryID() != -1) {
				running_count++;
			}
			if (child.getRunningBreastfeedEntryID() != -1) {
				running_count++;
			}
			if (child.getRunningPumpingEntryID() != -1) {
				running_count++;
			}
			if (child.getRunningSleepEntryID() != -1) {
				running_count++;
			}
		}
		return running_count;
	}
	
	/**
	 * Formats seconds as "<h> <hr label> <m> <min label>", truncating both parts. For example,
	 * 5430 s is 90.5 minutes, which gives 1 hour and 30 minutes. The hour part is written even
	 * when it is 0.
	 */
	public static String getHoursMinStringFromSeconds(Context context,
			float seconds) {
		String hoursStr;
		// Float division keeps the fractional minute until the int casts below drop it.
		float minutes = seconds / 60;

		int hours = (int) (minutes / 60);
		int min = (int) (minutes % 60);

		if (hours > 1) {
			hoursStr = hours + " " + context.getString(R.string.hrs);
		} else {
			hoursStr = hours + " " + context.getString(R.string.hour_abbrev);
		}

		String minStr = min + " " + context.getString(R.string.minute_abbrev);

		return hoursStr + " " + minStr;
	}
	
	/**
	 * Returns {hours, minutes} as decimal strings, truncated. For example, 7290 s is 121.5
	 * minutes, which gives {"2","1"}. nextFeedingTimeCalculation parses these strings back with
	 * Integer.parseInt.
	 */
	public static String[] getHoursMinStringArrayFromSeconds(Context context, float seconds){
		String[] str_arr = new String[2];
		str_arr[0] = "0";
		str_arr[1] = "0";
		
		float minutes = seconds/60;
		
		// min is already a whole int here, so the Math.round in the branch below leaves it as it
		// is. Both branches write the same digits.
		int min = (int) (minutes%60);  
		int hours = (int) (minutes/60);
		
		str_arr[0] = ""+hours;
		if(min!=0)
		{
			str_arr[1] = ""+Math.round(min);
		}
		else{
			str_arr[1] = ""+min;
		}
		
		return str_arr;
	}
	
	/**
	 * Predicts the clock time of the next entry of journal_type for the child, as "h:mm a". It
	 * first reloads all of the child's entries of that type and requires more than a set number of
	 * them. It then takes the average start-to-start gap over the whole history and adds that gap
	 * to the latest start. If that time has already passed, the gap is added to the current time
	 * instead. With too few entries it returns an empty string.
	 */
	public static String nextFeedingTimeCalculation(Context context, Child child, JournalType journal_type, 
			boolean isSubTitleIconEnable_bool,long enryid) {
		
		ArrayList<JournalEntry> journal_entrylist;
		Date time = new Date();
		DataController dataController = new DataController(context);
		journal_entrylist = dataController.getJournalEntries(child, journal_type);
		// The subtitle form needs at least 25 entries, and the other form needs at least 26.
		int subtitle_entry_threshold = 24;
		int entry_threshold = 25;
		Calendar c;
		if (isSubTitleIconEnable_bool){
			
			if(journal_entrylist.size()<=subtitle_entry_threshold){
				return "";
			}
		}
		else{
			if(journal_entrylist.size()<=entry_threshold){
				return "";
			}
		}
		
		Log.e("enryid-----",""+enryid);
		Log.e("journalentry.size()----",""+journal_entrylist.size());
		
		// When an entry id is given and exactly 25 entries exist, the result is empty as well. In
		// the subtitle form this raises the effective minimum to 26.
		if(enryid!=-1){
			if(journal_entrylist.size()==25){
				return "";
			}
		}
		
		float seconds;
		// Sorts ascending so that the last element has the latest start. The list loaded above is
		// sorted in place and is the same object.
		ArrayList<JournalEntry> arry = BabyJournalUtils.getSortedList(journal_entrylist, true);
		
		Date recentstartdate = arry.get(arry.size()-1).getStartTime(); 
		
    	// The long result is widened to float. A history spanning 30 hours over 26 entries gives
    	// 108000 / 25 = 4320 seconds.
    	seconds = BabyJournalUtils.getAvgTimeForNextFeedingInterval(context, arry, arry.size());
    	
    	int no_of_feeding = 0;
    	if(seconds>0){
    		// 86400 seconds in a day divided by the average gap gives the number of feedings per
    		// day, for example 4320 s gives 20. The value is only logged.
    		no_of_feeding = (int) (1*24*60*60/seconds);
    	}
    	Log.e("nooffeeding_times-->",""+no_of_feeding);
    	c = GregorianCalendar.getInstance();
    	c.setTime(recentstartdate);
        // seconds is cut to an int for Calendar.add, so time holds the latest start plus one
        // average gap. c goes back to the latest start (or to now below), where the gap is added.
        c.add(Calendar.SECOND, (int)seconds);
        time = c.getTime();
        Log.e("time1-->",""+time);
        
        // Resets the calendar to the latest start after the probe above, so the gap can be added
        // again from the chosen base.
        c.setTime(recentstartdate);
        
        Date now = new Date();
        
        //condition will be true if entrystarttime+ feedingtime is less than current time  
        if(time.before(now)){
        	c.setTime(now);
        } 
        
		// The gap is re-added as whole hours and minutes, dropping leftover seconds. For example,
		// a latest start of 2:00 PM with a 10800 s gap gives 5:00 PM. If it is already 6:10 PM,
		// the result is 9:10 PM.
		String[] str_feeding_time = BabyJournalUtils.getHoursMinStringArrayFromSeconds(context, seconds);
		
		// A gap under one minute makes both parts "0", and the result is simply the current time.
		if(Integer.parseInt(str_feeding_time[0])>0 || Integer.parseInt(str_feeding_time[1])>0){
			
			Log.e("str_feeding[0]--hours->",""+str_feeding_time[0]);
			c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(str_feeding_time[0]));
			time = c.getTime();
			
			Log.e("next_feeding--hours->",""+BabyJournalUtils.timeAmPmStringFromDate(time));
			// c already holds this time, so the minutes are added on top of the hour step.
			c.setTime(time);
			Log.e("str_feeding[1]--min->",""+str_feeding_time[1]);
			c.add(Calendar.MINUTE, Integer.parseInt(str_feeding_time[1]));
		}
		else{
			c.setTime(now);
		}
		time = c.getTime();
		String next_feeding_str = "";
		next_feeding_str = BabyJournalUtils.timeAmPmStringFromDate(time);
		
		Log.e("next_feeding--nextFeedingTimeCalculation->",""+next_feeding_str);
		return next_feeding_str;
	}
	
	/**
	 * Returns five evenly spaced x-axis tick positions in minutes. They match the minute offsets
	 * getCirclePointArray produces through getDateDiff. Indices 0–3 span 1440, 10080, 43200 and
	 * 129600 minutes, which are 1, 7, 30 and 90 days of 1440 minutes each. Each step is a quarter
	 * of the span, for example 360 minutes on the day scale. Any other index keeps the one-day
	 * default.
	 */
	public static int[] getHorizentalArray(int selected_graph_type){
		int[] horizentalArray = {0,360,720,1080,1440};
		switch (selected_graph_type) {
		case 3:
			horizentalArray = new int[] {0,32400,64800,97200,129600};
			break;
		case 0:
			horizentalArray = new int[] {0,360,720,1080,1440};
			break;
		case 1:
			horizentalArray = new int[] {0,2520,5040,7560,10080};
			break;
		case 2:
			horizentalArray = new int[] {0,10800,21600,32400,43200};
			break;	
		default:
			break;
		}
		
		return horizentalArray;
	}
	
	/**
	 * Builds four y-axis tick values, from top to bottom, for one graph. It finds the largest
	 * plotted quantity for the journal type, converts it to the display unit, adds headroom, and
	 * caps it unless new_scale is nonzero. It then splits that top value into three equal
	 * intervals. selector picks the growth measure: 3 is weight, 4 is length and 5 is head
	 * circumference. An empty list gives four zeros.
	 */
	public static int[] getGraphYLabel(ArrayList<JournalEntry> JournalEntryList,Child child,
			JournalType journal_type, String measurementpref, final int selector,int new_scale) {
		final int number_of_ticks = 4;
		int duration_array[] = new int[number_of_ticks];
		int dur_array_good[] = new int[number_of_ticks];
		
		Log.e("longestentry JournalEntryList",""+JournalEntryList.size());
		float longest_entry = 0;
		// maxentry starts at 0 and only rises. minentry starts far above any realistic stop
		// amount, so the first bottle entry sets it.
		float maxentry = 000000;
		float minentry = 100000000;
		for (JournalEntry entry : JournalEntryList){
            
			// Every entry is cast to the subtype matching journal_type, so the list must hold only
			// that type, or the cast throws ClassCastException.
			if (journal_type.equals(JournalType.PUMPING)){
				if (((PumpingEntry)entry).getEndAmountPumped() > maxentry){
					maxentry = (float)((PumpingEntry)entry).getEndAmountPumped();
					Log.e("longestentry maxentry",""+maxentry);
					longest_entry = maxentry;
				}else{
					longest_entry = maxentry;
				}
				
			} else if (journal_type.equals(JournalType.BOTTLEFEEDING)){
				 // The bottle range is the largest start amount minus the smallest stop amount.
				 // These may come from different entries. For example, starts of 120 and 150 with
				 // stops of 30 and 0 give 150 − 0 = 150 ml.
				 if (((BottleFeedingEntry)entry).getFormulaStartAmount() > maxentry){
					 maxentry = (float)((BottleFeedingEntry)entry).getFormulaStartAmount();
				 }
				 if(((BottleFeedingEntry)entry).getFormulaStopAmount() < minentry){
					 minentry =  (float)((BottleFeedingEntry)entry).getFormulaStopAmount();
				 }
				longest_entry = maxentry - minentry;
			} 
			else if (journal_type.equals(JournalType.GROWTH)){
				 
				// For a growth selector other than 3, 4 or 5, maxentry stays 0 and all ticks come
				// out 0.
				if(selector==3){
					if (((GrowthEntry)entry).getWeight() > maxentry){
						maxentry = ((GrowthEntry)entry).getWeight();
					}
				}
				else if(selector==4){
					
					if (((GrowthEntry)entry).getLength() > maxentry){
						maxentry = ((GrowthEntry)entry).getLength();
					}
				}
				else if(selector==5){
					
					if (((GrowthEntry)entry).getHeadCircumference() > maxentry){
						maxentry = ((GrowthEntry)entry).getHeadCircumference();
					}
				}
				longest_entry = maxentry;
				
			} 
			else{
				 // All other types, such as breastfeeding and sleep, use the longest duration in
				 // seconds.
				 if (entry.getDuration() > maxentry){
					 maxentry = entry.getDuration();
				 }
				longest_entry = maxentry;
			}
		}
		if (journal_type.equals(JournalType.BREASTFEEDING)){
			// Converts seconds to minutes, adds 10% and then half a minute. For example, 3600 s
			// gives 60, then 66, then 66.5. Unless new_scale is set, the top is capped at 1380
			// minutes, which is 23 hours.
			longest_entry /=60;
			longest_entry = longest_entry * 1.1f;
			longest_entry = longest_entry + 0.5f;
			if(longest_entry > 23*60 && new_scale==0)
			longest_entry = 23*60;
			
		}
		else if (journal_type.equals(JournalType.SLEEP)){
			
			// Sleep gets the same conversion to minutes and 10% headroom, with no cap and no
			// half-minute offset.
			longest_entry /=60;
			longest_entry = longest_entry * 1.1f;
		}
		
		

		else if(journal_type.equals(JournalType.PUMPING) || journal_type.equals(JournalType.BOTTLEFEEDING))
		{
			// The measurement string must be exactly "US" for ounces. Any other value follows the
			// metric path. In ounces, headroom is one whole ounce: for example, 200 ml is 6.763
			// oz, which rounds to 7 and becomes 8. The cap is 17 oz unless new_scale is set.
			if(measurementpref.equals("US"))
			{
				longest_entry = (float) BabyJournalUtils.convertMillilitersToOunces(longest_entry);
				longest_entry = Math.round(longest_entry)+1;
				if(longest_entry > 17 && new_scale==0)
				{
				longest_entry = 17;
				}
			}
			else{
				// In metric the cap is 17 oz expressed in ml, about 502.75, and it is applied
				// before the 10% headroom. A capped top therefore ends near 553 ml.
				if(longest_entry > BabyJournalUtils.convertOuncesToMilliliters(17) && new_scale ==0)
				{
				longest_entry = (float)BabyJournalUtils.convertOuncesToMilliliters(17);
				
				}
				
				longest_entry = longest_entry * 1.1f;
			}
		}
		else if(journal_type.equals(JournalType.GROWTH)){
			
			Log.e("longestentry GROWTH",""+longest_entry);
			
			if(selector==3){
				//Weight
				if(measurementpref.equals("US"))
				{
				// kilograms to ounces
				longest_entry = longest_entry * 35.27396f;
				// Splitting into pounds and ounces and then rejoining as lb + oz/16 gives
				// fractional pounds. For example, 4 kg is 141.096 oz, which is 8 lb plus 13.096
				// oz, or 8.8185 lb. Adding 10% gives 9.70, which rounds to 10.
				int lb = (int) longest_entry / 16;
				float ounces = longest_entry % 16;
				longest_entry = lb+ounces/16;
				longest_entry = longest_entry*1.1f;
				longest_entry = Math.round(longest_entry);
				}
				else{
					
					longest_entry = longest_entry*1.1f;
					longest_entry = Math.round(longest_entry);
				}
				
			}
			else if(selector==4){
				//Length
				if(measurementpref.equals("US"))
				{
				//US
				longest_entry = longest_entry * 0.39370078f;
				// US length gets no headroom. For example, 50 cm is 19.685 in, which rounds to 20.
				longest_entry = Math.round(longest_entry);
				}
				else{
					longest_entry = Math.round(longest_entry*1.1f);
				}
				
			}
			else if(selector==5){
				//Head
				longest_entry = longest_entry*1.1f;
				longest_entry = Math.round(longest_entry);
				
			}
		}
		Log.e("longestentry",""+longest_entry);
		// For example, a top value of 66.5 gives intervals of 22.1667. The ascending ticks are 0,
		// 22, 44 and 67, with 66.5 rounding half up to 67. Reversed, they become {67, 44, 22, 0}.
		float interval_length = longest_entry / 3;
				
		for (int i=0; i< duration_array.length; i++) 
		{
			dur_array_good[i] = Math.round(i * interval_length);
		}
		for (int i=0,j=0; i< duration_array.length; i++, j++ ) 
		{
			// Reverses the ticks so that index 0 holds the largest value, for a label list drawn
			// from top to bottom.
			duration_array[i] = dur_array_good[duration_array.length - j - 1];
			Log.e("duration_array[" + i + "]",""+duration_array[i]);
		}
		// Zeroes the ticks for an empty list. Without this, Bottle feeding would compute 0 −
		// 100000000 and produce negative ticks.
		if(JournalEntryList.size()==0){
			for (int i=0; i< duration_array.length; i++) 
			{
				duration_array[i] = 0;
				
			}
		}
		return duration_array;
	}

	/**
	 * Returns one [x, y] pair per entry, in list order. x is whole minutes from start_time, a
	 * SQLite "yyyy-MM-dd hh:mm a" string such as getPastDateString produces, to the entry's start.
	 * y is the measure in the display unit. unit must be exactly "US" to select ounces and inches.
	 * If a parse fails, that row stays [0, 0].
	 */
	public static float[][] getCirclePointArray(ArrayList<JournalEntry> journal_arraylist, String start_time, JournalType journal_type, String unit, int selector) {
		Log.e("journal_arraylist->",""+journal_arraylist.size());
		float[][] array = new float[journal_arraylist.size()][2];
		
		for (int i =0; i<journal_arraylist.size();i++ )
		{
			JournalEntry entry = journal_arraylist.get(i);
			Date start_time_date;
			Date current_date_date = null;
			try {
				
				// start_time is parsed again for every entry. A malformed start_time therefore
				// leaves every row at zero.
				start_time_date = dateFromStringSqliteFormat(start_time);
				// Formatting without seconds and parsing back truncates the entry start to its
				// minute, so x counts whole minutes, like the tick values from getHorizentalArray.
				current_date_date = dateFromStringSqliteFormat(stringFromDateSqliteFormat(entry.getStartTime()));
				array[i][0] = BabyJournalUtils.getDateDiff(start_time_date,current_date_date);
				
				if (journal_type.equals(JournalType.BREASTFEEDING) ){
					// Converts a duration in seconds to minutes, the same unit getGraphYLabel uses
					// for breastfeeding.
					array[i][1] = entry.getDuration() / 60;
				} 
				else if (journal_type.equals(JournalType.PUMPING)){
					if(unit.equals("US"))
					{
						array[i][1] = (float) convertMillilitersToOunces(((PumpingEntry) entry).getEndAmountPumped());
					}
					else{
						array[i][1] = (float) ((PumpingEntry) entry).getEndAmountPumped();
						Log.e("journal_arraylist-getEndAmountPumped>",""+(float) ((PumpingEntry) entry).getEndAmountPumped());
					}
				} else if (journal_type.equals(JournalType.BOTTLEFEEDING)){
					if(unit.equals("US"))
					{
						// The amount fed is the start amount minus the stop amount in millilitres,
						// converted to ounces for "US".
						array[i][1] =
							(float) convertMillilitersToOunces(((BottleFeedingEntry) entry).getFormulaStartAmount() - ((BottleFeedingEntry) entry).getFormulaStopAmount());
					}
					else{
						array[i][1] = (float) (((BottleFeedingEntry) entry).getFormulaStartAmount() - ((BottleFeedingEntry) entry).getFormulaStopAmount());
						
					}
					
				} else if (journal_type.equals(JournalType.SLEEP)){
					array[i][1] = entry.getDuration() / 60;
				} 
				else if (journal_type.equals(JournalType.DIAPER)){
					
					// Diaper types 1, 2 and 3 plot at fixed heights of 10, 20 and 30. Any other
					// type number stays at 0.
					if(((DiaperEntry) entry).getTypeNumber()==1){
						
						array[i][1] = 10;
					}
					else if(((DiaperEntry) entry).getTypeNumber()==2)
					{
						array[i][1] = 20;
					}
					else if(((DiaperEntry) entry).getTypeNumber()==3)
					{
						array[i][1] = 30;
					}
					
				}
				else if (journal_type.equals(JournalType.GROWTH)){
					
					if(selector==3){
						
						if(unit.equals("US"))
						{
							//US: kilograms to ounces, then to pounds
							int pounds = 0;
							float ounces = 0.0f;
							// Converts kilograms to whole pounds, the same way getGraphYLabel
							// builds its top value. For example, 3.5 kg is 123.459 oz, which is 7
							// lb plus 11.459 oz, or 7.716 lb, and it plots at 8.
							array[i][1] = ((GrowthEntry) entry).getWeight() * 35.27396f;
							
							pounds = (int) array[i][1] / 16;
							ounces = array[i][1] % 16;
							array[i][1] = (pounds + ounces/16);
							array[i][1] = Math.round(array[i][1]);
							
						}
						else {
							//Metric
							array[i][1] = ((GrowthEntry) entry).getWeight();
							array[i][1] = Math.round(array[i][1]);
							
							
						}
					}
					else if(selector==4){
						
						if(unit.equals("US"))
						{
							//US
							float inches;
							// For example, 50 cm is 19.685 in, which plots at 20.
							inches = ((GrowthEntry) entry).getLength() * 0.39370078f;
							array[i][1] = inches;
							array[i][1] = Math.round(array[i][1]);
						}
						else {
							//Metric
							array[i][1] = ((GrowthEntry) entry).getLength();
							array[i][1] = Math.round(array[i][1]);
						}
					}
					else if(selector==5){
						// Head size is plotted in rounded centimetres for both unit settings.
						array[i][1] = ((GrowthEntry) entry).getHeadCircumference();
						array[i][1] = Math.round(array[i][1]);
					}
					
				}
				
				Log.e("circlepoints[" + i + "][0]-->",""+array[i][0]);
				Log.e("circlepoints[" + i + "][1]-->",""+array[i][1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	
	/**
	 * Returns the entry ids in list order. Index i lines up with row i of getCirclePointArray when
	 * both get the same list, so a tapped point can be traced to its entry.
	 */
	public static long[] getEntryIdArray(ArrayList<JournalEntry> journal_arraylist_TrendsGraph){
		
		long[] entryIdArray = new long[journal_arraylist_TrendsGraph.size()];
		
		for(int i=0;i<journal_arraylist_TrendsGraph.size();i++){
			
			JournalEntry entry = journal_arraylist_TrendsGraph.get(i);
			
			entryIdArray[i] = entry.getId();
		}
		return entryIdArray;
	}
	
	/**
	 * Returns date2 minus date1 in whole minutes. Long division truncates toward zero, so 150000
	 * ms gives 2, and a date2 earlier than date1 gives a negative result. A null argument throws
	 * NullPointerException.
	 */
	public static long getDateDiff(Date date1, Date date2) {
    	
        long diff = date2.getTime() - date1.getTime();
        long minutes = (diff /  60000);
        Log.e("minutes-getDateDiff->",""+minutes);
        return minutes;
    }
	
	/**
	 * Returns the same difference in whole seconds, also truncated toward zero.
	 */
	public static long getDateDiffInSeconds(Date date1, Date date2) {
    	
        long diff = date2.getTime() - date1.getTime();
        long seconds = (diff /  (1000));
        Log.e("sec-getDateDiff->",""+seconds);
        return seconds;
    }
	
	/**
	 * Returns the start of the graph window for a time index, as a SQLite "yyyy-MM-dd hh:mm a"
	 * string. Index 0 goes back one day and index 1 back seven days. Index 2 goes back one
	 * calendar month and then forward one day. Index 3 goes back three months, then back one day
	 * and forward three, a net two days forward. Any other index returns the current time.
	 */
	public static String getPastDateString(int time_index) {
		Calendar c = GregorianCalendar.getInstance();
        c.setTime(new Date());
        Date dt = new Date();
   	 
		switch (time_index) {
		case 0:
			c.add(Calendar.DAY_OF_YEAR, -1);
	        dt = c.getTime();
			break;
		case 1:
			c.add(Calendar.DAY_OF_YEAR, -7);
	        dt = c.getTime();
			break;
		case 2:
			c.add(Calendar.MONTH, -1);
			c.add(Calendar.DAY_OF_YEAR, 1);
	        dt = c.getTime();
			break;
		case 3:
			c.add(Calendar.MONTH, -3);
			c.add(Calendar.DAY_OF_YEAR, -1);
			c.add(Calendar.DAY_OF_YEAR, 3);
	        dt = c.getTime();
			break;
		}
		
		return BabyJournalUtils.stringFromDateSqliteFormat(dt);
	}
	
	/**
	 * Builds five x-axis labels for the same windows as getPastDateString. Index 0 starts one day
	 * back and steps 6 hours four times, giving "h:mm a" times across 24 hours. Index 1 gives
	 * weekday abbreviations at −7, −6, −4, −2 and 0 days. Index 2 starts a month back plus a day
	 * and steps 7, 8, 7 and 8 days, a total of 30. Index 3 starts three months back plus two days
	 * and steps 22, 23, 22 and 23 days, a total of 90. For any other index, the five elements stay
	 * null.
	 */
	public static String[] getPastDateFromToday(int time_index) {
		Calendar c = GregorianCalendar.getInstance();
        c.setTime(new Date());
        Date dt;
        String [] date = new String[5];
   	 
		switch (time_index) {
		case 0:
			c.add(Calendar.DATE, -1);
			dt = c.getTime();
			date[0] = BabyJournalUtils.timeAmPmStringFromDate(dt);
	        
			for(int i=1;i<date.length;i++){
				c.add(Calendar.HOUR_OF_DAY, 6);
				dt = c.getTime();
				date[i] = BabyJournalUtils.timeAmPmStringFromDate(dt);
			}
			
			break;
		case 1:
			
			// "EEE" prints a weekday abbreviation in the default locale.
			SimpleDateFormat mdformat = new SimpleDateFormat("EEE");
			c.add(Calendar.DATE, -7);
			date[0] = mdformat.format(c.getTime());
			c.add(Calendar.DATE, 1);
			date[1] = mdformat.format(c.getTime());
			c.add(Calendar.DATE, 2);
			date[2] = mdformat.format(c.getTime());
			c.add(Calendar.DATE, 2);
			date[3] = mdformat.format(c.getTime());
			c.add(Calendar.DATE, 2);
			date[4] = mdformat.format(c.getTime());
			break;
		case 2:
			
			 SimpleDateFormat mdformat1 = new SimpleDateFormat("MMM");
			 c.add(Calendar.MONTH, -1);
			 c.add(Calendar.DATE, 1);
			 dt = c.getTime();
			 // Labels for indices 2 and 3 are the two-digit day, a space, and the "MMM" month
			 // abbreviation.
			 date[0] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 String day = mdformat1.format(dt);
			 date[0] += " "+day;
				
			 c.add(Calendar.DATE, 7);
			 dt = c.getTime();
			 date[1] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day = mdformat1.format(dt);
			 date[1] += " "+day;
				
			 c.add(Calendar.DATE, 8);
			 dt = c.getTime();
			 date[2] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day = mdformat1.format(dt);
			 date[2] += " "+day;
				
			 c.add(Calendar.DATE, 7);
			 dt = c.getTime();
			 date[3] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day = mdformat1.format(dt);
			 date[3] += " "+day;
				
			 c.add(Calendar.DATE, 8);
			 dt = c.getTime();
			 date[4] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day = mdformat1.format(dt);
			 date[4] += " "+day;
				
			break;
		case 3:
			SimpleDateFormat mdformat2 = new SimpleDateFormat("MMM");
			c.add(Calendar.MONTH, -3);
			c.add(Calendar.DATE, -1);
			c.add(Calendar.DATE, 3);
			dt = c.getTime();
			 date[0] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 String day1 = mdformat2.format(dt);
			 date[0] += " "+day1;
				
			 c.add(Calendar.DATE, 22);
			 dt = c.getTime();
			 date[1] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day1 = mdformat2.format(dt);
			 date[1] += " "+day1;
				
			 c.add(Calendar.DATE, 23);
			 dt = c.getTime();
			 date[2] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day1 = mdformat2.format(dt);
			 date[2] += " "+day1;
				
			 c.add(Calendar.DATE, 22);
			 dt = c.getTime();
			 date[3] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day1 = mdformat2.format(dt);
			 date[3] += " "+day1;
				
			 c.add(Calendar.DATE, 23);
			 dt = c.getTime();
			 date[4] =  BabyJournalUtils.dayMonthStringFromDate(dt);
			 day1 = mdformat2.format(dt);
			 date[4] += " "+day1;
			break;
		}
		
		return date;
	}
	
	
	/**
	 * Opens the system chooser with an ACTION_SEND intent that carries the subject and the styled
	 * body. If no app can handle the intent, nothing happens and nothing is reported to the
	 * caller.
	 */
	public static void sendEmailJournalEntry(Context context, String subject, Spanned message){
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		emailIntent.setType("message/rfc822");
		// setType replaces the value set on the line above, so the intent goes out as "text/html".
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""}); 
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// The Spanned body is put as a CharSequence extra, so receiving apps that read styled text
		// keep the bold formatting from Html.fromHtml.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
	
		try {
		    // The chooser title is a fixed English string, not a resource.
		    context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    // catch gracefully if device does not have email app installed
			
		}
	}
	
	
	/**
	 * If the user has already confirmed the email notice, "email_alert" in "myPrefs" is true and
	 * the email opens at once. Otherwise the notice dialog is shown first. The flag defaults to
	 * false, so the first send always shows the dialog.
	 */
	public static void verifyAndSendEmail(Context context, String subject, Spanned message){
		SharedPreferences email_alert = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		
		boolean asked = email_alert.getBoolean("email_alert", false);
		if (asked){
			sendEmailJournalEntry(context, subject, message);
		} else{
			setUpEmailAlert(context, subject, message);
		}
	}
	
	/**
	 * Shows the email notice using the shared custom_dialog layout, with its email section made
	 * visible. Accept sends the email and, if the checkbox is ticked, stores "email_alert" so the
	 * notice is skipped next time. Cancel only closes the dialog, and nothing is sent.
	 */
	public static void setUpEmailAlert(final Context context, final String subject,
			final Spanned message){
		
		final View email_dialog_text_view = View.inflate(context, R.layout.custom_dialog, null);

		LinearLayout email_linear = (LinearLayout) email_dialog_text_view.findViewById(R.id.email_linear);
		// The layout is shared with other dialogs. Only this one reveals the email section that
		// holds the "don't ask again" checkbox.
		email_linear.setVisibility(View.VISIBLE);
		
		TextView eula_view = (TextView) email_dialog_text_view.findViewById(R.id.customDialogText);
		eula_view.setText(context.getString(R.string.email_alert_body));
		// LinkMovementMethod makes links inside the resource text clickable.
		eula_view.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setView(email_dialog_text_view);

		alertDialogBuilder.setTitle(context.getString(R.string.eula_title));
		alertDialogBuilder.setInverseBackgroundForced(true);
		alertDialogBuilder.setPositiveButton(context.getString(R.string.eula_accept), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The checkbox is read when the button is clicked, so its state at that moment
				// decides whether the flag is saved.
				CheckBox checkbox_email = (CheckBox) email_dialog_text_view.findViewById(R.id.checkbox_email);
				if (checkbox_email.isChecked()){
					SharedPreferences mpref = context.getSharedPreferences("myPrefs",context.MODE_PRIVATE);
					final Editor editor = mpref.edit();
					editor.putBoolean("email_alert", true);
					// commit writes synchronously, so the flag is stored before the email chooser
					// opens.
					editor.commit();
				}
				
				sendEmailJournalEntry(context, subject, message);
				dialog.dismiss();
			}
		});

		alertDialogBuilder.setNegativeButton(context.getString(R.string.email_alert_button_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Asks for confirmation and then deletes the entry by id. It navigates back in whichever tab
	 * group hosts the screen, then notifies that group's delete listener if one is set. Any parent
	 * that is not a JournalsActivityGroup is treated as the trends group, through its static
	 * trends_group field.
	 */
	public static void deleteAlert(final ActivityGroup parent_activity_group,
			final long entryid){
				
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent_activity_group);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle(parent_activity_group.getString(R.string.journal_review_are_you_sure_delete));
		alertDialogBuilder.setInverseBackgroundForced(true);
		alertDialogBuilder.setPositiveButton(parent_activity_group.getString(R.string.journal_review_button_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				DataController dataController = new DataController(parent_activity_group);
				dataController.deleteJournalEntry(entryid);
				
				// The static group fields are used here, not parent_activity_group itself. The
				// matching group must therefore already be created.
				if(parent_activity_group instanceof JournalsActivityGroup){
					JournalsActivityGroup.group.back();
					if(JournalsActivityGroup.group.mdeletentrylistener!=null){
						JournalsActivityGroup.group.mdeletentrylistener.onDeleteEntry();
					}
				}else{
					TrendsActivityGroup.trends_group.back();
					if(TrendsActivityGroup.trends_group.mdeletentrylistener!=null){
						TrendsActivityGroup.trends_group.mdeletentrylistener.onDeleteEntry();
					}
				}
				
				dialog.dismiss();
			}
		});

		alertDialogBuilder.setNegativeButton(parent_activity_group.getString(R.string.journal_review_button_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Like deleteAlert, but it also clears the child's running-entry slot when the deleted entry
	 * was the running one. from_screen selects the slot: 1 is breastfeeding, 2 is pumping, 3 is
	 * bottle feeding and 4 is sleep. It then saves the child and refreshes the tab badge before
	 * navigating back.
	 */
	public static void journalDeleteAlert(final ActivityGroup parent_activity_group,final long entryid,
			final Child child, final int from_screen){
				
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parent_activity_group);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setTitle(parent_activity_group.getString(R.string.journal_review_are_you_sure_delete));
		alertDialogBuilder.setInverseBackgroundForced(true);
		alertDialogBuilder.setPositiveButton(parent_activity_group.getString(R.string.journal_review_button_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				DataController dataController = new DataController(parent_activity_group);
				dataController.deleteJournalEntry(entryid);
				
				if(from_screen == 4){
					// Resetting the slot to -1 marks nothing as running, which
					// getRunningJournalActivityCount then skips.
					if(child.getRunningSleepEntryID() == entryid){
						child.setRunningSleepEntryID(-1);
					}
				}else if(from_screen == 3){
					if(child.getRunningBottleFeedingEntryID() == entryid){
						child.setRunningBottleFeedingEntryID(-1);
					}
				}else if(from_screen == 2){
					if(child.getRunningPumpingEntryID() == entryid){
						child.setRunningPumpingEntryID(-1);
					}
				}else if(from_screen == 1){
					if(child.getRunningBreastfeedEntryID() == entryid){
						child.setRunningBreastfeedEntryID(-1);
					}
				}
				
				// The child is saved even when no slot matched. The badge refresh on the next line
				// reads children from storage, so this save must happen first.
				new DataController(parent_activity_group).updateChild(child);
				BabyJournalUtils.setRunningActivityBadge(parent_activity_group);
				
				if(parent_activity_group instanceof JournalsActivityGroup){
					JournalsActivityGroup.group.back();
					if(JournalsActivityGroup.group.mdeletentrylistener!=null){
						JournalsActivityGroup.group.mdeletentrylistener.onDeleteEntry();
					}
				}else{
					TrendsActivityGroup.trends_group.back();
					if(TrendsActivityGroup.trends_group.mdeletentrylistener!=null){
						TrendsActivityGroup.trends_group.mdeletentrylistener.onDeleteEntry();
					}
				}
				
				dialog.dismiss();
			}
		});

		alertDialogBuilder.setNegativeButton(parent_activity_group.getString(R.string.journal_review_button_cancel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Shows an informational dialog. Accepting closes it and starts an ACTION_CALL intent with a
	 * tel: URI. On Android, ACTION_CALL dials directly and needs the CALL_PHONE permission.
	 */
	public static void feedingExpertCallAlert(final Activity context){
				
		final View email_dialog_text_view = View.inflate(context, R.layout.custom_dialog, null);

		TextView eula_view = (TextView) email_dialog_text_view.findViewById(R.id.customDialogText);
		eula_view.setText(context.getString(R.string.advice_feeding_expert_alert_text));
		eula_view.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setView(email_dialog_text_view);
		alertDialogBuilder.setTitle(context.getString(R.string.advice_feeding_expert_title));
		alertDialogBuilder.setInverseBackgroundForced(true);
		
		alertDialogBuilder.setPositiveButton(context.getString(R.string.advice_feeding_expert_accept_button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(Intent.ACTION_CALL, 
		        		Uri.parse("tel:1-800-555-0100")));
			}
		});

		alertDialogBuilder.setNegativeButton(context.getString(R.string.advice_feeding_expert_cancel_button), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Returns the entries whose start falls on the day given as "MM/dd/yyyy", in input order. Each
	 * start time is formatted with its time and then parsed with the day-only pattern, which drops
	 * the time and leaves midnight. The dates are then compared for exact equality. If dateString
	 * cannot be parsed, the result is an empty list.
	 */
	public static ArrayList<JournalEntry> getJournalEntryForSelectedDates(String dateString, ArrayList<JournalEntry> journal_entrylist){
		
		ArrayList<JournalEntry> selectedArrayList = new ArrayList<JournalEntry>();
				
	    try {
			Date selectedDate = BabyJournalUtils.shortDateFromString(dateString);
			Date currentddate;
			for(JournalEntry entry : journal_entrylist){
				currentddate = BabyJournalUtils.shortDateFromString(BabyJournalUtils.stringFromDate(entry.getStartTime()));
				
				if(currentddate.compareTo(selectedDate)==0){
					selectedArrayList.add(entry);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    Log.d("getJournalEntryForSelectedDates", "getJournalEntryForSelectedDates"+selectedArrayList.size());
		return selectedArrayList;
	}
	
	/**
	 * Builds the trends email as HTML and converts it to a Spanned. The body has a logo line, a
	 * header with start and end rows, and a title for the journal type. It then lists the entries
	 * day by day, newest day first and newest entry first within each day. Each day ends with a
	 * bold total row, except for growth. Entries are filtered from journalEntryList for each
	 * unique start date the DataController reports.
	 */
	public static Spanned getEmailTextForTrendsGraph(Context context, Child child, 
			JournalType type, ArrayList<JournalEntry> journalEntryList, String start_date){
		
		StringBuilder sb = new StringBuilder();
		DataController dataController = new DataController(context);
		//datestring mm/dd/yyyy
		ArrayList<String> dateList = dataController.getUniqueDatesFromJournalEntries(journalEntryList);
		// A descending sort puts the most recent day first in the email.
		ArrayList<String> myDateList =  getSortedStringList(dateList, false);
		sb.append("<!DOCTYPE html><html><head></head><body>");
		sb.append("<p align=\"left\"><b>");
		sb.append(context.getString(R.string.email_logo_text));
		sb.append("</b></p>");
		
		//Email Text Trends DurationScreen
		
		sb.append("<table style='width: 100%;'>");
		// The "duration" row has an empty value. The start row shows start_date as given, and the
		// end row shows the time this email is built, in "MM/dd/yyyy hh:mm a".
		sb.append(addTrendsDuration(context));
		sb.append(addTrendsDurationStart(context,start_date));
		sb.append(addTrendsDurationEnd(context));
		sb.append("</table>");
		sb.append("<hr />");
		sb.append("<br></br>");
		
		//Email Text Title
		sb.append("<p align=\"left\"><b>");
		Log.e("journal_type", ""+type);
		// The title names the requested type, not the types found in the list.
		if(type.equals(JournalType.BREASTFEEDING)){
			sb.append(context.getString(R.string.breastfeeding)+" "+context.getString(R.string.entries));
		}else if(type.equals(JournalType.BOTTLEFEEDING)){
			sb.append(context.getString(R.string.bottlefeeding)+" "+context.getString(R.string.entries));
		}
		else if(type.equals(JournalType.PUMPING)){
			sb.append(context.getString(R.string.pumping)+" "+context.getString(R.string.entries));
		}else if(type.equals(JournalType.SLEEP)){
			sb.append(context.getString(R.string.sleeping)+" "+context.getString(R.string.entries));
		}
		else if(type.equals(JournalType.DIAPER)){
			sb.append(context.getString(R.string.diaperchange)+" "+context.getString(R.string.entries));
		}
		else if(type.equals(JournalType.GROWTH)){
			sb.append(context.getString(R.string.growth)+" "+context.getString(R.string.entries));
		}
		
		sb.append("</b></p>");
		//Email Text All the Details
		String shortdate = "";
		for(int i=0;i<myDateList.size();i++){
			// The day's total is reset for each date, and its unit depends on the type: seconds
			// for breastfeeding and sleep, millilitres for pumping and bottle feeding, and a count
			// for diapers.
			float duration = 0.0f;
			ArrayList<JournalEntry> entryArrayList = getJournalEntryForSelectedDates(myDateList.get(i), journalEntryList);
			entryArrayList = getSortedList(entryArrayList, false);
			Log.e("arraylistofentry",""+entryArrayList.size());
			for(JournalEntry entry : entryArrayList){
				// All entries in a day share one calendar day, so whichever entry is last gives
				// the date printed in that day's total row.
				shortdate = BabyJournalUtils.shortStringFromDate(entry.getStartTime());
				Log.e("entry.getJournalType()",""+entry.getJournalType());
				if(entry.getJournalType().equals(JournalType.BREASTFEEDING)){
					//get details
					BreastfeedEntry breastfeedEntry = (BreastfeedEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addStartTimeRow(breastfeedEntry, context));
					sb.append(addDurationRow(breastfeedEntry, context));
					sb.append(addStartSideRow(breastfeedEntry, context));
					sb.append(addFedBothSidesRow(breastfeedEntry, context));
					if( breastfeedEntry.getNote() != null && !breastfeedEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(breastfeedEntry, context));
					}
					sb.append("</table>");
					// Only breastfeeding blocks add a horizontal rule after each entry. The other
					// types separate entries with line breaks.
					sb.append("<hr />");
					sb.append("<br></br>");
					duration = duration + breastfeedEntry.getDuration();
				}else if(entry.getJournalType().equals(JournalType.PUMPING)){
					//get details
					PumpingEntry pumpingEntry = (PumpingEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addStartTimeRow(pumpingEntry, context));
					sb.append(addDurationRow(pumpingEntry, context));
					sb.append(addAmountPumpedRow(pumpingEntry, context));
					if(pumpingEntry.getNote() != null && !pumpingEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(pumpingEntry, context));
					}
					sb.append("</table>");
					sb.append("<br></br>");
					// Pumping totals add the amount pumped in millilitres.
					duration =(float)(duration +  pumpingEntry.getEndAmountPumped());
				}else if(entry.getJournalType().equals(JournalType.BOTTLEFEEDING)){
					//get details
					BottleFeedingEntry bottleEntry = (BottleFeedingEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addStartTimeRow(bottleEntry, context));
					sb.append(addDurationRow(bottleEntry, context));
					sb.append(addAmountFedRow(bottleEntry, context));
					if(bottleEntry.getNote() != null && !bottleEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(bottleEntry, context));
					}
					sb.append("</table>");
					sb.append("<br></br>");
					// Bottle totals add start minus stop, the millilitres actually fed.
					duration = (float) (duration + (bottleEntry.getFormulaStartAmount()-bottleEntry.getFormulaStopAmount()));
				}else if(entry.getJournalType().equals(JournalType.SLEEP)){
					//get details
					SleepEntry sleepEntry = (SleepEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addStartTimeRow(sleepEntry, context));
					sb.append(addDurationRow(sleepEntry, context));
					sb.append(addTimeOfDayRow(sleepEntry, context));
					sb.append(addLaidDownAwakeRow(sleepEntry, context));
					if(sleepEntry.getNote() != null && !sleepEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(sleepEntry, context));
					}
					sb.append("</table>");
					sb.append("<br></br>");
					duration = duration + sleepEntry.getDuration();
				}else if(entry.getJournalType().equals(JournalType.DIAPER)){
					DiaperEntry diaperEntry = (DiaperEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addEntryTimeRow(diaperEntry, context));
					sb.append(addDiaperTypeRow(diaperEntry, context));
					// Consistency and color rows appear only for diaper types 2 and 3. Type 1
					// skips them.
					if (diaperEntry.getTypeNumber() == 2 || diaperEntry.getTypeNumber() == 3){
						sb.append(addDiaperConsistencyRow(diaperEntry, context));
						sb.append(addDiaperColorRow(diaperEntry, context));
					}
					sb.append(addDiaperLeakRow(diaperEntry, context));
					if (diaperEntry.getNote() != null && !diaperEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(diaperEntry, context));
					}
					sb.append("</table>");
					sb.append("<br></br>");
					// Each diaper adds one, so the total row shows that day's change count.
					duration = duration + 1;
				}else if(entry.getJournalType().equals(JournalType.GROWTH)){
					GrowthEntry growthEntry = (GrowthEntry)entry;
					sb.append("<table style='width: 100%;'>");
					sb.append(addEntryTimeRow(growthEntry, context));
					sb.append(addWeightRow(growthEntry, context));
					sb.append(addLengthRow(growthEntry, context));
					sb.append(addHeadSizeRow(growthEntry,context));
					if (growthEntry.getNote() != null && !growthEntry.getNote().equals("")){
						sb.append(addEntryNotesRow(growthEntry, context));
					}
					sb.append("</table>");
					sb.append("<br></br>");
				}
				
				if(type.equals(entry.getJournalType().toString())){
					continue;
				}
			}
			String duration_str = "";
			// For example, two breastfeeds of 1200 s and 1500 s total 2700 s, which appears as "45
			// mins".
			if(type.equals(JournalType.BREASTFEEDING)){
				duration_str = BabyJournalUtils.convertSecondsToHrMinString(duration);
			}else if(type.equals(JournalType.PUMPING)){
				duration_str = BabyJournalUtils.formatAmountPumpedAsStringWithSuffix(context,duration);
			}else if(type.equals(JournalType.BOTTLEFEEDING)){
				duration_str = BabyJournalUtils.formatAmountPumpedAsStringWithSuffix(context,duration);
			}else if(type.equals(JournalType.SLEEP)){
				duration_str = BabyJournalUtils.convertSecondsToHrMinString(duration); 
			}else if(type.equals(JournalType.DIAPER)){
				duration_str = (int) duration+"";
			}
			// Growth has no meaningful daily sum, so its days get no total row and no closing
			// rule.
			if(!type.equals(JournalType.GROWTH)){
				sb.append("<table style='width: 100%;'>");
				sb.append(addTotalRow(shortdate, duration_str, context));
				sb.append("</table>");
				sb.append("<hr />");
				sb.append("<br></br>");
			}
		}
		
		//Journal EndNote
		
		sb.append("<p>").append(context.getString(R.string.email_signature)).append( "</p>");
		
		sb.append("</body></html>");
		
		return Html.fromHtml(sb.toString());
	}
	
	/**
	 * Builds an HTML email for an arbitrary list of entries. A type heading is written whenever an
	 * entry's type differs from the previous entry's. The list should therefore be grouped by
	 * type, or headings repeat each time the type changes back. Entry blocks match those in the
	 * trends email, but there are no daily totals.
	 */
	public static Spanned getEmailText(Context context, ArrayList<JournalEntry> journalEntryList){
		StringBuilder sb = new StringBuilder();
		String currentType = "";
		sb.append("<!DOCTYPE html><html><head></head><body>");
		sb.append("<p align=\"left\"><b>");
		sb.append(context.getString(R.string.email_logo_text));
		sb.append("</b></p>");
		
		for(JournalEntry entry : journalEntryList){
			if(!currentType.equals(entry.getJournalType().toString())){
				sb.append("<h4 align=\"left\"><u><b>");
				if(entry.getJournalType().equals(JournalType.BREASTFEEDING)){
					sb.append(context.getString(R.string.breastfeeding));
				}else if(entry.getJournalType().equals(JournalType.PUMPING)){
					sb.append(context.getString(R.string.pumping));
				}else if(entry.getJournalType().equals(JournalType.BOTTLEFEEDING)){
					sb.append(context.getString(R.string.bottlefeeding));
				}else if(entry.getJournalType().equals(JournalType.SLEEP)){
					sb.append(context.getString(R.string.sleeping));
				}else if(entry.getJournalType().equals(JournalType.DIAPER)){
					sb.append(context.getString(R.string.diaperchange));
				}else if(entry.getJournalType().equals(JournalType.GROWTH)){
					sb.append(context.getString(R.string.growth));
				}
				sb.append("</u></b></h4>");
				// Remembers the type whose heading was just written, so the following entries of
				// that type reuse it.
				currentType = entry.getJournalType().toString();
			}
			if(entry.getJournalType().equals(JournalType.BREASTFEEDING)){
				//get details
				BreastfeedEntry breastfeedEntry = (BreastfeedEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addStartTimeRow(breastfeedEntry, context));
				sb.append(addDurationRow(breastfeedEntry, context));
				sb.append(addStartSideRow(breastfeedEntry, context));
				sb.append(addFedBothSidesRow(breastfeedEntry, context));
				if( breastfeedEntry.getNote() != null && !breastfeedEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(breastfeedEntry, context));
				}
				sb.append("</table>");
				sb.append("<hr />");
				sb.append("<br></br>");
			}else if(entry.getJournalType().equals(JournalType.PUMPING)){
				//get details
				PumpingEntry pumpingEntry = (PumpingEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addStartTimeRow(pumpingEntry, context));
				sb.append(addDurationRow(pumpingEntry, context));
				sb.append(addAmountPumpedRow(pumpingEntry, context));
				if(pumpingEntry.getNote() != null && !pumpingEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(pumpingEntry, context));
				}
				sb.append("</table>");
				sb.append("<br></br>");
			}else if(entry.getJournalType().equals(JournalType.BOTTLEFEEDING)){
				//get details
				BottleFeedingEntry bottleEntry = (BottleFeedingEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addStartTimeRow(bottleEntry, context));
				sb.append(addDurationRow(bottleEntry, context));
				sb.append(addAmountFedRow(bottleEntry, context));
				if(bottleEntry.getNote() != null && !bottleEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(bottleEntry, context));
				}
				sb.append("</table>");
				sb.append("<br></br>");
			}else if(entry.getJournalType().equals(JournalType.SLEEP)){
				//get details
				SleepEntry sleepEntry = (SleepEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addStartTimeRow(sleepEntry, context));
				sb.append(addDurationRow(sleepEntry, context));
				sb.append(addTimeOfDayRow(sleepEntry, context));
				sb.append(addLaidDownAwakeRow(sleepEntry, context));
				if(sleepEntry.getNote() != null && !sleepEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(sleepEntry, context));
				}
				sb.append("</table>");
				sb.append("<br></br>");
			}else if(entry.getJournalType().equals(JournalType.DIAPER)){
				DiaperEntry diaperEntry = (DiaperEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addEntryTimeRow(diaperEntry, context));
				sb.append(addDiaperTypeRow(diaperEntry, context));
				if (diaperEntry.getTypeNumber() == 2 || diaperEntry.getTypeNumber() == 3){
					sb.append(addDiaperConsistencyRow(diaperEntry, context));
					sb.append(addDiaperColorRow(diaperEntry, context));
				}
				sb.append(addDiaperLeakRow(diaperEntry, context));
				if (diaperEntry.getNote() != null && !diaperEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(diaperEntry, context));
				}
				sb.append("</table>");
				sb.append("<br></br>");
			}else if(entry.getJournalType().equals(JournalType.GROWTH)){
				GrowthEntry growthEntry = (GrowthEntry)entry;
				sb.append("<table style='width: 100%;'>");
				sb.append(addEntryTimeRow(growthEntry, context));
				sb.append(addWeightRow(growthEntry, context));
				sb.append(addLengthRow(growthEntry, context));
				sb.append(addHeadSizeRow(growthEntry,context));
				if (growthEntry.getNote() != null && !growthEntry.getNote().equals("")){
					sb.append(addEntryNotesRow(growthEntry, context));
				}
				sb.append("</table>");
				sb.append("<br></br>");
			}
			if(currentType.equals(entry.getJournalType().toString())){
				continue;
			}
		}
		sb.append("<p>").append(context.getString(R.string.email_signature)).append( "</p>");
		
		sb.append("</body></html>");
		
		return Html.fromHtml(sb.toString());
	}
	
	/**
	 * Wraps a label and value in one table row, with ": " after the label and a space after the
	 * value. For example, a "Weight" label gives a bold "Weight: " cell followed by the value
	 * cell.
	 */
	private static String createEmailRow(String key, String value){
		key += ": ";
		value += " ";
		return "<br><tr><td><b>"+key+"</b></td><td style='text-align: left;'>"+value+"</td></tr></br>";
	}
	
	/**
	 * Same row shape with the value also bolded. It is used for the daily total rows.
	 */
	private static String createEmailRowBold(String key, String value){
		key += ": ";
		value += " ";
		return "<br><tr><td><b>"+key+"</b></td><td style='text-align: left;'><b>"+value+"</b></td></tr></br>";
	}
	
	private static String addWeightRow(GrowthEntry growthEntry, Context context) {
		// The weight value follows the "measurement" preference through formatWeightAsString.
		return createEmailRow(context.getString(R.string.weight), BabyJournalUtils.formatWeightAsString(context, growthEntry.getWeight()));
	}

	private static String addLengthRow(GrowthEntry growthEntry, Context context) {
		return createEmailRow(context.getString(R.string.length), BabyJournalUtils.formatLengthAsString(context, growthEntry.getLength()));
	}

	private static String addHeadSizeRow(GrowthEntry growthEntry, Context context) {
		return createEmailRow(context.getString(R.string.head_circumference), BabyJournalUtils.formatHeadSizeAsString(context, growthEntry.getHeadCircumference()));
	}

	/**
	 * Weight is stored in kg, and "measurement" defaults to "US" when unset. 3.5 kg gives 123.46
	 * oz, rounded to 123 and shown as 7 lb and 11 oz. String.format uses the default locale, so the
	 * metric decimal separator may be a comma.
	 */
	public static String formatWeightAsString(Context context, float weight_kg){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		String weight = "";
		if(measurement.equals("US")){
			// Rounding to whole ounces before splitting means the ounce part is always a whole
			// number from 0 to 15. "16 oz" never appears.
			float weight_oz = Math.round(weight_kg * ((float)35.27396));
			int pounds = (int) (weight_oz/16);
			float oz = weight_oz % 16;
			weight = pounds+" "+context.getString(R.string.lbs)+" "+String.format("%.0f", oz)+context.getString(R.string.ozsmall);
		}else{	
			weight = String.format("%.1f", weight_kg)+" "+context.getString(R.string.kg);
		}
		return weight;
	}
	
	/**
	 * The length is stored in centimetres. With "US" it is shown in inches with one decimal, so 50
	 * cm shows as 19.7 in. Any other setting shows centimetres. String.format uses the default
	 * locale for the decimal separator.
	 */
	public static String formatLengthAsString(Context context, float lengthCm){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		String length = "";
		if(measurement.equals("US")){
			float lengthInches = lengthCm * ((float)0.39370078);
			length = String.format("%.1f", lengthInches)+" "+context.getString(R.string.in);
		}else{
			length = String.format("%.1f", lengthCm)+" "+context.getString(R.string.cm);
		}
		return length;
	}
	
	/**
	 * Head circumference is always shown in centimetres, whatever the measurement preference.
	 */
	public static String formatHeadSizeAsString(Context context, float head){
		return String.format("%.1f", head)+" "+context.getString(R.string.cm);
	}
	
	/**
	 * Maps the boolean to the localized yes or no resource.
	 */
	private static String addLaidDownAwakeRow(SleepEntry sleepEntry, Context context) {
		String key = context.getString(R.string.laiddownawake);
		if(sleepEntry.getDidLayDownWhileAwake()){
			return createEmailRow(key, context.getString(R.string.yes));
		}else{
			return createEmailRow(key, context.getString(R.string.no));
		}
	}

	/**
	 * Maps the daytime flag to the localized daytime or nighttime resource.
	 */
	private static String addTimeOfDayRow(SleepEntry sleepEntry, Context context) {
		String key = context.getString(R.string.timeofday);
		if(sleepEntry.getIsDaytimeSleepType()){
			return createEmailRow(key, context.getString(R.string.daytime));
		}else{
			return createEmailRow(key, context.getString(R.string.nighttime));
		}
	}

	private static String addAmountFedRow(BottleFeedingEntry bottleEntry, Context context) {
		return createEmailRow(context.getString(R.string.amountfed), BabyJournalUtils.formatAmountFedAsString(context, bottleEntry));
	}

	private static String addAmountPumpedRow(PumpingEntry pumpingEntry, Context context) {
		return createEmailRow(context.getString(R.string.amountpumped), BabyJournalUtils.formatAmountPumpedAsString(pumpingEntry, context));
	}

	/**
	 * Casts to BreastfeedEntry, so only breastfeeding entries may be passed.
	 */
	private static String addFedBothSidesRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.feedonbothside), BabyJournalUtils.formatFedOnBothSides(context, ((BreastfeedEntry)entry).getDidFeedOnBothSides()));
	}

	/**
	 * Casts to BreastfeedEntry, so only breastfeeding entries may be passed. Its start side goes
	 * through formatBreastfeedingStartSide.
	 */
	private static String addStartSideRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.startside), BabyJournalUtils.formatBreastfeedingStartSide(context, ((BreastfeedEntry)entry).getStartSide()));
	}

	/**
	 * Treats getDuration as seconds and shows it as, for example, "1 hr 30 mins" for 5400.
	 */
	private static String addDurationRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.duration), BabyJournalUtils.convertSecondsToHrMinString(entry.getDuration()));
	}

	/**
	 * Puts the label in its own row and the note text in the row after it, so long notes are not
	 * squeezed beside the label.
	 */
	private static String addEntryNotesRow(JournalEntry entry, Context context) {
		String key = context.getString(R.string.notes)+" : ";
		return "<br><tr><td><b>"+key+"</b></td></tr><br><tr><td>"+entry.getNote()+"</td></tr></br>";
	}

	private static String addEntryTimeRow(JournalEntry entry, Context context) {
		// Shows the same start-time value as addStartTimeRow under a different label. Diaper and
		// growth entries use this one.
		return createEmailRow(context.getString(R.string.entrytime), BabyJournalUtils.stringFromDate(entry.getStartTime()));
	}

	private static String addStartTimeRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.starttime), BabyJournalUtils.stringFromDate(entry.getStartTime()));
	}
	/**
	 * The label becomes, for example, "<day> <total label>", and the value is drawn in bold.
	 */
	private static String addTotalRow(String date, String totalDuration, Context context){
		String key = date+ " "+context.getString(R.string.total);
		
		return createEmailRowBold(key, totalDuration);
	}
	
	private static String addTrendsDuration(Context context){
		String key = context.getString(R.string.email_trends_duration);
		return createEmailRow(key, "");
	}
	
	private static String addTrendsDurationStart(Context context,String startdate){
		String key = context.getString(R.string.email_trends_duration_start);
		return createEmailRow(key,startdate);
	}
	
	private static String addTrendsDurationEnd(Context context){
		String key = context.getString(R.string.email_trends_duration_end);
		// The end of the reported range is the moment the email is built.
		Date currentDate = new Date();
		
		return createEmailRow(key,BabyJournalUtils.stringFromDate(currentDate));
	}
	
	private static String addDiaperLeakRow(JournalEntry entry, Context context) {
		String leak_str = "" ;
		// Casts to DiaperEntry, so only diaper entries may be passed.
		if(((DiaperEntry)entry).getDiaperDidLeak())
		{
			leak_str = context.getString(R.string.yes);
		}else{
			leak_str = context.getString(R.string.no);
		}
		return createEmailRow(context.getString(R.string.diaperleaks),leak_str);
	}
	
	private static String addDiaperTypeRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.diapertype),BabyJournalUtils.getDiaperTypeString(context,((DiaperEntry)entry).getTypeNumber()));
	}
	
	private static String addDiaperConsistencyRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.texture),BabyJournalUtils.getDiaperConsistencyString(((DiaperEntry)entry).getConsistency(), context));
	}
	
	private static String addDiaperColorRow(JournalEntry entry, Context context) {
		return createEmailRow(context.getString(R.string.color),BabyJournalUtils.getColorString(context, ((DiaperEntry)entry).getColorId()));
	}
	
	/**
	 * Maps the stored English consistency keyword, in any letter case, to its localized name.
	 * Unknown keywords give the "not applicable" text.
	 */
	public static String getDiaperConsistencyString(String value, Context context){
		if(value.equalsIgnoreCase("loose")){
			return context.getString(R.string.loose);
		}else if(value.equalsIgnoreCase("seedy")){
			return context.getString(R.string.seedy);
		}else if(value.equalsIgnoreCase("thick")){
			return context.getString(R.string.thick);
		}else if(value.equalsIgnoreCase("sticky")){
			return context.getString(R.string.sticky);
		}else if(value.equalsIgnoreCase("chunky")){
			return context.getString(R.string.chunky);
		}else if(value.equalsIgnoreCase("hard")){
			return context.getString(R.string.hard);
		}else{
			return context.getString(R.string.notaplicable);
		}
	}
	
	/**
	 * Maps the same keywords to indices 0 to 5. An unrecognised value also returns 0, the same
	 * index as "loose".
	 */
	public static int getDiaperConsistencyStringID(String value, Context context){
		if(value.equalsIgnoreCase("loose")){
			return 0;
		}else if(value.equalsIgnoreCase("seedy")){
			return 1;
		}else if(value.equalsIgnoreCase("thick")){
			return 2;
		}else if(value.equalsIgnoreCase("sticky")){
			return 3;
		}else if(value.equalsIgnoreCase("chunky")){
			return 4;
		}else if(value.equalsIgnoreCase("hard")){
			return 5;
		}
		return 0;
	}
	
	/**
	 * Shows the amount fed, start minus stop. With "US" it is converted to ounces, otherwise shown
	 * in millilitres. The "#.#" pattern keeps at most one decimal and drops a trailing zero: 120
	 * ml is 4.058 oz and shows as "4.1", while 118.294 ml shows as "4". DecimalFormat rounds
	 * half-even.
	 */
	public static String formatAmountFedAsString(Context context, BottleFeedingEntry bottleEntry){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		String amountFed = "";
		if(measurement.equals("US")){
			DecimalFormat df = new DecimalFormat("#.#");
			amountFed = df.format(BabyJournalUtils.convertMillilitersToOunces(bottleEntry.getFormulaStartAmount()-bottleEntry.getFormulaStopAmount()))
			+" "+context.getString(R.string.ozsmall);
		}else{
			DecimalFormat df = new DecimalFormat("#.#");
			amountFed = df.format(bottleEntry.getFormulaStartAmount()-bottleEntry.getFormulaStopAmount())+" "+context.getString(R.string.mlzero);
		}
		return amountFed;
	}
	
	/**
	 * Shows the amount pumped in ounces or millilitres with at most one decimal, like
	 * formatAmountFedAsString.
	 */
	public static String formatAmountPumpedAsString(PumpingEntry pumpingEntry, Context context){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		String returnString = "";
		if(measurement.equals("US")){
			double amount = BabyJournalUtils.convertMillilitersToOunces(pumpingEntry.getEndAmountPumped());
			DecimalFormat df = new DecimalFormat("#.#");
			returnString = df.format(amount)+" "+context.getString(R.string.ozsmall);
		}else{
			double amount = pumpingEntry.getEndAmountPumped();
			DecimalFormat df = new DecimalFormat("#.#");
			returnString = df.format(amount)+" "+context.getString(R.string.mlzero);
		}
		return returnString;
	}
	
	/**
	 * Takes a raw millilitre amount rather than an entry. The trends email uses it for daily
	 * pumping and bottle totals.
	 */
	public static String formatAmountPumpedAsStringWithSuffix(Context context,float amount){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		String returnString = "";
		if(measurement.equals("US")){
			float amt = (float) BabyJournalUtils.convertMillilitersToOunces(amount);
			DecimalFormat df = new DecimalFormat("#.#");
			returnString = df.format(amt)+" "+context.getString(R.string.ozsmall);
		}else{
			DecimalFormat df = new DecimalFormat("#.#");
			returnString = df.format(amount)+" "+context.getString(R.string.mlzero);
		}
		return returnString;
	}
	/**
	 * Builds "<h> hour(s) <m> min(s)" with fixed English words. The hour part is left out when it
	 * is zero. Both parts truncate: 3720 s gives "1 hour 2 mins" and 59 s gives "0 min". Only
	 * counts above 1 take the plural.
	 */
	public static String convertSecondsToHoursMinString(float seconds) {
		int hours = (int) (seconds / 3600);
		int min = (int) (seconds % 3600 / 60);
		Log.e("min_hours",""+seconds);
		Log.e("hours",""+hours);
		Log.e("min",""+min);
		StringBuilder sb = new StringBuilder();
		if(hours > 0){
			sb.append(hours);
			if (hours > 1){
				sb.append(" hours ");
			}else{
				sb.append(" hour ");
			}
			
		}
		sb.append(min);
		if(min > 1){
			sb.append(" mins");
		}else{
			sb.append(" min");
		}
		return sb.toString();
	}
	
	/**
	 * Same rules as convertSecondsToHoursMinString with abbreviated words. For example, 5400 s
	 * gives "1 hr 30 mins".
	 */
	public static String convertSecondsToHrMinString(float seconds){
		int hours = (int) (seconds / 3600);
		int min = (int) (seconds % 3600 / 60);
		
		StringBuilder sb = new StringBuilder();
		if(hours > 0){
			sb.append(hours);
			if (hours > 1){
				sb.append(" hrs ");
			}else{
				sb.append(" hr ");
			}
			
		}
		sb.append(min);
		if(min > 1){
			sb.append(" mins");
		}else{
			sb.append(" min");
		}
		return sb.toString();
	}
	
	/**
	 * Returns {hours, minutes} truncated. The seconds left over, under a minute, are dropped.
	 */
	public static int[] convertSecondsToHrMinArray(float seconds){
		int hours = (int) (seconds / 3600);
		int min = (int) (seconds % 3600 / 60);

		int[] unit_array = { hours, min };
		return unit_array;
	}
	
	/**
     * Check Connectivity
     */
	public static boolean checkConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {

			return false;
		}
		if (!ni.isConnected()) {

			return false;
		}
		if (!ni.isAvailable()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Maps a localized diaper color name back to its ColorConstant value. The black comparison is
	 * case-sensitive, while all the others ignore case. A name matching no color returns 0.
	 */
	public static int getColorID(Context context, String colorName){
		
		if(colorName.equals(context.getString(R.string.black))){
    		return ColorConstant.DIAPER_COLOR_BLACK;
    	}else if(colorName.equalsIgnoreCase(context.getString(R.string.greenish_black))){
    		return ColorConstant.DIAPER_COLOR_GREENISHBLACK;
    	}else if(colorName.equalsIgnoreCase(context.getString(R.string.dark_brown))){
        	return ColorConstant.DIAPER_COLOR_DARKBROWN;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.red_streaked))){
        	return ColorConstant.DIAPER_COLOR_REDSTREAKED;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.brown))){
        	return ColorConstant.DIAPER_COLOR_BROWN;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.greenish_brown))){
        	return ColorConstant.DIAPER_COLOR_GREENISHBROWN;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.dark_green))){
        	return ColorConstant.DIAPER_COLOR_DARKGREEN;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.bright_green))){
        	return ColorConstant.DIAPER_COLOR_BRIGHTGREEN;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.pinkish_red))){
        	return ColorConstant.DIAPER_COLOR_PINKISHRED;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.yellow))){
        	return ColorConstant.DIAPER_COLOR_YELLOW;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.tan))){
        	return ColorConstant.DIAPER_COLOR_TAN;
        }
		
		return 0;
	}
	
	/**
	 * Maps the same localized names to color drawables. A name matching no color returns 0, which
	 * Android never assigns as a resource id.
	 */
	public static int getColorResID(Context context, String colorName){
		
		if(colorName.equals(context.getString(R.string.black))){
    		return R.drawable.diaper_black;
    	}else if(colorName.equalsIgnoreCase(context.getString(R.string.greenish_black))){
    		return R.drawable.diaper_greenish_black;
    	}else if(colorName.equalsIgnoreCase(context.getString(R.string.dark_brown))){
        	return R.drawable.diaper_dark_brown;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.red_streaked))){
        	return R.drawable.diaper_red_streaked;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.brown))){
        	return R.drawable.diaper_brown;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.greenish_brown))){
        	return R.drawable.diaper_grenish_brown;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.dark_green))){
        	return R.drawable.diaper_dark_green;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.bright_green))){
        	return R.drawable.diaper_bright_green;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.pinkish_red))){
        	return R.drawable.diaper_pinkish_red;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.yellow))){
        	return R.drawable.diaper_yellow;
        }else if(colorName.equalsIgnoreCase(context.getString(R.string.tan))){
        	return R.drawable.diaper_tan;
        }
		
		return 0;
	}
	
	/**
	 * The inverse of getColorID. Any id matching no constant gives the "not applicable" text.
	 */
	public static String getColorString(Context context, int colorID){
		
		if(colorID == ColorConstant.DIAPER_COLOR_BLACK){
    		return context.getString(R.string.black);
    	}else if(colorID == ColorConstant.DIAPER_COLOR_GREENISHBLACK){
    		return context.getString(R.string.greenish_black);
    	}else if(colorID == ColorConstant.DIAPER_COLOR_DARKBROWN){
        	return context.getString(R.string.dark_brown);
        }else if(colorID == ColorConstant.DIAPER_COLOR_REDSTREAKED){
        	return context.getString(R.string.red_streaked);
        }else if(colorID == ColorConstant.DIAPER_COLOR_BROWN){
        	return context.getString(R.string.brown);
        }else if(colorID == ColorConstant.DIAPER_COLOR_GREENISHBROWN){
        	return context.getString(R.string.greenish_brown);
        }else if(colorID == ColorConstant.DIAPER_COLOR_DARKGREEN){
        	return context.getString(R.string.dark_green);
        }else if(colorID == ColorConstant.DIAPER_COLOR_BRIGHTGREEN){
        	return context.getString(R.string.bright_green);
        }else if(colorID == ColorConstant.DIAPER_COLOR_PINKISHRED){
        	return context.getString(R.string.pinkish_red);
        }else if(colorID == ColorConstant.DIAPER_COLOR_YELLOW){
        	return context.getString(R.string.yellow);
        }else if(colorID == ColorConstant.DIAPER_COLOR_TAN){
        	return context.getString(R.string.tan);
        }
		
		return context.getString(R.string.notaplicable);
	}
	
	/**
	 * Types 1, 2 and 3 map to the num1, num2 and num12 strings. Any other number gives an empty
	 * string.
	 */
	public static String getDiaperTypeString(Context context, int diaperType){
		switch (diaperType) {
		case 1:
			return context.getString(R.string.num1);
		case 2:
			return context.getString(R.string.num2);
		case 3:
			return context.getString(R.string.num12);
		default:
			break;
		}
		return "";
	}
	
	/**
	 * Compares against the localized num1 and num2 strings, ignoring case. Any other text,
	 * including num12, returns 3.
	 */
	public static int getDiaperTypeNumber(Context context, String diaperTypeString){
		
		if(diaperTypeString.equalsIgnoreCase(context.getString(R.string.num1))){
			return 1;
		}else if (diaperTypeString.equalsIgnoreCase(context.getString(R.string.num2))){
			return 2;
		}else{
			return 3;
		}
	}
	
	/**
	 * Returns decode options for the file, for a later decodeFile call by the caller. A
	 * bounds-only decode reads the image size without allocating pixels. The sample size is the
	 * smaller of the width and height ratios: 3000×2000 into 300×300 gives min(10, 6) = 6.
	 * BitmapFactory rounds that down to the power of two 4. When both targets are 0 or less, the
	 * sample size is 1.
	 */
	public static Options setScaledBitmap(String path,int view_width,int view_height){
		Options sBitmapOptions;
	    int targetHeight = view_height;
	    int targetWidth = view_width;

	    sBitmapOptions = new BitmapFactory.Options();
	    sBitmapOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, sBitmapOptions);

	    int actualWidth = sBitmapOptions.outWidth;
	    int actualHeight = sBitmapOptions.outHeight;

	    int sampleSize = (targetWidth <= 0 && targetHeight <= 0) ? 1
	    		: Math.min(actualWidth / targetWidth, actualHeight / targetHeight);

	    // The bounds flag must be cleared, or the caller's decode would again return no bitmap.
	    sBitmapOptions.inJustDecodeBounds = false;
	    sBitmapOptions.inSampleSize = sampleSize;
	    
	    sBitmapOptions.inPurgeable = true;
	    
	    return sBitmapOptions;
	}
	
	/**
	 * getFileStreamPath looks the name up in the app's private files directory. The argument must
	 * be a bare file name, because the platform rejects names that contain a path separator.
	 */
	public static boolean checkFileExits(Context context,String path){

		if (context.getFileStreamPath(path).exists()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Sets the title from a string resource on the activity's layout. For a non-null child it
	 * shows the child image view and loads the photo through the shared getThumbnail cache. A
	 * missing or unreadable file is logged, and the image view stays visible without a new bitmap.
	 * The layout must contain the title and child_image ids.
	 */
	public static void setTitle(Activity activity, int id, Child child){
	    TextView page_title = (TextView) activity.findViewById(R.id.title);
	    page_title.setText(id);
	    if(child != null)
	    {
	    	ImageView child_image = (ImageView) activity.findViewById(R.id.child_image);
	    	child_image.setVisibility(View.VISIBLE);
	    	
	    	 if (child.getPhoto() != null && child.getPhoto().length() >= 1) {
	                
	                try {
						child_image.setImageBitmap(BabyJournalUtils.getThumbnail(
							child.getPhoto(), activity, child_image.getWidth(),
							child_image.getHeight()));
	    	 
	                } catch (FileNotFoundException e) {
						Log.e(activity.getClass().getName(),
								"could not find child image: "
										+ child.getPhoto());
	                    
	                } catch (IOException e) {
	                	Log.e(activity.getClass().getName(),e.getMessage());
					}
	    	 }
	    	
	    }
	}
	
	/**
	 * Same as the activity version, but the views are found under the given view, and its context
	 * opens the photo.
	 */
	public static void setTitle(View view, int id, Child child){
	    TextView page_title = (TextView) view.findViewById(R.id.title);
	    page_title.setText(id);
	    if(child != null)
	    {
	    	ImageView child_image = (ImageView) view.findViewById(R.id.child_image);
	    	child_image.setVisibility(View.VISIBLE);
	    	
	    	 if (child.getPhoto() != null && child.getPhoto().length() >= 1) {
	                
	                try {
						child_image.setImageBitmap(BabyJournalUtils.getThumbnail(
							child.getPhoto(), view.getContext(), child_image.getWidth(),
							child_image.getHeight()));
	    	 
	                } catch (FileNotFoundException e) {
						Log.e(view.getClass().getName(),
								"could not find child image: "
										+ child.getPhoto());
	                    
	                } catch (IOException e) {
	                	Log.e(view.getClass().getName(),e.getMessage());
					}
	    	 }
	    	
	    }
	}
	
	/**
	 * Same as the resource-id overload, but takes the title text directly.
	 */
	public static void setTitle(View view, String name, Child child){
	    TextView page_title = (TextView) view.findViewById(R.id.title);
	    page_title.setText(name);
	    if(child != null)
	    {
	    	ImageView child_image = (ImageView) view.findViewById(R.id.child_image);
	    	child_image.setVisibility(View.VISIBLE);
	    	
	    	 if (child.getPhoto() != null && child.getPhoto().length() >= 1) {
	                
	                try {
						child_image.setImageBitmap(BabyJournalUtils.getThumbnail(
							child.getPhoto(), view.getContext(), child_image.getWidth(),
							child_image.getHeight()));
	    	 
	                } catch (FileNotFoundException e) {
						Log.e(view.getClass().getName(),
								"could not find child image: "
										+ child.getPhoto());
	                    
	                } catch (IOException e) {
	                	Log.e(view.getClass().getName(),e.getMessage());
					}
	    	 }
	    	
	    }
	}
	public static Bitmap getThumbnail(String baby_bitmap_path, Context context,int view_width, int view_height) throws FileNotFoundException, IOException {
		
		// The parameter shadows the static field of the same name. The class-qualified name refers
		// to the cached path, while the bare name is the requested one.
		if (baby_bitmap == null || !baby_bitmap_path.equalsIgnoreCase(BabyJournalUtils.baby_bitmap_path)) {
            Uri uri = Uri.parse("file://" + baby_bitmap_path);
            
             int scaleFactor;
             ContentResolver contentResolver = context.getContentResolver();
             

                InputStream in = contentResolver.openInputStream(uri);
                
                // Decode image size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inDither = true;
                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                
                // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
                // outHeight.
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // the computed ratio is not applied; a fixed sample size of 8 is used below
            if (view_width > 0 && view_height > 0) {
            	scaleFactor = Math.min(imageWidth / view_width, imageHeight / view_height);
            }
            
             Log.e("scaleFactor-->",""+8);
             options = new BitmapFactory.Options();
             // A sample size of 8 keeps one pixel in 64, whatever the view size.
             options.inSampleSize = 8;
             options.inDither = true;
             options.inPreferredConfig=Bitmap.Config.ARGB_8888;
             
                in = contentResolver.openInputStream(uri);
                // The first stream was used up by the bounds pass, so a fresh stream is opened for
                // the real decode.
                BabyJournalUtils.baby_bitmap = BitmapFactory.decodeStream(in, null, options);
                // The path is cached only after the decode returns, so a failed decode keeps the
                // earlier cache entry.
                BabyJournalUtils.baby_bitmap_path = baby_bitmap_path;
                in.close();

                
            }
            return BabyJournalUtils.baby_bitmap;
	}
	
	/**
	 * Fills the label and value text views of an already inflated row and returns the same layout.
	 * A superscript value of 1 writes into the bold pair of ids. Any other value uses the plain
	 * pair.
	 */
	public static RelativeLayout getInflatedLayout(RelativeLayout multiline_label_rl, String labelname, String value, int superscript) {

		int labelid,valueid;
		if(superscript==1)
		{
			labelid = R.id.bold_label;
			valueid = R.id.bold_data;
		}
		else
		{
			labelid = R.id.label;
			valueid = R.id.data;
		}
				
		TextView label_textview = (TextView) multiline_label_rl.findViewById(labelid);
		label_textview.setText(labelname);

		TextView data_textview = (TextView) multiline_label_rl.findViewById(valueid);
		data_textview.setText(value);
				
		return multiline_label_rl;
	}
	
	/**
	 * Reads a raw resource one byte at a time into memory and returns it as a String decoded with
	 * the platform default charset. On IOException it returns whatever was read before the
	 * failure.
	 */
	public static String readTextFromResource(Context context, int resourceID){
		
		InputStream raw = context.getResources().openRawResource(resourceID);

	     ByteArrayOutputStream bo = new ByteArrayOutputStream();

	     int i;
	     try {
	    	 
	    	 i = raw.read();
	         while (i != -1)
	         {
	        	 bo.write(i);
	             i = raw.read();
	         }
	         raw.close();
	         
		} catch (IOException e) {
			e.printStackTrace();
		}

        return bo.toString();
	}
	
	/**
	 * Inflates a web view layout and loads the named file from the app's assets/html folder. The
	 * caller places the returned view in a dialog.
	 */
	public static View dialogWebView(Context context, String filename){
		
		View donate_webview = View.inflate(context, R.layout.dialog_webview, null);
		WebView wv = (WebView) donate_webview.findViewById(R.id.wv_dialog);
		wv.loadUrl("file:///android_asset/html/"+filename);
		
		return donate_webview;
	}
	
	/**
	 * Type 0 shows a count of seconds as "HH:mm:ss" in GMT, so no time zone offset is added: 3725
	 * gives "01:02:05". Any other type gives "mm:ss" with minutes unbounded, so 3725 gives
	 * "62:05". The GMT form wraps after 24 hours.
	 */
	public static String formatTime(long time, int type) {
		
		switch (type) {
		case 0: {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			Date sessionData = new Date(time * 1000);
			return sdf.format(sessionData);
		}
		default: {
			String sec = Integer.toString((int) (time % 60));
			String mins = Integer.toString((int) (time / 60));
			if (sec.length() < 2) {
				sec = "0" + sec;
			}
			if (mins.length() < 2) {
				mins = "0" + mins;
			}
			return mins+":"+sec;
		}
		}
	}
	
	public static boolean isSdPresent() {
        // True only when external storage reports MEDIA_MOUNTED. Read-only or removed storage
        // returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Shows millilitres only when the preference equals "metric", ignoring case. Any other value,
	 * including the "US" default, shows ounces. Metric amounts round to whole mL, so 117.6 shows
	 * as "118 mL". Ounces keep at most one decimal.
	 */
	public static String formulaAmountFedDescription(Context context,BottleFeedingEntry entry){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		double amount = entry.getFormulaStartAmount()-entry.getFormulaStopAmount();
		String description = "";
		if (measurement.equalsIgnoreCase("metric")){
			description = Math.round(amount)+" mL";
		} else {
			amount = BabyJournalUtils.convertMillilitersToOunces(amount);
			DecimalFormat df = new DecimalFormat("#.#");
			description = df.format(amount)+" oz.";
		}
		
		return description;
	}
	
	/**
	 * Same rules as formulaAmountFedDescription, for a start and stop amount given directly in
	 * millilitres.
	 */
	public static String formatLiquidDifferenceDescription(Context context,double start,double stop){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		double amount = start - stop;
		String description = "";
		if (measurement.equalsIgnoreCase("metric")){
			description = Math.round(amount)+" mL";
		} else {
			amount = BabyJournalUtils.convertMillilitersToOunces(amount);
			DecimalFormat df = new DecimalFormat("#.#");
			description = df.format(amount)+" oz.";
		}
		
		return description;
	}
	
	/**
	 * Same unit rule, but the suffixes come from string resources, with no space added before
	 * them.
	 */
	public static String amountPumpedDescription(Context context,PumpingEntry entry){
		SharedPreferences mpref = context.getSharedPreferences("myPrefs", context.MODE_PRIVATE);
		String measurement = mpref.getString("measurement", "US");
		double amount = entry.getEndAmountPumped();
		String description = "";
		if (measurement.equalsIgnoreCase("metric")){
			description = Math.round(amount)+context.getString(R.string.mililiters_abbrev);
		} else {
			amount = BabyJournalUtils.convertMillilitersToOunces(amount);
			DecimalFormat df = new DecimalFormat("#.#");
			description = df.format(amount)+context.getString(R.string.ounces_abbrev);
		}
		
		return description;
	}
	
	/**
	 * Rounds the seconds up to a whole second, then shows hours and minutes. Any leftover seconds
	 * count as a full minute. For example, 3661 s gives 1 hour and 2 minutes, and 0.2 s gives "1"
	 * minute. Exactly 3600 s gives only the hour part. Exactly zero gives "0" minutes.
	 */
	public static String formatDuration(Context context,float duration){
		
		int seconds = (int)Math.ceil(duration) ;
		if (seconds == 0)
		return "0 " + context.getText(R.string.minute_abbrev);

		int hours = seconds / 3600;
		seconds = seconds % 3600;
		int min = seconds / 60;
		// round a partial minute up
		if(seconds % 60 > 0)
		{
			min++;
		}
		
		String returnString = "";
		if (hours > 0)
		{
			returnString = hours + " "+ context.getText(R.string.hour_abbrev);
		}
		if(min > 0)
		{
			returnString = returnString + (hours > 0 ? " " : "") + min + " "+ context.getText(R.string.minute_abbrev);
		}
		
		return returnString;
	}
	
	public static String formatFedOnBothSides(Context context, boolean didBreastfeedOnBothSides){
		// Maps the boolean to the localized yes or no resource for both sides.
		if (didBreastfeedOnBothSides){
			return context.getString(R.string.fedonbothsides_yes);
		} else {
			return context.getString(R.string.fedonbothsides_no);
		}
	}
	
	public static String formatBreastfeedingStartSide(Context context,String side){
		// The match is exact and case-sensitive. Any value other than "left" is shown as the right
		// side.
		if (side.equals("left")){
			return context.getString(R.string.start_side_left);
		} else {
			return context.getString(R.string.start_side_right);
		}
	}
	
	public static String formatGender(Context context,Gender gender){
		// A null gender, or any value other than FEMALE or MALE, gives an empty string.
		if (gender== Gender.FEMALE)
			return context.getString(R.string.female);
		else if(gender== Gender.MALE)
			return context.getString(R.string.male);
		else
			return "";
	}
}
