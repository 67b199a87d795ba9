/*
 * Shows a saved bottle-feeding entry for review. onCreate loads the entry using the "entryId"
 * extra, then fills the last-saved label, the review table and the delete button from it. The
 * delete button is the only working control: it removes the entry through DataController and
 * closes the screen.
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

public class BottleFeedingJournalReviewActivity extends Activity implements View.OnClickListener {

	BottleFeedingEntry entry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bj_journal_review);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.bottlefeeding);
		
		Intent intent = getIntent();
		// Falls back to -1 when the extra is missing. The label and table set up below read from
		// the entry, so callers must pass the id of an existing entry.
		long entryId = intent.getLongExtra("entryId", -1);
		entry = (BottleFeedingEntry) new DataController(this).getJournalEntry(entryId);

		setUpLastSavedTimeLabel(entry);
		setUpReviewTable(entry);
		setUpDeleteButton(entry);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),
				getString(R.string.facebook_application_id));
	}

	
	private void setUpLastSavedTimeLabel(BottleFeedingEntry entry) {
		
	    // The pattern gives an unpadded month, a two-digit day and year, and a 12-hour time with
	    // an AM/PM marker in brackets.
	    SimpleDateFormat formatter = new SimpleDateFormat("M/dd/yy (hh:mm a)");
		TextView lastSaveTimeLabel = (TextView) findViewById(R.id.journalReviewLastSaveTimeLabel);
		String lastSavedTime = getString(R.string.lastsaved) + ": " + formatter.format(entry.getLastSavedTime());
		lastSaveTimeLabel.setText(lastSavedTime);
	}
	
	private void setUpReviewTable(BottleFeedingEntry entry) {
		
		String amountFed = BabyJournalUtils.formulaAmountFedDescription(getApplicationContext(), entry);
		UITableView reviewTable = (UITableView) findViewById(R.id.journalReviewTableView);

		// A date-only short format, so the start-time row shows the day but not the time of day.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT); 
		
		reviewTable.addBasicItem(getString(R.string.starttime), dateFormat.format(entry.getStartTime()));

		reviewTable.addBasicItem(getString(R.string.amountfed), amountFed);
		// The Note and More rows are added with a title only and no value.
		reviewTable.addBasicItem(getString(R.string.note));
		reviewTable.addBasicItem(getString(R.string.more));
				
		// Row taps reach ReviewTableClickListener, whose onClick is empty, so no row reacts.
		reviewTable.setClickListener(new ReviewTableClickListener());
		reviewTable.commit();
		
	}

	private void setUpDeleteButton(BottleFeedingEntry entry) {
		Button deleteButton = (Button) findViewById(R.id.journalReviewDeleteButton);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Delete entry and finish activity
	 */
	public void onClick(View view) {
		new DataController(view.getContext()).deleteJournalEntry(entry);
		finish();
	}
	
	private class ReviewTableClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
