/*
 * Exercises the tab host. Each of the five tabs shows its screen, and tapping Journals or Trends
 * again pops their activity group back to its first screen. Back pops one embedded screen at a
 * time and, from a root, leaves for the Snapshot tab. The tab badge counts sleep timers running
 * for any child. Each test stores its children, opens the tab host and reaches views through the
 * host's whole decor; group depth is read from each group's history list.
 */
package com.galrania.babyjournal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.advice.AdviceActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.journal.ManualEntriesActivity;
import com.galrania.babyjournal.activity.profile.MyProfileActivity;
import com.galrania.babyjournal.activity.snapshot.SnapshotActivity;
import com.galrania.babyjournal.activity.trends.BreastFeedingTrendsActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;
import com.galrania.babyjournal.activity.trends.TrendsFixture;
import com.galrania.babyjournal.tableview.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The five tabs, resetting and going back in the Journals and Trends tabs, the running badge. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

    /**
     * Set by each test once its children are stored; the helpers below all read through it.
     */
    private BabyJournalTabActivity tabs;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    private View shown(int id) {
        return AppTestSupport.find(tabs.getWindow().getDecorView(), id);
    }

    private void tapRow(int table, int row) {
        AppTestSupport.tapRow(tabs.getWindow().getDecorView(), table, row);
    }

    private void select(int tab) {
        AppTestSupport.showTab(tabs, tab);
    }

    /** A finger tap on a tab of the tab bar. */
    private void touchTab(int tab) {
        View indicator = tabs.getTabWidget().getChildTabViewAt(tab);
        // A real down/up pair is dispatched because TabHost.setCurrentTab does nothing for the tab
        // that is already current, and the re-tap tests need that tap to reach the app; (5, 5)
        // lies inside the indicator, and the up follows the down by 50 ms.
        long now = SystemClock.uptimeMillis();
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppTestSupport.idle(100);
    }

    @Test
    public void theFiveTabsOpenTheirScreens() {
        AppTestSupport.storeChild("Emma", new Date());
        tabs = AppTestSupport.openTabs();
        Class<?>[] screens = {SnapshotActivity.class, JournalsActivityGroup.class, TrendsActivityGroup.class,
                AdviceActivity.class, MyProfileActivity.class};
        int[] views = {R.id.snpshtChildInfoBar, R.id.journalTypesTableView, R.id.emailreportTypesTableView,
                R.id.adviceTableView, R.id.childTableView};
        // The screens and views arrays are indexed by tab, 0 Snapshot through 4 My Profile, and
        // each tab is checked by its embedded activity's class and a view only that screen shows.
        for (int tab = 0; tab < 5; tab++) {
            select(tab);
            assertEquals(screens[tab], tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag()).getClass());
            assertNotNull(shown(views[tab]));
        }
    }

    @Test
    public void tappingJournalsOrTrendsAgainReturnsToTheFirstScreen() {
        AppTestSupport.storeChild("Emma", new Date());
        tabs = AppTestSupport.openTabs();
        select(1);
        tapRow(R.id.journalTypesTableView, 0);
        assertEquals(BreastfeedingJournalActivity.class, JournalFormSteps.shown().getClass());
        // The root's table is no longer shown, since the find helper sees only the top screen of
        // the group.
        assertNull(shown(R.id.journalTypesTableView));

        touchTab(1);
        // A history size of 1 means only the root screen is left in the group.
        assertEquals(1, JournalsActivityGroup.group.history.size());
        assertNotNull(shown(R.id.journalTypesTableView));

        select(2);
        tapRow(R.id.journalTypesTableView, 0);
        assertEquals(BreastFeedingTrendsActivity.class, TrendsFixture.shown().getClass());
        assertNull(shown(R.id.emailreportTypesTableView));

        touchTab(2);
        assertEquals(1, TrendsActivityGroup.trends_group.history.size());
        assertNotNull(shown(R.id.emailreportTypesTableView));
        // Re-tapping Trends stays on Trends instead of switching tab.
        assertEquals(2, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void backPopsOneScreenAndLeavesForTheSnapshot() {
        AppTestSupport.storeChild("Emma", new Date());
        tabs = AppTestSupport.openTabs();
        select(1);
        tapRow(R.id.manageAllTableView, 0);
        tapRow(R.id.manualEntryTableView, 0);
        // Three screens now sit in the Journals group: the root, the manual-entry list and the
        // entry screen.
        assertEquals(ManualEntriesActivity.class, JournalFormSteps.shown().getClass());

        AppTestSupport.back(JournalsActivityGroup.group);
        assertEquals(2, JournalsActivityGroup.group.history.size());
        assertNotNull(shown(R.id.manualEntryTableView));
        assertNull(shown(R.id.diaperTypeTableView));
        AppTestSupport.back(JournalsActivityGroup.group);
        assertNotNull(shown(R.id.journalTypesTableView));
        // Back on the group's root leaves the group and selects tab 0, Snapshot.
        AppTestSupport.back(JournalsActivityGroup.group);
        assertEquals(0, tabs.getTabHost().getCurrentTab());

        select(2);
        tapRow(R.id.journalTypesTableView, 0);
        AppTestSupport.back(TrendsActivityGroup.trends_group);
        assertNotNull(shown(R.id.emailreportTypesTableView));
        AppTestSupport.back(TrendsActivityGroup.trends_group);
        assertEquals(0, tabs.getTabHost().getCurrentTab());

        // The plain tabs behave the same way: Back from Advice or My Profile selects Snapshot.
        for (String tab : new String[] {"advice", "myprofile"}) {
            tabs.getTabHost().setCurrentTabByTag(tab);
            AppTestSupport.back(tabs.getLocalActivityManager().getActivity(tab));
            assertEquals(0, tabs.getTabHost().getCurrentTab());
        }
    }

    /** Moves a journal's child pager to {@code child} and taps {@code button} on that child's page. */
    private static void tapTimer(ViewPager pager, int child, int button) {
        // Switching without animation makes the new page current at once, so shownPage finds it
        // after a short idle; the 1100 ms idle afterwards lets more than a second of timer time
        // pass before the badge is read.
        pager.setCurrentItem(child, false);
        AppTestSupport.idle(100);
        AppTestSupport.shownPage(pager).findViewById(button).performClick();
        AppTestSupport.idle(1100);
    }

    private static String badge() {
        BadgeView badge = BabyJournalTabActivity.badge;
        // A hidden badge reads as "hidden", so one string compares both the count and its absence.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
    }

    @Test
    public void badgeCountsTheRunningTimersOfAllChildren() {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.storeChild("Ben", new Date());
        tabs = AppTestSupport.openTabs();
        assertEquals("hidden", badge());

        shown(R.id.snapshot_sleepingbuttonlayout).performClick();
        AppTestSupport.idle(100);
        ViewPager pager = (ViewPager) shown(R.id.childPager);
        // Pages 0 and 1 belong to the two stored children; starting both gives 2, and stopping one
        // drops the count back to 1.
        tapTimer(pager, 0, R.id.sleepStartButton);
        assertEquals("1", badge());
        tapTimer(pager, 1, R.id.sleepStartButton);
        assertEquals("2", badge());
        tapTimer(pager, 1, R.id.sleepStopButton);
        assertEquals("1", badge());

        // Back from the review screen skips the journal and lands on the Journals root
        AppTestSupport.back(JournalsActivityGroup.group);
        assertEquals(1, JournalsActivityGroup.group.history.size());
        // The sleeping row reopens the journal with its child pager, where stopping the last
        // running timer hides the badge.
        tapRow(R.id.sleepingTableView, 0);
        tapTimer((ViewPager) shown(R.id.childPager), 0, R.id.sleepStopButton);
        assertEquals("hidden", badge());
    }
}
