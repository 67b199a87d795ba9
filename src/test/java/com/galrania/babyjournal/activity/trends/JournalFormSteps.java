package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.util.Date;
import java.util.GregorianCalendar;

/** Steps of the entry-form job tests (C7-C19): the tab screen on its Journals tab, the forms and their pickers. */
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
        AppTestSupport.context().getSharedPreferences("myPrefs", 0).edit().putString("measurement", "US").commit();
        child = AppTestSupport.storeChild("Ada", new GregorianCalendar(2024, 0, 10).getTime());
        tabs = AppTestSupport.openTabs();
        tabs.getTabHost().setCurrentTab(1);
        AppTestSupport.idle(100);
    }

    /** The screen the Journals group shows. */
    public static Activity shown() {
        return JournalsActivityGroup.group.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps row {@code row} of table {@code tableId} on the view the Journals group shows. */
    public static void tap(int tableId, int row) {
        View top = JournalsActivityGroup.group.history.get(JournalsActivityGroup.group.history.size() - 1);
        ((UITableView) AppTestSupport.find(top, tableId)).getChildAt(row).performClick();
        AppTestSupport.idle(100);
    }

    public static UITableView form() {
        return (UITableView) shown().findViewById(R.id.manual_entry_table_id);
    }

    /** The value shown in row {@code row} of the shown form. */
    public static String value(int row) {
        return ((TextView) form().getChildAt(row).findViewById(R.id.uitableview_value)).getText().toString();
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
