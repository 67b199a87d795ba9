/*
 * Base screen for manual trend entries, holding state the entry screens share: the entry id, the
 * start time, notes, the parent group and screen type, and the child. onCreate sets the shared
 * layout, sets the start time to the current moment, shows it on the last-saved label and picks
 * the currently selected child. Subclasses can read these protected fields after calling
 * super.onCreate.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TrendsManualEntryActivity extends Activity {

	/**
	 * Starts at -1 until something assigns a real entry id.
	 */
	protected long		entryid		= -1;
	public static final int		RESULT_STARTIME	= 0;
	public static final int		RESULT_NOTES	= 1;

	protected String	starttime;
	protected String	notes;

	protected ActivityGroup	parent_activity_group	= null;
	protected int		parent_screen_type		= 0;
	protected Child	child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_manual_entry_layout);

		new SimpleDateFormat(getString(R.string.dateFormat));
		// Shown right away, so before any save the label reads the time the screen was opened.
		starttime = BabyJournalUtils.stringFromDate(new Date());
		setUpLastSavedTimeLabel(starttime);

		// Get the currently selected child
		DataController dataController = new DataController(this);
		ArrayList<Child> children = dataController.getChildren();
		// Needs at least one child and a current index inside the list; otherwise get throws an
		// IndexOutOfBoundsException.
		child = children.get(BabyJournalApp.getCurrentChildIndex());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on first creation.
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));

	}

	/**
	 * Set up the last time the field was saved to the requested value.
	 * 
	 * @param value The date/time the activity was saved the last time
	 */
	protected void setUpLastSavedTimeLabel(String value) {
		TextView lastSavedTimeTextView = (TextView) findViewById(R.id.lastsavetimelabel);
		// Produces text such as "<lastsaved string>: <value>", with a colon and a space between
		// the two parts.
		lastSavedTimeTextView.setText(getString(R.string.lastsaved) + ": " + value);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
