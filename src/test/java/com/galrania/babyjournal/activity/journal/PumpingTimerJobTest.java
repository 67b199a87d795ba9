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
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** C2: the pumping timer and the bottle line, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class PumpingTimerJobTest {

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
    public void timesASessionAndDragsTheLineToTheAmountPumped() throws Exception {
        open();
        click(R.id.pumpingStartButton);
        PumpingEntry entry = running();
        assertEquals(26, entry.getStartAmountPumped(), 1.5);
        assertEquals(entry.getStartAmountPumped(), entry.getEndAmountPumped(), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pumpingFormulaInstructions).getVisibility());
        assertEquals("1", BabyJournalTabActivity.badge.getText().toString());

        TimerJobSupport.dragLine(page, scale / 2);
        assertEquals(8 * OZ, running().getEndAmountPumped(), 1.5);

        click(R.id.pumpingPauseButton);
        TimerJobSupport.backdate(child(), entry.getId(), 700, 30);
        click(R.id.pumpingPauseButton);
        AppTestSupport.idle(1000);
        assertTrue(text(R.id.pumpingTimerText).startsWith("11:4"));
        click(R.id.pumpingStopButton);

        PumpingEntry saved = (PumpingEntry) new DataController(screen).getJournalEntry(entry.getId());
        assertEquals(720f, saved.getDuration(), 0f);
        assertEquals(8 * OZ, saved.getEndAmountPumped(), 1.5);
        assertEquals(-1, child().getRunningPumpingEntryID());
        assertFalse(BabyJournalTabActivity.badge.isShown());
        assertEquals("00:00", text(R.id.pumpingTimerText));
        Activity form = JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
        assertTrue(form instanceof TrendsPumpingManualEntryActivity);
        assertEquals(entry.getId(), form.getIntent().getLongExtra("entryId", 0));
    }

    @Test
    public void lineMovesFreelyBeforeAStartThenNeverBelowTheStartAmount() throws Exception {
        AppTestSupport.context().getSharedPreferences("myPrefs", 0).edit().putString("measurement", "metric").commit();
        open();
        TimerJobSupport.dragLine(page, scale / 2);
        assertEquals(0, new DataController(screen).getJournalEntries(child()).size());
        click(R.id.pumpingStartButton);
        assertEquals(250, running().getStartAmountPumped(), 1.5);

        TimerJobSupport.dragLine(page, scale / 5);
        assertEquals(scale / 2, screen.findViewById(R.id.formulaContainer).getHeight(), 1);
        TimerJobSupport.dragLine(page, scale * 3 / 4);
        PumpingEntry entry = running();
        assertEquals(375, entry.getEndAmountPumped(), 1.5);
        click(R.id.pumpingStopButton);

        JournalEntry saved = new DataController(screen).getJournalEntry(entry.getId());
        assertEquals(60f, saved.getDuration(), 0f);
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.journalTypesTableView, 1);
        page = TimerJobSupport.page(screen);
        scale = screen.findViewById(R.id.bottleTickMarks).getHeight();
    }

    private Child child() {
        return new DataController(AppTestSupport.context()).getChildren().get(0);
    }

    private PumpingEntry running() {
        return (PumpingEntry) new DataController(screen).getJournalEntry(child().getRunningPumpingEntryID());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
