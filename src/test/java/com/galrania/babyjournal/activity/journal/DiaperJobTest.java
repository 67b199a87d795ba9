/*
 * Tests of the diaper change screen on the Journals tab. The radio buttons pick the type, and the
 * saved type numbers are 1 for No1, 2 for No2 and 3 for Both. The colour and texture panel is
 * shown for No2 and Both and hidden again for No1. The texture seek bar picks the consistency
 * label and the wheel picks the colour swatch. Select saves one entry and opens its form, but only
 * once a type is chosen. The two helpers drive the seek bar and the wheel with raw touch events,
 * the way a finger would.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeManualEntryActivity;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.ColorConstant;
import com.galrania.babyjournal.verticalseekbar.VerticalSeekBar;
import com.galrania.babyjournal.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A diaper change, from the Journals tab. */
@RunWith(RobolectricTestRunner.class)
public class DiaperJobTest {

    private Activity screen;

    @Before
    public void setUp() {
        TimerJobSupport.storeAda();
        // Every test starts on row 0 of the diaper change table with Ada stored and no entries.
        screen = TimerJobSupport.openJournal(R.id.diaperChangeTableView, 0);
    }

    @Test
    public void no2WithTextureAndTheBrightGreenSwatchIsSavedAndOpensItsForm() {
        View colourAndTexture = screen.findViewById(R.id.diaperColorTextureSelectionLayout);
        assertEquals(View.INVISIBLE, colourAndTexture.getVisibility());
        click(screen, R.id.diaperRadioButton_No2);
        assertEquals(View.VISIBLE, colourAndTexture.getVisibility());

        // At 75 the texture reads "chunky": its label is shown and the "sticky" label is hidden.
        slideTexture(75);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chunkyTextView).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.stickyTextView).getVisibility());
        // Swatch 7 shows bright_green.
        turnWheelTo(7);
        click(screen, R.id.diaperSelectButton);

        DiaperEntry saved = onlyEntry();
        assertEquals(2, saved.getTypeNumber());
        assertEquals("chunky", saved.getConsistency());
        assertEquals(ColorConstant.DIAPER_COLOR_BRIGHTGREEN, saved.getColorId());
        // The leak flag is never touched in this test, so it must stay false.
        assertFalse(saved.getDiaperDidLeak());
        JournalFormSteps.assertForm(TrendsDiaperChangeManualEntryActivity.class, saved.getId());
    }

    @Test
    public void selectWithoutATypeSavesNothingAndNo1SavesNoColourOrTexture() {
        click(screen, R.id.diaperSelectButton);
        // With no type chosen, select saves nothing and the diaper screen stays shown.
        assertTrue(TimerJobSupport.entries().isEmpty());
        assertEquals(DiaperJournalActivity.class, JournalFormSteps.shown().getClass());

        click(screen, R.id.diaperRadioButton_No2);
        // Switching from No2 to No1 hides the panel again, and the values it held are not saved.
        click(screen, R.id.diaperRadioButton_No1);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.diaperColorTextureSelectionLayout).getVisibility());
        click(screen, R.id.diaperSelectButton);

        DiaperEntry saved = onlyEntry();
        assertEquals(1, saved.getTypeNumber());
        // For No1 the consistency is saved as "" and the colour id as 0.
        assertEquals("", saved.getConsistency());
        assertEquals(0, saved.getColorId());
    }

    @Test
    public void bothIsTypeThreeWithTheStartingBrownAndSticky() {
        click(screen, R.id.diaperRadioButton_Both);
        click(screen, R.id.diaperSelectButton);

        DiaperEntry saved = onlyEntry();
        assertEquals(3, saved.getTypeNumber());
        assertEquals("sticky", saved.getConsistency());
        // Both is chosen without touching the panel, so these are the panel's starting colour and
        // texture.
        assertEquals(ColorConstant.DIAPER_COLOR_BROWN, saved.getColorId());
    }

    private void slideTexture(int progress) {
        VerticalSeekBar bar = (VerticalSeekBar) screen.findViewById(R.id.textureSeekBar);
        // The length of the vertical track is taken as the height less the left and right
        // paddings.
        int range = bar.getHeight() - bar.getPaddingLeft() - bar.getPaddingRight();
        // The y position is measured up from the bottom end of the track. For example, a height of
        // 200 with paddings of 10 gives a range of 180, and progress 75 gives y = 200 - 10 - 135 =
        // 55.
        float y = bar.getHeight() - bar.getPaddingLeft() - range * progress / 100f;
        long t = SystemClock.uptimeMillis();
        // Press at mid-height, move to y, then lift at y, so the final progress comes from y
        // alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        // The check allows one step of rounding from converting pixels to progress.
        assertEquals(progress, bar.getProgress(), 1);
    }

    /** Drags the wheel up a little at a time until the wanted swatch is in the frame, then lets go. */
    private void turnWheelTo(int item) {
        WheelView wheel = (WheelView) screen.findViewById(R.id.poopPickerWheel);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // Starts at 90% of the height so the upward moves have room before leaving the wheel.
        float y = wheel.getHeight() * 0.9f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves 2 px up, 20 ms after the last, and stops once the target swatch is
        // current. The cap of 199 steps limits the drag to 398 px.
        for (int i = 1; wheel.getCurrentItem() != item && i < 200; i++) {
            y -= 2;
            t += 20;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Staying still for 1.5 s before lifting leaves no speed to fling, so the wheel settles on
        // the swatch in frame.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the wheel's settling work run before the current item is checked.
        AppTestSupport.idle(1000);
        assertEquals(item, wheel.getCurrentItem());
    }

    private static DiaperEntry onlyEntry() {
        List<JournalEntry> entries = TimerJobSupport.entries();
        // Exactly one entry must exist; a second would mean select saved twice.
        assertEquals(1, entries.size());
        return (DiaperEntry) entries.get(0);
    }
}
