package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Entries of all six types for two children, stored oldest first (ids follow time). Entry i of a type:
 * breastfeeding 10+5i min, side left on even i, both sides on i 3; pumping 50+10i mL in 15 min; bottle
 * start 100+10i mL, stop 10 mL, 20 min; sleep (i+1)*30 min, daytime on even i, put down awake on i 5;
 * diaper type 1+i%3, leak on i 5; growth 3+0.2i kg, 50+i cm, head 34+0.5i cm. Entry 3 has a note.
 * Also the steps on the Trends screens that the trends job tests share.
 */
public final class TrendsFixture {

    /** Emma (child 0), hours before now: 100 days, 50 days, 12 days, 3 days, 5 h, 2 h. */
    public static final int[] EMMA_HOURS = {2400, 1200, 288, 72, 5, 2};
    /** Liam (child 1): 40 days and 4 days, nothing in the last day. */
    public static final int[] LIAM_HOURS = {960, 96};
    public static final JournalType[] TYPES = {JournalType.BREASTFEEDING, JournalType.PUMPING,
            JournalType.BOTTLEFEEDING, JournalType.SLEEP, JournalType.DIAPER, JournalType.GROWTH};

    /** The instant the hours count back from, in whole seconds (entries are stored to the second). */
    public final long now = System.currentTimeMillis() / 1000 * 1000;
    public final Child emma;
    public final Child liam;
    /** [child 0/1][type index in TYPES] -> stored entries, oldest first. */
    public final List<List<List<JournalEntry>>> entries = new ArrayList<List<List<JournalEntry>>>();

    private TrendsFixture() {
        Date born = hoursAgo(120 * 24);
        emma = AppTestSupport.storeChild("Emma", born);
        liam = AppTestSupport.storeChild("Liam", born);
        entries.add(storeAll(emma, EMMA_HOURS));
        entries.add(storeAll(liam, LIAM_HOURS));
    }

    public static TrendsFixture store() {
        return new TrendsFixture();
    }

    public Date hoursAgo(int hours) {
        return new Date(now - hours * 3600000L);
    }

    public List<JournalEntry> of(int child, JournalType type) {
        for (int t = 0; t < TYPES.length; t++) {
            if (TYPES[t] == type) return entries.get(child).get(t);
        }
        throw new IllegalArgumentException(type.toString());
    }

    private List<List<JournalEntry>> storeAll(Child child, int[] hours) {
        DataController dc = new DataController(AppTestSupport.context());
        List<List<JournalEntry>> byType = new ArrayList<List<JournalEntry>>();
        for (JournalType type : TYPES) {
            List<JournalEntry> list = new ArrayList<JournalEntry>();
            for (int i = 0; i < hours.length; i++) {
                JournalEntry e = entry(child, type, i);
                e.setStartTime(hoursAgo(hours[i]));
                if (i == 3) e.setNote(type + " note");
                dc.saveJournalEntry(e);
                list.add(e);
            }
            byType.add(list);
        }
        return byType;
    }

    private static JournalEntry entry(Child child, JournalType type, int i) {
        switch (type) {
        case BREASTFEEDING:
            BreastfeedEntry b = new BreastfeedEntry(child);
            b.setDuration(60 * (10 + 5 * i));
            b.setStartSide(i % 2 == 0 ? "left" : "right");
            b.setDidFeedOnBothSides(i == 3);
            return b;
        case PUMPING:
            PumpingEntry p = new PumpingEntry(child);
            p.setEndAmountPumped(50 + 10 * i);
            p.setDuration(900);
            return p;
        case BOTTLEFEEDING:
            BottleFeedingEntry f = new BottleFeedingEntry(child);
            f.setFormulaStartAmount(100 + 10 * i);
            f.setFormulaStopAmount(10);
            f.setDuration(1200);
            return f;
        case SLEEP:
            SleepEntry s = new SleepEntry(child);
            s.setDuration(1800 * (i + 1));
            s.setIsDaytimeSleepType(i % 2 == 0);
            s.setDidLayDownWhileAwake(i == 5);
            return s;
        case DIAPER:
            DiaperEntry d = new DiaperEntry(child);
            d.setTypeNumber(1 + i % 3);
            d.setDiaperDidLeak(i == 5);
            return d;
        default:
            GrowthEntry g = new GrowthEntry(child);
            g.setWeight(3 + 0.2f * i);
            g.setLength(50 + i);
            g.setHeadCircumference(34 + 0.5f * i);
            return g;
        }
    }

    /** The screen the Trends group shows. */
    public static Activity shown() {
        return TrendsActivityGroup.trends_group.getLocalActivityManager().getCurrentActivity();
    }

    /** The view on top of the Trends group's history. */
    public static View top() {
        List<View> history = TrendsActivityGroup.trends_group.history;
        return history.get(history.size() - 1);
    }

    /** The view the Trends tab shows; for a paged screen, the page in view (the current child's). */
    public static View screen() {
        ViewPager pager = (ViewPager) top().findViewById(R.id.childPager);
        return pager == null ? top() : AppTestSupport.shownPage(pager);
    }

    /** Taps row {@code row} of the table {@code tableId} on {@link #screen()}; returns the screen then shown. */
    public static Activity tap(int tableId, int row) {
        AppTestSupport.tapRow(screen(), tableId, row);
        return shown();
    }

    public static void click(int id) {
        AppTestSupport.click(screen(), id);
    }

    /** Swipes the shown screen's pager to the child at {@code index}. */
    public static void swipeTo(int index) {
        ((ViewPager) top().findViewById(R.id.childPager)).setCurrentItem(index, false);
        AppTestSupport.idle(100);
    }

    /** Checks that the Trends tab shows the form {@code type} for the stored entry {@code id}; returns it. */
    public static TrendsManualEntryActivity assertForm(Class<?> type, long id) {
        TrendsManualEntryActivity form = (TrendsManualEntryActivity) shown();
        assertSame(type, form.getClass());
        assertSame(form.getWindow().getDecorView(), top());
        assertEquals(id, form.entryid);
        return form;
    }

    /** Opens a range dropdown and picks entry {@code index} (0 today, 1 week, 2 month, 3 three months). */
    public static void pickRange(ViewGroup dropdown, int index) {
        dropdown.performClick();
        ((Spinner) dropdown.getChildAt(dropdown.getChildCount() - 1)).setSelection(index);
        AppTestSupport.idle(100);
    }

    /** Draws the graph, as the screen would, and taps its point {@code i}. */
    public static void tapPoint(CustomGraphView graph, int i) {
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] xy = ReflectionHelpers.<float[][]>getField(graph, "circlepointpixelarray")[i];
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        AppTestSupport.idle(100);
    }
}
