package com.galrania.babyjournal.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {

	/**
	 * The calendar time from one day to another as text, e.g. "1 year 2 months" or "3 weeks 2
	 * days"; parts that are zero are left out, and less than a day is "0 days". Whole months are
	 * counted first (Jan 31 plus one month is Feb 28), the rest in weeks and days. Times of day are
	 * ignored.
	 */
	public static String dateDifference(Calendar from, Calendar to) {
		Calendar start = new GregorianCalendar(from.get(Calendar.YEAR),
				from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		Calendar end = new GregorianCalendar(to.get(Calendar.YEAR),
				to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));

		int months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
				+ end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
		Calendar afterMonths = (Calendar) start.clone();
		afterMonths.add(Calendar.MONTH, months);
		if (afterMonths.after(end)) {
			months--;
			afterMonths = (Calendar) start.clone();
			afterMonths.add(Calendar.MONTH, months);
		}
		// Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one day.
		int days = (int) Math.round((end.getTimeInMillis() - afterMonths
				.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));

		StringBuilder text = new StringBuilder();
		appendPart(text, months / 12, "year");
		appendPart(text, months % 12, "month");
		appendPart(text, days / 7, "week");
		appendPart(text, days % 7, "day");
		return text.length() > 0 ? text.toString() : "0 days";
	}

	private static void appendPart(StringBuilder text, int count, String unit) {
		if (count != 0) {
			if (text.length() > 0) {
				text.append(" ");
			}
			text.append(count).append(" ").append(unit);
			if (count != 1) {
				text.append("s");
			}
		}
	}

}
