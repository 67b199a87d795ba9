/*
 * Robolectric tests that store children and journal entries, open the Trends tab and drive it by
 * tapping table rows and clicking buttons, then check the projection and sleep-average screens and
 * the e-mails the app hands to a chooser. Each test starts from setUp's reset and builds its own
 * data, either with storeFeedings or from TrendsFixture. openTrends must run before sentMail,
 * because sentMail reads the started activities of the tab activity that openTrends stores. The
 * expected rows and mail text are rebuilt from the same BabyJournalUtils date formats the screens
 * use, so times are compared as displayed strings.
 */
package com.galrania.babyjournal.activity.trends;

import static com.galrania.babyjournal.activity.trends.TrendsFixture.click;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.screen;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.swipeTo;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Feeding projections, sleep averages and the two e-mail reports, driven from the Trends tab. */
@RunWith(RobolectricTestRunner.class)
public class TrendsReportsJobTest {

    /**
     * One hour in milliseconds, used to place entries a whole number of hours back from now.
     */
    private static final long HOUR = 3600000L;
    /**
     * Null until openTrends runs; sentMail casts and reads it, so every mail check needs the tab
     * opened first.
     */
    private BabyJournalTabActivity tabs;
    private final Context context = AppTestSupport.context();

    @Before
    public void setUp() {
        // Runs before each test, so no test depends on the children or entries another test
        // stored.
        AppTestSupport.resetStatics();
    }

    private void openTrends() {
        // The tab at index 2 holds the tables these tests tap: journal types, sleeping, diaper
        // change, growth and e-mail reports.
        tabs = AppTestSupport.openTab(2);
    }

    private static String text(int id) {
        return AppTestSupport.text(screen(), id);
    }

    /** "title|value" of each row of a table on screen. */
    private static List<String> rows(int tableId) {
        // Titles come first; the loop then appends each row's value column in place, so index i
        // pairs title i with value i.
        View table = screen().findViewById(tableId);
        List<String> rows = AppTestSupport.titles(table);
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, rows.get(i) + "|" + AppTestSupport.rowText(table, i, R.id.uitableview_value));
        }
        return rows;
    }

    /** The ACTION_SEND inside the chooser the app started last. */
    private Intent sentMail() {
        // getNextStartedActivity removes the intent it returns, so a second sentMail call checks a
        // later start, as the last step of the range e-mail test relies on.
        Intent chooser = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail; its inner ACTION_SEND intent carries the subject and
        // body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Stores {@code count} feedings of one type, {@code gapHours} apart, the newest {@code newestHours} ago
     * (to the second, as stored); returns the newest start.
     */
    private static long storeFeedings(Child child, boolean breast, int count, long gapHours, long newestHours) {
        DataController dc = new DataController(AppTestSupport.context());
        // Dividing by 1000 and multiplying back drops the milliseconds, so expected times equal
        // the stored ones; for example 1 700 000 123 456 ms becomes 1 700 000 123 000 before
        // newestHours are subtracted.
        long newest = System.currentTimeMillis() / 1000 * 1000 - newestHours * HOUR;
        // Counting down saves the oldest entry first; i = 0 is the newest, started newestHours
        // ago, and entry i starts i * gapHours earlier.
        for (int i = count - 1; i >= 0; i--) {
            JournalEntry e;
            if (breast) {
                BreastfeedEntry b = new BreastfeedEntry(child);
                // Even i starts on the right, so the newest feeding (i = 0) is a right-side one.
                b.setStartSide(i % 2 == 0 ? "right" : "left");
                e = b;
            } else {
                BottleFeedingEntry f = new BottleFeedingEntry(child);
                f.setFormulaStartAmount(120);
                e = f;
            }
            // Every stored feeding lasts 600 seconds, ten minutes.
            e.setDuration(600);
            e.setStartTime(new Date(newest - i * gapHours * HOUR));
            dc.saveJournalEntry(e);
        }
        return newest;
    }

    private static Date daysAgo(int days) {
        // The extra hour puts the date a little past the whole number of days, so a child stored
        // with daysAgo(3) is just over three days old.
        return new Date(System.currentTimeMillis() - days * 24 * HOUR - HOUR);
    }

    @Test
    public void breastfeedingProjectionListsTheNext24HoursAtTheAverageGap() {
        Child ada = AppTestSupport.storeChild("Ada", daysAgo(3));
        AppTestSupport.storeChild("Bo", daysAgo(100));
        // 26 feedings 3 h apart, the newest (right side) 1 h ago
        long last = storeFeedings(ada, true, 26, 3, 1);
        openTrends();
        // Row 0 of the journal types table opens the breastfeeding trends.
        tap(R.id.journalTypesTableView, 0);

        click(R.id.projection_btn);

        assertTrue(TrendsFixture.shown() instanceof TrendsProjectionsActivity);
        assertEquals(context.getString(R.string.projections), text(R.id.title));
        assertEquals(context.getString(R.string.trends_next_24_hours), text(R.id.next_hour_details));
        List<String> rows = new ArrayList<String>();
        // Eight projections 3 h apart fill the next 24 hours; odd steps are expected on the right
        // side and even steps on the left.
        for (int k = 1; k <= 8; k++) {
            rows.add(BabyJournalUtils.timeAmPmStringFromDate(new Date(last + k * 3 * HOUR)) + "|" + (k % 2 == 1 ? "right" : "left"));
        }
        assertEquals(rows, rows(R.id.projections_table_id));
        // the trends screen's "Next Entry" names the first projected time
        AppTestSupport.back(TrendsActivityGroup.trends_group);
        // The button text is the "next entry" label, a space, then the time of the first projected
        // row.
        assertEquals(context.getString(R.string.nextentry) + " " + rows.get(0).split("\\|")[0], text(R.id.nextentry_btn));
    }

    @Test
    public void bottleProjectionShowsTheTypicalTableForTheChildsAgeAtMost25Entries() {
        Child ada = AppTestSupport.storeChild("Ada", daysAgo(3));
        Child bo = AppTestSupport.storeChild("Bo", daysAgo(100));
        storeFeedings(ada, false, 25, 3, 1);
        // Bo: enough feedings for a projection, but 30 h apart, longer than a day
        storeFeedings(bo, false, 30, 30, 1);
        openTrends();
        // Row 2 of the journal types table opens the bottle trends for Ada, the child on screen.
        tap(R.id.journalTypesTableView, 2);
        // at most 25 entries: no next feeding time either
        assertEquals(context.getString(R.string.nextentry), text(R.id.nextentry_btn));

        click(R.id.projection_btn);
        String typical = context.getString(R.string.trends_projections_typical_feeding);
        assertEquals(typical, text(R.id.next_hour_details));
        // Ada is three days old, so only the birth-to-one-week row is expected, with 6-10
        // feedings.
        assertEquals(Arrays.asList(context.getString(R.string.birth) + " - 1 "
                + context.getString(R.string.week_old) + "|6-10"), rows(R.id.projections_table_id));

        AppTestSupport.back(TrendsActivityGroup.trends_group);
        // Moves to Bo, 100 days old, whose feedings are too far apart to project, so the typical
        // table for 3 to 6 months shows instead.
        swipeTo(1);
        click(R.id.projection_btn);
        assertEquals(typical, text(R.id.next_hour_details));
        assertEquals(Arrays.asList("3 - 6 " + context.getString(R.string.month_old) + "|4-5"),
                rows(R.id.projections_table_id));
    }

    @Test
    public void sleepAveragesShowTheTypicalSleepForTheChildsAge() {
        TrendsFixture.store(); // both children 120 days old: day 121 of life
        openTrends();
        // Row 0 of the sleeping table opens sleep trends, where the projection button carries the
        // sleep-averages label.
        tap(R.id.sleepingTableView, 0);
        assertEquals(context.getString(R.string.trends_sleep_averages_button), text(R.id.projection_btn));

        click(R.id.projection_btn);

        assertEquals(context.getString(R.string.trends_sleep_averages_button), text(R.id.title));
        assertEquals(context.getString(R.string.trends_projections_typical_sleep), text(R.id.next_hour_details));
        assertEquals(context.getString(R.string.aweek) + " 4-6 " + context.getString(R.string.month_old),
                text(R.id.next_hour_details_2));
        // The five rows are expected in this order, each as "title|value".
        assertEquals(Arrays.asList(
                context.getString(R.string.trends_sleep_number_naps) + "|4-5",
                context.getString(R.string.trends_sleep_nap_hours) + "|2-3",
                context.getString(R.string.trends_sleep_daytime_sleep) + "|3.75",
                context.getString(R.string.trends_sleep_night_time_sleep) + "|10",
                context.getString(R.string.trends_sleep_total_hours) + "|14-15"), rows(R.id.projections_table_id));
    }

    @Test
    public void emailForTheChosenRangeHoldsThatRangesEntriesAndDayTotals() {
        TrendsFixture fixture = TrendsFixture.store();
        openTrends();
        tap(R.id.journalTypesTableView, 0);
        // Dropdown index 1 picks this week, as the next assertion confirms.
        TrendsFixture.pickRange((ViewGroup) screen().findViewById(R.id.dropdown), 1); // this week
        assertEquals(context.getString(R.string.thisweek), text(R.id.graphviewinput));

        click(R.id.emailentry_btn);
        // the first e-mail asks for consent; ticked, it is not asked again
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) consent.findViewById(R.id.checkbox_email)).setChecked(true);
        // The positive button confirms the ticked consent and lets the mail go to the chooser.
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        Intent mail = sentMail();
        // The subject ends with the child's name and a trailing space.
        assertEquals(context.getString(R.string.breastfeeding) + " " + context.getString(R.string.email_trends_for) + " Emma ",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        List<JournalEntry> emma = fixture.of(0, JournalEntry.JournalType.BREASTFEEDING);
        // Emma's entries come oldest first, so indexes 3 and above are the ones inside this week.
        for (int i = 0; i < emma.size(); i++) {
            // this week: 3 days, 5 h and 2 h ago, not 12 days ago or older
            assertEquals(i >= 3, body.contains(BabyJournalUtils.stringFromDate(emma.get(i).getStartTime())));
        }
        // None of Liam's entries may appear, since only the child on screen is reported.
        for (JournalEntry liam : fixture.of(1, JournalEntry.JournalType.BREASTFEEDING)) {
            assertFalse(body.contains(BabyJournalUtils.stringFromDate(liam.getStartTime())));
        }
        assertTrue(body.contains("breastfeeding note"));
        // A day line reads its short date, the total label and the summed minutes, here 25.
        assertTrue(body.contains(BabyJournalUtils.shortStringFromDate(emma.get(3).getStartTime()) + " "
                + context.getString(R.string.total) + ": 25 mins"));

        // The consent box was ticked, so the second click goes straight to the chooser with the
        // same subject.
        click(R.id.emailentry_btn);
        assertEquals(mail.getStringExtra(Intent.EXTRA_SUBJECT), sentMail().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void trendsEmailDayTotalsCountDiapersAndGrowthHasNone() {
        TrendsFixture fixture = TrendsFixture.store();
        // The preference is set before the tab opens; the test then reads the mail without
        // pressing any dialog button.
        AppTestSupport.prefs().edit().putBoolean("email_alert", true).commit();
        openTrends();
        tap(R.id.diaperChangeTableView, 0);
        TrendsFixture.pickRange((ViewGroup) screen().findViewById(R.id.dropdown), 1);
        // The table view has its own e-mail button inside table_manualemaillayout, so the click is
        // scoped to that layout.
        click(R.id.tableradio_btn);
        AppTestSupport.click(screen().findViewById(R.id.table_manualemaillayout), R.id.emailentry_btn);

        String total = " " + context.getString(R.string.total) + ": ";
        String body = sentMail().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        String day = BabyJournalUtils.shortStringFromDate(fixture.of(0, JournalEntry.JournalType.DIAPER).get(3).getStartTime());
        // The day of Emma's fourth diaper entry is expected to total one change.
        assertTrue(body.contains(day + total + "1"));

        AppTestSupport.back(TrendsActivityGroup.trends_group);
        tap(R.id.growthTableView, 0);
        click(R.id.emailentry_btn);
        body = sentMail().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains(BabyJournalUtils.stringFromDate(fixture.of(0, JournalEntry.JournalType.GROWTH).get(2).getStartTime())));
        // Growth mail is checked for no total line at all.
        assertFalse(body.contains(total));
    }

    @Test
    public void dailyReportMailsTodaysEntriesOfTheChildOnScreen() {
        TrendsFixture fixture = TrendsFixture.store();
        // one entry surely today, whatever the hour the test runs at
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 1);
        DiaperEntry early = new DiaperEntry(fixture.emma);
        early.setStartTime(midnight.getTime());
        new DataController(context).saveJournalEntry(early);
        AppTestSupport.prefs().edit().putBoolean("email_alert", true).commit();
        openTrends();

        // Tapping row 0 of the e-mail report table sends the daily report for the child on screen
        // at once.
        tap(R.id.emailreportTypesTableView, 0);

        String today = BabyJournalUtils.shortStringFromDate(new Date());
        Intent mail = sentMail();
        assertEquals("Emma" + context.getString(R.string.email_daily_report_subject) + " " + today,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        for (int child = 0; child < 2; child++) {
            for (JournalEntry.JournalType type : TrendsFixture.TYPES) {
                for (JournalEntry e : fixture.of(child, type)) {
                    // An entry must be in the body exactly when it is Emma's and its short date
                    // equals today's.
                    boolean todays = child == 0 && BabyJournalUtils.shortStringFromDate(e.getStartTime()).equals(today);
                    assertEquals(todays, body.contains(BabyJournalUtils.stringFromDate(e.getStartTime())));
                }
            }
        }
        // Diaper entries are expected under a diaper-change heading on a line of its own.
        assertTrue(body.contains(context.getString(R.string.diaperchange) + "\n"));
        assertTrue(body.contains(BabyJournalUtils.stringFromDate(early.getStartTime())));
    }
}
