/*
 * Shows the journal menu as one swipeable page per child, with a dot indicator that is hidden when
 * there are fewer than two pages. The activity registers itself with the static
 * JournalsActivityGroup.group as its back-press listener. When the group pops back to this screen,
 * it resyncs the indicator to BabyJournalApp's current child index and refreshes the
 * running-activity badge. Orientation is held at portrait on resume and on every configuration
 * change.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.OnBackPressedListener;
import com.galrania.babyjournal.pageindicator.widget.CirclePageIndicator;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

public class JournalsActivity extends Activity implements OnBackPressedListener {
    JournalsPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pageable_layout);

        // Relies on JournalsActivityGroup having set its static group field before starting this
        // activity. The group forwards its back presses here through onActivityGroupBackPressed.
        JournalsActivityGroup.group.setOnBackPressedListener(this);

        adapter = new JournalsPagerAdapter(this);
        ViewPager pager = (ViewPager) findViewById(R.id.childPager);
        pager.setAdapter(adapter);
        
        // Bind the page indicator to the pager
        CirclePageIndicator circleIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        circleIndicator.setViewPager(pager);
        // Opens on the child the app last selected, so the same child stays in view across
        // screens. The pager and indicator are bound first.
        pager.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        // With zero or one child there is nothing to swipe between, so the dots are removed from
        // the layout entirely.
        if(adapter.getCount() < 2) {
        	circleIndicator.setVisibility(View.GONE);
        } else {
        	circleIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches request portrait, so any rotation is answered by locking the screen back
        // to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reports an app install event through the Facebook SDK, using the application id from
        // resources. This runs on every resume.
        com.facebook.Settings.publishInstallAsync(
                getApplicationContext(),
                getString(R.string.facebook_application_id)
                );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityGroupBackPressed() {
        // Change the selected index in the current ViewPager when returning back to the set of Journal activities
        final CirclePageIndicator circleIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
        // The indicator is looked up again because onCreate kept it only in a local variable.
        if(circleIndicator != null) {
        	// Brings the indicator back to the current child index, which screens opened from this
        	// one may have changed while this view was hidden.
        	circleIndicator.setCurrentItem(BabyJournalApp.getCurrentChildIndex());
        }
        
        // Refresh the badge for the running activity
    	BabyJournalUtils.setRunningActivityBadge(this);
    	
    	// Repeats the onCreate rule that hides the dots when there are fewer than two pages.
    	if(adapter.getCount() < 2) {
    		circleIndicator.setVisibility(View.GONE);
    	} else {
    		circleIndicator.setVisibility(View.VISIBLE);
    	}
    }
}
