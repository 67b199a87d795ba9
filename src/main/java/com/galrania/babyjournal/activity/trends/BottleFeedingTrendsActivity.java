/*
 * Shows the bottle feeding trend pages in a pager with a dot indicator, opened at the app-wide
 * current child index. Everything is built once in onCreate, so the pages are not rebuilt when the
 * activity restarts or resumes. onResume only reports the install to Facebook.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

public class BottleFeedingTrendsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageable_layout);
        BottleFeedingTrendsPagerAdapter bottleFeedingTrendsPagerAdapter = new BottleFeedingTrendsPagerAdapter(this);
        ViewPager childPager = (ViewPager) findViewById(R.id.childPager);
        childPager.setAdapter(bottleFeedingTrendsPagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(childPager);
        childPager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        // With fewer than two pages the dots are hidden, so a count of 1 gives GONE and a count of
        // 2 gives VISIBLE.
        if (bottleFeedingTrendsPagerAdapter.getCount() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //FB Analytics
        Settings.publishInstallAsync(getApplicationContext(),getString(R.string.facebook_application_id));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass, so the pager and indicator are not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        // Only delegates, so nothing is recreated on start.
        super.onStart();
    }
}
