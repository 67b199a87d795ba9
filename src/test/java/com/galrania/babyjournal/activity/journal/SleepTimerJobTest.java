/*
 * Drives the sleep journal, row 0 of the Journals tab's sleeping table, under Robolectric. The
 * tests write the day-start and night-start times to the app's preferences, placed around the
 * current wall clock, and these choose the day or night picture; a tap on the timer area switches
 * it before a start and on a running entry. The tests start and stop the timer and move the stored
 * entry back to stand for time passed. They reopen the screen and check the stored entry, the
 * badge, the timer text and the form opened afterwards.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.click;
import static com.galrania.babyjournal.activity.journal.TimerJobSupport.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsSleepingManualEntryActivity;
import com.galrania.babyjournal.data.model.SleepEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;

/** The sleep timer, day or night, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobTest {

    private Activity screen;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
    }

    @Test
    public void timesANightSleepSetByATapAndOpensItsForm() {
        // Day starts an hour from now and night two hours from now, so now lies outside the day
        // span and the night picture shows first.
        dayBetweenHoursFromNow(1, 2);
        open();
        assertEquals(R.drawable.night_sleep_entry_background, picture());
        tapTimer();
        // A tap before the start switches the picture to day.
        assertEquals(R.drawable.daytime_sleep_entry_background, picture());
        click(screen, R.id.sleepStartButton);
        SleepEntry entry = running();
        // The picture chosen before the start becomes the entry's sleep type.
        assertTrue(entry.getIsDaytimeSleepType());
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sleepStopButton).getVisibility());
        tapTimer();
        // A tap while running changes the stored entry's type, here back to night.
        assertFalse(running().getIsDaytimeSleepType());

        // An hour asleep while the parent was elsewhere; the screen shows the sleep on return.
        TimerJobSupport.backdate(entry.getId(), 3725, 0);
        // The old screen's timer text is kept so its ticking can be checked after the reopen.
        TextView before = (TextView) screen.findViewById(R.id.sleepTimerText);
        screen = TimerJobSupport.reopen(R.id.sleepingTableView, 0);
        AppTestSupport.idle(1000);
        // From here only the new screen's page ticks; the closed one's has stopped.
        before.setText("");
        ((TextView) screen.findViewById(R.id.sleepTimerText)).setText("");
        AppTestSupport.idle(2000);
        // Two more seconds pass and the closed page's text stays empty, so its timer has stopped.
        assertEquals("", before.getText().toString());
        // The rebuilt screen takes its picture from the stored night type.
        assertEquals(R.drawable.night_sleep_entry_background, picture());
        String shown = text();
        // 3725 s is 1:02:05, so the shown time begins 01:02: with the seconds counted from there.
        assertTrue(shown.startsWith("01:02:"));
        click(screen, R.id.sleepStopButton);

        SleepEntry saved = (SleepEntry) TimerJobSupport.stored(entry.getId());
        // The stored duration matches the shown time to the second: 01:02 is 3720 s, and 01:02:07,
        // for example, gives 3727.
        assertEquals(3720 + Integer.parseInt(shown.substring(6)), saved.getDuration(), 0f);
        assertFalse(saved.getIsDaytimeSleepType());
        // -1 marks that no sleep entry is running.
        assertEquals(-1, child().getRunningSleepEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        assertEquals("00:00:00", text());
        JournalFormSteps.assertForm(TrendsSleepingManualEntryActivity.class, entry.getId());
    }

    @Test
    public void theClockInsideTheDaySetsADaySleepAndAShortOneCountsAsOneMinute() {
        // Day began an hour ago and night starts in an hour, so now falls inside the day span.
        dayBetweenHoursFromNow(-1, 1);
        open();
        assertEquals(R.drawable.daytime_sleep_entry_background, picture());
        click(screen, R.id.sleepStartButton);
        long id = running().getId();
        AppTestSupport.idle(5000);
        click(screen, R.id.sleepStopButton);

        SleepEntry saved = (SleepEntry) TimerJobSupport.stored(id);
        assertTrue(saved.getIsDaytimeSleepType());
        // Five seconds of sleep are stored as 60 s.
        assertEquals(60f, saved.getDuration(), 0f);
    }

    /** The settings' day start and night start, set around the wall clock the app reads. */
    private void dayBetweenHoursFromNow(int from, int to) {
        Calendar day = Calendar.getInstance();
        // add on HOUR_OF_DAY rolls the date over, so near midnight the hour wraps: at 23:30, an
        // offset of 1 gives 00:30, and -1 gives 22:30.
        day.add(Calendar.HOUR_OF_DAY, from);
        Calendar night = Calendar.getInstance();
        night.add(Calendar.HOUR_OF_DAY, to);
        // The minutes match the current minute; commit writes synchronously, so the times are in
        // place before open() builds the screen.
        AppTestSupport.prefs().edit()
                .putInt("dayStartTimeHour", day.get(Calendar.HOUR_OF_DAY)).putInt("dayStartTimeMin", day.get(Calendar.MINUTE))
                .putInt("nightStartTimeHour", night.get(Calendar.HOUR_OF_DAY)).putInt("nightStartTimeMin", night.get(Calendar.MINUTE))
                .commit();
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.sleepingTableView, 0);
    }

    private void tapTimer() {
        // Touches 10 px in from the container's top-left corner, which falls inside the timer
        // area.
        TimerJobSupport.touch(screen.findViewById(R.id.sleepTimerContainer), 10, 10);
    }

    private int picture() {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from, so
        // the picture is compared by resource.
        return Shadows.shadowOf(((ImageView) screen.findViewById(R.id.time_of_day_image_view)).getDrawable()).getCreatedFromResId();
    }

    private String text() {
        return AppTestSupport.text(screen, R.id.sleepTimerText);
    }

    private static SleepEntry running() {
        return (SleepEntry) TimerJobSupport.stored(child().getRunningSleepEntryID());
    }
}
