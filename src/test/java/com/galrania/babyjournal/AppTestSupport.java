package com.galrania.babyjournal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.SplashScreen;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.profile.MyProfileActivity;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;
import com.galrania.babyjournal.activity.trends.TrendsGraphViewLandscapActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.BabyJournalApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the job tests: stored children, the app's start, and views inside embedded screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the app's static state, which outlives one test in Robolectric's sandbox. */
    public static void resetStatics() {
        BabyJournalApp.setCurrentChildIndex(0);
        BabyJournalApp.setSelectedDate("");
        BabyJournalApp.setManageAllJournal(false);
        BabyJournalApp.setManageAllTrends(false);
        BabyJournalApp.setReviewScreenFromJournal(false);
        JournalsActivityGroup.group = null;
        TrendsActivityGroup.trends_group = null;
        TrendsGraphViewLandscapActivity.isNavigateFromLandscapemode = false;
        TrendsGraphViewLandscapActivity.isGraphPointClickFromLandscapemode = false;
        BabyJournalTabActivity.tabHost = null;
        BabyJournalTabActivity.badge = null;
    }

    public static Child storeChild(String firstName, Date birthDate) {
        Child child = new Child();
        child.setFirstname(firstName);
        child.setBirthDate(birthDate);
        child.setProfiletime(new Date());
        DataController controller = new DataController(context());
        controller.addChild(child);
        return controller.getChildren().get(controller.getChildren().size() - 1);
    }

    public static void setRegistrationState(int state) {
        context().getSharedPreferences("registration", Context.MODE_PRIVATE).edit().putInt("registration_state", state).commit();
    }

    /** The app's settings. */
    public static SharedPreferences prefs() {
        return context().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    public static void setMeasurement(String units) {
        prefs().edit().putString("measurement", units).commit();
    }

    /** Lets posted work and the app's timers run. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the screen that {@code from} asked for last, as the system would, or returns null. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        idle(100);
        return activity;
    }

    /** Starts the splash screen, checks that it stays a second, and starts the screen it leads to. */
    public static Activity afterSplash() throws ClassNotFoundException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(500);
        assertFalse("the splash stays for a second", splash.isFinishing());
        idle(600);
        assertTrue(splash.isFinishing());
        return startNext(splash);
    }

    public static BabyJournalTabActivity openTabs() {
        BabyJournalTabActivity tabs = Robolectric.buildActivity(BabyJournalTabActivity.class).setup().get();
        idle(100);
        return tabs;
    }

    /** Opens the tab screen on tab {@code tab} (1 Journals, 2 Trends, 3 Advice, 4 My Profile). */
    public static BabyJournalTabActivity openTab(int tab) {
        BabyJournalTabActivity tabs = openTabs();
        showTab(tabs, tab);
        return tabs;
    }

    public static void showTab(BabyJournalTabActivity tabs, int tab) {
        tabs.getTabHost().setCurrentTab(tab);
        idle(100);
    }

    /** Selects the My Profile tab and returns its screen. */
    public static MyProfileActivity openMyProfile(BabyJournalTabActivity tabs) {
        showTab(tabs, 4);
        return (MyProfileActivity) tabs.getLocalActivityManager().getActivity("myprofile");
    }

    /** Taps row {@code row} of the UITableView {@code tableId} on {@code screen}. */
    public static void tapRow(Activity screen, int tableId, int row) {
        tapRow(screen.getWindow().getDecorView(), tableId, row);
    }

    /** Taps row {@code row} of the shown UITableView {@code tableId} under {@code root} (see {@link #find}). */
    public static void tapRow(View root, int tableId, int row) {
        ((ViewGroup) find(root, tableId)).getChildAt(row).performClick();
        idle(100);
    }

    public static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(100);
    }

    /** Presses {@code which} (e.g. DialogInterface.BUTTON_POSITIVE) on the latest alert dialog. */
    public static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle(100);
    }

    public static void back(Activity screen) {
        screen.onBackPressed();
        idle(100);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view {@code textId} in row {@code row} of a UITableView. */
    public static String rowText(View table, int row, int textId) {
        return text(((ViewGroup) table).getChildAt(row), textId);
    }

    /** The row titles of a UITableView, or null for no table. */
    public static List<String> titles(View table) {
        if (table == null) return null;
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < ((ViewGroup) table).getChildCount(); i++) titles.add(rowText(table, i, R.id.uitableview_title));
        return titles;
    }

    /** The page of {@code pager}'s current item. */
    public static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (ReflectionHelpers.<Integer>getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) return page;
        }
        throw new AssertionError("no page for the current item");
    }

    /** Hands the result of {@code finished}, started by {@code asker} with {@code asked}, back to {@code asker}. */
    public static void receiveResult(Activity asker, Intent asked, Activity finished) {
        Shadows.shadowOf(asker).receiveResult(asked, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /**
     * Hands the result {@code finished} set back to the embedded activity {@code who} (a tab's tag, e.g.
     * "journals") of {@code host} that asked for it, as the system does (ActivityGroup.dispatchActivityResult).
     */
    public static void returnResult(Activity host, String who, int requestCode, Activity finished) {
        ReflectionHelpers.callInstanceMethod(Activity.class, host, "dispatchActivityResult",
                ClassParameter.from(String.class, who), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Shadows.shadowOf(finished).getResultCode()),
                ClassParameter.from(Intent.class, Shadows.shadowOf(finished).getResultIntent()),
                ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
        idle(100);
    }

    /** Like findViewById, but also descends into embedded activities' decor views; only shown views. */
    public static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
