/*
 * Robolectric tests for the More screen that a journal entry form opens, the e-mailing of an entry
 * from that screen, and the next-feeding row on the feeding forms. A form is reached through the
 * shared JournalFormSteps taps, and its row 5 is tapped. The intent that tap starts is read from
 * the tab activity and rebuilt into a real activity, so each of the More screen's buttons can be
 * pressed on a fresh copy. The feeding tests first store evenly spaced feedings through the same
 * steps object, and then read the form's row text.
 */
package com.galrania.babyjournal.activity.trends;

import static com.galrania.babyjournal.AppTestSupport.click;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.form;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.shown;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.tap;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.tapForm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.advice.AdviceDetailActivity;
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.JournalEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The "More" screen after an entry, e-mailing the entry, and the next feeding due. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreenJobsTest {

    /**
     * Shared steps: the data controller, child and tab activity that the helpers and tests read,
     * rebuilt before each test.
     */
    private JournalFormSteps s;

    @Before
    public void setUp() {
        s = new JournalFormSteps();
    }

    /** Manage All, Manual entry, then row {@code row} of table {@code tableId}: a new entry's form. */
    private static Activity newEntry(int tableId, int row) {
        // The taps run in this order because each table is on the screen the tap before it opened;
        // the returned activity is the form that the journals group then shows.
        tap(R.id.manageAllTableView, 0);
        tap(R.id.manualEntryTableView, 0);
        tap(tableId, row);
        return shown();
    }

    /** Taps the form's "More" row and returns the More screen's intent. */
    private Intent more(int row) {
        // The started intent is read from the tab activity, not from the form.
        // getNextStartedActivity also removes it, so a later call sees only newer starts.
        tapForm(row);
        return shadowOf((Activity) s.tabs).getNextStartedActivity();
    }

    private static Activity open(Intent more, Class<? extends Activity> cls) {
        // setup() runs the activity through create, start and resume, so its buttons are live
        // before the test clicks them.
        Activity screen = Robolectric.buildActivity(cls, more).setup().get();
        AppTestSupport.idle(100);
        return screen;
    }

    @Test
    public void moreOpensANewEntryTheTrendsOrTheAdvice() {
        // The new form stores its entry at once, so the child's entry at index 0 is taken as that
        // entry and its id must be in the More intent.
        newEntry(R.id.feedingTypesTableView, 0);
        long id = s.data.getJournalEntries(s.child).get(0).getId();
        Intent more = more(5);
        assertEquals(TrendsBreastFeedMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(id, more.getLongExtra("entryId", -1));
        assertEquals(101, more.getIntExtra("parent_screen", 0));

        // The same intent is rebuilt three times because each button leaves the screen: new entry
        // finishes it, while trends and advice switch tabs.
        Activity screen = open(more, TrendsBreastFeedMoreActivity.class);
        click(screen, R.id.button_newentry);
        assertTrue(screen.isFinishing());
        assertTrue(shown() instanceof BreastfeedingJournalActivity);
        // The new breastfeeding form is pushed on top of the earlier one, so the journals group
        // history now holds two views.
        assertEquals(2, JournalsActivityGroup.group.history.size());

        screen = open(more, TrendsBreastFeedMoreActivity.class);
        click(screen, R.id.button_trends);
        assertEquals(2, BabyJournalTabActivity.tabHost.getCurrentTab());
        assertTrue(TrendsFixture.shown() instanceof BreastFeedingTrendsActivity);

        screen = open(more, TrendsBreastFeedMoreActivity.class);
        // Advice moves to tab 3 and starts the detail screen with the feeding raw resource as
        // fileID.
        click(screen, R.id.button_advice);
        assertEquals(3, BabyJournalTabActivity.tabHost.getCurrentTab());
        Intent advice = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdviceDetailActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals(R.raw.feeding, advice.getIntExtra("fileID", 0));
    }

    @Test
    public void diaperMoreLinksToTheDiaperDecoder() {
        newEntry(R.id.diaperTypeTableView, 0);
        // On the diaper More screen the advice button is relabelled and opens the decoder link as
        // a VIEW intent, not the advice tab.
        Activity screen = open(more(5), TrendsDiaperChangeMoreActivity.class);
        Button decoder = (Button) screen.findViewById(R.id.button_advice);
        assertEquals(screen.getString(R.string.diaper_decoder), decoder.getText().toString());
        click(screen, R.id.button_advice);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.diaper_decoder_link)), link.getData());
    }

    @Test
    public void emailingAnEntryAsksConsentUntilTickedThenSendsTheEntry() {
        BreastfeedEntry entry = new BreastfeedEntry(s.child);
        // Duration is in seconds: 900 s is expected as 15 in the mail text, and "right" as Right.
        entry.setDuration(900);
        entry.setStartSide("right");
        entry.setNote("Good latch");
        s.openStored(entry, R.id.viewForDateBreastfeedingTableView);
        Activity screen = open(more(5), TrendsBreastFeedMoreActivity.class);

        click(screen, R.id.button_emailentry);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Without the box ticked, the negative button only closes the dialog and nothing is
        // started.
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(screen, R.id.button_emailentry);
        consent = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) consent.findViewById(R.id.checkbox_email)).setChecked(true);
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent under EXTRA_INTENT, so the HTML type, subject and
        // text are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertArrayEquals(new String[] {""}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Breastfeeding Entry for Ada ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        for (String part : new String[] {"03/05/2024 08:20 AM", "15", "Right", "Good latch"}) {
            assertTrue(part + " in " + text, text.contains(part));
        }

        // ticked once: later e-mails go straight to the chooser
        assertTrue(screen.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("email_alert", false));
        click(screen, R.id.button_emailentry);
        // The same dialog object is still the latest, which proves no new consent dialog was built
        // this time.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Stores {@code count} feedings of a type, 3 h apart, the last one {@code lastStart}. */
    private void feedings(int count, Date lastStart, boolean bottle) {
        // Counts down so the oldest is stored first. With count 25, i=24 lands 72 h before
        // lastStart and i=0 on lastStart itself. The L suffix keeps the product in long
        // arithmetic.
        for (int i = count - 1; i >= 0; i--) {
            JournalEntry e = bottle ? new BottleFeedingEntry(s.child) : new BreastfeedEntry(s.child);
            s.store(e, new Date(lastStart.getTime() - i * 3 * 3600000L));
        }
    }

    private static String nextFeedingRow(int row) {
        return AppTestSupport.rowText(form(), row, R.id.uitableview_title);
    }

    @Test
    public void theNextFeedingIsDueOneAverageGapAfterTheLast() {
        // One hour ago, truncated to a whole minute, so the expected h:mm text matches the stored
        // time exactly.
        Date last = new Date((System.currentTimeMillis() - 3600000L) / 60000 * 60000);
        // 25 breastfeedings and 25 bottle feedings, all 3 h apart, make the average gap 3 h, so
        // the due time is last plus 3 h.
        feedings(25, last, false);
        feedings(25, last, true);
        String due = s.tabs.getString(R.string.next_suggested_feeding_time) + "        "
                + new SimpleDateFormat("h:mm a").format(new Date(last.getTime() + 3 * 3600000L));

        newEntry(R.id.feedingTypesTableView, 0);
        assertEquals(due, nextFeedingRow(5));
        AppTestSupport.back(JournalsActivityGroup.group);
        // After going back, row 2 of the feeding types opens the other feeding form, which shows
        // the same due time on its row 3.
        tap(R.id.feedingTypesTableView, 2);
        assertEquals(due, nextFeedingRow(3));
    }

    @Test
    public void noNextFeedingBeforeMoreThan24OrWhileEditingOneOf25() {
        // Only 24 feedings are stored here. Opening the new form adds the 25th, as the count below
        // shows, and the row is still empty.
        feedings(24, new Date(System.currentTimeMillis() - 3600000L), false);
        newEntry(R.id.feedingTypesTableView, 0);
        assertEquals("", nextFeedingRow(5));
        assertEquals(25, s.data.getJournalEntries(s.child).size());
        // Three backs leave the new form and its Manage All and manual entry screens; the idle
        // lets the group settle before the next tap.
        for (int i = 0; i < 3; i++) JournalsActivityGroup.group.onBackPressed();
        AppTestSupport.idle(100);

        s.openFirst(R.id.viewForDateBreastfeedingTableView);
        // A positive entryId shows that this form edits a stored entry. Even with 25 stored, its
        // next-feeding row is empty.
        assertTrue(shown().getIntent().getLongExtra("entryId", -1) > 0);
        assertEquals("", nextFeedingRow(5));
    }
}
