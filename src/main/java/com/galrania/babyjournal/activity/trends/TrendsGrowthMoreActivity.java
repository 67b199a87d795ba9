/*
 * Follow-up screen for a growth entry, offering four actions; three of them finish this activity
 * before navigating elsewhere, while e-mail stays on this screen. The "parent_screen" extra
 * decides the route: 101 means the journals tab, and the new-entry and trends actions either
 * rewind that group's history or switch tabs. Navigation goes through the shared
 * JournalsActivityGroup and TrendsActivityGroup instances and the static tab host, replacing a
 * group's current view with a freshly started GrowthJournalActivity or GrowthTrendsActivity. Flags
 * in BabyJournalApp decide whether a group's history is cut back to its first screen, and each
 * flag is cleared once used.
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
import com.galrania.babyjournal.activity.journal.GrowthJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsGrowthMoreActivity extends TrendsMoreActivity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parent_screen_type=getIntent().getIntExtra("parent_screen", -1);
		// entryId is read only by the e-mail action, which reloads the entry through
		// DataController.
		entryid=getIntent().getLongExtra("entryId",-1);
		Button button2=(Button)findViewById(R.id.button_newentry);
        button2.setBackgroundResource(R.drawable.blue_btn_selector);
		button2.setOnClickListener(new View.OnClickListener() {					

				
				@Override
				public void onClick(View v) 
				{
					Intent activitygrouptmp=null;
					View view =null;
					// finish() comes first, and the navigation below works on the activity groups
					// rather than on this activity.
					TrendsGrowthMoreActivity.this.finish();
					
					// 101: opened from the journals screen
					if(parent_screen_type==101)
					{
						if(BabyJournalApp.isManageAllJournal()==true)
						{
							// Go back to the journal menu
							for(int i=JournalsActivityGroup.group.history.size();i>1;i--)
							{			    		 
					    		 // Removes the last history element while the size exceeds one;
					    		 // with size 4 the loop runs for i = 4, 3 and 2, leaving only the
					    		 // first screen.
					    		 JournalsActivityGroup.group.history.remove(JournalsActivityGroup.group.history.size()-1);
							}
							// The flag is cleared so the next visit takes the ordinary back path.
							BabyJournalApp.setManageAllJournal(false);
							activitygrouptmp = new Intent(JournalsActivityGroup.group, GrowthJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							view = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", activitygrouptmp).getDecorView();
							JournalsActivityGroup.group.replaceView(view);
							
						}
						else
						{
							if(BabyJournalApp.isReviewScreenFromJournal())
							{
								BabyJournalApp.setReviewScreenFromJournal(false);								
							}
							// Steps back twice in the journals group history before
							// GrowthJournalActivity is restarted with CLEAR_TOP and its decor view
							// swapped in.
							JournalsActivityGroup.group.back();JournalsActivityGroup.group.back();
							activitygrouptmp = new Intent(JournalsActivityGroup.group, GrowthJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							view = JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", activitygrouptmp).getDecorView();
					    	JournalsActivityGroup.group.replaceView(view);
						}
				    	
			    	}
			    	else
			    	{
			    		// Opened from trends: switches to tab 1 and shows the growth journal
			    		// inside the journals group.
			    		BabyJournalTabActivity.tabHost.setCurrentTab(1);
			    		activitygrouptmp= new Intent(JournalsActivityGroup.group,GrowthJournalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    		view=JournalsActivityGroup.group.getLocalActivityManager().startActivity("JournalsActivity", activitygrouptmp).getDecorView();
			    		JournalsActivityGroup.group.replaceView(view);
			    	}
				}
			});
			Button button3=(Button)findViewById(R.id.button_emailentry);			

			button3.setBackgroundResource(R.drawable.blue_btn_selector);
			button3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{			
					// The subject is built as growth title, "entry for" text and first name, with
					// the last name added only when it is not null; the body comes from
					// getEmailText on a one-element list.
					Child child = children.get(BabyJournalApp.getCurrentChildIndex()); // getting current active user child
					DataController controller=new DataController(TrendsGrowthMoreActivity.this);				               
		            // Relies on the manual entry screen having saved before opening this one,
		            // since the entry is read back by id.
		            GrowthEntry yourjournalEntry=(GrowthEntry) controller.getJournalEntry(entryid);
		            ArrayList<JournalEntry> entries = new ArrayList <JournalEntry> ();
		            entries.add(yourjournalEntry);
		              
		            Spanned appData = BabyJournalUtils.getEmailText(TrendsGrowthMoreActivity.this,entries);
	            
	                StringBuilder subjectBuilt = new StringBuilder();
		            subjectBuilt.append(getString(R.string.growth));
		            subjectBuilt.append(" ");
		            subjectBuilt.append(getString(R.string.email_entry_for));
		            subjectBuilt.append(" ");
		            subjectBuilt.append(child.getFirstname());
		            subjectBuilt.append(" "); 
		            if(child.getLastname()!=null)
		            	subjectBuilt.append(child.getLastname());	                           			  
				
					BabyJournalUtils.verifyAndSendEmail(TrendsGrowthMoreActivity.this,subjectBuilt.toString(),appData);
				}
			});
			Button button4=(Button)findViewById(R.id.button_trends);
			
			button4.setBackgroundResource(R.drawable.gray_button_selector);
			button4.setOnClickListener(new View.OnClickListener() {					

				
				@Override
				public void onClick(View v) 
				{
					TrendsGrowthMoreActivity.this.finish();
					if(parent_screen_type==101)
					{
						// Switch to the trends tab and show the growth trends
						BabyJournalTabActivity.tabHost.setCurrentTab(2);
						
				    	Intent intent = new Intent(TrendsGrowthMoreActivity.this, GrowthTrendsActivity.class);
					  
						Intent activitygrouptmp =intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(GrowthTrendsActivity.class.getName(), activitygrouptmp).getDecorView();
						TrendsActivityGroup.trends_group.replaceView(view);
					}
					else
					{
						if(BabyJournalApp.isManageAllTrends()==true)
						{
							// Same trimming as in the journals branch: the trends history is cut
							// back to its first element.
							for(int i=TrendsActivityGroup.trends_group.history.size();i>1;i--)
							{			    		 
								 TrendsActivityGroup.trends_group.history.remove(TrendsActivityGroup.trends_group.history.size()-1);
							}
							BabyJournalApp.setManageAllTrends(false);
							Intent intent = new Intent(TrendsGrowthMoreActivity.this, GrowthTrendsActivity.class);
						  
							Intent activitygrouptmp =intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							View view = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(GrowthTrendsActivity.class.getName(), activitygrouptmp).getDecorView();
							TrendsActivityGroup.trends_group.replaceView(view);
				    	}
						else
						{	
							// Without the flag, one back() step is taken within the trends group.
							TrendsActivityGroup.trends_group.back();
						}
						
					}
				}
			});
			Button button5=(Button)findViewById(R.id.button_advice);
			button5.setBackgroundResource(R.drawable.gray_button_selector);
			button5.setOnClickListener(new View.OnClickListener() {					

				
				@Override
				public void onClick(View v) 
				{
					Intent activitygrouptmp=null;
					TrendsGrowthMoreActivity.this.finish();
					
					// Advice always goes to tab 3 and opens the milestones raw resource, whatever
					// the parent screen.
					BabyJournalTabActivity.tabHost.setCurrentTab(3);
			    	activitygrouptmp= new Intent(TrendsGrowthMoreActivity.this,AdviceDetailActivity.class);
			    	activitygrouptmp.putExtra("fileID", R.raw.milestones);
			    	TrendsGrowthMoreActivity.this.startActivity(activitygrouptmp);

				}
			});
			// Labels the four actions with growth-specific texts.
			TextView textview_newentry=(TextView)findViewById(R.id.textview_newentry);
			textview_newentry.setText(R.string.trends_review_need_to_add_growth);
			TextView textview_emailentry=(TextView)findViewById(R.id.textview_emailentry);
			textview_emailentry.setText(R.string.trends_review_need_to_share);
			TextView textview_trends=(TextView)findViewById(R.id.textview_trends);
			textview_trends.setText(R.string.trends_review_view_all_growth);
			
			
			TextView advice_trends_textview=(TextView)findViewById(R.id.textview_advice);
			advice_trends_textview.setText(R.string.journal_review_milestones);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),getString(R.string.facebook_application_id));
	}

}
