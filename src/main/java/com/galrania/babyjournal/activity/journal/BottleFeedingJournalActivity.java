/*
 * Hosts the bottle-feeding journal. It pages between children with a
 * BottleFeedingJournalPagerAdapter and starts on the app's current child. A successful result for
 * REVIEW_RESULT_CODE closes the screen. Each resume calls the Facebook SDK's install reporting
 * with the app's configured id.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

/**
 * Bottle Feeding Activity Screen
 */
public class BottleFeedingJournalActivity extends Activity {
	
	/**
	 * Request code that onActivityResult, both here and in the pager adapter, treats as a return
	 * from the review screen.
	 */
	public static final int REVIEW_RESULT_CODE = 111;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pageable_layout);		

		BottleFeedingJournalPagerAdapter pagerViewAdapter = new BottleFeedingJournalPagerAdapter(this);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.childPager);
		mViewPager.setAdapter(pagerViewAdapter);

		CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
		
		// With a single child there is nothing to page between, so the indicator dots are hidden.
		if (pagerViewAdapter.getCount() < 2) {
			titleIndicator.setVisibility(View.GONE);
		} else {
			titleIndicator.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REVIEW_RESULT_CODE) {
				finish();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),
				getString(R.string.facebook_application_id));
	}
	
}
