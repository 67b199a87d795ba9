package com.galrania.babyjournal.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static String age(int y1, int m1, int d1, int h1, int y2, int m2, int d2, int h2) {
        Calendar from = new GregorianCalendar(y1, m1, d1, h1, 0);
        Calendar to = new GregorianCalendar(y2, m2, d2, h2, 0);
        return DateUtils.dateDifference(from, to);
    }

    @Test
    public void ageTextAcrossMonthAndYearBorders() {
        // Jan 31 + 1 month is Feb 28, then one more day.
        assertEquals("1 month 1 day", age(2023, 0, 31, 12, 2023, 2, 1, 12));
        // Across the new year: Dec 20 + 1 month is past Jan 5, so 0 months and 16 days.
        assertEquals("2 weeks 2 days", age(2023, 11, 20, 12, 2024, 0, 5, 12));
        // Nov 15 2022 + 14 months is Jan 15 2024, then 26 days.
        assertEquals("1 year 2 months 3 weeks 5 days", age(2022, 10, 15, 12, 2024, 1, 10, 12));
        // An earlier time of day on the later date does not drop the month.
        assertEquals("1 month", age(2024, 2, 10, 23, 2024, 3, 10, 8));
        assertEquals("2 years", age(2022, 5, 1, 0, 2024, 5, 1, 0));
        assertEquals("0 days", age(2024, 5, 1, 3, 2024, 5, 1, 20));
    }
}
