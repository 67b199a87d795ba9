/*
 * Checks that each feeding-expert call icon, on the Snapshot, Journals, Advice, Trends and More
 * screens, brings up the expert dialog, that accepting it places a phone call, and that cancelling
 * does not. Each test stores one child and opens the tab host. The helpers search the host's whole
 * decor, so views inside embedded tab screens are reachable. The first call in a fresh sandbox
 * goes through the CALL_PHONE request; after that the permission is already granted.
 */
package com.galrania.babyjournal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeMoreActivity;
import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

/** The call icon of the Snapshot, Journals, Trends, More and Advice screens calls the feeding expert. */
@RunWith(RobolectricTestRunner.class)
public class FeedingExpertCallJobTest {

    private BabyJournalTabActivity tabs;
    /**
     * Holds the dialog from the previous check, so dialog() can tell a new one from a leftover; it
     * is null at the start of each test.
     */
    private AlertDialog lastDialog;

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Emma", new Date());
        tabs = AppTestSupport.openTabs();
    }

    private View shown(int id) {
        return AppTestSupport.find(tabs.getWindow().getDecorView(), id);
    }

    private View onTab(int tab, int id) {
        AppTestSupport.showTab(tabs, tab);
        return shown(id);
    }

    private void tapRow(int table, int row) {
        AppTestSupport.tapRow(tabs.getWindow().getDecorView(), table, row);
    }

    /** The expert dialog the icon brought up, new for this tap. */
    private AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the tap raised no new dialog and the latest one is still the dialog already
        // checked.
        assertNotSame(lastDialog, dialog);
        assertEquals(tabs.getString(R.string.advice_feeding_expert_title), shadowOf(dialog).getTitle());
        lastDialog = dialog;
        return dialog;
    }

    private void callFrom(View icon) {
        icon.performClick();
        AppTestSupport.idle(100);
        accept();
    }

    /** Accepts the expert dialog, which places the call. */
    private void accept() {
        dialog();
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1-800-555-0100", call.getDataString());
    }

    @Test
    public void everyCallIconAsksThenCallsTheExpert() {
        // Snapshot: the first call obtains CALL_PHONE
        shown(R.id.feedingCallIcon).performClick();
        // Without the permission, the tap starts the permissions library's activity instead of
        // showing the dialog, as the next two asserts check.
        Intent ask = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The grant is recorded on the application first; the request screen's reply is then
        // delivered by hand with its own request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionsActivity system = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(system).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        system.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        AppTestSupport.idle(100);
        // The granted reply leads straight to the expert dialog, so this first call completes
        // without a second tap.
        accept();

        // Journals and Advice: a tap on the area asks at once and readies the icon
        View area = onTab(1, R.id.feedingExpertLayout);
        area.performClick();
        callFrom(area.findViewById(R.id.feedingCallIcon));
        area = onTab(3, R.id.feedingExpertLayout);
        area.performClick();
        callFrom(area.findViewById(R.id.feedingCallIcon));

        // Trends needs no area tap; its icon is tapped directly.
        callFrom(onTab(2, R.id.feedingCallIcon));

        // More, from a journal's manual entry form
        onTab(1, R.id.manageAllTableView);
        // The path to the More screen is the first manage-all row, the first manual-entry row, the
        // first diaper type, then row 5 of the entry form.
        tapRow(R.id.manageAllTableView, 0);
        tapRow(R.id.manualEntryTableView, 0);
        tapRow(R.id.diaperTypeTableView, 0);
        tapRow(R.id.manual_entry_table_id, 5);
        Intent more = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(TrendsDiaperChangeMoreActivity.class.getName(), more.getComponent().getClassName());
        // The More screen is built on its own from the recorded intent, so its icon is found with
        // that screen's own findViewById.
        Activity moreScreen = Robolectric.buildActivity(TrendsDiaperChangeMoreActivity.class, more).setup().get();
        callFrom(moreScreen.findViewById(R.id.feedingCallIcon));
    }

    @Test
    public void cancelPlacesNoCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted first, so this tap shows the dialog directly.
        onTab(2, R.id.feedingCallIcon).performClick();
        AppTestSupport.idle(100);
        dialog();
        AppTestSupport.pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling must leave no started activity behind: neither a call nor a permission
        // request.
        assertNull(shadowOf((Activity) tabs).getNextStartedActivity());
    }
}
