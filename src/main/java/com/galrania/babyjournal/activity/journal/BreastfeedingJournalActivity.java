/*
 * Hosts a swipeable pager of breastfeeding timer pages, one per child, supplied by
 * BreastfeedingJournalPagerAdapter. The pager opens on the app-wide current child index, and the
 * circle indicator is hidden when there are fewer than two pages. A result coming back for
 * REVIEW_RESULT_CODE with RESULT_OK closes this screen.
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

public class BreastfeedingJournalActivity extends Activity {

	/**
	 * Request code this screen matches in onActivityResult; only this code combined with RESULT_OK
	 * finishes the activity.
	 */
	public static final int REVIEW_RESULT_CODE = 111;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageable_layout);

		// The adapter builds each page's views and timer logic.
		BreastfeedingJournalPagerAdapter adapter = new BreastfeedingJournalPagerAdapter(this);
		ViewPager myPager = (ViewPager) findViewById(R.id.childPager);
		myPager.setAdapter(adapter);
		
		//Bind the page indicator to the pager
		CirclePageIndicator myCircleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		myCircleIndicator.setViewPager(myPager);
		
		int currentChild = BabyJournalApp.getCurrentChildIndex();
		// Opens on the page at the app's current child index rather than on page zero.
		myPager.setCurrentItem(currentChild);
		
		int length = adapter.getCount();

		// With zero or one page there is nothing to swipe between, so the indicator is removed
		// from the layout.
		if (length < 2) 
			myCircleIndicator.setVisibility(View.GONE);
		else
        	myCircleIndicator.setVisibility(View.VISIBLE);

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    String appID = getString(R.string.facebook_application_id);
	    Settings.publishInstallAsync(getApplicationContext(), appID);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any other result or request code leaves the screen open.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REVIEW_RESULT_CODE) {
				finish();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
