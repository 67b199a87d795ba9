/*
 * Robolectric tests for moving around the Trends tab. Each test stores children and entries
 * through a DataController and opens tab 2. TrendsFixture's static helpers then tap rows and click
 * buttons on the view on top of the Trends group, or on the current child's page when the screen
 * pages by child. They check that next or first entry switches to that type's journal, that manual
 * entry stores an entry and opens its form, and that Manage All lists dates and notes whose rows
 * open entries. They also check that a delete refreshes both lists.
 */
package com.galrania.babyjournal.activity.trends;

import static com.galrania.babyjournal.activity.trends.TrendsFixture.assertForm;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.click;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.screen;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.shown;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.swipeTo;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.tap;
import static com.galrania.babyjournal.activity.trends.TrendsFixture.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.BottleFeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/** Next entry, manual entry and Manage All from the Trends tab. */
@RunWith(RobolectricTestRunner.class)
public class TrendsNavigationJobsTest {

    /**
     * Set by openTrends and passed to showTab when a test returns to the Trends tab.
     */
    private BabyJournalTabActivity tabs;
    /**
     * Stores and counts entries apart from the screens; JUnit builds a new instance, and so a new
     * controller, for each test.
     */
    private final DataController data = new DataController(AppTestSupport.context());

    @Before
    public void setUp() {
        // Runs before every test because the tab host and the activity groups these tests read are
        // static fields.
        AppTestSupport.resetStatics();
    }

    private void openTrends() {
        tabs = AppTestSupport.openTab(2);
    }

    private static List<String> titles(int tableId) {
        return AppTestSupport.titles(screen().findViewById(tableId));
    }

    private static String text(int id) {
        return AppTestSupport.text(screen(), id);
    }

    private static long newestId(List<JournalEntry> entries) {
        // Starts at -1, so an empty list gives -1. The test takes the highest id as the entry just
        // stored.
        long id = -1;
        for (JournalEntry e : entries) id = Math.max(id, e.getId());
        return id;
    }

    private static void assertJournalShown(Class<?> journal) {
        // The journal tab is index 1, and the journal group's top view must be the shown
        // activity's window.
        assertEquals(1, BabyJournalTabActivity.tabHost.getCurrentTab());
        assertSame(journal, JournalFormSteps.shown().getClass());
        assertSame(JournalFormSteps.shown().getWindow().getDecorView(), JournalFormSteps.top());
    }

    @Test
    public void firstOrNextEntrySwitchesToThatTypesJournal() {
        Child ada = AppTestSupport.storeChild("Ada", new Date());
        Child bo = AppTestSupport.storeChild("Bo", new Date());
        BreastfeedEntry breast = new BreastfeedEntry(ada);
        breast.setStartTime(new Date(System.currentTimeMillis() - 3600000L));
        data.saveJournalEntry(breast);
        BottleFeedingEntry bottle = new BottleFeedingEntry(bo);
        bottle.setStartTime(breast.getStartTime());
        data.saveJournalEntry(bottle);
        openTrends();

        // Row 2 is the type whose button leads to the bottle feeding journal; Ada has no entry of
        // it, so the button reads as the first entry.
        tap(R.id.journalTypesTableView, 2);
        // Bo's bottle feeding does not count for Ada
        assertEquals(AppTestSupport.context().getString(R.string.firstentry), text(R.id.nextentry_btn));
        click(R.id.nextentry_btn);
        assertJournalShown(BottleFeedingJournalActivity.class);

        AppTestSupport.showTab(tabs, 2);
        tap(R.id.journalTypesTableView, 0);
        // Ada has a breastfeeding entry, so row 0's button now reads as the next entry.
        assertEquals(AppTestSupport.context().getString(R.string.nextentry), text(R.id.nextentry_btn));
        click(R.id.nextentry_btn);
        assertJournalShown(BreastfeedingJournalActivity.class);
    }

    @Test
    public void manualEntryOnATypeScreenStoresAnEntryAndOpensItsForm() {
        TrendsFixture fixture = TrendsFixture.store();
        openTrends();
        tap(R.id.diaperChangeTableView, 0);

        click(R.id.manualentry_btn);

        List<JournalEntry> diapers = data.getJournalEntries(fixture.emma, JournalType.DIAPER);
        // The fixture stores 6 diaper entries for Emma; manual entry adds one, making 7, and the
        // form opened must be for the newest id.
        assertEquals(7, diapers.size());
        assertForm(TrendsDiaperChangeManualEntryActivity.class, newestId(diapers));
    }

    @Test
    public void manualEntryFromManageAllOpensTheFormForTheChildOnScreen() {
        TrendsFixture fixture = TrendsFixture.store();
        openTrends();
        tap(R.id.manageAllTableView, 0);
        // Page 1 is Liam's, so the Manage All manual entry acts for him and not for Emma.
        swipeTo(1); // Liam

        tap(R.id.managall_manualentry, 0);
        assertTrue(shown() instanceof TrendsManageAllMainActivity);
        tap(R.id.growthTableView, 0);

        List<JournalEntry> growth = data.getJournalEntries(fixture.liam, JournalType.GROWTH);
        // Liam's 2 fixture growth entries plus the new one make 3, while Emma's stay at 6.
        assertEquals(3, growth.size());
        assertEquals(fixture.liam.getId(), assertForm(TrendsGrowthManualEntryActivity.class, newestId(growth)).child.getId());
        assertEquals(6, data.getJournalEntries(fixture.emma, JournalType.GROWTH).size());
    }

    @Test
    public void manageAllListsDatesAndNotesWhoseRowsOpenEntriesAndRefreshAfterADelete() {
        TrendsFixture fixture = TrendsFixture.store();
        // a noted feeding alone on its day, 30 days ago
        BreastfeedEntry lone = new BreastfeedEntry(fixture.emma);
        lone.setStartTime(fixture.hoursAgo(720));
        lone.setNote("lone");
        data.saveJournalEntry(lone);
        List<JournalEntry> feeds = fixture.of(0, JournalType.BREASTFEEDING);
        TreeSet<Date> days = new TreeSet<Date>();
        // A TreeSet sorts the start times. Walking them newest first and dropping repeated short
        // dates gives one title per day, for example one for the 5 h and 2 h feedings when they
        // share a day.
        for (JournalEntry e : feeds) days.add(e.getStartTime());
        days.add(lone.getStartTime());
        List<String> dates = new ArrayList<String>();
        for (Date d : days.descendingSet()) {
            String date = BabyJournalUtils.shortStringFromDate(d);
            if (!dates.contains(date)) dates.add(date);
        }
        openTrends();

        tap(R.id.manageAllTableView, 0);
        assertTrue(shown() instanceof ManageAllEntriesTrendsActivity);
        assertEquals(AppTestSupport.context().getString(R.string.manage_all_select_date_title), text(R.id.managall_datelabel));
        assertEquals(dates, titles(R.id.manageall_date_table));

        // a date: that day's entries by type; a row opens its entry
        JournalEntry threeDaysAgo = feeds.get(3);
        String day = BabyJournalUtils.shortStringFromDate(threeDaysAgo.getStartTime());
        // The row is that day's place in the newest-first date list.
        tap(R.id.manageall_date_table, dates.indexOf(day));
        assertTrue(shown() instanceof TrendsSelectDateEntriesActivity);
        assertEquals(day, text(R.id.title));
        String time = BabyJournalUtils.timeStringFromDate(threeDaysAgo.getStartTime());
        assertEquals(Arrays.asList(time), titles(R.id.viewForDateBreastfeedingTableView));
        assertEquals(Arrays.asList(time), titles(R.id.viewForDateGrowthTableView));
        // that day's sleep lasted 2 h exactly
        assertEquals("2 hrs", AppTestSupport.rowText(screen().findViewById(R.id.viewForDateSleepTableView), 0, R.id.uitableview_value).trim());
        tap(R.id.viewForDateBreastfeedingTableView, 0);
        assertForm(TrendsBreastFeedManualEntryActivity.class, threeDaysAgo.getId());
        // The first back leaves the form, and the second leaves the day's list, which returns to
        // Manage All.
        AppTestSupport.back(TrendsActivityGroup.trends_group);
        AppTestSupport.back(TrendsActivityGroup.trends_group);

        // all notes, oldest first; the lone entry is deleted from its form
        tap(R.id.manageall_note_table, 0);
        Activity notes = shown();
        assertTrue(notes instanceof TrendsNotesEntriesActivity);
        // Only entry 3 of the fixture has a note, so the list is the lone entry from 30 days ago,
        // then the one from three days ago.
        assertEquals(Arrays.asList(BabyJournalUtils.stringFromDate(lone.getStartTime()),
                BabyJournalUtils.stringFromDate(threeDaysAgo.getStartTime())), titles(R.id.viewWithNotesBreastfeedingTableView));
        tap(R.id.viewWithNotesBreastfeedingTableView, 0);
        assertForm(TrendsBreastFeedManualEntryActivity.class, lone.getId());
        click(R.id.deleteentry_btn);
        // The positive button confirms the delete.
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Only the fixture's 6 breastfeedings are left.
        assertEquals(6, data.getJournalEntries(fixture.emma, JournalType.BREASTFEEDING).size());
        // After the delete the notes screen is on top again and already lists one note fewer.
        assertSame(notes.getWindow().getDecorView(), top());
        assertEquals(Arrays.asList(BabyJournalUtils.stringFromDate(threeDaysAgo.getStartTime())),
                titles(R.id.viewWithNotesBreastfeedingTableView));
        AppTestSupport.back(TrendsActivityGroup.trends_group);
        // No fixture entry falls 30 days back, so the lone entry's day disappears from the date
        // list.
        dates.remove(BabyJournalUtils.shortStringFromDate(lone.getStartTime()));
        assertEquals(dates, titles(R.id.manageall_date_table));
    }

    @Test
    public void manageAllWithoutEntriesSaysSoAndOffersNoNotes() {
        AppTestSupport.storeChild("Ada", new Date());
        openTrends();

        tap(R.id.manageAllTableView, 0);

        assertEquals(AppTestSupport.context().getString(R.string.manage_all_no_entries_title), text(R.id.managall_datelabel));
        // With a child but no entries, both the date and note tables are empty, while manual entry
        // still offers its one row.
        assertEquals(0, titles(R.id.manageall_date_table).size());
        assertEquals(0, titles(R.id.manageall_note_table).size());
        assertEquals(1, titles(R.id.managall_manualentry).size());
    }
}
