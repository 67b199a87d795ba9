/*
 * Follows the screens after the splash for a user who has a child but is not registered. At each
 * exit it checks the value stored under registration_state: 1 after joining or saying already a
 * member, 2 after Remind me, and an untouched 0 when offline. Screens are advanced with the
 * support helpers, and results from the browser and the child form are fed back by hand.
 */
package com.galrania.babyjournal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

/** After the splash, join the mailing list, be reminded later, or say "already a member". */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // Each test starts from state 0, which the splash routes to registration when a child is
        // stored.
        AppTestSupport.setRegistrationState(0);
    }

    private static int state() {
        // Reads -1 when the key is absent, so a test can tell an unwritten state from 0.
        return AppTestSupport.context().getSharedPreferences("registration", Context.MODE_PRIVATE).getInt("registration_state", -1);
    }

    private static Button button(Activity screen, int id) {
        return (Button) screen.findViewById(id);
    }

    @Test
    public void joinOpensTheRegistrationPageAndCountsAsRegistered() throws Exception {
        AppTestSupport.storeChild("Ada", new Date());
        Activity registration = AppTestSupport.afterSplash();
        // The first tap on button 2 brings up the choice in which button 1 reads as Join.
        button(registration, R.id.registration_button_2).performClick();
        Button join = button(registration, R.id.registration_button_1);
        assertEquals(registration.getString(R.string.registration_join_button), join.getText().toString());

        join.performClick();
        ShadowActivity.IntentForResult browser = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        assertEquals(registration.getString(R.string.registration_url), browser.intent.getDataString());
        // Even a cancelled browser result counts as joining, as the state check below shows.
        shadowOf(registration).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, state());
        assertTrue(AppTestSupport.startNext(registration) instanceof BabyJournalTabActivity);
    }

    @Test
    public void firstChildLeadsToRegistrationWhereRemindMeOpensTheTabsAndTheNextStartOffersAlreadyAMember()
            throws Exception {
        Activity welcome = AppTestSupport.afterSplash();
        welcome.findViewById(R.id.welcome_bottle).performClick();
        ShadowActivity.IntentForResult childForm = shadowOf(welcome).getNextStartedActivityForResult();
        // The form's result is faked as RESULT_OK with no data, after which the welcome screen
        // leads on to registration.
        AppTestSupport.storeChild("Ada", new Date()); // what the child form's Save does (ChildJobsTest)
        shadowOf(welcome).receiveResult(childForm.intent, Activity.RESULT_OK, null);

        Activity registration = AppTestSupport.startNext(welcome);
        assertTrue(registration instanceof RegistrationActivity);
        // On this first visit the already-a-member button is hidden.
        assertEquals(View.GONE, registration.findViewById(R.id.registration_button_3).getVisibility());
        button(registration, R.id.registration_button_2).performClick();
        button(registration, R.id.registration_button_2).performClick(); // now "Remind me"
        assertEquals(2, state());
        assertTrue(AppTestSupport.startNext(registration) instanceof BabyJournalTabActivity);

        // A second launch with state 2 returns to registration, now offering already a member
        // beside Remind me.
        Activity again = AppTestSupport.afterSplash();
        assertTrue(again instanceof RegistrationActivity);
        Button member = button(again, R.id.registration_button_3);
        assertEquals(View.VISIBLE, member.getVisibility());
        assertEquals(again.getString(R.string.registration_already_button), member.getText().toString());
        assertEquals(again.getString(R.string.registration_remind_button),
                button(again, R.id.registration_button_2).getText().toString());
        member.performClick();
        assertEquals(1, state());
        assertTrue(AppTestSupport.startNext(again) instanceof BabyJournalTabActivity);
    }

    @Test
    public void offlineStartSkipsRegistration() throws Exception {
        AppTestSupport.storeChild("Ada", new Date());
        ConnectivityManager cm = (ConnectivityManager) AppTestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which routes straight to the tabs
        // and leaves the state unwritten.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(AppTestSupport.afterSplash() instanceof BabyJournalTabActivity);
        assertEquals(0, state());
    }
}
