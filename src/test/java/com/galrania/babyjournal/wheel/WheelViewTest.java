/*
 * Robolectric test that opens the diaper journal screen for one stored child and drags its colour
 * wheel upward with synthetic touch events. A listener records each change as an old and new item
 * pair. After the drag, the test checks that the wheel stopped scrolling, that the changes stepped
 * up one item at a time from 4, and that the last one matches the current item.
 */
package com.galrania.babyjournal.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.wheel.widget.OnWheelChangedListener;
import com.galrania.babyjournal.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The diaper colour wheel: dragging it up moves on item by item and tells the listeners. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    @Test
    public void draggingTheColourWheelReportsEachChange() {
        AppTestSupport.storeChild("Ada", new Date());
        DiaperJournalActivity screen = Robolectric.buildActivity(DiaperJournalActivity.class).setup().get();
        final WheelView wheel = (WheelView) screen.findViewById(R.id.poopPickerWheel);
        final List<int[]> changes = new ArrayList<int[]>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[] {oldValue, newValue});
            }
        });
        // The screen starts this wheel at item 4; the step checks below count from there.
        assertEquals(4, wheel.getCurrentItem());

        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // The drag starts at mid width, 80% down the wheel.
        float y = wheel.getHeight() * 0.8f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 3% of the height each, 50 ms apart, drag the finger up 60% of the wheel
        // in total.
        for (int i = 1; i <= 20; i++) {
            y -= wheel.getHeight() * 0.03f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // scrolling is read directly, which works because the test shares the wheel's package.
        assertTrue(wheel.scrolling);
        // Held still before lifting, so the wheel snaps rather than flings.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the snap animation run to its end before the final state is checked.
        AppTestSupport.idle(1000);

        assertFalse(wheel.scrolling);
        assertTrue(changes.size() >= 2);
        int expectedOld = 4;
        // Each change must step up by exactly one, and each old value must equal the previous new
        // value, so no item is skipped or repeated.
        for (int[] change : changes) {
            assertEquals(expectedOld, change[0]);
            assertEquals(expectedOld + 1, change[1]);
            expectedOld = change[1];
        }
        // The wheel rests on the last item reported to the listener.
        assertEquals(expectedOld, wheel.getCurrentItem());
    }
}
