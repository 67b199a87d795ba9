/*
 * Sets up a ViewPager over a PumpingTrendsPagerAdapter with a CirclePageIndicator following it,
 * opening on the child index from BabyJournalApp. onResume sends the Facebook SDK an install
 * report each time.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

/**
 * Pages pumping trends, one page per child.
 */
public class PumpingTrendsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageable_layout);
        PumpingTrendsPagerAdapter adapter = new PumpingTrendsPagerAdapter(this);
        ViewPager childPager = (ViewPager) findViewById(R.id.childPager);
        // The adapter comes first so the indicator and start page work from its page count.
        childPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(childPager);
        // An index past the end is clamped to the last page by ViewPager.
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
        // Every resume repeats this; the call does not wait for the report.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }
}
