/*
 * Shows the follow-up choices after one breastfeeding entry is reviewed from trends, wiring four
 * buttons: a new journal entry, an email of the entry, the breastfeeding trends screen and feeding
 * advice. It uses fields it does not declare, so they are inherited: parent_screen_type, entryid
 * and children. It also uses static app flags, the tab host and two activity groups. The journal
 * and trends handlers finish this activity, then rebuild the target screen inside
 * JournalsActivityGroup.group or TrendsActivityGroup.trends_group: they start it through the
 * group's LocalActivityManager and swap in its decor view. The parent_screen extra decides which
 * group's history is unwound and whether the tab changes.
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
import com.galrania.babyjournal.activity.journal.BreastfeedingJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsBreastFeedMoreActivity extends TrendsMoreActivity {
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Defaults to -1 when the extra is missing, so only a caller that passes 101 reaches the
        // 101 branches of the new-entry and trends handlers.
        parent_screen_type = getIntent().getIntExtra("parent_screen", -1);

        
        // Id of the journal entry the email button loads; it is -1 when the extra is absent.
        this.entryid = getIntent().getLongExtra("entryId", -1);
        
        Button btn = (Button)findViewById(R.id.button_newentry);
        btn.setBackgroundResource(R.drawable.orange_btn_selector);
        btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                
                // This activity is finished first, so the next screen is built by the journal
                // group rather than by returning here.
                TrendsBreastFeedMoreActivity.this.finish();
                
                if(parent_screen_type == 101) {
                    
                    // With the manage-all-journal flag set, the group history is cut back to its
                    // first entry so the list starts on a short stack. The flag is then cleared,
                    // so later visits take the else branch.
                    if (BabyJournalApp.isManageAllJournal()) {
                        // remove extra activities from JA activitygroup.
                        while (JournalsActivityGroup.group.history.size() > 1) {
                            JournalsActivityGroup.group.history
                                    .remove(JournalsActivityGroup.group.history
                                            .size() - 1);
                        }
                        BabyJournalApp.setManageAllJournal(false);
                        Intent intent = new Intent(
                                JournalsActivityGroup.group,
                                BreastfeedingJournalActivity.class);
                        
                        
                        // Starting under the fixed id "JournalsActivity" with
                        // FLAG_ACTIVITY_CLEAR_TOP reuses the group's slot for that id. The started
                        // window's decor view is what replaceView displays.
                        View window = JournalsActivityGroup.group
                                .getLocalActivityManager().startActivity(
                                        "JournalsActivity",
                                        intent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        JournalsActivityGroup.group
                                .replaceView(window);
                    } else {
                        // Clears the review-from-journal flag when it is set. The two back() calls
                        // then pop two screens off the journal group before the list is started
                        // again.
                        if(BabyJournalApp.isReviewScreenFromJournal()){
                            BabyJournalApp.setReviewScreenFromJournal(false);
                        }
                        // open list screen.
                        JournalsActivityGroup.group.back();
                        JournalsActivityGroup.group.back();
                        Intent intent = new Intent(
                                JournalsActivityGroup.group,
                                BreastfeedingJournalActivity.class);
                        View window = JournalsActivityGroup.group
                                .getLocalActivityManager().startActivity(
                                        "JournalsActivity",
                                        intent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        JournalsActivityGroup.group
                                .replaceView(window);
                    }
                } else {
                    // Switches to the tab at index 1 before loading the breastfeeding journal into
                    // the journal group.
                    BabyJournalTabActivity.tabHost.setCurrentTab(1);
                    
                    Intent intent = new Intent(
                    		JournalsActivityGroup.group,
                            BreastfeedingJournalActivity.class);
                    View window = JournalsActivityGroup.group
                            .getLocalActivityManager().startActivity(
                                    "JournalsActivity",
                                    intent.addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            .getDecorView();
                    JournalsActivityGroup.group
                            .replaceView(window);
                }
            }
        });
        
        
        btn = (Button)findViewById(R.id.button_emailentry);
        btn.setBackgroundResource(R.drawable.orange_btn_selector);
        btn.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Picks the child at the app-wide current index in the inherited children list; it
                // supplies the name in the subject.
                Child child = children.get(BabyJournalApp.getCurrentChildIndex());
                DataController dc = new DataController(TrendsBreastFeedMoreActivity.this);
                // The entry stored under entryid must be a BreastfeedEntry, otherwise this cast
                // throws ClassCastException.
                BreastfeedEntry brEntity = (BreastfeedEntry)dc.getJournalEntry(entryid);
                // getEmailText takes a list, so the single entry is wrapped in a one-element list.
                ArrayList<JournalEntry> journalEntryList = new ArrayList<JournalEntry>();
                journalEntryList.add(brEntity);
                Spanned text = BabyJournalUtils.getEmailText(TrendsBreastFeedMoreActivity.this, journalEntryList);
                // The subject is the breastfeeding label, the email_entry_for string, the first
                // name and the last name, joined by spaces. With a null last name the subject
                // still ends with the space after the first name.
                StringBuilder emailsubject = new StringBuilder();
                emailsubject.append(getString(R.string.breastfeeding));
                emailsubject.append(" ");
                emailsubject.append(getString(R.string.email_entry_for));
                emailsubject.append(" ");
                emailsubject.append(child.getFirstname());
                emailsubject.append(" ");
                if(child.getLastname() != null){
                    emailsubject.append(child.getLastname());
                }
                
                // Sending, and any check before it, is delegated to verifyAndSendEmail with the
                // built subject and the formatted body.
                BabyJournalUtils.verifyAndSendEmail(TrendsBreastFeedMoreActivity.this, emailsubject.toString(), text);
                
            }
        });
        
        btn = (Button)findViewById(R.id.button_trends);
        btn.setBackgroundResource(R.drawable.gray_button_selector);
        btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                TrendsBreastFeedMoreActivity.this.finish();
                
                // For parent type 101, the tab at index 2 is selected and
                // BreastFeedingTrendsActivity is started in the trends group, keyed by its class
                // name.
                if(parent_screen_type == 101) {

                    BabyJournalTabActivity.tabHost.setCurrentTab(2);
                    
                    Intent intent = new Intent(TrendsBreastFeedMoreActivity.this,
                            BreastFeedingTrendsActivity.class);

                    View window = TrendsActivityGroup.trends_group
                            .getLocalActivityManager()
                            .startActivity(
                                    BreastFeedingTrendsActivity.class.getName(),
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                    TrendsActivityGroup.trends_group.replaceView(window);
                } else {
                    // Otherwise the manage-all-trends flag decides. When it is set, the trends
                    // history is trimmed to one entry, the flag is cleared and the trends screen
                    // is rebuilt. When it is clear, back() returns to the previous screen in the
                    // trends group.
                    if (BabyJournalApp.isManageAllTrends()) {
                        // remove extra activities from trends activitygroup.
                        while (TrendsActivityGroup.trends_group.history.size() > 1) {
                            TrendsActivityGroup.trends_group.history
                                    .remove(TrendsActivityGroup.trends_group.history
                                            .size() - 1);
                        }
                        BabyJournalApp.setManageAllTrends(false);
                        Intent intent = new Intent(TrendsBreastFeedMoreActivity.this,
                                BreastFeedingTrendsActivity.class);
                        View window = TrendsActivityGroup.trends_group
                                .getLocalActivityManager()
                                .startActivity(
                                        BreastFeedingTrendsActivity.class.getName(),
                                        intent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                .getDecorView();
                        TrendsActivityGroup.trends_group.replaceView(window);
                    } else {
                        TrendsActivityGroup.trends_group.back();
                    }
                }
            }
        });
        
        
        btn = (Button)findViewById(R.id.button_advice);
        btn.setBackgroundResource(R.drawable.gray_button_selector);
        btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                TrendsBreastFeedMoreActivity.this.finish();
                
                // Selects the tab at index 3 and opens the advice detail with the raw feeding
                // resource id as fileID. Unlike the journal and trends buttons, this uses a plain
                // startActivity, not an activity group.
                BabyJournalTabActivity.tabHost.setCurrentTab(3);
                
                Intent intent = new Intent(TrendsBreastFeedMoreActivity.this,
                        AdviceDetailActivity.class);
                intent.putExtra("fileID", R.raw.feeding);
                startActivity(intent);
            }
        });
        
        
        // Labels beside the four buttons, set in the same order as the handlers above.
        TextView tv = (TextView)findViewById(R.id.textview_newentry);
        tv.setText(R.string.trends_review_need_to_add_feeding);

        tv = (TextView)findViewById(R.id.textview_emailentry);
        tv.setText(R.string.trends_review_need_to_share);
        
        tv = (TextView)findViewById(R.id.textview_trends);
        tv.setText(R.string.trends_review_view_all_feeding);
        
        tv = (TextView)findViewById(R.id.textview_advice);
        tv.setText(R.string.trends_review_fussy_eater);
    }

    
    /**
     * Each resume triggers the asynchronous install publish below with the facebook_application_id
     * string.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // App activation.
        Settings.publishInstallAsync(getApplicationContext(),
                getString(R.string.facebook_application_id));

    }
}
