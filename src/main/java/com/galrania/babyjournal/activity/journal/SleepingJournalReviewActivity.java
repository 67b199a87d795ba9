/*
 * An activity that accepts clicks, but its onClick handler is empty.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.view.View;

public class SleepingJournalReviewActivity extends Activity 
	implements View.OnClickListener {

	
	public void onClick(View arg0) {
		
	}
}
