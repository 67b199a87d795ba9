/*
 * Robolectric test of PermissionUtil.commonCallPermission called from an activity embedded in an
 * ActivityGroup. Without CALL_PHONE the call starts PermissionsActivity and shows no dialog. Once
 * the permission is granted, it shows a dialog whose underlying activity is the group. Pressing
 * the dialog's positive button then starts an ACTION_CALL intent, recorded on the group.
 */
package com.galrania.babyjournal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.nabinbhandari.android.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void callFromEmbeddedScreenAsksThenDialsThroughTopLevelParent() {
        ActivityGroup group = Robolectric.buildActivity(ActivityGroup.class).setup().get();
        // Starting the screen through LocalActivityManager makes the group its parent.
        group.getLocalActivityManager().startActivity("screen", new Intent(group, Activity.class));
        Activity screen = group.getLocalActivityManager().getActivity("screen");

        new PermissionUtil(screen).commonCallPermission(screen);
        // The start is recorded on the group, not on the embedded screen.
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf((Activity) group).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        new PermissionUtil(screen).commonCallPermission(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Context context = dialog.getContext();
        // The dialog's context may be wrapped, so it is unwrapped until an Activity is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertSame(group, context);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf((Activity) group).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1-800-555-0100", call.getDataString());
    }
}
