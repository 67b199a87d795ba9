/*
 * Shows a read-only review of one saved bottle-feeding journal entry and lets the user delete it.
 * onCreate reads the entry id from the launching intent, loads the entry once through
 * DataController and keeps it in a field, then fills the last-saved label, the review table and
 * the delete button from it. The delete click reuses that stored entry, so onCreate must have run
 * before any click.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class BottleFeedingManualEntryActivity extends Activity implements android.view.View.OnClickListener {

	/**
	 * The entry loaded in onCreate; onClick deletes exactly this object, not a fresh copy.
	 */
	BottleFeedingEntry entry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bj_journal_review);
		
	    Intent intent = getIntent();
	    // A launching intent without "entryId" yields -1, which is passed to getJournalEntry
	    // unchanged.
	    long journalEntryId = intent.getLongExtra("entryId", -1);
		// The cast assumes the stored entry with this id is a bottle-feeding entry.
		entry = (BottleFeedingEntry) new DataController(this).getJournalEntry(journalEntryId);
		
		setUpLastSavedTimeLabel(entry);
		setUpReviewTable(entry);
		setUpDeleteButton(entry);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    String appID = getString(R.string.facebook_application_id);
	    // Runs on every resume, passing the application id string resource to the imported SDK's
	    // install-publishing call.
	    Settings.publishInstallAsync(getApplicationContext(), appID);
	}
	
	private void setUpLastSavedTimeLabel(BottleFeedingEntry jEntry) {
		// Month without padding, day padded to two digits, then a 12-hour time with an AM/PM
		// marker in parentheses.
		SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yy (hh:mm a)");
		TextView lastSavedTime = (TextView) findViewById(R.id.journalReviewLastSaveTimeLabel);
		lastSavedTime.setText(getString(R.string.lastsaved) + ": " + sdf.format(jEntry.getLastSavedTime()));
	}
	
	private void setUpReviewTable(BottleFeedingEntry jEntry) {
		String amountFedDescription = BabyJournalUtils.formulaAmountFedDescription(getApplicationContext(), jEntry);

		UITableView reviewTable = (UITableView) findViewById(R.id.journalReviewTableView);
		
		// Only the date part of the start time is shown, in the locale's short style.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		String reviewTimeDisplayText = dateFormat.format(jEntry.getStartTime());
		reviewTable.addBasicItem(getString(R.string.starttime), reviewTimeDisplayText);
		reviewTable.addBasicItem(getString(R.string.amountfed), amountFedDescription);
		// The Note and More rows carry a title only, with no value text.
		reviewTable.addBasicItem(getString(R.string.note));		
		reviewTable.addBasicItem(getString(R.string.more));	
		reviewTable.setClickListener(new ReviewTableClickListener());
		// All rows and the click listener are set before commit is called.
		reviewTable.commit();	
	}
	
	private void setUpDeleteButton(BottleFeedingEntry jEntry) {
		Button deleteButton = (Button) findViewById(R.id.journalReviewDeleteButton);
		// The activity itself is the listener, so any click routed to onClick deletes the entry.
		deleteButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Deletes the entry held since onCreate, then closes the screen.
		new DataController(v.getContext()).deleteJournalEntry(entry);
		finish();
	}
	
	
	private class ReviewTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
		}
	}
}
