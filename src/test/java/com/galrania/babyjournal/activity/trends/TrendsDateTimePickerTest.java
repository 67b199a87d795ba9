package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

/**
 * A start time picked at 12:xx is PM, so an entry set to noon is not saved at midnight.
 * The date field reopens the time dialog at the afternoon hour picked, not twelve hours earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsDateTimePickerTest {

    private JournalEntry entry;
    private BabyJournalTabActivity tabs;
    private Activity form;
    private final Calendar yesterday = Calendar.getInstance();

    /** A breastfeeding entry's form in the Trends tab, its start row tapped; the picker it asks for, at yesterday {@code hour}:{@code minute}. */
    private TrendsDateTimePickerActivity pickYesterdayAt(int hour, int minute) {
        AppTestSupport.resetStatics();
        entry = TrendsFixture.store().of(0, JournalType.BREASTFEEDING).get(5);
        tabs = AppTestSupport.openTab(2);
        TrendsFixture.tap(R.id.journalTypesTableView, 0);
        TrendsFixture.click(R.id.tableradio_btn);
        form = TrendsFixture.tap(R.id.row, 0);
        TrendsFixture.tap(R.id.manual_entry_table_id, 0);

        TrendsDateTimePickerActivity picker = Robolectric.buildActivity(TrendsDateTimePickerActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivityForResult().intent).setup().get();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        JournalFormSteps.setDateTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH), hour, minute);
        return picker;
    }

    /** Done, then the entry's saved start. */
    private Calendar done(TrendsDateTimePickerActivity picker) {
        picker.findViewById(R.id.done_btn).performClick();
        AppTestSupport.returnResult(tabs, "trends", 0, picker);
        Calendar saved = Calendar.getInstance();
        saved.setTime(new DataController(form).getJournalEntry(entry.getId()).getStartTime());
        return saved;
    }

    @Test
    public void noonPickedForAnEntryIsSavedAsNoon() {
        TrendsDateTimePickerActivity picker = pickYesterdayAt(12, 0);
        assertTrue(AppTestSupport.text(picker, R.id.datetext).endsWith("12:00 PM"));

        Calendar saved = done(picker);
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, saved.get(Calendar.MINUTE));
    }

    @Test
    public void theDateFieldReopensTheTimeAtTheAfternoonHourPicked() {
        TrendsDateTimePickerActivity picker = pickYesterdayAt(14, 7);
        // the date field: both dialogs again, each accepted as it opens
        picker.findViewById(R.id.datetext).performClick();
        AppTestSupport.idle(100);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Android prepares a managed dialog at every showDialog, Robolectric only when it creates it
        ReflectionHelpers.callInstanceMethod(picker, "onPrepareDialog", ClassParameter.from(int.class, 1),
                ClassParameter.from(Dialog.class, time));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        assertTrue(AppTestSupport.text(picker, R.id.datetext).endsWith("02:07 PM"));

        assertEquals(14, done(picker).get(Calendar.HOUR_OF_DAY));
    }
}
