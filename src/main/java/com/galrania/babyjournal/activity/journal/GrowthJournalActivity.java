/*
 * Shows the growth journal as one ViewPager page per child, opening on the app's current child
 * index. The circle indicator is hidden when there are fewer than two pages. Each time the
 * activity resumes, it reports an app install to the Facebook SDK under the configured application
 * id.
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

public class GrowthJournalActivity extends Activity {

	public static final int REVIEW_RESULT_CODE = 111;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pageable_layout);
        GrowthJournalPagerAdapter growthPage = new GrowthJournalPagerAdapter(this);
        ViewPager childPager = (ViewPager) findViewById(R.id.childPager);
        childPager.setAdapter(growthPage);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(childPager);
        int current = BabyJournalApp.getCurrentChildIndex();
        childPager.setCurrentItem(current);
        if(growthPage.getCount() < 2) {
        	indicator.setVisibility(View.GONE);
        } else {
        	indicator.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),
			getString(R.string.facebook_application_id));
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	

}
