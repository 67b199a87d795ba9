package com.galrania.babyjournal.activity.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;

import java.util.Date;
import java.util.List;

/** Steps shared by the journal job tests. */
final class TimerJobSupport {

    /** One US fluid ounce in mL. */
    static final double OZ = 29.5735;

    private TimerJobSupport() {
    }

    /**
     * A tick already due may still run once on the page that was left; after it, only the new
     * page's timer ticks.
     */
    static void assertOnlyTheNewPageTicks(TextView before, TextView now) {
        AppTestSupport.idle(1000);
        before.setText("");
        now.setText("");
        AppTestSupport.idle(2000);
        assertEquals("", before.getText().toString());
        assertTrue(now.getText().toString().startsWith("00:"));
    }

    /** Clears the statics and stores Ada, born today, the only child. */
    static void storeAda() {
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Ada", new Date());
    }

    static Child child() {
        return new DataController(AppTestSupport.context()).getChildren().get(0);
    }

    static JournalEntry stored(long id) {
        return new DataController(AppTestSupport.context()).getJournalEntry(id);
    }

    static List<JournalEntry> entries() {
        return new DataController(AppTestSupport.context()).getJournalEntries(child());
    }

    /** Opens the tab screen, the Journals tab, then taps row {@code row} of table {@code tableId}. */
    static Activity openJournal(int tableId, int row) {
        AppTestSupport.openTab(1);
        JournalFormSteps.tap(tableId, row);
        return JournalFormSteps.shown();
    }

    /** Back to the journals list, then the same row again: the screen is built anew. */
    static Activity reopen(int tableId, int row) {
        AppTestSupport.back(JournalsActivityGroup.group);
        JournalFormSteps.tap(tableId, row);
        return JournalFormSteps.shown();
    }
    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle(100);
    }

    /**
     * Drags a finger on the shown child's pumping or bottle page (it holds the drag listener) to where
     * the line stands {@code height} px high, in steps with a layout between, then waits out the app's
     * 100 ms save delay.
     */
    static void dragLine(Activity screen, int height) throws InterruptedException {
        View page = AppTestSupport.shownPage((ViewPager) screen.findViewById(R.id.childPager));
        float x = 20;
        float y = page.getHeight() + 110 - height;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 2; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
            AppTestSupport.idle(50);
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        Thread.sleep(500);
        AppTestSupport.idle(100);
    }

    /**
     * The app times with the wall clock, which Robolectric's clock does not move: this moves the
     * stored entry back instead, as if {@code running} seconds had run and then {@code paused}
     * seconds had passed in the pause. The screen shows it once it reloads the entry.
     */
    static void backdate(long entryId, int running, int paused) {
        DataController dc = new DataController(AppTestSupport.context());
        JournalEntry entry = dc.getJournalEntry(entryId);
        entry.setChild(child());
        entry.setStartTime(new Date(entry.getStartTime().getTime() - (running + paused) * 1000L));
        if (entry.getTimePaused() != null) {
            entry.setTimePaused(new Date(entry.getTimePaused().getTime() - paused * 1000L));
        }
        dc.updateJournalEntry(entry);
    }
}
