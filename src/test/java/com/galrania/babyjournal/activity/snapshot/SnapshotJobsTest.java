/*
 * Robolectric tests store a child and journal entries through DataController, with start times set
 * relative to now, then open the tabs and read the Snapshot page. They check its labels, the
 * points and scale text of its CustomGraphView charts, and the drawables of its diaper dots, and
 * they tap its views to see which tab and screen open. snap selects tab 0 before every lookup,
 * because tapOpens leaves another tab showing. tapOpens asks JournalFormSteps about tab 1 and
 * TrendsFixture about tab 2 for the activity on screen.
 */
package com.galrania.babyjournal.activity.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BottleFeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.activity.journal.GrowthJournalActivity;
import com.galrania.babyjournal.activity.journal.SleepingJournalActivity;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.activity.trends.BottleFeedingTrendsActivity;
import com.galrania.babyjournal.activity.trends.BreastFeedingTrendsActivity;
import com.galrania.babyjournal.activity.trends.DiaperChangeTrendsActivity;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.SleepingTrendsActivity;
import com.galrania.babyjournal.activity.trends.TrendsFixture;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The Snapshot tab sums up the stored entries and leads to the journals and trends. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotJobsTest {

    /**
     * One hour in milliseconds. hoursAgo * HOUR is computed as a double, so half hours work: 1.5
     * gives 5,400,000 ms.
     */
    private static final long HOUR = 3600 * 1000L;
    private BabyJournalTabActivity tabs;
    private Child child;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // The feeding box uses howFeed when no feedings are stored, so it is cleared between
        // tests.
        WelcomeActivity.howFeed = "";
    }

    private void store(JournalEntry entry, double hoursAgo, float seconds) {
        entry.setStartTime(new Date(new Date().getTime() - (long) (hoursAgo * HOUR)));
        // Duration is in seconds: 300 is a 5-minute feeding and 7200 a 2-hour sleep.
        entry.setDuration(seconds);
        new DataController(AppTestSupport.context()).saveJournalEntry(entry);
    }

    private void diaper(double hoursAgo, int type) {
        DiaperEntry entry = new DiaperEntry(child);
        entry.setTypeNumber(type);
        store(entry, hoursAgo, 0);
    }

    private SleepEntry sleep(boolean daytime) {
        SleepEntry entry = new SleepEntry(child);
        entry.setIsDaytimeSleepType(daytime);
        return entry;
    }

    private BottleFeedingEntry bottle(double fedMl) {
        BottleFeedingEntry entry = new BottleFeedingEntry(child);
        entry.setFormulaStartAmount(fedMl);
        return entry;
    }

    /** A view of the Snapshot page, with the Snapshot tab shown. */
    private View snap(int id) {
        AppTestSupport.showTab(tabs, 0);
        return AppTestSupport.find(tabs.getWindow().getDecorView(), id);
    }

    private String text(int id) {
        return ((TextView) snap(id)).getText().toString();
    }

    private int picture(int dot) {
        // The shadow reports the resource id the drawable was loaded from, so dots can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) snap(dot)).getDrawable()).getCreatedFromResId();
    }

    private String str(int id) {
        return AppTestSupport.context().getString(id);
    }

    /** Taps a Snapshot view; checks the tab it selects and the screen its group then shows. */
    private void tapOpens(int id, int tab, Class<?> screen) {
        snap(id).performClick();
        AppTestSupport.idle(100);
        assertEquals(tab, tabs.getTabHost().getCurrentTab());
        // Only tabs 1 and 2 are ever passed; tab 1 holds the journals and tab 2 the trends.
        Activity shown = tab == 1 ? JournalFormSteps.shown() : TrendsFixture.shown();
        assertEquals(screen, shown.getClass());
        // The screen must also be the one on top of its tab's view stack, not just one that was
        // started.
        assertSame(shown.getWindow().getDecorView(), tab == 1 ? JournalFormSteps.top() : TrendsFixture.top());
    }

    @Test
    public void summaryIsComputedFromTheStoredEntries() {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_YEAR, -14);
        // Born 14 days ago, which the stats line shows as "2 weeks".
        child = AppTestSupport.storeChild("Emma", born.getTime());
        GrowthEntry older = new GrowthEntry(child);
        older.setWeight(3.0f);
        GrowthEntry latest = new GrowthEntry(child);
        latest.setWeight(3.5f);
        latest.setLength(50f);
        store(latest, 2, 0);
        // The older weight is saved after the latest one, so the summary has to pick the latest by
        // start time, not by save order.
        store(older, 200, 0);
        store(new BreastfeedEntry(child), 6, 300);
        store(new BreastfeedEntry(child), 4, 600);
        store(new BreastfeedEntry(child), 1, 420);
        store(bottle(90), 30, 0);
        store(sleep(true), 30, 7200);
        store(sleep(false), 5, 3000);
        diaper(3, 1);
        diaper(2, 2);
        diaper(1, 3);
        diaper(40, 2);
        tabs = AppTestSupport.openTabs();

        assertEquals("Emma", text(R.id.snpshtChildInfoBarNameLabel));
        // 3.5 kg = 123.5 oz = 7 lb 11 oz; 50 cm = 19.7 in; born two weeks ago
        assertEquals(" 7 lbs 11 oz  19.7 in  2 weeks", text(R.id.snpshtChildInforBarChildStats));

        // the latest feeding is breastfeeding: its last 24 hours, scale top 2.1 x 10 min
        CustomGraphView feeding = (CustomGraphView) snap(R.id.snapshot_feedinggraph);
        // Only the three breastfeedings fall within the last 24 hours; the bottle at 30 hours is
        // left out. The middle point is the 600-second feeding, 10 minutes.
        assertEquals(3, feeding.getCirclepointarray().length);
        assertEquals(10f, feeding.getCirclepointarray()[1][1], 0.01f);
        assertEquals("21.0min", feeding.getVertcalHeadertext());
        assertEquals(str(R.string.nextentry), text(R.id.snapshot_feedingbutton));
        // average gap over all four feedings: 29 h / 3 = 9 h 40 min
        assertEquals("09", text(R.id.snapshot_hoursvalue));
        assertEquals("40", text(R.id.snapshot_minvalue));

        // the longest sleep ever (2 h, by day); only the last 24 hours in the graph
        assertEquals("02", text(R.id.snapshot_hoursvaluesleeping));
        assertEquals("00", text(R.id.snapshot_minvaluesleeping));
        assertEquals(R.drawable.snapshot_sleep_background_day,
                shadowOf(snap(R.id.snapshot_framelayoutsleeping).getBackground()).getCreatedFromResId());
        // The day sleep 30 hours ago is outside the graph, leaving the night sleep: 3000 s = 50
        // minutes.
        CustomGraphView sleeping = (CustomGraphView) snap(R.id.snapshot_sleepinggraph);
        assertEquals(1, sleeping.getCirclepointarray().length);
        assertEquals(50f, sleeping.getCirclepointarray()[0][1], 0.01f);

        // three diapers today, newest first down the first column of dots
        assertEquals("03", text(R.id.snapshot_changingnotextview));
        // The dots fill a grid four wide, so 1, 5, 9 and 13 run down the first column. Dot 1 is
        // the 1-hour-old type 3, dot 5 the type 2 and dot 9 the type 1; the 40-hour-old diaper is
        // not in the count of 03.
        assertEquals(R.drawable.snapshot_both_diaper_split, picture(R.id.snapshot_diaperdot_1));
        assertEquals(R.drawable.snapshot_dirty_diaper_brown, picture(R.id.snapshot_diaperdot_5));
        assertEquals(R.drawable.snapshot_wet_diaper_blue, picture(R.id.snapshot_diaperdot_9));
        assertEquals(R.drawable.snapshot_dirty_diaper, picture(R.id.snapshot_diaperdot_13));
        assertEquals(str(R.string.nextentry), text(R.id.snapshot_changingbutton));
    }

    @Test
    public void withoutEntriesTheFeedingBoxFollowsHowTheBabyIsFed() {
        child = AppTestSupport.storeChild("Alexandrina Josephine", new Date());
        WelcomeActivity.howFeed = "bottle";
        tabs = AppTestSupport.openTabs();

        // The name is cut after 18 characters, "Alexandrina Joseph", and followed by "...".
        assertEquals("Alexandrina Joseph...", text(R.id.snpshtChildInfoBarNameLabel));
        // A child born today with no growth entry shows "0 days" and the prompt to enter growth
        // stats.
        assertEquals(" 0 days, " + str(R.string.entergrowthstats), text(R.id.snpshtChildInforBarChildStats));
        // With no feedings stored, howFeed "bottle" gives a bottle scale in ounces.
        assertEquals("0oz", ((CustomGraphView) snap(R.id.snapshot_feedinggraph)).getVertcalHeadertext());
        assertEquals(str(R.string.firstentry), text(R.id.snapshot_feedingbutton));
        assertEquals("00", text(R.id.snapshot_hoursvalue));
        assertEquals("00", text(R.id.snapshot_hoursvaluesleeping));
        assertEquals("00", text(R.id.snapshot_changingnotextview));
        assertEquals(str(R.string.firstentry), text(R.id.snapshot_sleepingbutton));
        tapOpens(R.id.snapshot_feedingbuttonlayout, 1, BottleFeedingJournalActivity.class);
        tapOpens(R.id.snapshot_feedinggraph, 2, BottleFeedingTrendsActivity.class);

        // The tabs are not reopened; the new choice shows once snap selects tab 0 again, switching
        // the scale to minutes and the button to the breastfeeding journal.
        WelcomeActivity.howFeed = "both";
        assertEquals("0.0min", ((CustomGraphView) snap(R.id.snapshot_feedinggraph)).getVertcalHeadertext());
        tapOpens(R.id.snapshot_feedingbuttonlayout, 1, BreastfeedingJournalActivity.class);
    }

    @Test
    public void diaperCountStopsAtSixteen() {
        child = AppTestSupport.storeChild("Emma", new Date());
        for (int i = 0; i < 17; i++) {
            // Seventeen wet diapers at 1, 1.5, 2, up to 9 hours ago; i / 2.0 avoids integer
            // division, which would put pairs at the same time.
            diaper(1 + i / 2.0, 1);
        }
        tabs = AppTestSupport.openTabs();

        // The count stops at 16 and dot 16, the last one, is still filled.
        assertEquals("16", text(R.id.snapshot_changingnotextview));
        assertEquals(R.drawable.snapshot_wet_diaper_blue, picture(R.id.snapshot_diaperdot_16));
    }

    @Test
    public void buttonsOpenTheMatchingJournal() {
        child = AppTestSupport.storeChild("Emma", new Date());
        // With a breastfeeding as the latest feeding, the feeding button opens the breastfeeding
        // journal.
        store(new BreastfeedEntry(child), 1, 600);
        tabs = AppTestSupport.openTabs();

        tapOpens(R.id.snpshtChildInfoBar, 1, GrowthJournalActivity.class);
        tapOpens(R.id.snapshot_feedingbuttonlayout, 1, BreastfeedingJournalActivity.class);
        tapOpens(R.id.snapshot_sleepingbuttonlayout, 1, SleepingJournalActivity.class);
        tapOpens(R.id.snapshot_changingbuttonlayout, 1, DiaperJournalActivity.class);
    }

    @Test
    public void graphsAndDotsOpenTheMatchingTrends() {
        child = AppTestSupport.storeChild("Emma", new Date());
        store(bottle(120), 2, 0);
        // The breastfeeding, an hour after the bottle, is the latest feeding, so the feeding graph
        // opens the breastfeeding trends, not the bottle trends.
        store(new BreastfeedEntry(child), 1, 600);
        tabs = AppTestSupport.openTabs();

        tapOpens(R.id.snapshot_feedinggraph, 2, BreastFeedingTrendsActivity.class);
        tapOpens(R.id.snapshot_sleepinggraph, 2, SleepingTrendsActivity.class);
        tapOpens(R.id.snapshotchanging_layout, 2, DiaperChangeTrendsActivity.class);
    }
}
