/*
 * Runs the Trends tab as an ActivityGroup that keeps its screens as a stack of decor views in
 * history, with the top view shown. onCreate publishes itself in the static trends_group field,
 * which child screens use to reach it, then starts TrendsActivity and pushes its view. Child
 * screens register delete, ManageAll update, back-press, configuration and activity-result
 * listeners through the setters. onBackPressed notifies those listeners and then pops the stack
 * through back(), switching to tab 0 once the stack is empty. The orientation helpers map a screen
 * type from 1 to 6 to a graph or manual entry activity and push its view.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.OnBackPressedListener;
import com.galrania.babyjournal.activity.journal.UpdateManageAllListener;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsActivityGroup extends ActivityGroup {

	/**
	 * Static handle to the group, set in onCreate; child activities call into it directly.
	 */
	public static TrendsActivityGroup trends_group;
	public TrendsDeleteEntryListener mdeletentrylistener;
	public OnBackPressedListener mBackPressedListener;
	public ConfigurationChangeListener mConfigurationChangeListener;
	/**
	 * Stack of pushed screen views; the last element is the one on screen.
	 */
	public ArrayList<View> history;
	/**
	 * Child screens start pickers through this group, so their results arrive in this group's
	 * onActivityResult and are handed to this listener.
	 */
	TrendsManulEntryInterface mlistener;

	/*
	 * Notified on back press to update the ManageAll screens
	 */
	public UpdateManageAllListener updateManageAllListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();

		// Must be set before TrendsActivity starts, because its onCreate calls
		// trends_group.setOnBackPressedListener.
		trends_group = this;
		// The local activity manager keys the child by the id "TrendsActivity"; its window's decor
		// view becomes the first entry of history.
		View childActivity = getLocalActivityManager()
				.startActivity(
						"TrendsActivity",
						new Intent(this, TrendsActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		replaceView(childActivity);
		setContentView(childActivity);
	}

	@Override
	protected void onStart() {
		this.getLastNonConfigurationInstance();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Clears the ManageAll trends flag every time the group resumes.
		BabyJournalApp.setManageAllTrends(false);
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}

	// Giving an illusion of handling orientation changes by setting Layout from
	// BabyJournalApp
	public void setTheViewOnOrientationChange(int screentype) {

		// The instance serves only to name a class: 1 breast feeding, 2 pumping, 3 bottle feeding,
		// 4 sleeping, 5 diaper change, 6 growth; any other value pushes no screen.
		Activity activity = null;
		switch (screentype) {
		case 1:
			activity = new BreastFeedingTrendsActivity();
			break;
		case 2:
			activity = new PumpingTrendsActivity();
			break;
		case 3:
			activity = new BottleFeedingTrendsActivity();
			break;
		case 4:
			activity = new SleepingTrendsActivity();
			break;
		case 5:
			activity = new DiaperChangeTrendsActivity();
			break;
		case 6:
			activity = new GrowthTrendsActivity();
			break;
		default:
			break;
		}

		if (activity != null) {
			Intent intent = new Intent(this, activity.getClass());
			// The class name is used as the local activity id, so each screen type has one id in
			// the manager.
			View childActivity = getLocalActivityManager()
					.startActivity(
							activity.getClass().getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			replaceView(childActivity);
		}

		// Loading manual entry screen from the graph point click action in
		// landscape mode
		if (TrendsGraphViewLandscapActivity.isGraphPointClickFromLandscapemode) {
			// When the landscape graph flag is set, the manual entry screen for the stored type
			// and entry id is pushed on top of the graph screen just added.
			setTheViewOnLandscapeGraphPointClick(BabyJournalApp
					.getOrientationchange_screentype(), BabyJournalApp
					.getOrientationchange_entryid());
		}
	}

	// Loading manual entry screen
	public void setTheViewOnLandscapeGraphPointClick(int screentype,
			long entryid) {
		// Same mapping from 1 to 6 as above, but to manual entry screens; the entry id travels as
		// the "entryId" extra those screens read.
		TrendsManualEntryActivity activity = null;
		switch (screentype) {
		case 1:
			activity = new TrendsBreastFeedManualEntryActivity();
			break;
		case 2:
			activity = new TrendsPumpingManualEntryActivity();
			break;
		case 3:
			activity = new TrendsBottleFeedManualEntryActivity();
			break;
		case 4:
			activity = new TrendsSleepingManualEntryActivity();
			break;
		case 5:
			activity = new TrendsDiaperChangeManualEntryActivity();
			break;
		case 6:
			activity = new TrendsGrowthManualEntryActivity();
			break;
		default:
			break;
		}

		if (activity != null) {
			Intent intent = new Intent(this, activity.getClass());
			intent.putExtra("entryId", entryid);
			View childActivity = getLocalActivityManager()
					.startActivity(
							activity.getClass().getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.getDecorView();
			replaceView(childActivity);
			// Resets the stored entry id to -1, the value manual entry screens treat as no saved
			// entry.
			BabyJournalApp.setOrientationchange_entryid(-1L);
		}
	}

	public void replaceView(View view) {
		history.add(view);
		setContentView(view);
	}
	

	public void setOnConfigurationChangedInTrends(ConfigurationChangeListener configurationChangeListener) {
		this.mConfigurationChangeListener = configurationChangeListener;
		
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mBackPressedListener = listener;

	}

	/**
	 * Example: history [pager, graph] pops graph and shows pager; history [pager] pops to empty
	 * and switches to tab 0.
	 */
	public void back() {
		if (history.size() > 0) {
			history.remove(history.size() - 1);
			if (history.size() > 0) {
				setContentView(history.get(history.size() - 1));
			} else {
				BabyJournalTabActivity.tabHost.setCurrentTab(0);
			}
		} else {
			BabyJournalTabActivity.tabHost.setCurrentTab(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Listeners run in order: delete, ManageAll update, back-press, then the pop. They are not
		// cleared afterwards, so the last registered ones stay.
		if (mdeletentrylistener != null) {
			mdeletentrylistener.onDeleteEntry();
		}

		if (updateManageAllListener != null) {
			updateManageAllListener.onUpdateManageAll();
		}

		if (mBackPressedListener != null) {
			mBackPressedListener.onActivityGroupBackPressed();
		}

		trends_group.back();
	}

	public void setOnActivityResultListener(TrendsManulEntryInterface listener) {
		mlistener = listener;
	}

	public void setOnDeleteEntryListener(TrendsDeleteEntryListener deletentrylistener) {
		mdeletentrylistener = deletentrylistener;
	}

	public void setUpdateManageAllListener(UpdateManageAllListener manageAllListener) {
		updateManageAllListener = manageAllListener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and data are forwarded; resultCode is dropped, so the listener
		// gets every result, and data may be null.
		if (mlistener != null) {
			mlistener.onActivityResultForManualEntry(requestCode, data);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return "";
	}

}
