/*
 * Hosts a pager of diaper-journal pages built by DiaperJournalPagerAdapter, each set up for a
 * Child. It opens on the page at the current child index kept by BabyJournalApp. A circle
 * indicator is linked to the pager and is shown only when there are two or more pages. When a
 * review screen started with REVIEW_RESULT_CODE returns RESULT_OK, this activity finishes too.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

public class DiaperJournalActivity extends Activity {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result with this code closes the
	 * activity.
	 */
	public static final int REVIEW_RESULT_CODE = 111;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.pageable_layout);
        
        DiaperJournalPagerAdapter adapter = new DiaperJournalPagerAdapter(this);
		
        ViewPager pager = (ViewPager) findViewById(R.id.childPager);
        pager.setAdapter(adapter);
		
		// Link the CirclePageIndicator to the ViewPager
		CirclePageIndicator titlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		titlePageIndicator.setViewPager(pager);		
		// Opens on the page at BabyJournalApp's current child index rather than on the first page.
		pager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
		
		// The limit equals the page count, so every page stays alive once it is created, and its
		// controls keep their state while the user swipes between pages.
		pager.setOffscreenPageLimit(adapter.getCount());
		// show or hide page indicators based on number of pages
        if (adapter.getCount() < 2){
            titlePageIndicator.setVisibility(View.GONE);
        } else {
            titlePageIndicator.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
    }
    
    @Override 
    protected void onResume() {
    	super.onResume();
        // Report the app install to Facebook.
        Settings.publishInstallAsync(this.getApplicationContext(), getString(R.string.facebook_application_id));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The outer switch tests the result code and the inner one the request code. Only the pair
    	// RESULT_OK with REVIEW_RESULT_CODE finishes the activity; every other combination is
    	// ignored.
    	switch(resultCode) {
    	case RESULT_OK:
    		switch(requestCode) {
    		case REVIEW_RESULT_CODE:
    			this.finish();
    			break;
    		}
    		break;
    	}
    }
    
    public void onDiaperTypeRadioButtonClick(View v) {
    	// The cast requires the clicked view to be a RadioButton; the toast then shows that
    	// button's numeric view id.
    	RadioButton r=(RadioButton)v;
    	int x=r.getId();
    	Toast.makeText(this,x+" was chosen", Toast.LENGTH_SHORT).show();
    }
        
}
