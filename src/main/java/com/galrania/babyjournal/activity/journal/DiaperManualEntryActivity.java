/*
 * Activity that is also a view click listener; its onClick takes no action.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.view.View;

public class DiaperManualEntryActivity extends Activity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
