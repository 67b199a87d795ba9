/*
 * Hosts a swipeable pager of sleep journal pages, one per child, with a circle page indicator that
 * is hidden when fewer than two pages exist. The pager opens on the child index stored in
 * BabyJournalApp and keeps every page alive offscreen. Each resume publishes the install through
 * the Facebook SDK, and onPause asks the pager to save its state before the activity pauses.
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

public class SleepingJournalActivity extends Activity {

	ViewPager myPager;
	
	public static final int REVIEW_RESULT_CODE = 111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageable_layout);

		SleepingJournalPagerAdapter myPagerAdapter = new SleepingJournalPagerAdapter(this);

		myPager = (ViewPager) findViewById(R.id.childPager);
		myPager.setAdapter(myPagerAdapter);

		CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		
		titleIndicator.setViewPager(myPager);
		// The offscreen limit is set to the page count, so every child's page stays built while
		// the user swipes.
		myPager.setOffscreenPageLimit(myPagerAdapter.getCount());
		// Opens on the child selected elsewhere in the app, not on page 0.
		myPager.setCurrentItem(BabyJournalApp
				.getCurrentChildIndex());
		
		// Hide the page indicator when there is only one child
		if(myPagerAdapter.getCount() < 2) {
			titleIndicator.setVisibility(View.GONE);
		}else {
			titleIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }
    
    @Override
    protected void onPause() {
        // This runs before super.onPause(), while the pager is still attached.
        myPager.onSaveInstanceState();
        super.onPause();
    }

}
