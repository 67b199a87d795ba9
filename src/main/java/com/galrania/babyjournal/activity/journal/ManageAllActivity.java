/*
 * Inflates pageable_layout, backs its ViewPager with a ManageAllPagerAdapter, binds the
 * CirclePageIndicator to that pager and opens on the child index kept in BabyJournalApp. onResume
 * then reports the app install through the Facebook SDK.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

/**
 * Pages the journal Manage All screen, one page per child.
 */
public class ManageAllActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageable_layout);
        ManageAllPagerAdapter adapter = new ManageAllPagerAdapter(this);
        ViewPager childPager = (ViewPager) findViewById(R.id.childPager);
        // The adapter goes in first, so the indicator and the start page both work against the
        // pager's real page count.
        childPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(childPager);
        // ViewPager clamps the index, so a stored index past the end shows the last page.
        childPager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        // With fewer than two pages the position dots are hidden.
        if (adapter.getCount() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once; the Async call returns at once and its work happens in
        // the background.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }
}
