/*
 * Loads a diaper journal entry by the "entryId" extra into the entry field and sets the shared
 * review layout's title to the diaper-change string. The activity is also a click listener whose
 * handler takes no action.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.DiaperEntry;

public class DiaperJournalReviewActivity extends Activity implements View.OnClickListener{
    private DiaperEntry entry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_journal_review);
        
        TextView journalType = (TextView) findViewById(R.id.title);
        
        journalType.setText(R.string.diaperchange);

        Intent myIntent = getIntent();
        long entryId = myIntent.getLongExtra("entryId", -1);
        
        DataController dataController = new DataController(this);
        // Uses -1 when no id was passed; the cast assumes the stored entry is a DiaperEntry.
        entry = (DiaperEntry) dataController.getJournalEntry(entryId);
    }

    @Override
    public void onClick(View v) {
        
    }
}
