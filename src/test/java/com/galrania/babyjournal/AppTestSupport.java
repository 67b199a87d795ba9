package com.galrania.babyjournal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.babyjournal.activity.BabyJournalTabActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Date;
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
        context().getSharedPreferences("registration", 0).edit().putInt("registration_state", state).commit();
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

    public static BabyJournalTabActivity openTabs() {
        BabyJournalTabActivity tabs = Robolectric.buildActivity(BabyJournalTabActivity.class).setup().get();
        idle(100);
        return tabs;
    }

    /** Selects the My Profile tab and returns its screen. */
    public static MyProfileActivity openMyProfile(BabyJournalTabActivity tabs) {
        tabs.getTabHost().setCurrentTab(4);
        idle(100);
        return (MyProfileActivity) tabs.getLocalActivityManager().getActivity("myprofile");
    }

    /** Taps row {@code row} of the UITableView {@code tableId} on {@code screen}. */
    public static void tapRow(Activity screen, int tableId, int row) {
        ((ViewGroup) screen.findViewById(tableId)).getChildAt(row).performClick();
        idle(100);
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
