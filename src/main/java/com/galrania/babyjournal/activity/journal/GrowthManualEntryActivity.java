/*
 * Declares an activity that listens for clicks; its onClick does nothing.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.view.View;

public class GrowthManualEntryActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
