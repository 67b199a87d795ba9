/*
 * Fills one pager page for a child with a titled journal-entry menu of four table views: feeding
 * types, sleeping, diaper change and growth. Each table gets its rows, a click listener and a
 * commit, and every listener opens a manual-entry activity inside the shared
 * TrendsActivityGroup.trends_group. It does this by starting the activity through the group's
 * local activity manager and handing the resulting window's decor view to the group. The call icon
 * on the page asks for call permission through PermissionUtil, using the Activity kept by the
 * constructor.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.PermissionUtil;

public class TrendsManageAllManualEntryAdapter extends ChildPagerAdapter {

	/**
	 * Kept as an Activity so the call-icon listener can hand one to PermissionUtil.
	 */
	private final Activity	activity;

	protected TrendsManageAllManualEntryAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
		// Assigned after super(activity) returns, so code in the superclass constructor still sees
		// the field's earlier value.
		layoutId = R.layout.bj_trends_activity;
	}

	@Override
	protected void setupView(View view, Child child) {
		BabyJournalUtils.setTitle(view, R.string.journalsentries, null);
		setupTrendsFeedingTypesTable(view, child);
		setupSleepingTable(view, child);
		setupDiaperChangeTable(view, child);
		setupGrowthTable(view, child);
		ImageView feedingCallIcon = (ImageView) view.findViewById(R.id.feedingCallIcon);
		feedingCallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PermissionUtil(activity).commonCallPermission(activity);
			}
		});
	}

	private void setupTrendsFeedingTypesTable(View view, Child child) {

		UITableView trendsFeedingTypesTableView = (UITableView) view.findViewById(R.id.journalTypesTableView);
		// Row order sets the click index: breastfeeding is 0, pumping 1 and bottle feeding 2.
		String title = context.getString(R.string.breastfeeding);
		String title2 = context.getString(R.string.pumping);
		String title3 = context.getString(R.string.bottlefeeding);
		trendsFeedingTypesTableView.addBasicItem(title);
		trendsFeedingTypesTableView.addBasicItem(title2);
		trendsFeedingTypesTableView.addBasicItem(title3);
		// commit runs only after all three rows and the listener are set.
		trendsFeedingTypesTableView.setClickListener(new TrendsFeedingTypesClickListener());
		// Tell the table-view to redraw itself.
		trendsFeedingTypesTableView.commit();
	}

	private class TrendsFeedingTypesClickListener implements UITableView.ClickListener {

		public TrendsFeedingTypesClickListener() {

		}

		@Override
		public void onClick(int index) {
			// Any index other than 0, 1 or 2 leaves this null, and the click does nothing.
			TrendsManualEntryActivity entryAct = null;
			switch (index) {
			case 0:

			{
				// The instance only supplies its class; the activity actually shown is created by
				// the local activity manager from the intent.
				entryAct = new TrendsBreastFeedManualEntryActivity();
			}
				break;

			case 1:

			{
				entryAct = new TrendsPumpingManualEntryActivity();
			}

				break;

			case 2:

			{
				entryAct = new TrendsBottleFeedManualEntryActivity();

			}

				break;
			}
			if (null != entryAct) {
				// The class name is the activity id, and FLAG_ACTIVITY_CLEAR_TOP makes the manager
				// restart an activity already running under that id instead of reusing it. So each
				// tap opens a fresh entry screen.
				Intent intent = new Intent(TrendsActivityGroup.trends_group, entryAct.getClass());
				Window window = TrendsActivityGroup.trends_group.getLocalActivityManager()
						.startActivity(entryAct.getClass().getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();
				// Swaps the group's displayed content for the started activity's decor view.
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}

	}

	private void setupSleepingTable(View view, Child child) {
		// Find our table view.
		UITableView sleepingTableView = (UITableView) view.findViewById(R.id.sleepingTableView);
		String title = context.getString(R.string.sleeping);
		// There is a single row, so this table's listener ignores the index it is given.
		sleepingTableView.addBasicItem(title);

		sleepingTableView.setClickListener(new sleepingTableViewClickListener());
		// Tell the table-view to redraw itself.
		sleepingTableView.commit();
	}

	private class sleepingTableViewClickListener implements UITableView.ClickListener {

		public sleepingTableViewClickListener() {

		}

		@Override
		public void onClick(int index) {
			// Same launch sequence as the feeding listener, always for the sleeping entry screen.
			Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsSleepingManualEntryActivity.class);
			Window window = TrendsActivityGroup.trends_group.getLocalActivityManager()
					.startActivity(TrendsSleepingManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);

		}

	}

	private void setupDiaperChangeTable(View view, Child child) {
		// Find our table view.
		UITableView diaperChangeTableView = (UITableView) view.findViewById(R.id.diaperChangeTableView);
		String title = context.getString(R.string.diaperchange);
		diaperChangeTableView.addBasicItem(title);

		diaperChangeTableView.setClickListener(new diaperChangeTableViewClickListener());
		// Tell the table-view to redraw itself.
		diaperChangeTableView.commit();
	}

	private class diaperChangeTableViewClickListener implements UITableView.ClickListener {

		public diaperChangeTableViewClickListener() {

		}

		@Override
		public void onClick(int index) {
			// Same launch sequence, always for the diaper change entry screen.
			Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsDiaperChangeManualEntryActivity.class);
			Window window = TrendsActivityGroup.trends_group.getLocalActivityManager()
					.startActivity(TrendsDiaperChangeManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}

	}

	private void setupGrowthTable(View view, Child child) {

		// Find our table view.
		UITableView growthTableView = (UITableView) view.findViewById(R.id.growthTableView);
		String title = context.getString(R.string.growth);
		growthTableView.addBasicItem(title);

		growthTableView.setClickListener(new growthTableViewTableViewClickListener());
		// Tell the table-view to redraw itself.
		growthTableView.commit();
	}

	private class growthTableViewTableViewClickListener implements UITableView.ClickListener {

		public growthTableViewTableViewClickListener() {

		}

		@Override
		public void onClick(int index) {
			// Same launch sequence, always for the growth entry screen.
			Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsGrowthManualEntryActivity.class);
			Window window = TrendsActivityGroup.trends_group.getLocalActivityManager()
					.startActivity(TrendsGrowthManualEntryActivity.class.getName(),
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			TrendsActivityGroup.trends_group.replaceView(view);
		}

	}
}
