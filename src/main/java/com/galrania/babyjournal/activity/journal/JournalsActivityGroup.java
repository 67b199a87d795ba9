/*
 * Hosts the journal tab's screens as nested activities inside one ActivityGroup, keeping their
 * decor views on a stack so that back steps through them. onCreate publishes the instance in the
 * static group field and pushes JournalsActivity's view as the first entry. Other screens push
 * their views with replaceView, and back pops them, switching the tab host to its first tab once
 * nothing is left. Child screens register listeners here, and onBackPressed calls each registered
 * one before popping, so they can update before the previous view reappears.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.OnBackPressedListener;
import com.galrania.babyjournal.activity.trends.TrendsDeleteEntryListener;
import com.galrania.babyjournal.activity.trends.TrendsManulEntryInterface;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

import java.util.ArrayList;

public class JournalsActivityGroup extends ActivityGroup {

    /**
     * Assigned in onCreate before any nested activity starts. Nested screens and adapters reach
     * the group only through this field.
     */
    public static JournalsActivityGroup group;
    /**
     * Stack of views shown by this group; the last element is the one on screen.
     */
    public ArrayList<View> history;
    TrendsManulEntryInterface mlistener;
    public TrendsDeleteEntryListener mdeletentrylistener;
    public OnBackPressedListener mBackPressedListener;
    public UpdateManageAllListener updateManageAllListener;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.history = new ArrayList<View>();
        group = this;

        View decorView = getLocalActivityManager().startActivity("JournalsActivity",
                new Intent(this, JournalsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        this.replaceView(decorView);

        setContentView(decorView);
    }

    @Override
    protected void onResume() {
        // Clears the manage-all flag whenever the group resumes. Only the Manage All row in the
        // journals menu sets it to true again.
        BabyJournalApp.setManageAllJournal(false);
        com.facebook.Settings.publishInstallAsync(
                getApplicationContext(),
                getString(R.string.facebook_application_id)
                );
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void replaceView(View v) {
        this.history.add(v);
        setContentView(v);
    }

    public void back() {
        if(this.history.size() > 0) {
            // A size of 3 with the review flag set drops the top two views at once. For [journals,
            // X, review], both review and X are removed, journals is shown, and the flag is
            // cleared.
            if (this.history.size()-1 == 2 && BabyJournalApp.isReviewScreenFromJournal()) {
                this.history.remove(this.history.size()-1);
                BabyJournalApp.setReviewScreenFromJournal(false);
            }
            this.history.remove(this.history.size()-1);
            if (this.history.size() > 0) {
                setContentView(this.history.get(this.history.size() - 1));
            } else {
                // Popping the last view leaves the group empty, so control moves to the tab host's
                // first tab.
                BabyJournalTabActivity.tabHost.setCurrentTab(0);
            }
        }  else {
            BabyJournalTabActivity.tabHost.setCurrentTab(0);
        }
    }

    public void setOnActivityResultListener(TrendsManulEntryInterface listener) {
        mlistener = listener;
    }

    public void setOnDeleteEntryListener(TrendsDeleteEntryListener listener) {
        mdeletentrylistener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mBackPressedListener = listener;
    }

    public void setUpdateManageAllListener(UpdateManageAllListener updateManageAllListener) {
        this.updateManageAllListener = updateManageAllListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode and data reach the manual-entry listener; resultCode is not forwarded.
        // Without a listener, the result is dropped.
        if (mlistener != null)
            mlistener.onActivityResultForManualEntry(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // Listeners run before the pop, while the current screen is still shown. Each stays
        // registered until replaced, so it is called on later back presses as well.
        if (mdeletentrylistener != null)
            mdeletentrylistener.onDeleteEntry();
        if (updateManageAllListener != null) {
            updateManageAllListener.onUpdateManageAll();
        }
        if (mBackPressedListener != null) {
            mBackPressedListener.onActivityGroupBackPressed();
        }

        JournalsActivityGroup.group.back();
    }
}
