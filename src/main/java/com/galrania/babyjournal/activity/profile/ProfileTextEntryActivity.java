/*
 * Shows a title taken from the "view_title" extra and returns the text typed into the user_text
 * field. A tap on the layout sends that text back as the "user_text" extra with RESULT_OK and
 * closes the screen.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.facebook.Settings;

public class ProfileTextEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_text_entry_layout);

        TextView title = (TextView) findViewById(R.id.title);
        final Bundle extras = getIntent().getExtras();
        // Without extras the title is empty; with extras the "view_title" key is read directly.
        String titlestr = extras != null ? extras.getString("view_title").toString() : "";
        title.setText(titlestr);
        setupDoneButton((RelativeLayout) findViewById(R.id.profile_text_entry_layout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the app install to the Facebook SDK on each resume.
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    private void setupDoneButton(View layout) {
        final View v = layout;
        // The listener sits on the whole layout, so any tap that no child view handles counts as
        // done.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                EditText yEditText = (EditText) v.findViewById(R.id.user_text);
                String text = yEditText.getText().toString();
                Intent i = new Intent();
                i.putExtra("user_text", text);
                // The caller gets the typed text in onActivityResult under the "user_text" key.
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

}
