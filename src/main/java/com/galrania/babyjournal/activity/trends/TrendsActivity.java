/*
 * Shows the Trends pager for the app's children inside the Trends activity group. onCreate
 * registers this screen as the group's back-press listener and fills a ViewPager from
 * TrendsPagerAdapter. It links a circle page indicator to the pager and opens on the current child
 * index held by BabyJournalApp. The indicator is hidden whenever there are fewer than two pages.
 * Landscape changes are passed on to the group's configuration listener, and back presses in the
 * group bring the indicator back in line with the current child.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.OnBackPressedListener;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

public class TrendsActivity extends Activity implements OnBackPressedListener {

	TrendsPagerAdapter	adapter;

	// Loading the first view of Trends Activity
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TrendsActivityGroup sets trends_group before it starts this activity, so the static
		// reference is filled here when the group launches the screen.
		TrendsActivityGroup.trends_group.setOnBackPressedListener(this);
		setContentView(R.layout.pageable_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adapter = new TrendsPagerAdapter(this);
		final ViewPager pager = (ViewPager) this.findViewById(R.id.childPager);
		pager.setAdapter(adapter);
		final CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// Opens on the page at the current child index stored in BabyJournalApp.
		pager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
		// With zero or one page there is nothing to swipe between, so the indicator is hidden.
		if(adapter.getCount()<2) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

		// Forwards landscape orientation changes to the Trends configuration listener
 		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
 			// Only landscape changes are forwarded, and only when a trends screen has registered a
 			// listener; portrait changes stop here.
 			if(TrendsActivityGroup.trends_group.mConfigurationChangeListener !=null)
				  TrendsActivityGroup.trends_group.mConfigurationChangeListener.onConfigurationChangedInTrends(newConfig);
		}
    }

	/*
	 * Restores the PageIndicator state when coming back from a child screen in Trends
	 */
	@Override
	public void onActivityGroupBackPressed() {
		final CirclePageIndicator indicator = (CirclePageIndicator) this
				.findViewById(R.id.indicator);
		if (indicator != null) {
			// Re-reads the current child index so the indicator matches it after a child screen is
			// popped.
			indicator.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
		}
		if(adapter.getCount()<2) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
