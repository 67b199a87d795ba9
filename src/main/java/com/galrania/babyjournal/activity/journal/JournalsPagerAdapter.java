/*
 * Fills each child's page of the journal menu with tables of journal types and wires each row to a
 * screen that opens inside JournalsActivityGroup. For each page view and its child, setupView
 * titles the page, builds five tables and attaches a handler to the feeding expert call area. A
 * row tap starts the matching activity through the group's local activity manager and pushes its
 * decor view with replaceView, so back in the group returns to this menu. Before each start, the
 * BabyJournalApp manage-all flag is set to true for the Manage All row and to false for every
 * other row.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.PermissionUtil;

public class JournalsPagerAdapter extends ChildPagerAdapter {
	private final Activity activity;
	private final PermissionUtil permissionUtil;

	/**
	 * The same object is kept as activity for PermissionUtil and its call request. Table strings
	 * come from the inherited context.
	 */
	protected JournalsPagerAdapter(Activity context) {
		super(context);

		this.activity = context;
		// Selects the journals menu layout for the pages this adapter builds.
		this.layoutId = R.layout.bj_journals_activity;
		this.permissionUtil = new PermissionUtil(this.activity);
	}

	@Override
	protected void setupView(View v, Child child) {
		BabyJournalUtils.setTitle(v, R.string.journals, child);

		setupJournalTypesTable(v);
		setupSleepingTable(v);
		setupDiaperChangeTable(v);
		setupGrowthTable(v);
		setupManageAllTable(v);
		setupFeedingExpertCallLayout(v);
	}

	private void setupFeedingExpertCallLayout(View v) {
		RelativeLayout callBufferLayout = (RelativeLayout) v.findViewById(R.id.feedingExpertLayout);
		callBufferLayout.setOnClickListener(new CallOnClickListener());
	}

	private void setupJournalTypesTable(View v) {
		UITableView journalTypesTableView = (UITableView) v.findViewById(R.id.journalTypesTableView);
		// Row order fixes the indices JournalTypesClickListener switches on: 0 is breastfeeding, 1
		// is pumping and 2 is bottle feeding.
		journalTypesTableView.addBasicItem(this.context.getString(R.string.breastfeeding));
		journalTypesTableView.addBasicItem(this.context.getString(R.string.pumping));
		journalTypesTableView.addBasicItem(this.context.getString(R.string.bottlefeeding));
		journalTypesTableView.setClickListener(new JournalTypesClickListener());
		journalTypesTableView.commit();
	}

	private void setupSleepingTable(View v) {
		UITableView sleepingTableView = (UITableView) v.findViewById(R.id.sleepingTableView);
		sleepingTableView.addBasicItem(this.context.getString(R.string.sleeping));
		sleepingTableView.setClickListener(new sleepingTableViewClickListener());
		sleepingTableView.commit();
	}

	private void setupDiaperChangeTable(View v) {
		UITableView diaperChangeTableView = (UITableView) v.findViewById(R.id.diaperChangeTableView);
		diaperChangeTableView.addBasicItem(this.context.getString(R.string.diaperchange));
		diaperChangeTableView.setClickListener(new diaperChangeTableViewClickListener());
		diaperChangeTableView.commit();
	}

	private void setupGrowthTable(View v) {
		UITableView growthTableView = (UITableView) v.findViewById(R.id.growthTableView);
		growthTableView.addBasicItem(this.context.getString(R.string.growth));
		growthTableView.setClickListener(new growthTableViewTableViewClickListener());
		growthTableView.commit();
	}

	private void setupManageAllTable(View v) {
		UITableView manageAllTableView = (UITableView) v.findViewById(R.id.manageAllTableView);
		manageAllTableView.addBasicItem(this.context.getString(R.string.manageall));
		manageAllTableView.setClickListener(new manageAllViewTableViewTableViewClickListener());
		manageAllTableView.commit();
	}

	private class manageAllViewTableViewTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// The manage-all table has a single row at index 0. Any other index leaves newActivity
			// null, and the tap does nothing.
			Activity newActivity = null;
			switch (index) {
			case 0:
				// The instance is used only for its class, which names both the intent target and
				// the local activity id.
				newActivity = new ManageAllActivity();
				break;
			}

			if (newActivity != null) {
				// Set before the start, so the manage-all screen already sees true while it is
				// being created.
				BabyJournalApp.setManageAllJournal(true);
				Intent intent = new Intent(JournalsPagerAdapter.this.context, newActivity.getClass());
				View decorView = JournalsActivityGroup.group.getLocalActivityManager().startActivity(newActivity.getClass().getName(),
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				// Pushes the new screen onto the group's history, so a back press there returns to
				// this menu.
				JournalsActivityGroup.group.replaceView(decorView);
			}
		}
	}

	private class growthTableViewTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// The index is only logged; the growth table has one row, so any tap opens the growth
			// journal.
			Log.v("growthTableViewTableView", "index clicked: " + index);
			BabyJournalApp.setManageAllJournal(false);
			Intent intent = new Intent(JournalsPagerAdapter.this.context, GrowthJournalActivity.class);
			View decorView = JournalsActivityGroup.group.getLocalActivityManager()
					.startActivity("GrowthJournalActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			JournalsActivityGroup.group.replaceView(decorView);
		}
	}

	private class diaperChangeTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Log.v("diaperChangeTableView", "index clicked: " + index);
			BabyJournalApp.setManageAllJournal(false);
			Intent intent = new Intent(JournalsPagerAdapter.this.context, DiaperJournalActivity.class);
			View decorView = JournalsActivityGroup.group.getLocalActivityManager()
					.startActivity("DiaperJournalActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			JournalsActivityGroup.group.replaceView(decorView);
		}
	}

	private class sleepingTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// Unlike the switch-based listeners, this one ignores the index and opens the sleeping
			// journal on any tap.
			BabyJournalApp.setManageAllJournal(false);
			Intent intent = new Intent(JournalsPagerAdapter.this.context, SleepingJournalActivity.class);
			View decorView = JournalsActivityGroup.group.getLocalActivityManager()
					.startActivity("SleepingJournalActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			JournalsActivityGroup.group.replaceView(decorView);
		}
	}

	/**
	 * Maps the three rows added in setupJournalTypesTable to their feeding journal activities. An
	 * index outside 0 to 2 leaves newActivity null, and nothing starts.
	 */
	private class JournalTypesClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Activity newActivity = null;
			switch (index) {
			case 0:
				newActivity = new BreastfeedingJournalActivity();
				break;
			case 1:
				newActivity = new PumpingJournalActivity();
				break;
			case 2:
				newActivity = new BottleFeedingJournalActivity();
				break;
			}

			if (newActivity != null) {
				BabyJournalApp.setManageAllJournal(false);
				Intent intent = new Intent(JournalsPagerAdapter.this.context, newActivity.getClass());
				// The class name serves as the local activity id, so each feeding journal keeps
				// its own entry in the group's activity manager.
				View decorView = JournalsActivityGroup.group.getLocalActivityManager().startActivity(newActivity.getClass().getName(),
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				JournalsActivityGroup.group.replaceView(decorView);
			}
		}
	}

	/**
	 * A tap on the feeding expert layout starts the call permission request and attaches the
	 * icon's listener, so a later tap of the icon itself starts it too.
	 */
	private class CallOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			// The icon is looked up inside the tapped layout, so feedingExpertLayout must contain
			// feedingCallIcon for this cast and call to work.
			final ImageView callButton = (ImageView) view.findViewById(R.id.feedingCallIcon);
			// Each layout tap sets a new listener that replaces the icon's previous one, so
			// repeated taps do not stack listeners.
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					permissionUtil.commonCallPermission(activity);
				}
			});
			permissionUtil.commonCallPermission(activity);
		}
	}
}
