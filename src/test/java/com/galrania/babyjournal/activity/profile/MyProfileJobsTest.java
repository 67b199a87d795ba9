/*
 * Robolectric tests open the tab activity with one stored child, reach My Profile, and operate its
 * settings and disclaimer tables. They check what each action writes to shared preferences, what
 * the rows then show, how the Snapshot tab's stats text follows the unit setting, and what the
 * guideline dialog and privacy-policy web view do. The setting helper reads a row's value label,
 * snapshotStats switches to tab 0 to read the stats line, and setTime runs one time-picker round
 * trip. Static state is reset and the child is stored before the tabs are built, so every test
 * starts from the same data.
 */
package com.galrania.babyjournal.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.WebViewActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.GrowthEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** My Profile's settings (units, day and night start) and disclaimers (guidelines, privacy policy). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileJobsTest {

    private BabyJournalTabActivity tabs;
    private MyProfileActivity profile;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Ada", new Date());
        // The child is stored before the tabs are opened, so it already exists when they are
        // built.
        tabs = AppTestSupport.openTabs();
        profile = AppTestSupport.openMyProfile(tabs);
    }

    private String setting(int row) {
        return AppTestSupport.rowText(profile.findViewById(R.id.settingsTableView), row, R.id.uitableview_value);
    }

    private String snapshotStats() {
        // The stats view is looked up in the tab activity's window, so the Snapshot tab has to be
        // selected first.
        AppTestSupport.showTab(tabs, 0);
        View stats = AppTestSupport.find(tabs.getWindow().getDecorView(), R.id.snpshtChildInforBarChildStats);
        return ((TextView) stats).getText().toString();
    }

    /** Sets the time in the picker that the settings row opened, after checking its preset. */
    private void setTime(int row, String preset, int hour, int minute) {
        AppTestSupport.tapRow(profile, R.id.settingsTableView, row);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // TimePickerDialog has no public getter for its picker, so the test reads the platform's
        // private mTimePicker field by reflection; this depends on that internal field name.
        TimePicker picker = ReflectionHelpers.getField(dialog, "mTimePicker");
        // Hour and minute are joined as plain ints without zero padding, so the presets read
        // "7:30", "21:0" or "6:5", unlike the rows' padded "07:30".
        assertEquals(preset, picker.getHour() + ":" + picker.getMinute());
        dialog.updateTime(hour, minute);
        // Pressing the positive button is what commits the time; updateTime alone only moves the
        // picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void metricChosenInSettingsIsStoredAndTheSnapshotFollows() {
        // Weight and length are stored in kilograms and centimetres and shown in US units first:
        // 3.5 kg becomes 7 lbs 11 oz and 50 cm becomes 19.7 in.
        Child ada = new DataController(profile).getChildren().get(0);
        GrowthEntry growth = new GrowthEntry(ada);
        growth.setWeight(3.5f);
        growth.setLength(50f);
        growth.setStartTime(new Date());
        new DataController(profile).saveJournalEntry(growth);
        assertTrue(snapshotStats().contains("7 lbs 11 oz  19.7 in"));
        // snapshotStats left tab 0 selected, so My Profile is opened again before its rows are
        // read.
        profile = AppTestSupport.openMyProfile(tabs);
        assertEquals("US", setting(0));

        // Tapping row 0 exposes the measurement spinner; selecting position 1 is expected to store
        // and show "Metric".
        AppTestSupport.tapRow(profile, R.id.settingsTableView, 0);
        ((Spinner) profile.findViewById(R.id.spinnerMeasurement)).setSelection(1);
        AppTestSupport.idle(100);

        assertEquals("Metric", AppTestSupport.prefs().getString("measurement", null));
        assertEquals("Metric", setting(0));
        assertTrue(snapshotStats().contains("3.5 kg  50 cm"));
    }

    @Test
    public void dayAndNightStartTimesAreSetWithThePicker() {
        // Before any change, the day start shows the default 07:30 and the night start 21:00.
        assertEquals("07:30", setting(1));
        setTime(1, "7:30", 6, 5);
        setTime(2, "21:0", 20, 45);

        // A default of -1 makes the check fail if a key was never written, instead of matching an
        // unset value.
        assertEquals(6, AppTestSupport.prefs().getInt("dayStartTimeHour", -1));
        assertEquals(5, AppTestSupport.prefs().getInt("dayStartTimeMin", -1));
        assertEquals(20, AppTestSupport.prefs().getInt("nightStartTimeHour", -1));
        assertEquals(45, AppTestSupport.prefs().getInt("nightStartTimeMin", -1));
        assertEquals("06:05", setting(1));
        assertEquals("20:45", setting(2));
        setTime(1, "6:5", 6, 5); // the picker reopens on the stored time
    }

    @Test
    public void usageGuidelinesCloseOnlyWithAccept() {
        AppTestSupport.tapRow(profile, R.id.disclaimersTableView, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(profile.getString(R.string.usage_guidelines_text),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertEquals(profile.getString(R.string.app_name),
                ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());

        // The dialog cannot be cancelled, so a back press leaves it showing and only the positive
        // button dismisses it.
        dialog.onBackPressed();
        assertTrue("not cancellable", dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyOpensInTheWebView() {
        AppTestSupport.tapRow(profile, R.id.disclaimersTableView, 1);
        // The start is recorded on the tab activity, not on the profile screen.
        Intent intent = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not launch the activity, so the page is
        // built from that intent here.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals(profile.getString(R.string.privacy_policy_title), AppTestSupport.text(page, R.id.title));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("https://baby-guide.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
        // The web view stays hidden until a page finishes loading. No real load happens in the
        // test, so onPageFinished is called through the shadow's client to make it visible.
        assertEquals("hidden until loaded", View.GONE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
