/*
 * Robolectric tests that open each journal type's trends page from the Trends tab and compare what
 * it shows with expectations rebuilt from the stored TrendsFixture entries. setUp resets statics,
 * switches to metric units, stores the fixture into f and opens the tab, so every test starts on
 * the Trends tables with the same data. A test opens a page with open, changes range with range,
 * then checks the graph with assertGraph, the statistics box with stats and the per-day tables
 * with assertTables. in filters entries by f.now and RANGE_HOURS, while days, sum and hm group and
 * total them the way the page is expected to. Tapping a table row or graph point is checked by
 * assertForm against the opened entry's id.
 */
package com.galrania.babyjournal.activity.trends;

import static com.galrania.babyjournal.AppTestSupport.text;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.assertForm;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.BOTTLEFEEDING;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.BREASTFEEDING;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.DIAPER;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.GROWTH;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.PUMPING;
import static com.galrania.babyjournal.data.model.JournalEntry.JournalType.SLEEP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/** Each type's trends, opened from the Trends tab, checked against the stored entries. */
@RunWith(RobolectricTestRunner.class)
public class TypeTrendsJobsTest {

    /** Hours back that each range reaches at least: today, week, month, three months. */
    private static final int[] RANGE_HOURS = {24, 168, 600, 2000};

    /**
     * Set in setUp; in() measures every range back from its now, so all expectations share one
     * reference time.
     */
    private TrendsFixture f;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // metric units: whole mL, kg and cm figures
        AppTestSupport.setMeasurement("Metric");
        f = TrendsFixture.store();
        AppTestSupport.openTab(2);
    }

    @Test
    public void breastfeedingTrendsTodayAndThisWeekMatchTheStoredEntries() {
        // Index 0 is Emma; her entries come oldest first, which in, days and the index-based form
        // checks rely on.
        List<JournalEntry> all = f.of(0, BREASTFEEDING);
        View page = open(R.id.journalTypesTableView, 0);
        assertEquals(s(R.string.today) + " " + BabyJournalUtils.shortStringFromDate(new Date()), text(page, R.id.graphviewinput));
        // Today plots one point per entry, its duration in minutes.
        assertGraph(page, in(all, 0), true, e -> e.getDuration() / 60);
        assertEquals("3 hrs 0 min|2|0|1|1|0 hr 32 min", stats(page));

        range(page, 1);
        assertEquals(s(R.string.thisweek), text(page, R.id.graphviewinput));
        assertGraph(page, in(all, 1), false, e -> e.getDuration() / 60);
        assertEquals("35 hrs 0 min|3|1|1|1|0 hr 30 min", stats(page));
        // Rows show the capitalised start side and whole minutes; each day's total is the summed
        // duration as hm formats it.
        assertTables(page, in(all, 1), e -> (((BreastfeedEntry) e).getStartSide().equals("left") ? "Left" : "Right")
                + " | " + Math.round(e.getDuration() / 60) + " min", day -> hm(day));
        tapOldestRow(page);
        // The oldest entry within a week is the fourth stored one, since the first three are
        // older.
        assertForm(TrendsBreastFeedManualEntryActivity.class, all.get(3).getId());
    }

    @Test
    public void pumpingTrendsTodayAndThisMonthMatchTheStoredEntries() {
        List<JournalEntry> all = f.of(0, PUMPING);
        View page = open(R.id.journalTypesTableView, 1);
        assertGraph(page, in(all, 0), true, e -> ((PumpingEntry) e).getEndAmountPumped());
        assertEquals("2|190mL|95mL|0 hr 15 min", stats(page));

        // Index 2 is this month, reaching at least 600 hours back.
        range(page, 2);
        assertGraph(page, in(all, 2), false, e -> ((PumpingEntry) e).getEndAmountPumped());
        assertEquals("4|340mL|85mL|0 hr 15 min", stats(page));
        assertTables(page, in(all, 2), e -> Math.round(((PumpingEntry) e).getEndAmountPumped()) + "mL",
                day -> Math.round(sum(day, e -> ((PumpingEntry) e).getEndAmountPumped())) + "mL");
        tapOldestRow(page);
        // The third stored pumping entry is the oldest inside the month.
        assertForm(TrendsPumpingManualEntryActivity.class, all.get(2).getId());
    }

    @Test
    public void bottleTrendsTodayAndOverThreeMonthsMatchTheStoredEntries() {
        List<JournalEntry> all = f.of(0, BOTTLEFEEDING);
        // The amount fed is what the bottle started with minus what was left.
        ToDoubleFunction<JournalEntry> fed = e -> ((BottleFeedingEntry) e).getFormulaStartAmount()
                - ((BottleFeedingEntry) e).getFormulaStopAmount();
        View page = open(R.id.journalTypesTableView, 2);
        assertGraph(page, in(all, 0), true, fed);
        assertEquals("3 hrs 0 min|2|135mL|270mL|0 hr 20 min", stats(page));

        range(page, 3);
        assertGraph(page, in(all, 3), false, fed);
        assertEquals("299 hrs 30 min|5|120mL|600mL|0 hr 20 min", stats(page));
        assertTables(page, in(all, 3), e -> Math.round(fed.applyAsDouble(e)) + "mL", day -> Math.round(sum(day, fed)) + "mL");
        tapOldestRow(page);
        // Only the first stored bottle entry lies beyond the three-month range, so the oldest
        // shown row is the second one.
        assertForm(TrendsBottleFeedManualEntryActivity.class, all.get(1).getId());
    }

    @Test
    public void sleepTrendsTodayAndThisWeekMatchTheStoredEntries() {
        List<JournalEntry> all = f.of(0, SLEEP);
        View page = open(R.id.sleepingTableView, 0);
        CustomGraphView graph = assertGraph(page, in(all, 0), true, e -> e.getDuration() / 60);
        // the longest sleep, 3 h, plus a tenth, in hours: 198, 132, 66 and 0 minutes
        assertArrayEquals(new int[] {198, 132, 66, 0}, graph.getVerticaly_text());
        assertArrayEquals(new String[] {"3.3", "2.2", "1.1", ".0"}, graph.getVerticaly_text_string());
        // average day, total, average night, naps, put down awake, longest (night)
        assertEquals("2 hrs 30 min|5 hrs 30 min|3 hrs 0 min|2|1|3 hrs 0 min(PM)", stats(page));

        range(page, 1);
        assertGraph(page, in(all, 1), false, e -> e.getDuration() / 60);
        assertEquals("2 hrs 30 min|7 hrs 30 min|2 hrs 30 min|3|1|3 hrs 0 min(PM)", stats(page));
        // A row shows its own duration through hm by wrapping the single entry in a list.
        assertTables(page, in(all, 1), e -> hm(List.of(e)), day -> hm(day));
        tapOldestRow(page);
        assertForm(TrendsSleepingManualEntryActivity.class, all.get(3).getId());
    }

    @Test
    public void diaperPlotsEveryEntryWithTheTypeLabelsAndItsPointsOpenTheEntry() {
        List<JournalEntry> all = f.of(0, DIAPER);
        View page = open(R.id.diaperChangeTableView, 0);
        // Diaper points sit at ten times the type number, one point per entry even outside today.
        assertGraph(page, in(all, 0), true, e -> 10 * ((DiaperEntry) e).getTypeNumber());
        assertEquals("2|0|1|1|1", stats(page));

        range(page, 2);
        CustomGraphView graph = assertGraph(page, in(all, 2), true, e -> 10 * ((DiaperEntry) e).getTypeNumber());
        // y 30 = Both (type 3), 20 = No.2 (type 2), 10 = No.1
        assertArrayEquals(new int[] {30, 20, 10, 0}, graph.getVerticaly_text());
        assertArrayEquals(new String[] {"1&2", "2", "1", "0"}, graph.getVerticaly_text_string());
        assertEquals("4|1|1|2|1", stats(page));
        // A null total means diaper tables carry no total row.
        assertTables(page, in(all, 2), e -> BabyJournalUtils.getDiaperTypeString(page.getContext(),
                ((DiaperEntry) e).getTypeNumber()), null);
        tapOldestRow(page);
        assertForm(TrendsDiaperChangeManualEntryActivity.class, all.get(2).getId());

        AppTestSupport.back(TrendsActivityGroup.trends_group);
        // Back on the graph view for the month, point 1 is the second entry in range; the range
        // starts at the third stored entry, so it opens the fourth.
        page.findViewById(R.id.graphradio_btn).performClick();
        TrendsFixture.tapPoint(graph, 1);
        assertForm(TrendsDiaperChangeManualEntryActivity.class, all.get(3).getId());
    }

    @Test
    public void growthOpensOnThisMonthWithWeightLengthAndHead() {
        List<JournalEntry> all = f.of(0, GROWTH);
        View page = open(R.id.growthTableView, 0);
        // Growth opens on this month instead of today.
        assertEquals(s(R.string.thismonth), text(page, R.id.graphviewinput));
        // each day's latest stored reading, not a sum
        assertGraph(page, in(all, 2), false, e -> ((GrowthEntry) e).getWeight());
        // earliest (12 days ago) to latest (2 h ago): 11 whole days, 3.4 -> 4.0 kg, 52 -> 55 cm
        assertEquals("0.055kg|0.6kg", stats(page));
        page.findViewById(R.id.head_btn).performClick();
        assertGraph(page, in(all, 2), false, e -> ((GrowthEntry) e).getHeadCircumference());
        page.findViewById(R.id.length_btn).performClick();
        assertEquals("0.0cm|3.0cm", stats(page));
        assertTables(page, in(all, 2), e -> "w:" + Math.round(((GrowthEntry) e).getWeight()) + " kg | h:"
                + Math.round(((GrowthEntry) e).getHeadCircumference()) + " cm | l:"
                + Math.round(((GrowthEntry) e).getLength()) + " cm", null);
        tapOldestRow(page);
        assertForm(TrendsGrowthManualEntryActivity.class, all.get(2).getId());

        AppTestSupport.back(TrendsActivityGroup.trends_group);
        page.findViewById(R.id.graphradio_btn).performClick();
        range(page, 0);
        // Today plots each reading's length, rounded to whole centimetres.
        assertGraph(page, in(all, 0), true, e -> Math.round(((GrowthEntry) e).getLength()));
        range(page, 3);
        // At three months the statistics box labels its figure as gain per week.
        assertEquals(s(R.string.gainperweek), text(page.findViewById(R.id.feedingentries), R.id.bold_label));
        assertEquals("1.0cm|4.0cm", stats(page));
    }

    @Test
    public void growthPlotsADaysLatestReadingAndMeasuresFromTheEarliestOneEvenWhenEnteredLast() {
        List<JournalEntry> all = f.of(0, GROWTH);
        // entered after the others, dated a second before the reading of 12 days ago
        GrowthEntry early = new GrowthEntry(f.emma);
        // One second before the reading of 12 days ago, so it falls on the same day but sorts
        // first.
        early.setStartTime(new Date(all.get(2).getStartTime().getTime() - 1000));
        early.setWeight(3.3f);
        early.setLength(51);
        early.setHeadCircumference(35);
        new DataController(AppTestSupport.context()).saveJournalEntry(early);
        List<JournalEntry> shown = new ArrayList<JournalEntry>(in(all, 2));
        // It goes in first, keeping the expected list oldest first.
        shown.add(0, early);

        View page = open(R.id.growthTableView, 0);
        // 12 days ago plots 3.4 kg, not 3.3 + 3.4 kg
        assertGraph(page, shown, false, e -> ((GrowthEntry) e).getWeight());
        // the back-dated reading (3.3 kg, 51 cm) to 2 h ago (4.0 kg, 55 cm): 11 whole days
        assertEquals("0.064kg|0.7kg", stats(page));
        page.findViewById(R.id.length_btn).performClick();
        assertEquals("0.0cm|4.0cm", stats(page));
    }

    @Test
    public void anEmptyRangeDisablesEmailAndProjectionAndItsStatisticsReadNA() {
        TrendsFixture.swipeTo(1); // Liam, who has nothing in the last day
        // Each row gives the table, the row to tap and the statistics expected for an empty day.
        Object[][] types = {{R.id.journalTypesTableView, 0, "N/A|0|0|0|0|N/A"}, {R.id.journalTypesTableView, 1, "0|N/A|N/A|N/A"},
                {R.id.journalTypesTableView, 2, "N/A|0|N/A|N/A|N/A"}, {R.id.sleepingTableView, 0, "N/A|N/A|N/A|0|0|N/A"},
                {R.id.diaperChangeTableView, 0, "0|0|0|0|0"}, {R.id.growthTableView, 0, "0kg|0kg"}};
        for (Object[] type : types) {
            View page = open((Integer) type[0], (Integer) type[1]);
            // Today is empty for Liam, so both e-mail buttons must be disabled; this week has
            // entries, so they must be enabled.
            range(page, 0);
            assertEquals(type[2], stats(page));
            assertEmailAndProjection(page, false);
            range(page, 1);
            assertEmailAndProjection(page, true);
            // Returning to the tables lets the next type be opened from the same list.
            AppTestSupport.back(TrendsActivityGroup.trends_group);
        }
    }

    private static void assertEmailAndProjection(View page, boolean enabled) {
        // The graph and table views each carry an e-mail button, and both must follow the range.
        assertEquals(enabled, page.findViewById(R.id.graph_scroll_view).findViewById(R.id.emailentry_btn).isEnabled());
        assertEquals(enabled, page.findViewById(R.id.table_manualemaillayout).findViewById(R.id.emailentry_btn).isEnabled());
        View projection = page.findViewById(R.id.projection_btn);
        // Pages without a projection may hide the button; otherwise it must match the e-mail
        // state.
        assertTrue(projection.getVisibility() == View.GONE || projection.isEnabled() == enabled);
    }

    // ---- steps on the screens

    private static View open(int tableId, int row) {
        // The page read is whatever screen the tap brought up.
        TrendsFixture.tap(tableId, row);
        return TrendsFixture.screen();
    }

    private static void range(View page, int index) {
        TrendsFixture.pickRange((ViewGroup) page.findViewById(R.id.dropdown), index);
    }

    /** Table view; the first row of the last (oldest) day table. */
    private static void tapOldestRow(View page) {
        // The container mixes day tables with total views; the last UITableView is the oldest day,
        // since days run newest first.
        ViewGroup tables = (ViewGroup) page.findViewById(R.id.feeddatatable);
        View last = null;
        for (int i = 0; i < tables.getChildCount(); i++) {
            if (tables.getChildAt(i) instanceof UITableView) last = tables.getChildAt(i);
        }
        ((ViewGroup) last).getChildAt(0).performClick();
        // Gives the entry form time to open before assertForm checks it.
        AppTestSupport.idle(100);
    }

    // ---- what the screens show, and what they must show for the stored entries

    private List<JournalEntry> in(List<JournalEntry> all, int range) {
        List<JournalEntry> in = new ArrayList<JournalEntry>();
        for (JournalEntry e : all) {
            // An entry counts only when strictly newer than the range's reach, so one exactly at
            // the boundary is left out.
            if (e.getStartTime().getTime() > f.now - RANGE_HOURS[range] * 3600000L) in.add(e);
        }
        return in;
    }

    /** Today: one point per entry, with its id; other ranges: one point per day with the day's sum (growth: its latest reading). Oldest first. */
    private static CustomGraphView assertGraph(View page, List<JournalEntry> shown, boolean perEntry, ToDoubleFunction<JournalEntry> y) {
        CustomGraphView graph = (CustomGraphView) page.findViewById(R.id.graphview);
        List<String> expected = new ArrayList<String>();
        if (perEntry) {
            long[] ids = new long[shown.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = shown.get(i).getId();
                // Cast to float so the string matches how a plotted y value prints.
                expected.add("" + (float) y.applyAsDouble(shown.get(i)));
            }
            assertArrayEquals(ids, graph.getEntryid_array());
        } else {
            // in whole units, as the graph shows them
            for (List<JournalEntry> day : days(shown, false).values()) {
                // Growth takes the day's last entry, its latest reading since the list is oldest
                // first; other types sum the day; both are rounded.
                expected.add("" + (float) Math.round(day.get(0) instanceof GrowthEntry ? y.applyAsDouble(day.get(day.size() - 1)) : sum(day, y)));
            }
        }
        List<String> actual = new ArrayList<String>();
        // Element 1 of each circle point is its y value.
        for (float[] point : graph.getCirclepointarray()) actual.add("" + point[1]);
        assertEquals(expected, actual);
        return graph;
    }

    /** The statistics box's values, top to bottom. */
    static String stats(View page) {
        ViewGroup box = (ViewGroup) page.findViewById(R.id.feedingentries);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            // A row shows its value in either a bold or a plain view; the bold one is tried first.
            TextView value = (TextView) box.getChildAt(i).findViewById(R.id.bold_data);
            if (value == null) value = (TextView) box.getChildAt(i).findViewById(R.id.data);
            s.append(i > 0 ? "|" : "").append(value.getText());
        }
        return s.toString();
    }

    /** Switches to the table view: one table per day, newest first, rows newest first, then the day's total. */
    private static void assertTables(View page, List<JournalEntry> shown, Function<JournalEntry, String> value,
            Function<List<JournalEntry>, String> total) {
        page.findViewById(R.id.tableradio_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.table_scroll_view).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.graph_scroll_view).getVisibility());
        // The first entry decides the layout, so shown must hold at least one entry.
        boolean growth = shown.get(0) instanceof GrowthEntry;
        StringBuilder expected = new StringBuilder();
        for (Map.Entry<String, List<JournalEntry>> day : days(shown, true).entrySet()) {
            for (JournalEntry e : day.getValue()) {
                // A note marker leads rows with a note; growth rows are titled by their day,
                // others by their full start time.
                expected.append(e.getNote() != null ? "note " : "").append(growth ? day.getKey()
                        : BabyJournalUtils.stringFromDate(e.getStartTime())).append('=').append(value.apply(e)).append('\n');
            }
            // The total row follows its day's entries, titled by the day and " Total".
            if (total != null) expected.append(day.getKey()).append(" Total=").append(total.apply(day.getValue())).append('\n');
        }
        StringBuilder actual = new StringBuilder();
        ViewGroup tables = (ViewGroup) page.findViewById(R.id.feeddatatable);
        for (int i = 0; i < tables.getChildCount(); i++) {
            ViewGroup t = (ViewGroup) tables.getChildAt(i);
            if (t instanceof UITableView) {
                for (int r = 0; r < t.getChildCount(); r++) {
                    View row = t.getChildAt(r);
                    // A visible image on the row stands for the note marker.
                    actual.append(row.findViewById(R.id.uitableview_image).getVisibility() == View.VISIBLE ? "note " : "")
                            .append(text(row, R.id.uitableview_title)).append('=').append(text(row, R.id.uitableview_value)).append('\n');
                }
            } else {
                // Any non-table child is a day's total row, read from its total and value views.
                actual.append(text(t, R.id.total)).append('=').append(text(t, R.id.value)).append('\n');
            }
        }
        assertEquals(expected.toString(), actual.toString());
    }

    /** Entries by MM/dd/yyyy day, days and entries newest first or oldest first. */
    private static Map<String, List<JournalEntry>> days(List<JournalEntry> oldestFirst, boolean newestFirst) {
        Map<String, List<JournalEntry>> days = new LinkedHashMap<String, List<JournalEntry>>();
        for (int i = 0; i < oldestFirst.size(); i++) {
            // With newestFirst the list is walked from its end, so days and the entries inside
            // each come out newest first.
            JournalEntry e = oldestFirst.get(newestFirst ? oldestFirst.size() - 1 - i : i);
            String day = BabyJournalUtils.shortStringFromDate(e.getStartTime());
            if (!days.containsKey(day)) days.put(day, new ArrayList<JournalEntry>());
            days.get(day).add(e);
        }
        return days;
    }

    private static double sum(List<JournalEntry> entries, ToDoubleFunction<JournalEntry> y) {
        double sum = 0;
        for (JournalEntry e : entries) sum += y.applyAsDouble(e);
        return sum;
    }

    /** Summed durations as "H hr(s) M min". */
    private static String hm(List<JournalEntry> entries) {
        // Durations are seconds; summing then dividing by 60 gives whole minutes.
        int minutes = (int) (sum(entries, e -> e.getDuration()) / 60);
        // Only more than one hour uses "hrs": 32 minutes gives "0 hr 32 min", 150 gives "2 hrs 30
        // min".
        return minutes / 60 + (minutes / 60 > 1 ? " hrs " : " hr ") + minutes % 60 + " min";
    }

    private static String s(int id) {
        return AppTestSupport.context().getString(id);
    }
}
