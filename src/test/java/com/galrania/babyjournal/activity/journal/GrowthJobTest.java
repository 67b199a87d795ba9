/*
 * Tests of the growth screen, where three horizontal rulers are scrolled to set weight, length and
 * head size. In US units the rulers show pounds and ounces and inches, while the head always reads
 * in centimetres. Saved values are kilograms and centimetres, so the test converts what is shown
 * and compares. In metric the saved values equal what is shown. Dragging a ruler left raises its
 * value and dragging right lowers it. A ruler let go between divisions must come to rest on a
 * division, which the native graphics test checks by pixel offset.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsGrowthManualEntryActivity;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Growth on the three rulers, in both unit systems, from the Journals tab (a 360x640 dp phone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GrowthJobTest {

    private Activity screen;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
    }

    @Test
    public void usRulersStartAtTheDefaultsAndSaveKilogramsAndCentimetres() throws Exception {
        open();
        // Defaults as shown before any drag.
        assertEquals("7 lbs 12 oz", text(screen, R.id.weight_value));
        assertEquals("19.6 in", text(screen, R.id.length_value));
        assertEquals("36.1 cm", text(screen, R.id.head_value));
        drag(R.id.weight_scrollview, 60);
        drag(R.id.length_scrollview, -40);
        drag(R.id.head_scrollview, 30);
        String weight = text(screen, R.id.weight_value);
        assertNotEquals("7 lbs 12 oz", weight);
        // "7 lbs 12 oz" splits into {"7", "lbs", "12", "oz"}, so pounds are at index 0 and ounces
        // at index 2.
        String[] lbsOz = weight.split(" ");
        float inches = number(R.id.length_value);
        // Doubling the inches must give a whole number, so the length rests on half-inch steps.
        assertEquals(0f, inches * 2 % 1, 0.001f);

        GrowthEntry saved = select();
        // Total ounces divided by 35.27396 ounces per kilogram. For example, 7 lbs 12 oz is 124
        // oz, which is about 3.515 kg.
        assertEquals((Integer.parseInt(lbsOz[0]) * 16 + Integer.parseInt(lbsOz[2])) / 35.27396f, saved.getWeight(), 0.001);
        // 2.54 cm per inch.
        assertEquals(inches * 2.54f, saved.getLength(), 0.001);
        // The head value is already in centimetres even in US units, so it is saved exactly as
        // shown.
        assertEquals(number(R.id.head_value), saved.getHeadCircumference(), 0.001);
    }

    @Test
    public void metricRulersStartAtTheDefaultsAndSaveWhatTheyShow() throws Exception {
        AppTestSupport.setMeasurement("metric");
        open();
        assertEquals("3.6 kg", text(screen, R.id.weight_value));
        assertEquals("50.0 cm", text(screen, R.id.length_value));
        drag(R.id.weight_scrollview, 40);
        drag(R.id.length_scrollview, -60);
        float kg = number(R.id.weight_value);
        float cm = number(R.id.length_value);
        // A positive dx (left) raised the weight and a negative one lowered the length.
        assertTrue(kg > 3.6f && cm < 50f);

        GrowthEntry saved = select();
        assertEquals(kg, saved.getWeight(), 0.001);
        assertEquals(cm, saved.getLength(), 0.001);
        // The head ruler was not dragged, so its 36.1 default is what gets saved.
        assertEquals(36.1f, saved.getHeadCircumference(), 0.001);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void metricRulersLetGoOffADivisionComeToRestOnOne() throws Exception {
        AppTestSupport.setMeasurement("metric");
        open();
        // at hdpi the ruler bitmaps are scaled to 3 px a unit; drags a pixel apart leave each remainder
        int[] rulers = {R.id.weight_scrollview, R.id.length_scrollview, R.id.head_scrollview};
        for (int i = 0; i < rulers.length; i++) {
            drag(rulers[i], 40 + i);
            // After settling, the scroll offset must be a whole multiple of the 3 px per unit.
            assertEquals(0, screen.findViewById(rulers[i]).getScrollX() % 3);
        }
    }

    private void open() {
        screen = TimerJobSupport.openJournal(R.id.growthTableView, 0);
        // Lets the rulers lay out and scroll to their default values before anything reads them.
        AppTestSupport.idle(500);
    }

    /** Drags the ruler {@code dx} px to the left, holds it, lets go, and waits for it to settle. */
    private void drag(int id, int dx) throws InterruptedException {
        View ruler = screen.findViewById(id);
        float x = ruler.getWidth() / 2f;
        float y = ruler.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal moves 20 ms apart carry the finger the full dx.
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y, 0));
        }
        // Staying on the same spot until 1200 ms leaves no speed at release, so the ruler settles
        // instead of flinging.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1250, MotionEvent.ACTION_UP, x - dx, y, 0));
        // Three rounds of 250 ms real sleep and 500 ms of looper idling give the ruler time to
        // settle before its value is read.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(250);
            AppTestSupport.idle(500);
        }
    }

    private GrowthEntry select() {
        AppTestSupport.click(screen, R.id.growthournal_select_btn);
        List<JournalEntry> entries = TimerJobSupport.entries();
        assertEquals(1, entries.size());
        // Select must have saved exactly one entry and opened that entry's form.
        JournalFormSteps.assertForm(TrendsGrowthManualEntryActivity.class, entries.get(0).getId());
        return (GrowthEntry) entries.get(0);
    }

    private float number(int id) {
        // Keeps the first space-separated token, so "36.1 cm" gives 36.1.
        return Float.parseFloat(text(screen, id).split(" ")[0]);
    }
}
