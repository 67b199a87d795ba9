/*
 * Checks where the splash screen leads, through the helper that also verifies its one-second stay.
 * With no stored child it goes to the welcome screen; a child with registration state 1 goes to
 * the tab host, and a child with state 0 goes to registration.
 */
package com.galrania.babyjournal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The splash screen routes a new install, a registered user and an unregistered one. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
    }

    @Test
    public void newInstallLeadsToWelcome() throws Exception {
        // The fresh sandbox has no child stored, which is what makes this a new install.
        assertTrue(AppTestSupport.afterSplash() instanceof WelcomeActivity);
    }

    @Test
    public void registeredUserWithChildSeesTheFiveTabs() throws Exception {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.setRegistrationState(1);
        Activity next = AppTestSupport.afterSplash();
        assertTrue(next instanceof BabyJournalTabActivity);
        // There are five tab indicators, with the snapshot tab selected first.
        assertEquals(5, ((BabyJournalTabActivity) next).getTabHost().getTabWidget().getTabCount());
        assertEquals("snapshot", ((BabyJournalTabActivity) next).getTabHost().getCurrentTabTag());
    }

    @Test
    public void unregisteredUserWithChildIsAskedToRegister() throws Exception {
        AppTestSupport.storeChild("Ada", new Date());
        AppTestSupport.setRegistrationState(0);
        assertTrue(AppTestSupport.afterSplash() instanceof RegistrationActivity);
    }
}
