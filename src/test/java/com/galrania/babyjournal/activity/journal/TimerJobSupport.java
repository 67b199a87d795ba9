package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;

import java.util.Date;

/** Steps shared by the journal job tests (C1-C6). */
final class TimerJobSupport {

    private TimerJobSupport() {
    }

    /** Opens the tab screen, the Journals tab, then taps row {@code row} of table {@code tableId}. */
    static Activity openJournal(int tableId, int row) {
        BabyJournalTabActivity tabs = AppTestSupport.openTabs();
        tabs.getTabHost().setCurrentTab(1);
        AppTestSupport.idle(100);
        tapRow(tableId, row);
        return JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
    }

    static void tapRow(int tableId, int row) {
        View top = JournalsActivityGroup.group.history.get(JournalsActivityGroup.group.history.size() - 1);
        ((UITableView) AppTestSupport.find(top, tableId)).getChildAt(row).performClick();
        AppTestSupport.idle(100);
    }

    /** Back to the journals list, then the same row again: the screen is built anew. */
    static Activity reopen(int tableId, int row) {
        JournalsActivityGroup.group.onBackPressed();
        AppTestSupport.idle(100);
        tapRow(tableId, row);
        return JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
    }

    static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle(100);
    }

    /** The page of the only child, which holds the pumping and bottle pages' drag listener. */
    static View page(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.childPager)).getChildAt(0);
    }

    /**
     * Drags a finger on the pumping or bottle page to where the line stands {@code height} px
     * high, in steps with a layout between, then waits out the app's 100 ms save delay.
     */
    static void dragLine(View page, int height) throws InterruptedException {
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
    static void backdate(Child child, long entryId, int running, int paused) {
        DataController dc = new DataController(AppTestSupport.context());
        JournalEntry entry = dc.getJournalEntry(entryId);
        entry.setChild(child);
        entry.setStartTime(new Date(entry.getStartTime().getTime() - (running + paused) * 1000L));
        if (entry.getTimePaused() != null) {
            entry.setTimePaused(new Date(entry.getTimePaused().getTime() - paused * 1000L));
        }
        dc.updateJournalEntry(entry);
    }
}
