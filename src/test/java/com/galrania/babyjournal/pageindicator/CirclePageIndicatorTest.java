/*
 * Robolectric test that stores two children, opens the diaper journal screen and moves its child
 * pager back and forth. It checks that BabyJournalApp's static current child index follows the
 * page.
 */
package com.galrania.babyjournal.pageindicator;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.utils.BabyJournalApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Moving the child pager makes that child the app's current child. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

    @Before
    public void setUp() {
        // Statics are reset before the test because the asserted index is read through a static
        // call.
        AppTestSupport.resetStatics();
    }

    @Test
    public void swipingToTheSecondChildRecordsIt() {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.storeChild("Ben", new Date());
        DiaperJournalActivity screen = Robolectric.buildActivity(DiaperJournalActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.childPager);

        pager.setCurrentItem(1);
        assertEquals(1, BabyJournalApp.getCurrentChildIndex());
        // Moving back to page 0 shows the index tracks every change, not only the first one.
        pager.setCurrentItem(0);
        assertEquals(0, BabyJournalApp.getCurrentChildIndex());
    }
}
