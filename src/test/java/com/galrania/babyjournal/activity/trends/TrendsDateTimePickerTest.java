package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

import java.util.Calendar;

/** Issue 9 mend (Decided f): a start time picked at 12:xx is PM, so an entry set to noon is not saved at midnight. */
@RunWith(RobolectricTestRunner.class)
public class TrendsDateTimePickerTest {

    @Test
    public void noonPickedForAnEntryIsSavedAsNoon() {
        AppTestSupport.resetStatics();
        JournalEntry entry = TrendsFixture.store().of(0, JournalType.BREASTFEEDING).get(5);
        BabyJournalTabActivity tabs = AppTestSupport.openTab(2);
        TrendsFixture.tap(R.id.journalTypesTableView, 0);
        TrendsFixture.click(R.id.tableradio_btn);
        Activity form = TrendsFixture.tap(R.id.row, 0);
        TrendsFixture.tap(R.id.manual_entry_table_id, 0);

        TrendsDateTimePickerActivity picker = Robolectric.buildActivity(TrendsDateTimePickerActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivityForResult().intent).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        JournalFormSteps.setDateTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH), 12, 0);
        assertTrue(AppTestSupport.text(picker, R.id.datetext).endsWith("12:00 PM"));
        picker.findViewById(R.id.done_btn).performClick();
        AppTestSupport.returnResult(tabs, "trends", 0, picker);

        Calendar saved = Calendar.getInstance();
        saved.setTime(new DataController(form).getJournalEntry(entry.getId()).getStartTime());
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, saved.get(Calendar.MINUTE));
    }
}
