/*
 * Drives the pumping journal under Robolectric as a user would, from row 1 of the Journals tab's
 * journal types table. Each test presses the start, pause and stop buttons or drags the bottle
 * line with the shared timer steps. It then checks the screen against the child's stored running
 * entry, found through the running pumping entry id, and against the saved entry once the timer
 * stops. open() sets both fields, so it must run before any drag, because drags are given as
 * fractions of the tick-mark height.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.click;
import static com.galrania.babyjournal.AppTestSupport.text;
import static com.galrania.babyjournal.activity.journal.TimerJobSupport.OZ;
import static com.galrania.babyjournal.activity.journal.TimerJobSupport.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.data.model.PumpingEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The pumping timer and the bottle line, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class PumpingTimerJobTest {

    private Activity screen;
    /**
     * Height in px of the bottle tick marks, read in open(); drag targets are fractions of it, so
     * the asserted amounts do not depend on fixed pixel values.
     */
    private int scale;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
    }

    @Test
    public void timesASessionAndDragsTheLineToTheAmountPumped() throws Exception {
        open();
        click(screen, R.id.pumpingStartButton);
        PumpingEntry entry = running();
        // The line's starting place becomes the start amount, about 26 in the stored unit, mL as
        // the 8 * OZ checks show; the end amount equals it until the line moves.
        assertEquals(26, entry.getStartAmountPumped(), 1.5);
        assertEquals(entry.getStartAmountPumped(), entry.getEndAmountPumped(), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pumpingFormulaInstructions).getVisibility());
        // The tab badge counts one running timer.
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());

        TimerJobSupport.dragLine(screen, scale / 2);
        // Half the tick-mark height reads 8 oz under the default measurement, stored in mL: 8 *
        // 29.5735 = 236.6, within 1.5.
        assertEquals(8 * OZ, running().getEndAmountPumped(), 1.5);

        click(screen, R.id.pumpingPauseButton);
        // Pausing first means backdate also moves the pause time back 30 s, so the pause is not
        // counted; 700 s of running shows as 11:40 and up once the second click resumes and the
        // idle lets the timer tick.
        TimerJobSupport.backdate(entry.getId(), 700, 30);
        click(screen, R.id.pumpingPauseButton);
        AppTestSupport.idle(1000);
        assertTrue(text(screen, R.id.pumpingTimerText).startsWith("11:4"));
        click(screen, R.id.pumpingStopButton);

        PumpingEntry saved = (PumpingEntry) TimerJobSupport.stored(entry.getId());
        // The timer read 11:4x, yet the stored duration is 720 s, twelve whole minutes.
        assertEquals(720f, saved.getDuration(), 0f);
        assertEquals(8 * OZ, saved.getEndAmountPumped(), 1.5);
        // -1 marks that no pumping entry is running; the badge, the reset timer text and the
        // entry's form all follow the stop.
        assertEquals(-1, child().getRunningPumpingEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        assertEquals("00:00", text(screen, R.id.pumpingTimerText));
        JournalFormSteps.assertForm(TrendsPumpingManualEntryActivity.class, entry.getId());
    }

    @Test
    public void lineMovesFreelyBeforeAStartThenNeverBelowTheStartAmount() throws Exception {
        AppTestSupport.setMeasurement("metric");
        open();
        TimerJobSupport.dragLine(screen, scale / 2);
        // Before a start, a drag moves only the line and stores no entry.
        assertEquals(0, TimerJobSupport.entries().size());
        click(screen, R.id.pumpingStartButton);
        // In metric, half the height reads 250 mL, so the start takes the amount where the line
        // was left.
        assertEquals(250, running().getStartAmountPumped(), 1.5);

        TimerJobSupport.dragLine(screen, scale / 5);
        // Once running, a drag down to a fifth is refused: the container stays at the half height
        // of the start amount.
        assertEquals(scale / 2, screen.findViewById(R.id.formulaContainer).getHeight(), 1);
        TimerJobSupport.dragLine(screen, scale * 3 / 4);
        PumpingEntry entry = running();
        // Three quarters reads 375, so the scale is linear from zero: 250 / 0.5 = 375 / 0.75 = 500
        // mL for the full height.
        assertEquals(375, entry.getEndAmountPumped(), 1.5);
        click(screen, R.id.pumpingStopButton);

        // A session stopped almost at once is stored as 60 s.
        assertEquals(60f, TimerJobSupport.stored(entry.getId()).getDuration(), 0f);
    }

    @Test
    public void withSeveralChildrenAReopenedSessionKeepsItsLineAndAmount() throws Exception {
        // A second child gives the pager two pages, so the buttons are taken from the shown page,
        // not the whole screen.
        AppTestSupport.storeChild("Ben", new Date());
        AppTestSupport.setMeasurement("metric");
        open();
        click(page(), R.id.pumpingStartButton);
        TimerJobSupport.dragLine(screen, scale / 2);
        PumpingEntry entry = running();

        screen = TimerJobSupport.reopen(R.id.journalTypesTableView, 1);
        // The screen is rebuilt by reopen, and the line must come back at half the height from the
        // stored end amount.
        assertEquals(scale / 2, page().findViewById(R.id.formulaContainer).getHeight(), 1);
        click(page(), R.id.pumpingStopButton);
        assertEquals(entry.getEndAmountPumped(), ((PumpingEntry) TimerJobSupport.stored(entry.getId())).getEndAmountPumped(), 1.5);
    }

    private View page() {
        return AppTestSupport.shownPage((ViewPager) screen.findViewById(R.id.childPager));
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.journalTypesTableView, 1);
        scale = screen.findViewById(R.id.bottleTickMarks).getHeight();
    }

    /**
     * Reads the first child's running pumping entry through its id.
     */
    private static PumpingEntry running() {
        return (PumpingEntry) TimerJobSupport.stored(child().getRunningPumpingEntryID());
    }
}
