/*
 * Shows a read-only review of one saved pumping entry and lets the user delete it. onCreate loads
 * the entry whose id arrives in the intent, stores it in a field, and then fills the last-saved
 * label, a table of start time, duration and amount pumped, and the delete button. The delete
 * click handler uses that same stored entry to remove it through DataController and then closes
 * the screen. Every time the screen resumes, the install is published through the Facebook SDK.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PumpingManualEntryActivity extends Activity implements View.OnClickListener {

	/**
	 * Set once in onCreate and read again by onClick(View), so the delete acts on the same entry
	 * the screen shows.
	 */
	PumpingEntry entry;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.bj_journal_review);

		// -1 is the fallback when the intent carries no "entryId" extra.
		long entryId = getIntent().getLongExtra("entryId", -1);

		// The cast assumes the stored entry is a PumpingEntry; any other JournalEntry subtype
		// throws ClassCastException here, before any view is filled.
		this.entry = (PumpingEntry)new DataController(this).getJournalEntry(entryId);
        
		setUpLastSavedTimeLabel(entry);

		setUpReviewTable(entry);

		setUpDeleteButton(entry);
    }

	@Override
    protected void onStart() {
        super.onStart();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }
    
	private void setUpLastSavedTimeLabel(PumpingEntry entry) {
		// The pattern gives month without a leading zero, two-digit day and year, then 12-hour
		// time with an AM/PM marker in parentheses.
		SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yy (h:mm a)", Locale.getDefault());
		String lastSavedTime = sdf.format(entry.getLastSavedTime());
		TextView label = (TextView) findViewById(R.id.journalReviewLastSaveTimeLabel);
		label.setText(getString(R.string.lastsaved) + ": " + lastSavedTime);
	}

	private void setUpReviewTable(PumpingEntry entry) {
		String amountPumpedDescription = entry.amountPumpedDescription(getApplicationContext());
		String durationString = BabyJournalUtils.formatDuration(getApplicationContext(), entry.getDuration());
		
		UITableView tableView = (UITableView) findViewById(R.id.journalReviewTableView);
        // The start time uses the localized dateTimeFormat resource rather than the fixed pattern
        // used for the last-saved label.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault());
        tableView.addBasicItem(getString(R.string.starttime), sdf.format(entry.getStartTime()));
        tableView.addBasicItem(getString(R.string.duration), durationString);
        tableView.addBasicItem(getString(R.string.amountpumped), amountPumpedDescription);
        // The note and more rows carry only a title, with no value text.
        tableView.addBasicItem(getString(R.string.note));
        tableView.addBasicItem(getString(R.string.more));
        // Rows get a listener whose onClick does nothing, so tapping a row has no effect.
        tableView.setClickListener(new ReviewTableClickListener());
        
        // commit comes after every addBasicItem call, so all five rows are in place before the
        // table is built.
        tableView.commit();
	}	

	private void setUpDeleteButton(PumpingEntry entry) {
		Button deleteButton = (Button) findViewById(R.id.journalReviewDeleteButton);
		// The activity is its own listener, so a press runs onClick(View) below.
		deleteButton.setOnClickListener(this);
	}	

	private class ReviewTableClickListener implements UITableView.ClickListener {
	   	
		// Rows in the review table have no click action
		@Override
	    public void onClick(int index) {
	    }
	    
	}

	// Delete button: removes the entry and closes the screen
	@Override
	public void onClick(View view) {
		// The delete goes through a new DataController bound to the clicked view's context; finish
		// runs only after the delete call returns.
		new DataController(view.getContext()).deleteJournalEntry(entry);
		finish();
	}
}
