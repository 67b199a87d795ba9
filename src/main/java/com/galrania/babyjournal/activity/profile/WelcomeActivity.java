package com.galrania.babyjournal.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.RegistrationActivity;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

/**
 * First screen when there is no child. The user says how the baby is fed, then adds the first
 * child in ChildDetailActivity (no childId means a new child), and goes on as the splash screen
 * does.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

    /**
     * "breastfeed", "bottle" or "both"; a hint for the snapshot until the first feeding is saved.
     */
    public static String howFeed = "";

    private static final int NEW_CHILD_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        findViewById(R.id.welcome_breastfeed).setOnClickListener(this);
        findViewById(R.id.welcome_bottle).setOnClickListener(this);
        findViewById(R.id.welcome_both).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_breastfeed:
                howFeed = "breastfeed";
                break;
            case R.id.welcome_bottle:
                howFeed = "bottle";
                break;
            default:
                howFeed = "both";
                break;
        }
        startActivityForResult(new Intent(this, ChildDetailActivity.class), NEW_CHILD_ACTIVITY);
    }

    /**
     * ChildDetailActivity returns RESULT_OK only after it stored the child.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != NEW_CHILD_ACTIVITY || resultCode != RESULT_OK) {
            return;
        }
        BabyJournalApp.setCurrentChildIndex(0);

        // As SplashScreen.exitSplash with children present.
        Intent intent;
        SharedPreferences uiState = getSharedPreferences("registration", MODE_PRIVATE);
        int registrationState = uiState.getInt("registration_state", 0);
        if (BabyJournalUtils.checkConnectivity(this) && (registrationState == 2 || registrationState == 0)) {
            intent = new Intent(this, RegistrationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            intent = new Intent(this, BabyJournalTabActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
