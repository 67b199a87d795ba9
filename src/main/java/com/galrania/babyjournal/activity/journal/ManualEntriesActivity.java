/*
 * Shows the manual-entry choices as one swipeable page per child. It starts on the app's current
 * child and hides the dot indicator when there are fewer than two pages. The adapter gets a
 * callback that runs PermissionUtil's call permission request against this activity.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.PermissionUtil;
import com.facebook.Settings;

public class ManualEntriesActivity extends Activity {

    private ManualEntriesActivity childClass = null;
    private PermissionUtil permissionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pageable_layout);

        // childClass holds this activity so the anonymous callback below can pass it to the
        // permission request.
        this.childClass = this;

        // Created before the adapter, so permissionUtil is already set when the callback runs on a
        // call tap.
        permissionUtil = new PermissionUtil(this);
        ManualEntriesPagerAdapter adapter = new ManualEntriesPagerAdapter(this, new ManualEntriesPagerAdapter.OnCallClickListerner() {
            @Override
            public void onCallClick() {
                permissionUtil.commonCallPermission(childClass);
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.childPager);
        pager.setAdapter(adapter);

        // Bind the page indicator to the pager
        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circleIndicator.setViewPager(pager);
        pager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        if (adapter.getCount() < 2) {
            circleIndicator.setVisibility(View.GONE);
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the app install through the Facebook SDK each time this screen resumes.
        com.facebook.Settings.publishInstallAsync(
                getApplicationContext(),
                getString(R.string.facebook_application_id)
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
