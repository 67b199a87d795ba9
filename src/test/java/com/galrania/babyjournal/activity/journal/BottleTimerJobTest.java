package com.galrania.babyjournal.activity.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.Child;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** C3: the bottle feeding timer and the formula line, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class BottleTimerJobTest {

    private static final double OZ = 29.5735;
    private Activity screen;
    private View page;
    private int scale;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Ada", new Date());
    }

    @Test
    public void timesAFeedAndDragsTheLineDownToWhatIsLeft() throws Exception {
        open();
        TimerJobSupport.dragLine(page, scale * 3 / 4);
        click(R.id.bottleStartButton);
        BottleFeedingEntry entry = running();
        assertEquals(9 * OZ, entry.getFormulaStartAmount(), 1.5);
        assertEquals(9 * OZ, entry.getFormulaStopAmount(), 1.5);
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());

        TimerJobSupport.dragLine(page, scale / 4);
        assertEquals(3 * OZ, running().getFormulaStopAmount(), 1.5);

        click(R.id.bottlePauseButton);
        TimerJobSupport.backdate(child(), entry.getId(), 125, 20);
        click(R.id.bottlePauseButton);
        AppTestSupport.idle(1000);
        String shown = text(R.id.bottleTimerText);
        assertTrue(shown.startsWith("02:"));
        click(R.id.bottleStopButton);

        BottleFeedingEntry saved = (BottleFeedingEntry) new DataController(screen).getJournalEntry(entry.getId());
        assertEquals(120 + Integer.parseInt(shown.substring(3)), saved.getDuration(), 0f);
        assertEquals(6 * OZ, saved.getFormulaAmountFed(), 1.5);
        assertEquals(-1, child().getRunningBottleFeedingEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        Activity form = JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
        assertTrue(form instanceof TrendsBottleFeedManualEntryActivity);
        assertEquals(entry.getId(), form.getIntent().getLongExtra("entryId", 0));
    }

    @Test
    public void duringAFeedTheLineNeverRisesAboveTheStartAndStopsAtTheBottom() throws Exception {
        AppTestSupport.context().getSharedPreferences("myPrefs", 0).edit().putString("measurement", "metric").commit();
        open();
        TimerJobSupport.dragLine(page, scale / 2);
        click(R.id.bottleStartButton);
        assertEquals(200, running().getFormulaStartAmount(), 1.5);

        TimerJobSupport.dragLine(page, scale * 3 / 4);
        assertEquals(scale / 2, screen.findViewById(R.id.formulaContainer).getHeight(), 1);
        assertEquals(200, running().getFormulaStopAmount(), 1.5);
        TimerJobSupport.dragLine(page, -20);
        assertEquals(0, screen.findViewById(R.id.formulaContainer).getHeight());
        assertEquals(200, running().getFormulaAmountFed(), 1.5);
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.journalTypesTableView, 2);
        page = TimerJobSupport.page(screen);
        scale = screen.findViewById(R.id.bottleTickMarks).getHeight();
    }

    private Child child() {
        return new DataController(AppTestSupport.context()).getChildren().get(0);
    }

    private BottleFeedingEntry running() {
        return (BottleFeedingEntry) new DataController(screen).getJournalEntry(child().getRunningBottleFeedingEntryID());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
