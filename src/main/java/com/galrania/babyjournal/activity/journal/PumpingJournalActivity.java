/*
 * Shows a ViewPager of per-child pumping journal pages with a circle indicator, which is hidden
 * when there are fewer than two pages. The pager opens on the app's current child. After the first
 * layout, the indicator's measured height is passed once to the adapter. The activity finishes
 * when a request with REVIEW_RESULT_CODE returns RESULT_OK.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

public class PumpingJournalActivity extends Activity {
	/**
	 * Request code checked in onActivityResult; it closes this screen only together with
	 * RESULT_OK.
	 */
	public static final int REVIEW_RESULT_CODE = 111;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journalpageable_layout);
        setContentView(R.layout.pageable_layout);
        final PumpingJournalPagerAdapter adapter = new PumpingJournalPagerAdapter(this);
        ViewPager pager = (ViewPager)findViewById(R.id.childPager);
        pager.setAdapter(adapter);
        final CirclePageIndicator mIndicator = ((CirclePageIndicator)findViewById(R.id.indicator));
        mIndicator.setViewPager(pager);
        int count = adapter.getCount();
		// With zero or one child there is nothing to switch between, so the indicator is removed
		// from layout.
		if(  count < 2 ){
			mIndicator.setVisibility(View.GONE);
		}else {
			mIndicator.setVisibility(View.VISIBLE);
		}
        // The page for the current child index is shown first.
        pager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        // Before layout the indicator's height is still 0, so the value is read in a global-layout
        // callback that removes itself and runs only once.
        OnGlobalLayoutListener layoutListener =  new OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                mIndicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                adapter.setCircleindicator_height(mIndicator.getHeight());
            }
        };
        mIndicator.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the Facebook SDK's Settings.publishInstallAsync with the application id from
        // resources on every resume.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes and request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (REVIEW_RESULT_CODE == requestCode) {
                finish();
            }
        }
    }
}
