/*
 * Builds the advice tab screen: a six-row topic table whose rows open AdviceDetailActivity with
 * the matching raw resource id in "fileID". Tapping the feeding-expert layout starts
 * PermissionUtil's call-permission flow. A separate button opens the visit link through
 * ACTION_VIEW. The screen is held in portrait on resume and on any change to landscape. Back
 * selects the first tab of the shared tab host instead of closing the activity.
 */
package com.galrania.babyjournal.activity.advice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.tableview.widget.UITableView.ClickListener;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.PermissionUtil;
import com.facebook.Settings;

public class AdviceActivity extends Activity {

	Context context;
	/**
	 * Replaced with a new instance on each call tap, so no state carries over between taps.
	 */
	private PermissionUtil permissionUtil;
	/**
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		context = this;
		setContentView(R.layout.bj_advice_activity);
		BabyJournalUtils.setTitle(this, R.string.advice_title,null);
		
		createList();

		RelativeLayout feedingExpertLayout = (RelativeLayout)findViewById(R.id.feedingExpertLayout);
		// Only the layout's click listener is set here; the call icon gets its listener on the
		// first tap of the layout.
		setupFeedingExpertCallLayout(feedingExpertLayout);

		Button visitSimilacButton = (Button)findViewById(R.id.advice_visitSimilac_btn);
		visitSimilacButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The link text comes from the visit_link string resource, and ACTION_VIEW lets
				// the system choose an app for that URI.
				intent.setData(Uri.parse(getString(R.string.visit_link)));
				startActivity(intent);
			}
		});
	}

	private void setupFeedingExpertCallLayout(View view)
	{		
		// View.findViewById returns the view itself when its own id matches, so this resolves to
		// the layout that was passed in.
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.feedingExpertLayout);
		layout.setOnClickListener(new CallOnClickListener());
	}
	
	/**
	 * A tap on the layout starts the permission flow and attaches the listener to the call icon,
	 * so a later tap on the icon itself starts it too.
	 */
	private class CallOnClickListener implements OnClickListener{
		/**
		 * Every tap re-attaches the icon listener, replacing the previous one, and then starts the
		 * permission flow immediately.
		 */
		public void onClick(View feedingExpertLayout)
		{
			ImageView callView = (ImageView)feedingExpertLayout.findViewById(R.id.feedingCallIcon);
			callView.setOnClickListener(new OnClickListener(){
				public void onClick(View view)
				{
					permissionUtil=new PermissionUtil(AdviceActivity.this);
					permissionUtil.commonCallPermission(AdviceActivity.this);
				}
			});
			permissionUtil=new PermissionUtil(AdviceActivity.this);
			permissionUtil.commonCallPermission(AdviceActivity.this);
		}
	}

	
	/**
	 * Creates a list for the advice activity.
	 */
	private void createList()
	{
		final UITableView tableView = (UITableView)findViewById(R.id.adviceTableView);
		tableView.addBasicItem(getString(R.string.advice_feeding));
		tableView.addBasicItem(getString(R.string.advice_sleeping));
		tableView.addBasicItem(getString(R.string.advice_diapers));
		tableView.addBasicItem(getString(R.string.advice_milestone));
		tableView.addBasicItem(getString(R.string.advice_momtips));
		tableView.addBasicItem(getString(R.string.advice_dadtips));
		
        // Row indexes passed to the listener follow the order the rows were added above, starting
        // at 0 for feeding.
        tableView.setClickListener(new adviceTableViewClickListener());
        tableView.commit();
	}

	/**
	 * Advice Table Row Item
	 *
	 */
	private class adviceTableViewClickListener implements ClickListener
	{
		/**
		 * Maps indexes 0 to 5 to the six topic files; any other index keeps the feeding default.
		 * For example, index 3 sends R.raw.milestones.
		 */
		public void onClick(int index) {
			int fileId = R.raw.feeding;
			if (index == 0) {
				fileId = R.raw.feeding;
			} else if (index == 1) {
				fileId = R.raw.sleeping;
			}else if (index == 2) {
				fileId = R.raw.diapers;
			}else if (index == 3) {
				fileId = R.raw.milestones;
			}else if (index == 4) {
				fileId = R.raw.mom_tips;
			}else if (index == 5) {
				fileId = R.raw.dad_tips;
			}
			
			Intent intent = new Intent(AdviceActivity.this, AdviceDetailActivity.class);
			intent.putExtra("fileID",fileId);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is requested on every resume, so returning from another activity in landscape
		// still locks the screen.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	// A switch to landscape is reverted to portrait right away.
	    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}
	@Override
	public void onBackPressed(){
		// super is not called, so back does not finish this activity; it only selects tab 0 of the
		// static tab host.
		BabyJournalTabActivity.tabHost.setCurrentTab(0);

	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
