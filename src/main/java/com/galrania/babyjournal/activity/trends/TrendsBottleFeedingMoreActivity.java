/*
 * Builds the follow-up screen shown for a bottle-feeding entry and gives each of its four buttons
 * a navigation or sharing action. The new-entry and trends buttons close this screen, then show a
 * bottle-feeding screen inside the shared journal or trends activity group. Which path they take
 * depends on parent_screen_type and on the app-wide manage-all and review flags. The email button
 * loads the saved entry by entryid and passes formatted text to the email helper. The advice
 * button switches to tab 3 and opens the feeding advice file.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.advice.AdviceDetailActivity;
import com.galrania.babyjournal.activity.journal.BottleFeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsBottleFeedingMoreActivity extends TrendsMoreActivity {
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);	         
	         // The default is -1 when the extra is missing; the click handlers treat every value
	         // other than 101 as the non-journal path.
	         parent_screen_type = getIntent().getIntExtra("parent_screen",-1);
	         // The email handler passes this id straight to getJournalEntry, so -1 reaches the
	         // lookup unchanged if the extra was absent.
	         entryid = getIntent().getLongExtra("entryId", -1);	         
	       		         
	        	//new entry button
	        	Button newentrybtn = (Button)findViewById(R.id.button_newentry);
	        	
	        	newentrybtn.setBackgroundResource(R.drawable.orange_btn_selector);
	        	newentrybtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {		
						
						// finish() only asks for this screen to close, so the rest of the handler
						// still runs and rebuilds the group's view.
						TrendsBottleFeedingMoreActivity.this.finish();					
						
						//101 - opened from the journal screens
						if (parent_screen_type == 101){								
							// In manage-all mode the journal history is cut back to one screen and
							// the flag is cleared, so the next visit takes the normal else path.
							if(BabyJournalApp.isManageAllJournal()){
								//clear the journal history back to its first screen
								while(JournalsActivityGroup.group.history.size() >1) JournalsActivityGroup.group.history.remove(JournalsActivityGroup.group.history.size()-1);
								BabyJournalApp.setManageAllJournal(false);
								
								// The fixed id "JournalsActivity" is used together with
								// FLAG_ACTIVITY_CLEAR_TOP, and replaceView then shows the new
								// activity's root view inside the group.
								View view = JournalsActivityGroup.group.getLocalActivityManager()
										.startActivity("JournalsActivity",new Intent(JournalsActivityGroup.group, 
									BottleFeedingJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView();						
							
								JournalsActivityGroup.group.replaceView(view);
							}
							else{
								//if bottle feeding summary screen is reached via Review Screen 
								 //clear it
								if (BabyJournalApp.isReviewScreenFromJournal()) 
									BabyJournalApp.setReviewScreenFromJournal(false);								

								//pop two screens from the Journal activity group
								JournalsActivityGroup.group.back();
								JournalsActivityGroup.group.back();				
										
								// This uses the same id, class and flag as the manage-all branch,
								// so both journal paths end on the same bottle-feeding journal
								// screen.
								View view = JournalsActivityGroup.group.getLocalActivityManager()
										.startActivity("JournalsActivity",new Intent(JournalsActivityGroup.group, 
									BottleFeedingJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView();							
								
							
								
								JournalsActivityGroup.group.replaceView(view);
							}
						}else{
							// When not opened from the journal, the user is first moved to tab
							// index 1 so that the rebuilt journal screen is the one that appears.
							BabyJournalTabActivity.tabHost.setCurrentTab(1);
							
							View view = JournalsActivityGroup.group.getLocalActivityManager()
									.startActivity("JournalsActivity",new Intent(JournalsActivityGroup.group, 
								BottleFeedingJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
									.getDecorView();
							
							JournalsActivityGroup.group.replaceView(view);
							
							
							
						}
					}
	        	});
	        	
	        	//email entry button
	        	Button emailentrybtn = (Button)findViewById(R.id.button_emailentry);
	        	
	        	emailentrybtn.setBackgroundResource(R.drawable.orange_btn_selector);
	        	emailentrybtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						//send bottle feeding entry in email
						Child currentChild = children.get(BabyJournalApp.getCurrentChildIndex());						
						// A new DataController is made on each click, and the result is cast to
						// BottleFeedingEntry, so entryid must refer to a bottle-feeding entry.
						DataController dataController = new DataController(TrendsBottleFeedingMoreActivity.this);						
						BottleFeedingEntry entry = (BottleFeedingEntry)dataController.getJournalEntry(entryid);						
						// getEmailText takes a list of entries, so the single entry is wrapped in
						// a one-element list.
						ArrayList<JournalEntry> dirtyEntries = new ArrayList<JournalEntry>();
						dirtyEntries.add(entry);
						
						//Get the text to be sent via email
						Spanned message = BabyJournalUtils.getEmailText(TrendsBottleFeedingMoreActivity.this, dirtyEntries);
						
						// The subject is "<bottlefeeding> <email_entry_for> <first name> <last
						// name>"; when the last name is null it ends with the first name and a
						// trailing space.
						StringBuilder stringbuilder = new StringBuilder();
						stringbuilder.append(getString(R.string.bottlefeeding)).append(" ");
						stringbuilder.append(getString(R.string.email_entry_for)).append(" ");
						stringbuilder.append(currentChild.getFirstname()).append(" ");
						if(currentChild.getLastname()!=null)
							stringbuilder.append(currentChild.getLastname());
						
						BabyJournalUtils.verifyAndSendEmail(TrendsBottleFeedingMoreActivity.this,stringbuilder.toString(), message);
					}
	        	});	        	
	        	
	        	//view trends button
	        	Button trendsbtn = (Button)findViewById(R.id.button_trends);
	        	
	        	trendsbtn.setBackgroundResource(R.drawable.gray_button_selector);
	        	trendsbtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						
						TrendsBottleFeedingMoreActivity.this.finish(); 
						
						// From the journal, the handler switches to tab 2 and starts the trends
						// screen under its class name in the trends group.
						if (parent_screen_type == 101){
							//recall trends
							BabyJournalTabActivity.tabHost.setCurrentTab(2);
														
							Intent intent = new Intent(TrendsBottleFeedingMoreActivity.this,BottleFeedingTrendsActivity.class);
							View view = TrendsActivityGroup.trends_group.getLocalActivityManager()
							.startActivity(BottleFeedingTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();							
							
							TrendsActivityGroup.trends_group.replaceView(view);
							
						}else{
							// Within trends, manage-all mode trims the history to one screen and
							// rebuilds it; otherwise back() simply returns to the previous trends
							// screen.
							if(BabyJournalApp.isManageAllTrends()){

								while(TrendsActivityGroup.trends_group.history.size() >1) TrendsActivityGroup.trends_group.history.remove(TrendsActivityGroup.trends_group.history.size()-1);
								BabyJournalApp.setManageAllTrends(false);
								
								Intent intent = new Intent(TrendsBottleFeedingMoreActivity.this,BottleFeedingTrendsActivity.class);
								View view = TrendsActivityGroup.trends_group.getLocalActivityManager()
								.startActivity(BottleFeedingTrendsActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();							
								
								TrendsActivityGroup.trends_group.replaceView(view);
							}else{
								TrendsActivityGroup.trends_group.back();
							}
						}
						
					}
	        	});
	        	
	        	//view advice button
	        	Button advicebtn = (Button)findViewById(R.id.button_advice);
	        	
	        	advicebtn.setBackgroundResource(R.drawable.gray_button_selector);
	        	advicebtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						TrendsBottleFeedingMoreActivity.this.finish();
						BabyJournalTabActivity.tabHost.setCurrentTab(3);
						Intent adviceIntent= new Intent(TrendsBottleFeedingMoreActivity.this,AdviceDetailActivity.class);
						// The raw resource id of the feeding advice is passed under "fileID" for
						// AdviceDetailActivity to open.
						adviceIntent.putExtra("fileID", R.raw.feeding);
						TrendsBottleFeedingMoreActivity.this.startActivity(adviceIntent);
					}
	        	});
	        	
	        	//set label for all the buttons
	        	
	        	TextView newentrylabel = (TextView)findViewById(R.id.textview_newentry);
	        	// The labels beside the buttons are set here in code rather than taken from the
	        	// layout.
	        	newentrylabel.setText(R.string.trends_review_need_to_add_feeding);
	        	
	        	TextView emaillabel = (TextView)findViewById(R.id.textview_emailentry);
	        	emaillabel.setText(R.string.trends_review_need_to_share);
	        	
	        	TextView trendslabel = (TextView)findViewById(R.id.textview_trends);
	        	trendslabel.setText(R.string.trends_review_view_all_feeding);
	        	
	        	TextView advicelabel = (TextView)findViewById(R.id.textview_advice);
	        	advicelabel.setText(R.string.trends_review_fussy_eater);
	        	
	  }
	
	@Override
	protected void onResume() {
		
		// This runs on every return to the foreground, so the install report is sent again each
		// time, asynchronously, with the configured application id.
		super.onResume();
		
		//publish the app install to Facebook
		Settings.publishInstallAsync(this.getApplicationContext(),getString(R.string.facebook_application_id));	
	}
}
