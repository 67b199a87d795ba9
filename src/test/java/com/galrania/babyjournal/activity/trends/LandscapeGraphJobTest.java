/*
 * Runs the landscape graph job on the Trends tab. A test opens a type screen, and rotate delivers
 * a landscape configuration to it and to the Trends root. It then catches the landscape activity
 * the tab screen was asked to start and builds it from that intent. The graph's plotted entry ids,
 * point labels and axis labels are read back from CustomGraphView. What the landscape screen
 * leaves behind, a tapped entry or a rotation back, only takes effect once the Trends tab is shown
 * again, which showTrendsTabAgain does by switching away and back.
 */
package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.utils.BabyJournalApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A type screen rotated to landscape shows the full-screen graph; what it leaves behind is reopened on the Trends tab. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeGraphJobTest {

    /**
     * Holds the stored entries per child and type; rebuilt, after the statics are reset, before
     * each test.
     */
    private TrendsFixture f;
    private BabyJournalTabActivity tabs;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        f = TrendsFixture.store();
        // Tab index 2 is the Trends tab.
        tabs = AppTestSupport.openTab(2);
    }

    @Test
    public void landscapeGraphHasItsOwnRangeAndATappedPointReopensTheEntryOnTheTrendsTab() {
        List<JournalEntry> feeds = f.of(0, JournalType.BREASTFEEDING);
        Activity screen = TrendsFixture.tap(R.id.journalTypesTableView, 0);
        TrendsGraphViewLandscapActivity land = rotate(screen, 1).get();
        assertEquals(land.getString(R.string.breastfeeding), AppTestSupport.text(land, R.id.title_text));
        CustomGraphView graph = (CustomGraphView) land.findViewById(R.id.graphview_landscap);
        // The landscape graph opens on its own default range, plotting only entries 4 and 5.
        assertArrayEquals(new long[] {feeds.get(4).getId(), feeds.get(5).getId()}, graph.getEntryid_array());

        // its own range: this week plots each entry, with its side, and every point can be tapped
        TrendsFixture.pickRange((ViewGroup) land.findViewById(R.id.dropdown_landscap), 1);
        assertEquals(land.getString(R.string.thisweek), AppTestSupport.text(land, R.id.graphviewinput_landscap));
        assertArrayEquals(new long[] {feeds.get(3).getId(), feeds.get(4).getId(), feeds.get(5).getId()}, graph.getEntryid_array());
        assertArrayEquals(new String[] {"R", "L", "R"}, graph.getCircle_word_string());
        // Tapping a point finishes the landscape screen; the form opens on the Trends tab only
        // when the tab is shown again.
        TrendsFixture.tapPoint(graph, 0);
        assertTrue(land.isFinishing());

        showTrendsTabAgain();
        TrendsFixture.assertForm(TrendsBreastFeedManualEntryActivity.class, feeds.get(3).getId());
        List<View> history = TrendsActivityGroup.trends_group.history;
        // History holds the Trends root, the breastfeeding type screen's own decor view, and the
        // form.
        assertEquals(3, history.size());
        assertSame(TrendsActivityGroup.trends_group.getLocalActivityManager().getActivity(BreastFeedingTrendsActivity.class.getName())
                .getWindow().getDecorView(), history.get(1));

        // A second show finds nothing pending and returns the group to its root view.
        showTrendsTabAgain(); // done once only
        assertEquals(1, history.size());
    }

    @Test
    public void landscapeDiaperGraphLabelsItsTypesAndRotatingBackReturnsToTheDiaperTrends() {
        Activity screen = TrendsFixture.tap(R.id.diaperChangeTableView, 0);
        ActivityController<TrendsGraphViewLandscapActivity> land = rotate(screen, 5);
        CustomGraphView graph = (CustomGraphView) land.get().findViewById(R.id.graphview_landscap);
        // y 30 = Both (type 3), 20 = No.2 (type 2)
        assertArrayEquals(new int[] {30, 20, 10, 0}, graph.getVerticaly_text());
        assertArrayEquals(new String[] {"1&2", "2", "1", "0"}, graph.getVerticaly_text_string());

        // Rotating back to portrait finishes the landscape screen; showing the tab again lands on
        // the diaper trends screen, the second view in history.
        RuntimeEnvironment.setQualifiers("+port");
        land.configurationChange(screen.getResources().getConfiguration());
        assertTrue(land.get().isFinishing());
        showTrendsTabAgain();
        assertEquals(DiaperChangeTrendsActivity.class, TrendsFixture.shown().getClass());
        assertEquals(2, TrendsActivityGroup.trends_group.history.size());

        // the type screen may turn; its Manual entry form is held upright again
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tabs.getRequestedOrientation());
        TrendsFixture.click(R.id.manualentry_btn);
        assertEquals(TrendsDiaperChangeManualEntryActivity.class, TrendsFixture.shown().getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tabs.getRequestedOrientation());
    }

    @Test
    public void landscapeSleepGraphLabelsItsMinutesInHours() {
        Activity screen = TrendsFixture.tap(R.id.sleepingTableView, 0);
        CustomGraphView graph = (CustomGraphView) rotate(screen, 4).get().findViewById(R.id.graphview_landscap);
        // today's longest sleep, 3 h, plus a tenth: 198, 132, 66 and 0 minutes
        assertArrayEquals(new int[] {198, 132, 66, 0}, graph.getVerticaly_text());
        // Labels are the minute marks divided by 60 with one decimal: 198 / 60 = 3.3, 132 / 60 =
        // 2.2.
        assertArrayEquals(new String[] {"3.3", "2.2", "1.1", "0.0"}, graph.getVerticaly_text_string());
    }

    /** Rotation to landscape, delivered (configChanges) to the shown type screen and the Trends root; starts the landscape graph. */
    private ActivityController<TrendsGraphViewLandscapActivity> rotate(Activity screen, int screenType) {
        // the Trends root is held upright, the type screen lets the device turn
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tabs.getRequestedOrientation());
        // The qualifiers change the resources for later lookups; the Configuration is built by
        // hand and passed to onConfigurationChanged, because the activities take the change
        // themselves instead of restarting.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        // The root receives the change too; the screen type it records must match the screen_id on
        // the intent the tab screen was asked to start.
        TrendsActivityGroup.trends_group.getLocalActivityManager().getActivity("TrendsActivity").onConfigurationChanged(landscape);
        assertEquals(screenType, BabyJournalApp.getOrientationchange_screentype());
        // Robolectric only records the start, so the landscape activity is built here from that
        // recorded intent.
        Intent started = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(screenType, started.getIntExtra("screen_id", -1));
        ActivityController<TrendsGraphViewLandscapActivity> land =
                Robolectric.buildActivity(TrendsGraphViewLandscapActivity.class, started).setup();
        AppTestSupport.idle(100);
        return land;
    }

    private void showTrendsTabAgain() {
        // Switching to tab 0 first makes showing tab 2 a real tab change, so the Trends group acts
        // on what the landscape screen left.
        tabs.getTabHost().setCurrentTab(0);
        AppTestSupport.showTab(tabs, 2);
    }
}
