/*
 * Shows one stored pumping entry, found by the "entryId" extra, for review. It displays the
 * last-saved time, a table of start time, duration and amount, and a delete button. onCreate loads
 * the entry into a field that the delete handler later uses, and onResume asks the Facebook SDK to
 * publish the app install each time the screen returns.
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
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PumpingJournalReviewActivity extends Activity implements View.OnClickListener {
  PumpingEntry entry;
  
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.bj_journal_review);
    
    TextView text = (TextView) findViewById(R.id.title);
    text.setText(R.string.pumping);
    
    Intent startIntent = getIntent();
    // -1 is passed when the extra is absent, and the result of the lookup is cast to PumpingEntry
    // without a check.
    long entryId = startIntent.getLongExtra("entryId", -1);
    entry = (PumpingEntry) new DataController(this).getJournalEntry(entryId);
    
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
  
  private void setUpLastSavedTimeLabel(PumpingEntry entry) {
    // The pattern gives an unpadded month, two-digit day and year, and 12-hour time with AM/PM in
    // parentheses, using the default locale.
    SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yy (h:mm a)", Locale.getDefault());
    
    TextView lastSavedLabel = (TextView) findViewById(R.id.journalReviewLastSaveTimeLabel);
    lastSavedLabel.setText(getString(R.string.lastsaved) + ": " + sdf.format(entry.getLastSavedTime()));
    
  }

  private void setUpReviewTable(PumpingEntry entry) {
    // Both texts are formatted by helpers from the stored amount and duration in seconds.
    String amountPumped = entry.amountPumpedDescription(getApplicationContext());
    String duration = BabyJournalUtils.formatDuration(getApplicationContext(), entry.getDuration());
    
    UITableView tableView = (UITableView) findViewById(R.id.journalReviewTableView);
    // Start time is formatted with the pattern stored in the dateTimeFormat resource.
    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault());
    tableView.addBasicItem(getString(R.string.starttime), sdf.format(entry.getStartTime()));
    tableView.addBasicItem(getString(R.string.duration), duration);
    tableView.addBasicItem(getString(R.string.amountpumped), amountPumped);
    // The Note and More rows carry titles only, with no values.
    tableView.addBasicItem(getString(R.string.note));
    tableView.addBasicItem(getString(R.string.more));
    
    tableView.setClickListener(new ReviewTableClickListener());
    // commit is called after all rows are added and the click listener is set.
    tableView.commit();
  }
  
  private void setUpDeleteButton(PumpingEntry entry) {
    Button deleteButton = (Button) findViewById(R.id.journalReviewDeleteButton);
    deleteButton.setOnClickListener(this);
  }
  
  /**
   * Only the delete button registers this activity as its listener, so a click here deletes the
   * entry loaded in onCreate and closes the screen.
   */
  @Override
  public void onClick(final View view) {
    DataController dataController = new DataController(view.getContext()); 
    dataController.deleteJournalEntry(entry);
    finish();
  }
  
  private class ReviewTableClickListener implements UITableView.ClickListener {
    @Override
    public void onClick(int index) {
      
    }
  }
}
