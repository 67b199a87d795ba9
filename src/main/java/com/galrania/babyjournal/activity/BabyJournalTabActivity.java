/*
 * Builds the app's five-tab main screen and keeps the journals and trends tabs, which host nested
 * activity groups, from reopening on a stale inner screen. onCreate adds the snapshot, journals,
 * trends, advice and profile tabs in that order, so widget children 1 and 2 are the journals and
 * trends indicators the touch listeners attach to. A tap on either of those indicators, or any tab
 * change, clears the static history of JournalsActivityGroup.group and
 * TrendsActivityGroup.trends_group when they exist. For the journals and trends tabs it also
 * restarts that group's root activity and swaps its view in. The static tabHost and badge fields
 * give other classes the host and badge once onCreate has run.
 */
package com.galrania.babyjournal.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.advice.AdviceActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.profile.MyProfileActivity;
import com.galrania.babyjournal.activity.snapshot.SnapshotActivity;
import com.galrania.babyjournal.activity.trends.TrendsActivity;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;
import com.galrania.babyjournal.activity.trends.TrendsGraphViewLandscapActivity;
import com.galrania.babyjournal.tableview.widget.BadgeView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;


public class BabyJournalTabActivity extends TabActivity {

    /**
     * To show the badge. To give highlights of it.
     */
    public static BadgeView badge;
    /**
     * Static so other classes can reach the host; it is reassigned on every onCreate, so it refers
     * to the host of the most recently created instance.
     */
    public static TabHost tabHost;


    /**
     * Here we are using the snapshot tab, journal tab, trend tab, advice tab and my profile tab.
     * Based on the tab selection calling the relevant classes.*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_tab_container);
        /**
         * Creating the tab host.*/
        Resources res = getResources(); // Resource object to get Drawables
        // TabActivity finds the TabHost inside the content view, so setContentView must run first
        // and the layout must contain a TabHost with the platform tabhost id.
        tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        /**
         * Snapshot tab
         */
        Intent snapshot_intent = new Intent();
        snapshot_intent.setClass(this, SnapshotActivity.class);
        // Each tag string is the id later passed to onTabChanged, so these five tags must match
        // the strings compared in the change listener below.
        spec = tabHost.newTabSpec("snapshot").setIndicator(
                getString(R.string.snapshot),res.getDrawable(R.drawable.ic_tab_snapshot))
                .setContent(snapshot_intent);
        tabHost.addTab(spec);
        /**
         * Journal tab.
         */
        Intent journal_intent = new Intent().setClass(this, JournalsActivityGroup.class);
        // The journals and trends tabs start activity groups rather than plain activities; the
        // inner screens of those groups are what the listeners below reset.
        spec = tabHost.newTabSpec("journals").setIndicator(
                getString(R.string.journals), res.getDrawable(R.drawable.ic_tab_journal))
                .setContent(journal_intent);
        tabHost.addTab(spec);
        /**
         * Trend tab
         */
        Intent trend_intent = new Intent().setClass(this, TrendsActivityGroup.class);
        spec = tabHost.newTabSpec("trends").setIndicator(getString(R.string.trends),
                res.getDrawable(R.drawable.ic_tab_trends)).setContent(trend_intent);
        tabHost.addTab(spec);
        /**
         * Advice tab
         */
        Intent advice_intent = new Intent().setClass(this, AdviceActivity.class);
        spec = tabHost.newTabSpec("advice").setIndicator(
                getString(R.string.advice),
                res.getDrawable(R.drawable.ic_tab_advice)).setContent(advice_intent);
        tabHost.addTab(spec);
        /**
         * My Profile tab
         */
        Intent myprofile_intent = new Intent().setClass(this, MyProfileActivity.class);
        spec = tabHost.newTabSpec("myprofile").setIndicator(
                getString(R.string.myprofile),
                res.getDrawable(R.drawable.ic_tab_myprofile)).setContent(myprofile_intent);
        tabHost.addTab(spec);
        // Index 0 makes the snapshot tab the first screen shown; the change listener is attached
        // later, so this selection does not reach it.
        tabHost.setCurrentTab(0);

        /**To show the badge.
         * */
        TabWidget tabWidget = tabHost.getTabWidget();
        badge = new BadgeView(this, tabWidget, 1);
        badge.setSingleLine(true);
        badge.setBackgroundResource(R.drawable.badge_ifaux);
        // The text size follows density: at density 2.0 it is 8 × 2.0 = 16 pixels.
        float density = getResources().getDisplayMetrics().density;
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * density);
        BabyJournalUtils.setRunningActivityBadge(this);
        /**
         * To clean the trend activity by clicking on the trend tab.*/
        tabHost.getTabWidget().getChildAt(2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Acting only on ACTION_UP resets the group once per tap rather than on every
                // event of the touch gesture.
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // The group is a static that may not exist yet; if it or its history is null
                    // the tap just switches tabs with no reset.
                    if( TrendsActivityGroup.trends_group !=null && TrendsActivityGroup.trends_group.history!=null) {
                        TrendsActivityGroup.trends_group.history.clear();
                        // With FLAG_ACTIVITY_CLEAR_TOP the local activity manager destroys any
                        // activity already running under the id TrendsActivity and starts a fresh
                        // one, whose decor view then replaces the group's current content.
                        View view = getLocalActivityManager()
                                .startActivity("TrendsActivity", new Intent(TrendsActivityGroup.trends_group, TrendsActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        TrendsActivityGroup.trends_group.replaceView(view);
                    }
                }
                // Returning false leaves the event unconsumed, so the tab widget still handles the
                // tap and selects the tab.
                return false;
            }
        });


        /**
         *
         * To clean the JournalsActivity activity by clicking on the JournalsActivity tab.*/
        tabHost.getTabWidget().getChildAt(1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if(arg1.getAction() == MotionEvent.ACTION_UP) {
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                        JournalsActivityGroup.group.history.clear();
                        // Same reset as for the trends indicator: the journal history is cleared
                        // and a new JournalsActivity, started under a fixed id, replaces the
                        // group's view.
                        View view = getLocalActivityManager()
                                .startActivity("JournalsActivity",
                                        new Intent(JournalsActivityGroup.group,JournalsActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        JournalsActivityGroup.group.replaceView(view);
                    }
                }
                // As above, false lets the normal tab switch go ahead.
                return false;
            }
        });


        /**
         *To clean the trend and journal histories whenever the selected tab changes.
         */
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Every branch clears both group histories when they exist; only the journals and
                // trends branches also rebuild their own group's root screen. TabHost fires no
                // change event when the already selected tab is tapped again, which is why the
                // touch listeners above repeat the reset.
                if (tabId.equals("snapshot")) {
                    if( TrendsActivityGroup.trends_group !=null && TrendsActivityGroup.trends_group.history!=null) {
                        TrendsActivityGroup.trends_group.history.clear();
                    }
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                        JournalsActivityGroup.group.history.clear();
                    }
                } else if (tabId.equals("journals")) {
                if( TrendsActivityGroup.trends_group !=null && TrendsActivityGroup.trends_group.history!=null) {
                    TrendsActivityGroup.trends_group.history.clear();
                }
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                    JournalsActivityGroup.group.history.clear();
                            // Restarting JournalsActivity under the same id with CLEAR_TOP means
                            // arriving on this tab always shows the group's root JournalsActivity,
                            // not whatever inner screen was last open.
                            View view = getLocalActivityManager()
                                    .startActivity("JournalsActivity",
                                            new Intent(JournalsActivityGroup.group,JournalsActivity.class)
                                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                    .getDecorView();
                            JournalsActivityGroup.group.replaceView(view);
                    }
                } else if (tabId.equals("trends")) {
                    if( TrendsActivityGroup.trends_group !=null  && TrendsActivityGroup.trends_group.history!=null) {
                        TrendsActivityGroup.trends_group.history.clear();
                        View view = getLocalActivityManager()
                                .startActivity("TrendsActivity",
                                        new Intent(TrendsActivityGroup.trends_group,TrendsActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        TrendsActivityGroup.trends_group.replaceView(view);

                        // When TrendsGraphViewLandscapActivity has left its navigation flag set,
                        // the group re-applies the screen type stored in BabyJournalApp. Both
                        // landscape flags are then cleared so this happens only once per return.
                        if (TrendsGraphViewLandscapActivity.isNavigateFromLandscapemode) {
                            TrendsActivityGroup.trends_group.setTheViewOnOrientationChange(BabyJournalApp.getOrientationchange_screentype());
                            TrendsGraphViewLandscapActivity.isGraphPointClickFromLandscapemode = false;
                            TrendsGraphViewLandscapActivity.isNavigateFromLandscapemode = false;
                        }
                    }
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                        JournalsActivityGroup.group.history.clear();
                    }
                } else if (tabId.equals("advice")) {
                    if( TrendsActivityGroup.trends_group !=null && TrendsActivityGroup.trends_group.history!=null) {
                        TrendsActivityGroup.trends_group.history.clear();
                    }
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                        JournalsActivityGroup.group.history.clear();
                    }
                } else if (tabId.equals("myprofile")) {
                    if( TrendsActivityGroup.trends_group !=null && TrendsActivityGroup.trends_group.history!=null) {
                        TrendsActivityGroup.trends_group.history.clear();
                    }
                    if ( JournalsActivityGroup.group != null&&JournalsActivityGroup.group.history!=null ) {
                        JournalsActivityGroup.group.history.clear();
                    }
                }
            }
        });
    }



    @Override
    protected void onResume() {
        // This runs on every resume, so the install publication below is requested each time the
        // tab screen comes back to the foreground; the app id comes from string resources.
        super.onResume();

        // Facebook install ping.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));

    }

}
