/*
 * Drives each journal entry type's edit form end to end under Robolectric. A test stores an entry
 * through JournalFormSteps and opens its form the way a user reaches it from the Journals tab. It
 * then changes rows through the helpers below and reads back both the stored entry and the form's
 * shown values. Every picker row follows one order: openPicker records the request code, the
 * picker is filled, and close hands the result back to the tab screen, so each close must follow
 * its own openPicker before another picker opens. Choice rows go through the form's alert-dialog
 * list instead.
 */
package com.galrania.babyjournal.activity.trends;

import static com.galrania.babyjournal.activity.trends.JournalFormSteps.form;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.shown;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.tap;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.tapForm;
import static com.galrania.babyjournal.activity.trends.JournalFormSteps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** An entry's form, opened from Manage All in the Journals tab, changes, notes and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class EntryFormJobsTest {

    /**
     * Rebuilt before every test, so each test starts from reset statics, US units, one stored
     * child and the Journals tab shown.
     */
    private JournalFormSteps s;

    @Before
    public void setUp() {
        s = new JournalFormSteps();
    }

    /** The start-time row: the date dialog, then the time dialog, then Done. */
    private void pickStart(int row, int year, int month, int day, int hour, int minute) {
        // Opening stores the request code in s, which close reads; the date dialog must be
        // confirmed before setDateTime can find the time dialog it opens.
        Activity picker = s.openPicker(row);
        JournalFormSteps.setDateTime(year, month, day, hour, minute);
        s.close(picker, R.id.done_btn);
    }

    /** A value row: the picker's two columns, then Done. */
    private void pickValue(int row, int first, int second) {
        // The two columns mean whole and fraction, or hours and minutes, depending on the row: (1,
        // 30) on a duration row saves 5400 seconds, (4, 5) on an amount row saves 4.5 oz.
        Activity picker = s.openPicker(row);
        ((NumberPicker) picker.findViewById(R.id.picker_first)).setValue(first);
        ((NumberPicker) picker.findViewById(R.id.picker_second)).setValue(second);
        s.close(picker, R.id.done_btn);
    }

    /** A choice row: its spinner's list, then item {@code item}. */
    private static void choose(int row, int item) {
        // A choice row opens an alert-dialog list rather than a picker screen, so no request code
        // or close step is involved; clicking the item is what saves.
        tapForm(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppTestSupport.idle(100);
    }

    /**
     * Done on the notes screen returns the typed text; an empty text is saved as a null note, as
     * the last test shows.
     */
    private void note(int row, String text) {
        Activity notes = s.openPicker(row);
        ((EditText) notes.findViewById(R.id.notestext)).setText(text);
        s.close(notes, R.id.done_notes_btn);
    }

    /**
     * Reads the first rows values of the shown form; List.toString gives the "[a, b, c]" form the
     * tests compare against, with an empty value showing as nothing between two commas.
     */
    private static String values(int rows) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows; i++) shown.add(value(i));
        return shown.toString();
    }

    /**
     * Formats the stored start the same way the form shows it, e.g. "03/05/2024 08:20 AM".
     */
    private static String start(JournalEntry e) {
        return BabyJournalUtils.stringFromDate(e.getStartTime());
    }

    @Test
    public void breastfeedingFormChangesEveryField() {
        BreastfeedEntry entry = new BreastfeedEntry(s.child);
        entry.setStartSide("left");
        entry.setDuration(600);
        assertTrue(s.openStored(entry, R.id.viewForDateBreastfeedingTableView) instanceof TrendsBreastFeedManualEntryActivity);
        // The stored start is MARCH_5; the duration is held in seconds, so 600 shows as "10 mins".
        assertEquals("[03/05/2024 08:20 AM, 10 mins, Left, No]", values(4));

        // Calendar months count from zero, so month 2 is March: this sets 4 March 2024 at 14:07,
        // shown as 02:07 PM.
        pickStart(0, 2024, 2, 4, 14, 7);
        // One hour and 30 minutes: 1 * 3600 + 30 * 60 = 5400 seconds, checked below.
        pickValue(1, 1, 30);
        // Item 1 of each list switches the start side from left to right and the both-sides answer
        // from No to Yes.
        choose(2, 1);
        choose(3, 1);
        note(4, "Latched well");

        // Each change is saved as soon as its picker or list closes, so one read of the store
        // after the note sees all five.
        BreastfeedEntry saved = (BreastfeedEntry) s.stored(entry.getId());
        assertEquals("03/04/2024 02:07 PM", start(saved));
        assertEquals(5400f, saved.getDuration(), 0f);
        assertEquals("right", saved.getStartSide());
        assertTrue(saved.getDidFeedOnBothSides());
        assertEquals("Latched well", saved.getNote());
        assertEquals("[03/04/2024 02:07 PM, 1 hour 30 mins, Right, Yes]", values(4));
    }

    @Test
    public void pumpingFormChangesEveryField() {
        PumpingEntry entry = new PumpingEntry(s.child);
        entry.setDuration(900);
        entry.setEndAmountPumped(BabyJournalUtils.convertOuncesToMilliliters(2));
        assertTrue(s.openStored(entry, R.id.viewForDatePumpingTableView) instanceof TrendsPumpingManualEntryActivity);
        assertEquals("[03/05/2024 08:20 AM, 15 mins, 2 oz]", values(3));

        pickStart(0, 2024, 2, 5, 6, 45);
        // Zero hours and 20 minutes give 1200 seconds; the amount columns 4 and 5 give 4.5 oz,
        // stored in millilitres.
        pickValue(1, 0, 20);
        pickValue(2, 4, 5);
        note(3, "Left only");

        PumpingEntry saved = (PumpingEntry) s.stored(entry.getId());
        assertEquals("03/05/2024 06:45 AM", start(saved));
        assertEquals(1200f, saved.getDuration(), 0f);
        // Compared with a tolerance because the amount goes through an ounces-to-millilitres
        // conversion.
        assertEquals(BabyJournalUtils.convertOuncesToMilliliters(4.5), saved.getEndAmountPumped(), 0.01);
        assertEquals("Left only", saved.getNote());
        assertEquals("[03/05/2024 06:45 AM, 20 mins, 4.5 oz]", values(3));
    }

    @Test
    public void bottleFormChangesEveryField() {
        BottleFeedingEntry entry = new BottleFeedingEntry(s.child);
        entry.setFormulaStartAmount(BabyJournalUtils.convertOuncesToMilliliters(4));
        entry.setFormulaStopAmount(BabyJournalUtils.convertOuncesToMilliliters(1));
        assertTrue(s.openStored(entry, R.id.viewForDateBottlefeedingTableView) instanceof TrendsBottleFeedManualEntryActivity);
        // The shown amount fed is start minus stop: 4 oz - 1 oz = 3 oz.
        assertEquals("[03/05/2024 08:20 AM, 3 oz]", values(2));

        pickStart(0, 2024, 2, 5, 7, 5);
        // Sets the amount fed to 3.5 oz; getFormulaAmountFed returns it in millilitres.
        pickValue(1, 3, 5);
        note(2, "Spat up");

        BottleFeedingEntry saved = (BottleFeedingEntry) s.stored(entry.getId());
        assertEquals("03/05/2024 07:05 AM", start(saved));
        assertEquals(BabyJournalUtils.convertOuncesToMilliliters(3.5), saved.getFormulaAmountFed(), 0.01);
        assertEquals("Spat up", saved.getNote());
        assertEquals("[03/05/2024 07:05 AM, 3.5 oz]", values(2));
    }

    @Test
    public void sleepFormChangesEveryField() {
        SleepEntry entry = new SleepEntry(s.child);
        entry.setDuration(3600);
        entry.setIsDaytimeSleepType(true);
        assertTrue(s.openStored(entry, R.id.viewForDateSleepTableView) instanceof TrendsSleepingManualEntryActivity);
        assertEquals("[03/05/2024 08:20 AM, 1 hour 0 min, Daytime, No]", values(4));

        pickStart(0, 2024, 2, 4, 21, 30);
        // 9 hours and 15 minutes: 9 * 3600 + 15 * 60 = 33300 seconds.
        pickValue(1, 9, 15);
        // Item 1 of the sleep type list is Nighttime, so getIsDaytimeSleepType turns false; item 1
        // of the next list sets laying down awake to Yes.
        choose(2, 1);
        choose(3, 1);
        note(4, "Woke once");

        SleepEntry saved = (SleepEntry) s.stored(entry.getId());
        assertEquals("03/04/2024 09:30 PM", start(saved));
        assertEquals(9 * 3600 + 15 * 60, saved.getDuration(), 0f);
        assertFalse(saved.getIsDaytimeSleepType());
        assertTrue(saved.getDidLayDownWhileAwake());
        assertEquals("Woke once", saved.getNote());
        assertEquals("[03/04/2024 09:30 PM, 9 hours 15 mins, Nighttime, Yes]", values(4));
    }

    @Test
    public void diaperFormChangesEveryField() {
        DiaperEntry entry = new DiaperEntry(s.child);
        entry.setTypeNumber(1);
        // An empty consistency shows as an empty value, hence the ", ," in the expected row text.
        entry.setConsistency("");
        assertTrue(s.openStored(entry, R.id.viewForDateDiaperChangeTableView) instanceof TrendsDiaperChangeManualEntryActivity);
        assertEquals("[03/05/2024 08:20 AM, No. 1, , No]", values(4));

        pickStart(0, 2024, 2, 5, 5, 10);
        // Item 2 of the type list gives No. 2.
        choose(1, 2);
        // texture, then the colour list opens by itself
        choose(2, 1);
        // After a texture is picked, the colour list is the latest alert dialog; item 7 saves
        // DIAPER_COLOR_BRIGHTGREEN.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        AppTestSupport.idle(100);
        choose(3, 1);
        note(4, "Rash");

        DiaperEntry saved = (DiaperEntry) s.stored(entry.getId());
        assertEquals("03/05/2024 05:10 AM", start(saved));
        assertEquals(2, saved.getTypeNumber());
        assertEquals("Seedy", saved.getConsistency());
        assertEquals(ColorConstant.DIAPER_COLOR_BRIGHTGREEN, saved.getColorId());
        assertTrue(saved.getDiaperDidLeak());
        assertEquals("Rash", saved.getNote());
        assertEquals("[03/05/2024 05:10 AM, No. 2, Seedy, Yes]", values(4));
        // Once a colour is stored, the texture row shows its swatch view.
        assertEquals(View.VISIBLE, form().getChildAt(2).findViewById(R.id.uitableview_swatch).getVisibility());

        // a texture alone is kept when the colour list is left
        choose(2, 0);
        // Cancelling the colour list that item 0 opened still leaves Loose, the texture just
        // chosen, in the store.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppTestSupport.idle(100);
        assertEquals("Loose", ((DiaperEntry) s.stored(entry.getId())).getConsistency());
    }

    @Test
    public void growthFormChangesEveryField() {
        GrowthEntry entry = new GrowthEntry(s.child);
        entry.setWeight(3.5f);
        entry.setLength(50f);
        entry.setHeadCircumference(35f);
        assertTrue(s.openStored(entry, R.id.viewForDateGrowthTableView) instanceof TrendsGrowthManualEntryActivity);
        // Stored in metric, shown in US units: 3.5 kg as 7 lbs 11 oz, 50 cm as 19.7 in; head
        // circumference stays in cm.
        assertEquals("[03/05/2024 08:20 AM, 7 lbs 11 oz, 19.7 in, 35.0 cm]", values(4));

        pickStart(0, 2024, 2, 5, 8, 0);
        // 8 lbs 0 oz is 128 oz, stored in kilograms as 128 / 35.27396; 20.5 in is stored as 20.5 *
        // 2.54 cm; head circumference 36.5 is kept in cm.
        pickValue(1, 8, 0);
        pickValue(2, 20, 5);
        pickValue(3, 36, 5);
        note(4, "Checkup");

        GrowthEntry saved = (GrowthEntry) s.stored(entry.getId());
        assertEquals("03/05/2024 08:00 AM", start(saved));
        assertEquals(128 / 35.27396f, saved.getWeight(), 0.001f);
        assertEquals(20.5f * 2.54f, saved.getLength(), 0.01f);
        assertEquals(36.5f, saved.getHeadCircumference(), 0.001f);
        assertEquals("Checkup", saved.getNote());
        assertEquals("[03/05/2024 08:00 AM, 8 lbs 0oz, 20.5 in, 36.5 cm]", values(4));
    }

    @Test
    public void growthPickersOpenAtTheStoredValues() {
        // With metric units the pickers open on the stored values unconverted: 3.5 kg as columns 3
        // and 5, 50 cm as 50.
        AppTestSupport.setMeasurement("Metric");
        GrowthEntry entry = new GrowthEntry(s.child);
        entry.setWeight(3.5f);
        entry.setLength(50f);
        s.openStored(entry, R.id.viewForDateGrowthTableView);

        Activity weight = s.openPicker(1);
        assertEquals(3, ((NumberPicker) weight.findViewById(R.id.picker_first)).getValue());
        assertEquals(5, ((NumberPicker) weight.findViewById(R.id.picker_second)).getValue());
        // Cancel leaves the entry untouched, so the length picker opens on the same stored values.
        s.close(weight, R.id.cancel_btn);
        Activity length = s.openPicker(2);
        assertEquals(50, ((NumberPicker) length.findViewById(R.id.picker_first)).getValue());
        s.close(length, R.id.cancel_btn);
    }

    @Test
    public void fractionalOuncesAreSavedAgainWhereTheDecimalPointIsAComma() {
        BottleFeedingEntry bottle = new BottleFeedingEntry(s.child);
        bottle.setFormulaStartAmount(BabyJournalUtils.convertOuncesToMilliliters(3.5));
        // The bottle is stored before the pumping entry is opened, so both sit under the same date
        // and the bottle table can be reached from that date's list later.
        s.store(bottle, JournalFormSteps.MARCH_5);
        PumpingEntry pumping = new PumpingEntry(s.child);
        pumping.setEndAmountPumped(BabyJournalUtils.convertOuncesToMilliliters(4.5));
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so 4.5 is formatted as "4,5"; the test
        // checks that saving a note re-saves the amount without losing its fraction.
        Locale.setDefault(Locale.GERMANY);
        try {
            s.openStored(pumping, R.id.viewForDatePumpingTableView);
            // Saving only a note writes the whole entry again, amount included.
            note(3, "Evening");
            assertEquals("4.5 oz", value(2));
            assertEquals(BabyJournalUtils.convertOuncesToMilliliters(4.5), ((PumpingEntry) s.stored(pumping.getId())).getEndAmountPumped(), 0.01);

            // Back from the pumping form to the date's list, where the bottle table's first row
            // opens the bottle form.
            AppTestSupport.back(JournalsActivityGroup.group);
            tap(R.id.viewForDateBottlefeedingTableView, 0);
            note(2, "Evening");
            assertEquals("3.5 oz", value(1));
            assertEquals(BabyJournalUtils.convertOuncesToMilliliters(3.5), ((BottleFeedingEntry) s.stored(bottle.getId())).getFormulaAmountFed(), 0.01);
        } finally {
            // Restored in finally so a failing assertion cannot leave the German locale set for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deleteAsksFirstThenRemovesTheEntryAndItsTimer() {
        BreastfeedEntry running = new BreastfeedEntry(s.child);
        s.store(running, JournalFormSteps.MARCH_5);
        GrowthEntry growth = new GrowthEntry(s.child);
        s.store(growth, JournalFormSteps.MARCH_5);
        // Marking the breastfeed entry as running lights the tab badge, which deleting that entry
        // must clear.
        s.child.setRunningBreastfeedEntryID(running.getId());
        s.data.updateChild(s.child);
        BabyJournalUtils.setRunningActivityBadge(s.tabs);
        assertEquals(View.VISIBLE, BabyJournalTabActivity.badge.getVisibility());

        // growth and diaper forms: deleteAlert; Cancel keeps the entry
        s.openFirst(R.id.viewForDateGrowthTableView);
        AppTestSupport.click(shown(), R.id.deleteentry_btn);
        // Negative is Cancel: the entry survives and the form stays open for the second tap.
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(s.isStored(growth.getId()));
        AppTestSupport.click(shown(), R.id.deleteentry_btn);
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(s.isStored(growth.getId()));
        // back on the date's list, rebuilt without the growth table
        assertEquals(3, JournalsActivityGroup.group.history.size());
        View list = JournalsActivityGroup.group.history.get(2);
        assertNull(AppTestSupport.find(list, R.id.viewForDateGrowthTableView));

        // the four timed types: journalDeleteAlert, which also stops the entry's timer
        tap(R.id.viewForDateBreastfeedingTableView, 0);
        AppTestSupport.click(shown(), R.id.deleteentry_btn);
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(s.isStored(running.getId()));
        // Deleting the running entry resets the child's running id to -1 and hides the badge;
        // history is again three views.
        assertEquals(-1, s.data.getChildren().get(0).getRunningBreastfeedEntryID());
        assertEquals(View.GONE, BabyJournalTabActivity.badge.getVisibility());
        assertEquals(3, JournalsActivityGroup.group.history.size());
    }

    @Test
    public void aStartInTheFutureIsRefusedWithInvalidDate() {
        BreastfeedEntry entry = new BreastfeedEntry(s.child);
        s.openStored(entry, R.id.viewForDateBreastfeedingTableView);
        // Today comes from the real clock, so the checks below depend on when the test runs.
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        Activity picker = s.openPicker(0);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is refused at the date step: a toast shows and the time dialog never opens.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        // today, but a minute later than now (skipped in the day's last minute)
        if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59) {
            ShadowToast.reset();
            JournalFormSteps.setDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    23, 59);
            assertEquals("Invalid Date", ShadowToast.getTextOfLatestToast());
        }
        // After both refusals the picker still shows the stored start, and Done saves it
        // unchanged.
        assertEquals("03/05/2024 08:20 AM", AppTestSupport.text(picker, R.id.datetext));
        s.close(picker, R.id.done_btn);
        assertEquals("03/05/2024 08:20 AM", start(s.stored(entry.getId())));
        assertEquals("03/05/2024 08:20 AM", value(0));
    }

    @Test
    public void leavingAPickerTheNotesOrAChoiceListChangesNothing() {
        SleepEntry entry = new SleepEntry(s.child);
        entry.setDuration(3600);
        entry.setNote("Kept");
        s.openStored(entry, R.id.viewForDateSleepTableView);
        // The last-saved time is kept as formatted text; any save during the steps below would
        // change it.
        String saved = BabyJournalUtils.stringFromDate(s.stored(entry.getId()).getLastSavedTime());

        // Button 0 makes close finish the picker without pressing a button, as Back would.
        s.close(s.openPicker(0), 0);
        Activity duration = s.openPicker(1);
        ((NumberPicker) duration.findViewById(R.id.picker_first)).setValue(5);
        s.close(duration, R.id.cancel_btn);
        Activity notes = s.openPicker(4);
        ((EditText) notes.findViewById(R.id.notestext)).setText("");
        s.close(notes, 0);
        // The sleep type list, cancelled rather than picked.
        tapForm(2);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        AppTestSupport.idle(100);

        JournalEntry after = s.stored(entry.getId());
        assertEquals(3600f, after.getDuration(), 0f);
        assertEquals("Kept", after.getNote());
        assertEquals(saved, BabyJournalUtils.stringFromDate(after.getLastSavedTime()));
        assertEquals("[03/05/2024 08:20 AM, 1 hour 0 min, Daytime]", values(3));
    }

    @Test
    public void aNoteIsAddedEditedAndEmptiedToNull() {
        BottleFeedingEntry entry = new BottleFeedingEntry(s.child);
        s.openStored(entry, R.id.viewForDateBottlefeedingTableView);

        Activity notes = s.openPicker(2);
        assertTrue(notes instanceof TrendsNotesActivity);
        // Only the state bits of softInputMode are compared: the notes screen asks for the
        // keyboard to show.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE,
                notes.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        assertEquals("", AppTestSupport.text(notes, R.id.notestext));
        ((EditText) notes.findViewById(R.id.notestext)).setText("Fussy");
        s.close(notes, R.id.done_notes_btn);
        assertEquals("Fussy", s.stored(entry.getId()).getNote());

        notes = s.openPicker(2);
        assertEquals("Fussy", AppTestSupport.text(notes, R.id.notestext));
        ((EditText) notes.findViewById(R.id.notestext)).append(" at night");
        s.close(notes, R.id.done_notes_btn);
        assertEquals("Fussy at night", s.stored(entry.getId()).getNote());

        // An empty note is stored as null, and the child then has no entry with a note.
        note(2, "");
        assertNull(s.stored(entry.getId()).getNote());
        assertFalse(s.data.hasJournalEntryWithNote(s.child));
    }
}
