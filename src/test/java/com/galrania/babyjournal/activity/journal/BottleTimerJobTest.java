/*
 * Tests of the bottle feeding timer. The height of the formula line in the bottle picture sets an
 * amount of formula, and `scale` is the pixel height of the tick marks, which stands for a full
 * bottle. In US units, three quarters of the scale reads as 9 oz, so a full scale is 12 oz. In
 * metric, half the scale reads as 200, so a full scale is 400. Start records the line as both the
 * start and the stop amount, and dragging down during the feed lowers only the stop amount. Stop
 * saves the entry, clears the child's running id and the tab badge, and opens the entry's review
 * form.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.click;
import static com.galrania.babyjournal.AppTestSupport.text;
import static com.galrania.babyjournal.activity.journal.TimerJobSupport.OZ;
import static com.galrania.babyjournal.activity.journal.TimerJobSupport.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The bottle feeding timer and the formula line, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class BottleTimerJobTest {

    private Activity screen;
    /**
     * Set by open() once the screen is laid out; every drag target in this class is a fraction of
     * it.
     */
    private int scale;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
    }

    @Test
    public void timesAFeedAndDragsTheLineDownToWhatIsLeft() throws Exception {
        open();
        // With a 12 oz full scale, 3/4 gives 9 oz. The 1.5 tolerance absorbs pixel rounding in the
        // line position.
        TimerJobSupport.dragLine(screen, scale * 3 / 4);
        click(screen, R.id.bottleStartButton);
        BottleFeedingEntry entry = running();
        assertEquals(9 * OZ, entry.getFormulaStartAmount(), 1.5);
        assertEquals(9 * OZ, entry.getFormulaStopAmount(), 1.5);
        // The Journals tab badge counts running timers; it reads "1" as soon as the feed starts.
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());

        // Dragging to 1/4 gives 3 oz left while the start stays at 9 oz, so 6 oz fed is expected
        // on save.
        TimerJobSupport.dragLine(screen, scale / 4);
        assertEquals(3 * OZ, running().getFormulaStopAmount(), 1.5);

        click(screen, R.id.bottlePauseButton);
        // Arguments are seconds fed and seconds paused, so the entry looks 125 s old with 20 s of
        // pause. After resume and one second of idling the display reads about 02:05 or 02:06.
        TimerJobSupport.backdate(entry.getId(), 125, 20);
        click(screen, R.id.bottlePauseButton);
        AppTestSupport.idle(1000);
        String shown = text(screen, R.id.bottleTimerText);
        // Only the minutes are checked here, because the seconds depend on how long the idle took.
        assertTrue(shown.startsWith("02:"));
        click(screen, R.id.bottleStopButton);

        BottleFeedingEntry saved = (BottleFeedingEntry) TimerJobSupport.stored(entry.getId());
        // The saved duration must match the display at stop to the second. For example, "02:06"
        // means 120 + 6 = 126.
        assertEquals(120 + Integer.parseInt(shown.substring(3)), saved.getDuration(), 0f);
        assertEquals(6 * OZ, saved.getFormulaAmountFed(), 1.5);
        // -1 marks that the child has no bottle feed running.
        assertEquals(-1, child().getRunningBottleFeedingEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        JournalFormSteps.assertForm(TrendsBottleFeedManualEntryActivity.class, entry.getId());
    }

    @Test
    public void duringAFeedTheLineNeverRisesAboveTheStartAndStopsAtTheBottom() throws Exception {
        // Set before open() so the screen is built with metric amounts.
        AppTestSupport.setMeasurement("metric");
        open();
        TimerJobSupport.dragLine(screen, scale / 2);
        click(screen, R.id.bottleStartButton);
        assertEquals(200, running().getFormulaStartAmount(), 1.5);

        // During a feed the line cannot rise above where it started: the drag to 3/4 leaves the
        // height at half the scale and the stop amount at 200.
        TimerJobSupport.dragLine(screen, scale * 3 / 4);
        assertEquals(scale / 2, screen.findViewById(R.id.formulaContainer).getHeight(), 1);
        assertEquals(200, running().getFormulaStopAmount(), 1.5);
        // A drag 20 px below the bottom clamps to zero height, so the whole 200 counts as fed.
        TimerJobSupport.dragLine(screen, -20);
        assertEquals(0, screen.findViewById(R.id.formulaContainer).getHeight());
        assertEquals(200, running().getFormulaAmountFed(), 1.5);
    }

    @Test
    public void aFeedTicksOnlyOnThePageThePagerBuildsAnew() throws Exception {
        // With Ada that makes three children, so the pager holds three pages and can drop one that
        // is two pages away.
        AppTestSupport.storeChild("Ben", new Date());
        AppTestSupport.storeChild("Cy", new Date());
        open();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.childPager);
        click(AppTestSupport.shownPage(pager), R.id.bottleStartButton);
        TextView before = (TextView) AppTestSupport.shownPage(pager).findViewById(R.id.bottleTimerText);
        // Paging to the third child drops the first child's page; paging back builds it anew.
        pager.setCurrentItem(2, false);
        AppTestSupport.idle(100);
        pager.setCurrentItem(0, false);
        AppTestSupport.idle(100);
        TextView now = (TextView) AppTestSupport.shownPage(pager).findViewById(R.id.bottleTimerText);
        assertNotSame(before, now);

        // Compares the dropped page's timer text with the rebuilt page's as time passes.
        TimerJobSupport.assertOnlyTheNewPageTicks(before, now);
    }

    private void open() {
        // Row 2 of the journal types table is the bottle screen; scale is read only after
        // openJournal has laid it out.
        screen = TimerJobSupport.openJournal(R.id.journalTypesTableView, 2);
        scale = screen.findViewById(R.id.bottleTickMarks).getHeight();
    }

    private static BottleFeedingEntry running() {
        // The id is read from the stored child on each call, so it reflects every start, drag and
        // stop made since.
        return (BottleFeedingEntry) TimerJobSupport.stored(child().getRunningBottleFeedingEntryID());
    }
}
