/*
 * Shows the snapshot pages in a pager with a dot indicator and opens on the child selected
 * app-wide. onStart rebuilds the adapter and pager on each start. onResume then refreshes the
 * adapter, re-checks the indicator and jumps to the current child index. A call button on a page
 * goes to a permission helper created next to the adapter.
 */
package com.galrania.babyjournal.activity.snapshot;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.PermissionUtil;
import com.facebook.Settings;

public class SnapshotActivity extends AppCompatActivity {

    SnapshotPagerAdapter adapter;
    ViewPager myPager;
    CirclePageIndicator mIndicator;
    private PermissionUtil permissionUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageable_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created before the adapter so the click callback below has a helper ready when a page's
        // call button is pressed.
        permissionUtil = new PermissionUtil(this);
        adapter = new SnapshotPagerAdapter(SnapshotActivity.this, new SnapshotPagerAdapter.OnButtonClickListener() {
            @Override
            public void onCallButtonClick() {
                permissionUtil.commonCallPermission(SnapshotActivity.this);
            }
        });
        myPager = (ViewPager) findViewById(R.id.childPager);
        myPager.setAdapter(adapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(myPager);
        // The dots are hidden when there is one page or none: a count of 1 gives GONE and a count
        // of 3 gives VISIBLE.
        if (adapter.getCount() < 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The adapter is null only if onStart has not run. Notifying it can change the page count,
        // so the indicator's visibility is checked again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() < 2) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }
        }
        // myPager is assigned in onStart, which the lifecycle runs before each onResume.
        myPager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());

        //FB Analytics
        Settings.publishInstallAsync(getApplicationContext(),getString(R.string.facebook_application_id));
    }
}
