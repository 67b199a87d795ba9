/*
 * Tests of Manage All on the Journals tab. They are driven through JournalFormSteps, whose
 * instance supplies the tab activity, the stored child and the data controller. Its static helpers
 * tap a row on the top view of the journals activity group, read the shown activity and read form
 * values. back() pops the same group. One test creates a default entry of each type through manual
 * entry. Another stores entries at fixed March 2024 times with s.store and checks the list of
 * dates and one date's entries. The last checks the notes list. Each part leaves Manage All first
 * and enters again so the lists are rebuilt from storage.
 */
package com.galrania.babyjournal.activity.journal;

import static com.galrania.babyjournal.activity.trends.JournalFormSteps.form;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.shown;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.tap;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.top;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.JournalFormSteps;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsBreastFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsGrowthManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsSleepingManualEntryActivity;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Journals tab, Manage All: manual entries, the entries of one date, all notes. */
@RunWith(RobolectricTestRunner.class)
public class ManageAllJournalJobsTest {

    /**
     * Made fresh in setUp for each test; it owns the child and the data controller the tests store
     * into.
     */
    private JournalFormSteps s;

    @Before
    public void setUp() {
        s = new JournalFormSteps();
    }

    /** Row titles of table {@code tableId} on the shown view, or null when the table is hidden. */
    private static List<String> titles(int tableId) {
        return AppTestSupport.titles(AppTestSupport.find(top(), tableId));
    }

    /** The title above the dates, which must be shown. */
    private static String dateTitle() {
        return ((TextView) AppTestSupport.find(top(), R.id.selectDateTextTitle)).getText().toString();
    }

    private static void back() {
        // Goes through the group's static instance, the same one whose history the tests inspect.
        AppTestSupport.back(JournalsActivityGroup.group);
    }

    private static Date march(int day, int hour, int minute) {
        // GregorianCalendar months start at 0, so 2 is March.
        return new GregorianCalendar(2024, 2, day, hour, minute).getTime();
    }

    @Test
    public void manualEntryOfEachTypeSavesADefaultEntryAndOpensItsForm() {
        // Row 0 of the journals list opens Manage All; row 0 of its manual entry table opens the
        // list of entry types.
        tap(R.id.manageAllTableView, 0);
        tap(R.id.manualEntryTableView, 0);
        assertTrue(shown() instanceof ManualEntriesActivity);
        // Each pair is a table id and row, and forms[i] is the form that row i must open.
        int[][] rows = {{R.id.feedingTypesTableView, 0}, {R.id.feedingTypesTableView, 1}, {R.id.feedingTypesTableView, 2},
                {R.id.sleepTypeTableView, 0}, {R.id.diaperTypeTableView, 0}, {R.id.growthTypeTableView, 0}};
        Class<?>[] forms = {TrendsBreastFeedManualEntryActivity.class, TrendsPumpingManualEntryActivity.class,
                TrendsBottleFeedManualEntryActivity.class, TrendsSleepingManualEntryActivity.class,
                TrendsDiaperChangeManualEntryActivity.class, TrendsGrowthManualEntryActivity.class};
        // A minute of slack, as the lower bound for the default start times checked below.
        long before = System.currentTimeMillis() - 60000;
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i][0], rows[i][1]);
            assertEquals(forms[i], shown().getClass());
            assertEquals(101, shown().getIntent().getIntExtra("parent_screen", 0));
            // Each tap saves one new entry before its form opens, so there are i + 1 entries after
            // row i.
            assertEquals(i + 1, s.data.getJournalEntries(s.child).size());
            // Index 4 is the diaper row.
            if (i == 4) {
                // diaper type "none": texture and colour do not apply, the row takes no taps
                assertEquals("None", value(1));
                assertEquals("N/A", value(2));
                assertFalse(form().getChildAt(2).isEnabled());
            }
            // Returns to the list of entry types so the next row can be tapped.
            back();
        }

        List<JournalEntry> all = s.data.getJournalEntries(s.child);
        // Every default entry starts at about the time it was created.
        for (JournalEntry e : all) assertTrue(e.getStartTime().getTime() > before);
        // The casts by index assume entries come back in the order they were saved, the same order
        // as rows.
        BreastfeedEntry breast = (BreastfeedEntry) all.get(0);
        assertEquals(0f, breast.getDuration(), 0f);
        assertEquals("left", breast.getStartSide());
        assertFalse(breast.getDidFeedOnBothSides());
        assertEquals(0.0, ((PumpingEntry) all.get(1)).getEndAmountPumped(), 0.0);
        assertEquals(0.0, ((BottleFeedingEntry) all.get(2)).getFormulaAmountFed(), 0.0);
        assertTrue(((SleepEntry) all.get(3)).getIsDaytimeSleepType());
        assertFalse(((SleepEntry) all.get(3)).getDidLayDownWhileAwake());
        DiaperEntry diaper = (DiaperEntry) all.get(4);
        // A diaper made by manual entry defaults to type 3, with consistency "N/A" and no colour.
        assertEquals(3, diaper.getTypeNumber());
        assertEquals("N/A", diaper.getConsistency());
        assertEquals(0, diaper.getColorId());
        GrowthEntry growth = (GrowthEntry) all.get(5);
        // 3.4869916 kg times 35.27396 is 123 oz, that is 7 lbs 11 oz. 49.53 cm is 19.5 in times
        // 2.54.
        assertEquals(3.4869916f, growth.getWeight(), 0.0001f);
        assertEquals(49.53f, growth.getLength(), 0.0001f);
        assertEquals(36f, growth.getHeadCircumference(), 0f);
        assertTrue(shown() instanceof TrendsGrowthManualEntryActivity);
        assertEquals(3, JournalsActivityGroup.group.history.size());
    }

    @Test
    public void eachDateListsItsEntriesNewestDateFirstAndARowOpensItsEntry() {
        tap(R.id.manageAllTableView, 0);
        // With no entries the date title uses the "no entries" string.
        assertEquals(s.tabs.getString(R.string.manage_all_no_entries_title), dateTitle());
        // "[]" means the table is shown with no rows; a hidden table would give null.
        assertEquals("[]", titles(R.id.dateToEditTableView).toString());
        // Leaves Manage All so it is rebuilt after the entries below are stored.
        back();

        // Four entries fall on March 4 and one on March 5. They are stored out of time order on
        // purpose, and only the 9:00 feed has a note.
        BreastfeedEntry noted = new BreastfeedEntry(s.child);
        noted.setDuration(900);
        noted.setNote("Sleepy");
        s.store(noted, march(4, 9, 0));
        BreastfeedEntry early = new BreastfeedEntry(s.child);
        early.setDuration(300);
        s.store(early, march(4, 7, 30));
        BottleFeedingEntry bottle = new BottleFeedingEntry(s.child);
        s.store(bottle, march(4, 10, 30));
        s.store(new DiaperEntry(s.child), march(5, 6, 0));
        SleepEntry nap = new SleepEntry(s.child);
        nap.setDuration(3600);
        s.store(nap, march(4, 13, 0));

        tap(R.id.manageAllTableView, 0);
        assertEquals(s.tabs.getString(R.string.manage_all_select_date_title), dateTitle());
        // Dates read MM/dd/yyyy, newest first, so the March 4 row is index 1.
        assertEquals("[03/05/2024, 03/04/2024]", titles(R.id.dateToEditTableView).toString());
        tap(R.id.dateToEditTableView, 1);
        assertTrue(shown() instanceof SelectDateEntriesActivity);
        // The chosen date is kept in a static on the app class, and the date screen reads it from
        // there.
        assertEquals("03/04/2024", BabyJournalApp.getSelectedDate());

        List<String> breast = titles(R.id.viewForDateBreastfeedingTableView);
        assertEquals(2, breast.size());
        // Within a date the rows are sorted by time, 7:30 before 9:00, although 9:00 was stored
        // first.
        assertTrue(breast.get(0).startsWith("7:30") && breast.get(1).startsWith("9:00"));
        ViewGroup table = (ViewGroup) AppTestSupport.find(top(), R.id.viewForDateBreastfeedingTableView);
        // 300 s shows as "5 mins".
        assertEquals("5 mins", AppTestSupport.rowText(table, 0, R.id.uitableview_value));
        assertFalse(table.getChildAt(0).findViewById(R.id.uitableview_image).isShown());
        // The row image is shown only for the entry with a note, the 9:00 feed.
        assertTrue(table.getChildAt(1).findViewById(R.id.uitableview_image).isShown());
        assertEquals(1, titles(R.id.viewForDateBottlefeedingTableView).size());
        // Tables for types with no entry that date are hidden (null). The diaper is on March 5 and
        // does not count here.
        assertNull(titles(R.id.viewForDateDiaperChangeTableView));
        assertNull(titles(R.id.viewForDatePumpingTableView));
        // 3600 s shows as "1 hr"; trim() removes padding around the value.
        assertEquals("1 hr", AppTestSupport.rowText(AppTestSupport.find(top(), R.id.viewForDateSleepTableView), 0, R.id.uitableview_value).trim());

        tap(R.id.viewForDateBottlefeedingTableView, 0);
        JournalFormSteps.assertForm(TrendsBottleFeedManualEntryActivity.class, bottle.getId());
        // The form's first row shows the entry's date and its time in 12-hour form.
        assertEquals("03/04/2024 10:30 AM", value(0));
    }

    @Test
    public void viewAllNotesListsEveryNotedEntryAndARowOpensIt() {
        // An entry without a note, so the notes list starts empty even though an entry exists.
        s.store(new BreastfeedEntry(s.child), march(5, 8, 0));
        tap(R.id.manageAllTableView, 0);
        assertEquals("[]", titles(R.id.viewAllNotesTableView).toString());
        back();

        SleepEntry sleep = new SleepEntry(s.child);
        sleep.setNote("Restless");
        sleep.setDuration(7200);
        s.store(sleep, march(3, 13, 15));
        GrowthEntry growth = new GrowthEntry(s.child);
        growth.setNote("Doctor visit");
        s.store(growth, march(5, 9, 45));

        tap(R.id.manageAllTableView, 0);
        // Once noted entries exist the notes table shows a single row, which opens the list of all
        // notes.
        assertEquals(1, titles(R.id.viewAllNotesTableView).size());
        tap(R.id.viewAllNotesTableView, 0);
        assertTrue(shown() instanceof NotesEntriesActivity);
        // The earlier breastfeed has no note, so its table is hidden.
        assertNull(titles(R.id.viewWithNotesBreastfeedingTableView));
        // Note rows are titled by date and 12-hour time; 7200 s shows as "2 hrs".
        assertEquals("[03/03/2024 01:15 PM]", titles(R.id.viewWithNotesSleepTableView).toString());
        assertEquals("2 hrs", AppTestSupport.rowText(AppTestSupport.find(top(), R.id.viewWithNotesSleepTableView), 0, R.id.uitableview_value).trim());
        assertEquals(1, titles(R.id.viewWithNotesGrowthTableView).size());

        tap(R.id.viewWithNotesGrowthTableView, 0);
        JournalFormSteps.assertForm(TrendsGrowthManualEntryActivity.class, growth.getId());
        assertEquals("03/05/2024 09:45 AM", value(0));
    }
}
