/*
 * Shows a splash layout, and on first use (while "eula.accepted" reads false) writes default day
 * and night start times and a measurement unit into the "eula" preferences. It then schedules
 * exitSplash on a Handler after _splashTime ms. exitSplash chooses the next screen from the stored
 * children, the connectivity check and the saved registration state, starts it and finishes the
 * splash. disclaimerPopup shows a dialog that cannot be dismissed except by its agree button; that
 * button records the agreement and schedules the same delayed exit through the shared _exitHandler
 * and _exitRunnable fields. Each resume also reports the app install through the Facebook SDK.
 */
package com.galrania.babyjournal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.RegistrationActivity;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.profile.WelcomeActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.StringUtils;
import com.facebook.Settings;

public class SplashScreen extends Activity {
    protected boolean _active = true;
	protected int _splashTime = 1000; // time to display the splash screen in ms
	/**
	 * Both the first scheduled exit in onCreate and the one from the disclaimer's agree button are
	 * stored here, and the latter replaces the former's references.
	 */
	protected Handler _exitHandler = null;
	protected Runnable _exitRunnable = null;
 
	final Context context = this;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_splash_screen_activity);
		
        // A missing "eula.accepted" key reads as false, so a fresh install takes the defaults
        // branch below.
        SharedPreferences uiState = getSharedPreferences("eula", MODE_PRIVATE);
        boolean eula = uiState.getBoolean("eula.accepted", false);
        if(!eula)
        {
        	SharedPreferences.Editor editor = uiState.edit();
        	// Defaults are a 7:30 day start, a 21:00 night start and "US" measurement; they are
        	// rewritten on every launch for as long as the flag reads false.
        	editor.putInt("dayStartTimeHour", 7);
        	editor.putInt("dayStartTimeMin", 30);
        	editor.putInt("nightStartTimeHour", 21);
 			editor.putInt("nightStartTimeMin", 0);
 			editor.putString("measurement", "US");
	        // commit writes synchronously, so the defaults are stored before any later screen can
	        // read them.
	        editor.commit();
        }
        
        _exitRunnable = new Runnable() {
            public void run() {
                    exitSplash();
            }
        };
         
        // A no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so exitSplash runs on the UI thread about 1000 ms later.
        _exitHandler = new Handler();
        _exitHandler.postDelayed(_exitRunnable, _splashTime);
        
    	new DataController(this).getPhoto("");
    }
    
    private void disclaimerPopup(String disclaimer)
    {
    	// Blank or absent text skips the dialog entirely, and then nothing here schedules an exit.
    	if(StringUtils.isNotBlank(disclaimer)){

            View dialogView = View.inflate(this, R.layout.custom_dialog, null);
            TextView mainText=(TextView)dialogView.findViewById(R.id.customDialogText);
            mainText.setText(disclaimer);
            // LinkMovementMethod makes the spans added by Linkify respond to taps; without it the
            // links would only be styled.
            mainText.setMovementMethod(LinkMovementMethod.getInstance());
            
            Linkify.addLinks(mainText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // With setCancelable(false), back and outside taps do nothing, so the agree button is
            // the only way forward.
            alertBuilder.setView(dialogView)
                // set the first button to the ok (positive) button
                .setCancelable(false)
            	.setPositiveButton(R.string.disclaimerpopupagree,
                        new DialogInterface.OnClickListener() {
            	            public void onClick(DialogInterface dialog, int which) {
            	            	
            	            	// Agreement goes to the "myPrefs" file, a different file from the
            	            	// "eula" defaults written in onCreate.
            	            	SharedPreferences uiState = SplashScreen.this.getSharedPreferences("myPrefs", MODE_PRIVATE);
            	            	SharedPreferences.Editor editor = uiState.edit();
            	            	editor.putBoolean("user_agreed", true);
            	            	editor.commit();
            	        	
            	            	dialog.dismiss();	
            	        		// The exit is only scheduled after the user agrees, using the same
            	        		// _splashTime delay as onCreate.
            	        		_exitRunnable = new Runnable() {
            	        		    public void run() {
            	        		            exitSplash();
            	        		    }
            	        		};
            	        		 
            	        		_exitHandler = new Handler();
            	        		_exitHandler.postDelayed(_exitRunnable, _splashTime);
            	            }
            	        });
            // finally create your alert dialog from the builder
            AlertDialog alert = alertBuilder.create();
 
            // show the alert dialog
            alert.show();
        }
    }
    
	
	/**
	 * Picks the next screen. With no children it goes to WelcomeActivity. With children, it goes
	 * to RegistrationActivity when connected and registration_state is 0 or 2; otherwise it goes
	 * to the tab activity. For example, a state of 1, or no connectivity, leads to the tabs.
	 */
	private void exitSplash(){
		// get list of child profiles
		
		Intent intent = null;
		DataController dataController = new DataController(this);

        //normal flow
		if(dataController.getChildren().size() > 0) { 
			SharedPreferences uiState = getSharedPreferences("registration", MODE_PRIVATE);
			// An unset registration_state defaults to 0, which counts as still needing
			// registration.
			int registrationState = uiState.getInt("registration_state", 0);
			
			//check if we need to go in to the registration activity.
			if(BabyJournalUtils.checkConnectivity(this) && (registrationState == 2 || registrationState == 0) ) {
				intent = new Intent(this, RegistrationActivity.class);
				// FLAG_ACTIVITY_NO_HISTORY keeps the registration screen off the back stack once
				// the user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			} else {
				intent = new Intent(this, BabyJournalTabActivity.class);
			}
		} else { //new install, go to welcome screen
			intent = new Intent(this, WelcomeActivity.class);
		}
		startActivity(intent);
		// Finishing keeps the splash out of the back stack, so back from the next screen does not
		// return here.
		finish(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the SDK call is asynchronous and receives the application context,
		// not the activity.
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}
	
}
