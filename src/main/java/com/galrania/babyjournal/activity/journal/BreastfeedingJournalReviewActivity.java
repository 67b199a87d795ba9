/*
 * Declares an activity that registers as a click listener, with an empty onClick.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.view.View;

public class BreastfeedingJournalReviewActivity extends Activity implements android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
