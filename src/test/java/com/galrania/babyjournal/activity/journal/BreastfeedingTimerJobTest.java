/*
 * Tests of the breastfeeding timer on the Journals tab. Touching a side's container selects it:
 * before the start it becomes the start side, and during the feed touching the other side moves
 * the visible timer there and marks that both sides were fed. Pause turns the button into
 * "Resume". backdate then rewrites the stored entry's fed and paused seconds so that minutes pass
 * without waiting. Stop saves the entry, clears the running id and the badge, resets the display
 * and opens the entry's form. A later screen rebuilt from storage has to show the same paused
 * state and time.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.click;
import static com.galrania.babyjournal.AppTestSupport.text;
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
import com.galrania.babyjournal.activity.trends.TrendsBreastFeedManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Date;

/** The breastfeeding timer, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class BreastfeedingTimerJobTest {

    private Activity screen;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
    }

    @Test
    public void timesAFeedFromStartSideThroughPauseToTheReviewForm() {
        open();
        // Touched 10 px inside the container before starting, so this picks the start side and
        // swaps its image to the start-side drawable.
        touch(R.id.breastfeeding_right_side_container);
        assertEquals(R.drawable.breastfeeding_start_side_right, image(R.id.breastfeeding_right_side_image));
        click(screen, R.id.breastfeedingStartButton);

        BreastfeedEntry entry = running();
        assertEquals("right", entry.getStartSide());
        assertFalse(entry.getDidFeedOnBothSides());
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());
        assertTrue(BabyJournalTabActivity.badge.isShown());
        // The start button is hidden rather than removed while a feed runs; the same holds on a
        // reopened screen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.breastfeedingStartButton).getVisibility());

        // The touch comes during the feed, so it switches the running timer to the left side
        // instead of changing the start side.
        touch(R.id.breastfeeding_left_side_container);
        assertTrue(running().getDidFeedOnBothSides());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.breastfeeding_left_side_timer_text).getVisibility());
        // Only the side being fed shows its timer text.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.breastfeeding_right_side_timer_text).getVisibility());

        click(screen, R.id.breastfeedingPauseButton);
        assertEquals("Resume", text(screen, R.id.breastfeedingPauseButton));
        // 2:45 fed before the pause, then 40 s paused.
        TimerJobSupport.backdate(running().getId(), 165, 40);
        click(screen, R.id.breastfeedingPauseButton);
        AppTestSupport.idle(1000);
        // 165 s fed plus about a second of idle after resume reads "02:4x" on the left side, the
        // side now being fed.
        assertTrue(text(screen, R.id.breastfeeding_left_side_timer_text).startsWith("02:4"));
        // The badge stays at one through pause and resume; it counts feeds, not ticking timers.
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());

        // Taken before stop, because stop resets the child's running id to -1.
        long id = running().getId();
        click(screen, R.id.breastfeedingStopButton);

        BreastfeedEntry saved = (BreastfeedEntry) TimerJobSupport.stored(id);
        // About 166 s of feeding is saved as 180, while the restore test saves 250 s as 240. So
        // the duration becomes a whole number of minutes, not the seconds cut short.
        assertEquals(180f, saved.getDuration(), 0f);
        // The 40 paused seconds are kept apart and do not count toward the duration.
        assertEquals(40f, saved.getSecondsSpentPaused(), 0f);
        assertTrue(saved.getDidFeedOnBothSides());
        assertEquals(-1, child().getRunningBreastfeedEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        // Stop resets the display rather than leaving the final time.
        assertEquals("00:00", text(screen, R.id.breastfeeding_left_side_timer_text));
        JournalFormSteps.assertForm(TrendsBreastFeedManualEntryActivity.class, id);
    }

    @Test
    public void preselectsTheSideOppositeTheLastStartAndCountsAShortFeedAsOneMinute() {
        // A feed one hour earlier that started on the left; the screen should then offer the other
        // side first.
        BreastfeedEntry last = new BreastfeedEntry(child());
        last.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
        last.setStartSide("left");
        new DataController(AppTestSupport.context()).saveJournalEntry(last);
        open();
        assertEquals(R.drawable.breastfeeding_start_side_right, image(R.id.breastfeeding_right_side_image));
        assertEquals(R.drawable.breastfeeding_unselected_side_left, image(R.id.breastfeeding_left_side_image));

        click(screen, R.id.breastfeedingStartButton);
        long id = running().getId();
        // Three seconds of feeding.
        AppTestSupport.idle(3000);
        click(screen, R.id.breastfeedingStopButton);

        BreastfeedEntry saved = (BreastfeedEntry) TimerJobSupport.stored(id);
        assertEquals("right", saved.getStartSide());
        // A feed far shorter than a minute is still saved as one full minute.
        assertEquals(60f, saved.getDuration(), 0f);
    }

    @Test
    public void restoresAPausedFeedOnANewScreenAndRoundsItsSecondsDown() {
        open();
        click(screen, R.id.breastfeedingStartButton);
        long id = running().getId();
        click(screen, R.id.breastfeedingPauseButton);
        // Done while paused, so the stored entry now holds 250 s fed and no pause time.
        TimerJobSupport.backdate(id, 250, 0);

        // reopen builds a new screen that can only learn the paused state from storage.
        screen = TimerJobSupport.reopen(R.id.journalTypesTableView, 0);
        // 250 s is 4:10, so the display starts with "04:1".
        assertTrue(text(screen, R.id.breastfeeding_left_side_timer_text).startsWith("04:1"));
        assertEquals("Resume", text(screen, R.id.breastfeedingPauseButton));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.breastfeedingStartButton).getVisibility());
        // While paused, five seconds of idle must leave the display on "04:1".
        AppTestSupport.idle(5000);
        assertTrue(text(screen, R.id.breastfeeding_left_side_timer_text).startsWith("04:1"));
        click(screen, R.id.breastfeedingStopButton);

        // 250 s, that is 4:10, is saved as 240.
        assertEquals(240f, TimerJobSupport.stored(id).getDuration(), 0f);
    }

    @Test
    public void aRunningFeedTicksOnlyOnItsReopenedScreen() {
        open();
        click(screen, R.id.breastfeedingStartButton);
        // Captured before the reopen; this view belongs to the screen that is replaced.
        TextView before = (TextView) screen.findViewById(R.id.breastfeeding_left_side_timer_text);

        screen = TimerJobSupport.reopen(R.id.journalTypesTableView, 0);
        TextView now = (TextView) screen.findViewById(R.id.breastfeeding_left_side_timer_text);
        TimerJobSupport.assertOnlyTheNewPageTicks(before, now);
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.journalTypesTableView, 0);
    }

    private static BreastfeedEntry running() {
        return (BreastfeedEntry) TimerJobSupport.stored(child().getRunningBreastfeedEntryID());
    }

    private void touch(int id) {
        // Touches 10 px in from the view's top-left corner, which lands inside the side container.
        TimerJobSupport.touch(screen.findViewById(id), 10, 10);
    }

    private int image(int id) {
        // Robolectric records which drawable resource the image was created from, so the selected
        // and unselected side images can be compared by resource id.
        return Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
