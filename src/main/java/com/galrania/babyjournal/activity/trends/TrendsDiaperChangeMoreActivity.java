/*
 * A follow-up screen for a single diaper entry, which wires four buttons in onCreate using the
 * intent extras "parent_screen" and "entryId". The new-entry and trends buttons finish this
 * activity and then swap the view inside a shared activity group: JournalsActivityGroup.group for
 * the diaper journal, or TrendsActivityGroup.trends_group for diaper trends. Before the swap they
 * trim or pop that group's history, depending on parent_screen_type and on BabyJournalApp flags,
 * which they also reset. The email button loads the entry by id and mails it with a subject built
 * from the current child's name, and the advice button opens a link taken from resources.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.DiaperJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsDiaperChangeMoreActivity extends TrendsMoreActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get extra data from intent
		parent_screen_type = getIntent().getIntExtra("parent_screen", -1);
		// Both extras default to -1 when absent. entryid is later passed unchanged to
		// DataController.getJournalEntry by the email button.
		entryid = getIntent().getLongExtra("entryId", -1);
		
		// Setup button Review entry
		Button button_newentry = (Button)findViewById(R.id.button_newentry);
		button_newentry.setBackgroundResource(R.drawable.yellow_btn_selector);
        button_newentry.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				TrendsDiaperChangeMoreActivity.this.finish();
				// A parent_screen_type of 101 takes the journal path described in the inline note.
				// Every other value, including the -1 default, falls to the else branch, which
				// first switches to tab 1.
				if(parent_screen_type==101){// opened after deleting an entry from the journal
					if (BabyJournalApp.isManageAllJournal()) { // Now we have to remove all items from history so the activity can restart with a fresh history.
						// Drops every history item above the first one, so a history of 4 items
						// shrinks to 1. The flag is then cleared so the next visit does not repeat
						// the trim.
						while (JournalsActivityGroup.group.history.size() > 1) {// this removes all items now combine with this screen activity
							JournalsActivityGroup.group.history.remove(JournalsActivityGroup.group.history.size() - 1);
						}
						BabyJournalApp.setManageAllJournal(false);
						 
						// The activity is started under the fixed id "JournalsActivity" with
						// FLAG_ACTIVITY_CLEAR_TOP, so the group's LocalActivityManager replaces
						// any existing activity with that id by a new DiaperJournalActivity. Its
						// decor view then becomes the group's visible content.
						Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", 
								new Intent(JournalsActivityGroup.group,DiaperJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				 		View thisView = window.getDecorView();
				 		JournalsActivityGroup.group.replaceView(thisView);
			
						
					} else {
						// The review-from-journal flag is cleared only when it is set, so it ends
						// up false either way.
						if (BabyJournalApp.isReviewScreenFromJournal()) {
							BabyJournalApp.setReviewScreenFromJournal(false);
						}
						// Two back() calls step the Journals group back two screens before the
						// fresh diaper journal is shown.
						JournalsActivityGroup.group.back();
						JournalsActivityGroup.group.back();
						//Get journal activity (JournalsActivityGroup)
						
						Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", 
								new Intent(JournalsActivityGroup.group,DiaperJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				 		View thisView = window.getDecorView();
						JournalsActivityGroup.group.replaceView(thisView);
				
					}
				}else{
								
					
						//Set the TAB for Journalactivity
						BabyJournalTabActivity.tabHost.setCurrentTab(1);
						Window window = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", 
								new Intent(JournalsActivityGroup.group,DiaperJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				 		View thisView = window.getDecorView();
				 		JournalsActivityGroup.group.replaceView(thisView);
				
						
				}
			}
        });
		
        // Setup button email entry
		Button button_emailentry = (Button)findViewById(R.id.button_emailentry);
        button_emailentry.setBackgroundResource(R.drawable.yellow_btn_selector);
        button_emailentry.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				// children comes from the parent class. The app-wide current index picks whose
				// name goes into the subject, so it must be within the list's range.
				Child child = children.get(BabyJournalApp.getCurrentChildIndex());
				
				//Get diaper entry specified by id
				DataController dc = new DataController(TrendsDiaperChangeMoreActivity.this);
				// The cast requires entryid to name a diaper entry.
				DiaperEntry diaperEntry = (DiaperEntry) dc.getJournalEntry(entryid);
				
				// Generate email text
				ArrayList<JournalEntry> diaperList = new ArrayList<JournalEntry>();
				// getEmailText takes a list, so the one entry is wrapped in a single-element list.
				diaperList.add(diaperEntry);
				Spanned emailspannedtext = BabyJournalUtils.getEmailText(TrendsDiaperChangeMoreActivity.this, diaperList);
				StringBuilder strSubject = new StringBuilder();
			    strSubject.append(getString(R.string.diaperchange));
			    strSubject.append(" ");
			    strSubject.append(getString(R.string.email_entry_for));
			    strSubject.append(" ");
			    strSubject.append(child.getFirstname());
			    strSubject.append(" ");
			    // The last name is appended only when it is non-null, so with a null last name the
			    // subject ends in the first name followed by a trailing space.
			    if (child.getLastname() != null)
			    	strSubject.append(child.getLastname());

				// Send the email
				BabyJournalUtils.verifyAndSendEmail(TrendsDiaperChangeMoreActivity.this,strSubject.toString(), emailspannedtext);
			}
        });
        
        // Setup button view trends
        Button button_trends = (Button)findViewById(R.id.button_trends);
        button_trends.setBackgroundResource(R.drawable.gray_button_selector);
        button_trends.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
				TrendsDiaperChangeMoreActivity.this.finish();
				// For 101, the trends tab is selected and DiaperChangeTrendsActivity is started in
				// the trends group under its class name. FLAG_ACTIVITY_CLEAR_TOP replaces any
				// running instance with that id.
				if(parent_screen_type==101){// opened after deleting an entry from the journal history
								
					//Set the TAB for Trends
					BabyJournalTabActivity.tabHost.setCurrentTab(2);
					Intent jouralentryIntent = new Intent(TrendsDiaperChangeMoreActivity.this, DiaperChangeTrendsActivity.class);
					Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(DiaperChangeTrendsActivity.class.getName(), 
							jouralentryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				 
			 		View thisView = window.getDecorView();
			 		TrendsActivityGroup.trends_group.replaceView(thisView);
			
					
				}else{
					// When the manage-all-trends flag is set, the trends history is cut to its
					// first item and the flag is cleared before diaper trends is restarted.
					// Without the flag, a single back() returns to the previous trends screen.
					if(BabyJournalApp.isManageAllTrends())
					{
						while(TrendsActivityGroup.trends_group.history.size()>1)
							TrendsActivityGroup.trends_group.history.remove(TrendsActivityGroup.trends_group.history.size()-1);
						BabyJournalApp.setManageAllTrends(false);
						Intent jouralentryIntent = new Intent(TrendsDiaperChangeMoreActivity.this, DiaperChangeTrendsActivity.class);
						Window window = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(DiaperChangeTrendsActivity.class.getName(), 
								jouralentryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					 
				 		View thisView = window.getDecorView();
				 		TrendsActivityGroup.trends_group.replaceView(thisView);
					}
					else
						TrendsActivityGroup.trends_group.back();
				
				}
			}
        });
        
        Button button_advice = (Button)findViewById(R.id.button_advice);
        button_advice.setText(R.string.diaper_decoder);
        button_advice.setBackgroundResource(R.drawable.gray_button_selector);
        button_advice.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v)
			{
			    // An ACTION_VIEW intent carrying the parsed string resource lets the system choose
			    // an app, such as a browser, to open the link.
			    Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(TrendsDiaperChangeMoreActivity.this.getString(R.string.diaper_decoder_link)));
			    startActivity(intent);
			}
        });
        ((TextView)findViewById(R.id.textview_newentry)).setText(R.string.trends_review_need_to_add_diaperchange);
        ((TextView)findViewById(R.id.textview_emailentry)).setText(R.string.trends_review_need_to_share);
        ((TextView)findViewById(R.id.textview_trends)).setText(R.string.journal_review_on_top_of_the_stink);
        ((TextView)findViewById(R.id.textview_advice)).setText(R.string.journal_review_straight_poop);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume calls the Facebook SDK's Settings.publishInstallAsync with the application
		// id from resources. The call runs asynchronously.
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}
}
