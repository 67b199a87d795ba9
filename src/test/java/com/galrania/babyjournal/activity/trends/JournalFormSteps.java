package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.GregorianCalendar;

/** Steps of the entry-form job tests: the tab screen on its Journals tab, the forms and their pickers. */
public class JournalFormSteps {

    /** 03/05/2024 08:20 AM, when the stored entries start. */
    public static final Date MARCH_5 = new GregorianCalendar(2024, 2, 5, 8, 20).getTime();

    public final Child child;
    public final DataController data = new DataController(AppTestSupport.context());
    public final BabyJournalTabActivity tabs;
    private int requestCode;

    /** Stores Ada (US units) and shows the Journals tab. */
    public JournalFormSteps() {
        AppTestSupport.resetStatics();
        AppTestSupport.setMeasurement("US");
        child = AppTestSupport.storeChild("Ada", new GregorianCalendar(2024, 0, 10).getTime());
        tabs = AppTestSupport.openTab(1);
    }

    /** The screen the Journals group shows. */
    public static Activity shown() {
        return JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
    }

    /** The view the Journals group shows. */
    public static View top() {
        return JournalsActivityGroup.group.history.get(JournalsActivityGroup.group.history.size() - 1);
    }

    /** Taps row {@code row} of table {@code tableId} on the view the Journals group shows. */
    public static void tap(int tableId, int row) {
        AppTestSupport.tapRow(top(), tableId, row);
    }

    /** Checks that the Journals group shows the form {@code type} for the stored entry {@code id}. */
    public static void assertForm(Class<?> type, long id) {
        assertEquals(type, shown().getClass());
        assertEquals(id, shown().getIntent().getLongExtra("entryId", -1));
    }

    public static UITableView form() {
        return (UITableView) shown().findViewById(R.id.manual_entry_table_id);
    }

    /** The value shown in row {@code row} of the shown form. */
    public static String value(int row) {
        return AppTestSupport.rowText(form(), row, R.id.uitableview_value);
    }

    public static void tapForm(int row) {
        form().getChildAt(row).performClick();
        AppTestSupport.idle(100);
    }

    /** Stores {@code entry} for Ada at {@link #MARCH_5}, then opens it as the user does: Manage All, its date, its row in table {@code tableId}. */
    public Activity openStored(JournalEntry entry, int tableId) {
        store(entry, MARCH_5);
        return openFirst(tableId);
    }

    public void store(JournalEntry entry, Date start) {
        entry.setChild(child);
        entry.setStartTime(start);
        data.saveJournalEntry(entry);
    }

    /** Manage All, the newest date, the first row of table {@code tableId}. */
    public Activity openFirst(int tableId) {
        tap(R.id.manageAllTableView, 0);
        tap(R.id.dateToEditTableView, 0);
        tap(tableId, 0);
        return shown();
    }

    /** Taps form row {@code row} and starts the screen it asks the group for (the tab screen records it). */
    public Activity openPicker(int row) {
        tapForm(row);
        ShadowActivity.IntentForResult asked = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        requestCode = asked.requestCode;
        Activity picker = Robolectric.buildActivity(pickerClass(asked.intent), asked.intent).setup().get();
        AppTestSupport.idle(100);
        return picker;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> pickerClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps {@code buttonId} on the picker (or nothing for 0), then hands its result back to the Journals group. */
    public void close(Activity picker, int buttonId) {
        if (buttonId != 0) picker.findViewById(buttonId).performClick();
        else picker.finish();
        assertTrue(picker.isFinishing());
        AppTestSupport.returnResult(tabs, "journals", requestCode, picker);
    }

    /** In the date-time picker: sets the date dialog, then the time dialog that it opens. */
    public static void setDateTime(int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }

    public JournalEntry stored(long id) {
        return data.getJournalEntry(id);
    }

    public boolean isStored(long id) {
        for (JournalEntry e : data.getJournalEntries(child)) {
            if (e.getId() == id) return true;
        }
        return false;
    }
}
