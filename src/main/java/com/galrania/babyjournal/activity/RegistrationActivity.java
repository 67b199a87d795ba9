/*
 * Shows a two-step registration prompt and keeps the outcome as registration_state in the private
 * registration preferences, where a missing value reads as 0. On the first screen, yes stores 1
 * and opens BabyJournalTabActivity, while no relabels the same buttons as join and remind and sets
 * screenid to 1. On that second screen, join opens the registration URL and remind stores 2. When
 * the stored state is 2 the activity opens straight on the second screen with an extra
 * already-member button that stores 1.
 */
package com.galrania.babyjournal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;

public class RegistrationActivity extends Activity {
    Button button_im_already_member;
    Button button_yes;
    Button button_no;
    /**
     * 0 while the first question is shown and 1 once the join and remind labels are shown; both
     * click listeners branch on it.
     */
    int screenid = 0;
    @Override
    protected void onCreate( Bundle savedInstanceState ) 
	{		
		super.onCreate( savedInstanceState );
		setContentView(R.layout.registration_layout );
		BabyJournalUtils.setTitle(this, R.string.registration_title, null);
		button_yes = (Button)findViewById(R.id.registration_button_1);
		button_no = (Button)findViewById(R.id.registration_button_2);
		button_im_already_member = (Button)findViewById(R.id.registration_button_3);
		final SharedPreferences preferences = getSharedPreferences("registration", MODE_PRIVATE);
		// A stored value other than 0 or 2, such as 1, keeps the layout's default buttons with
		// screenid 0, and then the no button does nothing because its first branch also requires
		// state 0.
		final int registration_state = preferences.getInt("registration_state", 0);
		if(registration_state==0)
		{
			button_yes.setBackgroundResource(R.drawable.blue_btn_selector);
			button_no.setBackgroundResource(R.drawable.red_btn_selector);
		}
		else if(registration_state==2)
		{
			screenid = 1;
			button_yes.setBackgroundResource(R.drawable.green_btn_selector);
			button_yes.setText(R.string.registration_join_button);
			button_no.setBackgroundResource(R.drawable.yellow_btn_selector);
			button_no.setText(R.string.registration_remind_button);
			button_im_already_member.setBackgroundResource(R.drawable.blue_btn_selector);
			button_im_already_member.setText(R.string.registration_already_button);
			button_im_already_member.setVisibility(View.VISIBLE);
			// This button is only wired when the stored state is 2; switching screens with no does
			// not show it.
			button_im_already_member.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("registration_state", 1);
					editor.commit();
					Intent intent = new Intent(RegistrationActivity.this,BabyJournalTabActivity.class);
			    	startActivity(intent);				
				}
			});
		}
		button_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(screenid == 0)
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("registration_state", 1);
					editor.commit();
					Intent intent = new Intent(RegistrationActivity.this,BabyJournalTabActivity.class);
			    	startActivity(intent);
				}
				else if(screenid == 1)
				{
					String url = getString(R.string.registration_url);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					// Request code 1 routes the return from the viewer to onActivityResult, which
					// stores state 1 and opens the tabs.
					startActivityForResult(i,1);
					
				}
				
			}
		});
		button_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(screenid==0 && registration_state==0)
				{
					button_yes.setBackgroundResource(R.drawable.green_btn_selector);
					button_yes.setText(R.string.registration_join_button);
					button_no.setBackgroundResource(R.drawable.yellow_btn_selector);
					button_no.setText(R.string.registration_remind_button);
					
					screenid=1;
				}				
				else if(screenid == 1)
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("registration_state", 2);
					editor.commit();					
					Intent intent = new Intent(RegistrationActivity.this,BabyJournalTabActivity.class);
			    	startActivity(intent);
				}
				
			}
		});
		
		
	}
    @Override
    protected void onStart() 
	{		
		super.onStart();
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from the viewer counts the same.
		if(requestCode==1)
		{
			SharedPreferences preferences = getSharedPreferences("registration", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("registration_state", 1);
			editor.commit();
			Intent intent = new Intent(RegistrationActivity.this,BabyJournalTabActivity.class);
	    	startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
