/*
 * Gives the pumping review screen four follow-up actions: start a new pumping entry, email the
 * reviewed entry, show pumping trends, or open feeding advice. onCreate first lets the parent
 * class build the screen. It then reads the launching intent's parent screen type and entry id
 * into inherited fields, which the click handlers read later. Each navigation handler finishes
 * this activity and then loads the next screen into the journals or trends activity group. It
 * picks the path from the parent screen type and from app-wide flags, which it resets once used.
 * onResume publishes the app install to Facebook every time the screen resumes.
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
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.journal.PumpingJournalActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsPumpingMoreActivity extends TrendsMoreActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// super.onCreate must come first: this method never sets a content view itself, so the
    	// findViewById lookups below only return views once the parent has done so.
    	super.onCreate(savedInstanceState);
    	// Both extras fall back to -1 when absent, and entryid is the id the email handler later
    	// loads, so a missing extra means it asks DataController for id -1.
    	parent_screen_type = getIntent().getIntExtra("parent_screen", -1);
		entryid = getIntent().getLongExtra("entryId", -1);
		
		Button newentrybutton = (Button)findViewById(R.id.button_newentry);
		newentrybutton.setBackgroundResource(R.drawable.orange_btn_selector);
		newentrybutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is finished before anything else, and each branch then hands a
				// fresh pumping journal view to the journals group through replaceView.
				finish();
				
				// 101: opened from the journals tab
				if(parent_screen_type == 101) {
					if(BabyJournalApp.isManageAllJournal()){
						
						// Drops every history entry above the first so the journals group is back
						// at its root before the pumping journal is loaded; the manage-all flag is
						// then cleared so the next press takes the other branch.
						while(JournalsActivityGroup.group.history.size() > 1) {
							JournalsActivityGroup.group.history.remove(JournalsActivityGroup.group.history.size() - 1);
						}
						BabyJournalApp.setManageAllJournal(false);
						View view = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity",
								new Intent(JournalsActivityGroup.group, PumpingJournalActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();
						JournalsActivityGroup.group.replaceView(view);
					} else {
					// The review-screen flag is only cleared, never read, here; the two back()
					// calls then pop two views off the journals group before the pumping journal
					// view is passed to replaceView.
					if(BabyJournalApp.isReviewScreenFromJournal())
						BabyJournalApp.setReviewScreenFromJournal(false);
					JournalsActivityGroup.group.back();
					JournalsActivityGroup.group.back();
					View view = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity",
							new Intent(JournalsActivityGroup.group, PumpingJournalActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					
					JournalsActivityGroup.group.replaceView(view);
					}
	            } else {
	            	// From any other parent the journals tab (index 1) is selected first, then the
	            	// pumping journal is loaded into the journals group.
	            	BabyJournalTabActivity.tabHost.setCurrentTab(1);
					View view = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity",
									new Intent(JournalsActivityGroup.group, PumpingJournalActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();
					JournalsActivityGroup.group.replaceView(view);
	            }
			}
		});

		Button emailButton = (Button)findViewById(R.id.button_emailentry);
		emailButton.setBackgroundResource(R.drawable.orange_btn_selector);
		emailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The child comes from the inherited children list at the app-wide current index.
				// The loaded entry is cast to PumpingEntry, so an id that names an entry of
				// another type throws ClassCastException.
				Child child = children.get(BabyJournalApp.getCurrentChildIndex());
				JournalEntry entry = (PumpingEntry) new DataController(TrendsPumpingMoreActivity.this).getJournalEntry(entryid);
				ArrayList<JournalEntry> entries = new ArrayList<JournalEntry>();
				entries.add(entry);
				Spanned s = BabyJournalUtils.getEmailText(TrendsPumpingMoreActivity.this, entries);
				// The subject is the pumping label, the "entry for" text, the first name and, when
				// present, the last name, joined by single spaces; with no last name it keeps a
				// trailing space, e.g. "<pumping> <for> <first> ".
				StringBuilder strBuild = new StringBuilder();
				strBuild.append(getString(R.string.pumping));
				strBuild.append(" ");
				strBuild.append(getString(R.string.email_entry_for));
				strBuild.append(" ");
				strBuild.append(child.getFirstname());
				strBuild.append(" ");
				if(child.getLastname() != null) {
					strBuild.append(child.getLastname());
				}
				BabyJournalUtils.verifyAndSendEmail(TrendsPumpingMoreActivity.this, strBuild.toString(), s);
			}
		});

		Button trendsbutton = (Button)findViewById(R.id.button_trends);
		trendsbutton.setBackgroundResource(R.drawable.gray_button_selector);
		trendsbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Opened from the journals tab: switch to the trends tab (index 2) and load
				// pumping trends into the trends group.
				if(parent_screen_type == 101) {
					BabyJournalTabActivity.tabHost.setCurrentTab(2);
					Intent intent = new Intent(TrendsPumpingMoreActivity.this, PumpingTrendsActivity.class);
					View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
									PumpingTrendsActivity.class.getName(),
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					TrendsActivityGroup.trends_group.replaceView(view);
				} else {
					// Otherwise, in manage-all mode the trends history is cut back to its first
					// entry and the flag cleared before pumping trends are loaded; without that
					// mode a single back() returns to the previous trends view.
					if(BabyJournalApp.isManageAllTrends()) {
						while(TrendsActivityGroup.trends_group.history.size() > 1) {
							TrendsActivityGroup.trends_group.history.remove(TrendsActivityGroup.trends_group.history.size()-1);
						}
						BabyJournalApp.setManageAllTrends(false);
						Intent intent = new Intent(TrendsPumpingMoreActivity.this, PumpingTrendsActivity.class);
						View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(
								PumpingTrendsActivity.class.getName(), 
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						TrendsActivityGroup.trends_group.replaceView(view);
					} else {
						TrendsActivityGroup.trends_group.back();
					}
				}
				
			}
		});

		Button adviceButton = (Button)findViewById(R.id.button_advice);
		adviceButton.setBackgroundResource(R.drawable.gray_button_selector);
		adviceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Switches to tab index 3 but starts the advice screen as an ordinary activity,
				// not through an activity group, passing the raw feeding resource id as fileID.
				BabyJournalTabActivity.tabHost.setCurrentTab(3);
				Intent intent = new Intent(TrendsPumpingMoreActivity.this, AdviceDetailActivity.class);
				intent.putExtra("fileID", R.raw.feeding);
				startActivity(intent);
			}
		});

		// Captions are set after the handlers are wired; neither step depends on the other, so
		// their order does not matter.
		TextView textview_newentry = (TextView)findViewById(R.id.textview_newentry);
        textview_newentry.setText(R.string.trends_review_need_to_add_pumping);
    	
    	TextView textview_emailentry = (TextView)findViewById(R.id.textview_emailentry);
        textview_emailentry.setText(R.string.trends_review_need_to_share);
    	
    	TextView textview_trends = (TextView)findViewById(R.id.textview_trends);
        textview_trends.setText(R.string.trends_review_view_all_pumping);

    	TextView textview_advice = (TextView)findViewById(R.id.textview_advice);
        textview_advice.setText(R.string.trends_review_fussy_eater);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the install is published asynchronously each time the screen
		// returns to the foreground, using the application id from string resources.
		Settings.publishInstallAsync(getApplicationContext(),	getString(R.string.facebook_application_id));
	}
}
