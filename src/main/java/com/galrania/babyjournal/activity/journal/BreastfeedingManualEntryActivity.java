/*
 * Shows a saved breastfeeding journal entry for review and lets the user delete it. onCreate reads
 * the entry id from the launching intent and loads the entry through DataController. It then fills
 * the last-saved label, the summary table and the delete button, all from that same loaded entry.
 * The activity is the delete button's click listener, so onClick removes the entry held in the
 * field and closes the screen.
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
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BreastfeedingManualEntryActivity extends Activity implements View.OnClickListener{
    
    /**
     * Loaded in onCreate and shared with onClick, which deletes this same object.
     */
    BreastfeedEntry entry;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_journal_review);
        
        Intent myIntent = getIntent();
        // Falls back to -1 when the intent carries no "entryId" extra, and that value is passed to
        // getJournalEntry unchanged.
        long entryId = myIntent.getLongExtra("entryId", -1);
        
        DataController dataController = new DataController(this);
        // The cast assumes the entry stored under this id is a BreastfeedEntry; any other entry
        // type throws ClassCastException here.
        entry = (BreastfeedEntry) dataController.getJournalEntry(entryId);
        
        setupLastSavedTimeLabel(entry);
        setupReviewTable(entry);
        setupDeleteButton(entry);     
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Report the app install to Facebook.
        Settings.publishInstallAsync(this.getApplicationContext(), getString(R.string.facebook_application_id));
    }
    
    @Override
    public void onClick(View v) {
        DataController dataController = new DataController(v.getContext());
        // Builds a fresh DataController from the clicked view's context instead of keeping the one
        // from onCreate.
        dataController.deleteJournalEntry(entry);
        // Finishing right after the delete keeps the screen from showing an entry that is no
        // longer stored.
        finish();
    }
    
    private void setupLastSavedTimeLabel(BreastfeedEntry entry){
        
        // Fixed pattern with no explicit locale: month unpadded, day padded to two digits, then a
        // 12-hour time with AM/PM in parentheses.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("M/dd/yy (hh:mm a)");
        
        TextView lastSaveTimeLabel = (TextView) findViewById(R.id.journalReviewLastSaveTimeLabel);
        
        lastSaveTimeLabel.setText(getString(R.string.lastsaved)+": "+dateTimeFormat.format(entry.getLastSavedTime()));

    }
    
    private void setupReviewTable(BreastfeedEntry entry){
        
        String formattedDuration = BabyJournalUtils.formatDuration(getApplicationContext(), entry.getDuration());
        String formattedFedOnBothSides = BabyJournalUtils.formatFedOnBothSides(getApplicationContext(), entry.getDidFeedOnBothSides());
        
        // These patterns come from string resources and use the default locale, so the output can
        // differ by translation and region.
        DateFormat dateTimeFormat = new SimpleDateFormat(getString(R.string.dateTimeFormat), Locale.getDefault());
        DateFormat timeFormat = new SimpleDateFormat(getString(R.string.timeFormat), Locale.getDefault());
        
        
        UITableView table = (UITableView) findViewById(R.id.journalReviewTableView);
        
        // Rows appear in the order they are added; the last two rows carry only a label and no
        // value.
        table.addBasicItem(getString(R.string.starttime), dateTimeFormat.format(entry.getStartTime()));
        table.addBasicItem(getString(R.string.duration), formattedDuration);
        table.addBasicItem(getString(R.string.startside), entry.getStartSide());
        table.addBasicItem(getString(R.string.fedonbothsides), formattedFedOnBothSides);
        table.addBasicItem(getString(R.string.note));
        table.addBasicItem(getString(R.string.more));
        
        table.setClickListener(new ReviewTableClickListener());
        
        // Runs as the last step, after all rows and the click listener are set.
        table.commit();
    }
    
    private void setupDeleteButton(BreastfeedEntry entry){
        
        Button deleteButton = (Button) findViewById(R.id.journalReviewDeleteButton);
        
        // Sends this button's clicks to the activity's onClick, which performs the delete.
        deleteButton.setOnClickListener(this);
        
    }
    
    /**
     * Receives the index of a tapped review-table row; the handler takes no action for any index.
     */
    private class ReviewTableClickListener implements UITableView.ClickListener {

        @Override
        public void onClick(int index) {
            
        }
        
    }
}
