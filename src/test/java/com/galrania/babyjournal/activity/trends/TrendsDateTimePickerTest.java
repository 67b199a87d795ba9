package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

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

import java.util.Calendar;

/** Issue 9 mend (Decided f): a start time picked at 12:xx is PM, so an entry set to noon is not saved at midnight. */
@RunWith(RobolectricTestRunner.class)
public class TrendsDateTimePickerTest {

    @Test
    public void noonPickedForAnEntryIsSavedAsNoon() {
        AppTestSupport.resetStatics();
        JournalEntry entry = TrendsFixture.store().of(0, JournalType.BREASTFEEDING).get(5);
        BabyJournalTabActivity tabs = AppTestSupport.openTabs();
        tabs.getTabHost().setCurrentTab(2);
        AppTestSupport.idle(100);
        View page = TrendsFixture.shownPage(TrendsFixture.tapRow(tabs.getWindow().getDecorView(), R.id.journalTypesTableView, 0));
        page.findViewById(R.id.tableradio_btn).performClick();
        Activity form = TrendsFixture.tapRow(page, R.id.row, 0);
        TrendsFixture.tapRow(form.getWindow().getDecorView(), R.id.manual_entry_table_id, 0);

        TrendsDateTimePickerActivity picker = Robolectric.buildActivity(TrendsDateTimePickerActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivityForResult().intent).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        assertTrue(TypeTrendsJobsTest.text(picker.getWindow().getDecorView(), R.id.datetext).endsWith("12:00 PM"));
        picker.findViewById(R.id.done_btn).performClick();
        AppTestSupport.returnResult(tabs, "trends", 0, picker);

        Calendar saved = Calendar.getInstance();
        saved.setTime(new DataController(form).getJournalEntry(entry.getId()).getStartTime());
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, saved.get(Calendar.MINUTE));
    }
}
