/*
 * Lets the user edit a note and returns it to the screen that started this one. The text box
 * starts with the "set_note" extra when the intent has extras. When Done is tapped, the text goes
 * back under the "notes" extra with RESULT_OK and the screen closes.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

public class TrendsNotesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_notes_layout);
		BabyJournalUtils.setTitle(TrendsNotesActivity.this, R.string.notes, null);

		// Show soft keyboard automatically
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		EditText notesText = (EditText) findViewById(R.id.notestext);

		Bundle bundle = this.getIntent().getExtras();
		// With no extras the box starts empty, and with extras but no "set_note" key the text is
		// set to null.
		if (bundle != null) {
			notesText.setText(bundle.getString("set_note"));
		}
		Button done_notes_btn = (Button) findViewById(R.id.done_notes_btn);
		done_notes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks the view up again because the outer local is not final, so the anonymous
				// listener cannot capture it.
				EditText notesText = (EditText) findViewById(R.id.notestext);
				String notes = notesText.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("notes", notes);
				setResult(RESULT_OK, intent);
				// The result is delivered to the caller's onActivityResult only after finish.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}
}
