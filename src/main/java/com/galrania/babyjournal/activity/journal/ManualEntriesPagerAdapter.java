/*
 * Builds one page per child with tappable tables that open the manual-entry screens for
 * breastfeeding, pumping, bottle feeding, sleeping, diaper changes and growth, plus a call icon.
 * setupView, the overridden hook, fills each page's tables. Each table's click listener builds an
 * Intent for the target activity class and starts it inside JournalsActivityGroup's
 * LocalActivityManager. It then puts the started window's decor view in place of the group's
 * content, so the entry screen appears in the same activity group. The call icon forwards to the
 * listener given at construction.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.trends.TrendsBottleFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsBreastFeedManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsDiaperChangeManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsGrowthManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsPumpingManualEntryActivity;
import com.galrania.babyjournal.activity.trends.TrendsSleepingManualEntryActivity;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.Date;

/**
 * Pager adapter showing, per child, the tables from which a manual journal entry
 * (feeding, sleeping, diaper change, growth) can be started.
 */
public class ManualEntriesPagerAdapter extends ChildPagerAdapter {

	/**
	 * Receives taps on the feeding call icon; set once in the constructor and called without a
	 * null check when the icon is tapped.
	 */
	private OnCallClickListerner onCallClickListerner;
	private final Activity actvity;
    private static final Date DEFAULT_LAST_SAVED_TIME =  new Date();

	/**
	 * Sets the inherited layoutId to the manual-entries layout; every findViewById in setupView
	 * expects its id in that layout, and a missing id yields null and then a NullPointerException.
	 */
	protected ManualEntriesPagerAdapter(Activity activity, OnCallClickListerner onCallClickListener) {
		super(activity);
		this.onCallClickListerner = onCallClickListener;
		this.actvity = activity;
		layoutId = R.layout.bj_manualentries_activity;
	}

	@Override
	protected void setupView(View view, Child child) {
		BabyJournalUtils.setTitle(view, R.string.journalsentries, child);
		setupFeedingTypesTable(view);
		setupSleepingTable(view);
		setupDiaperChangeTable(view);
		setupGrowthTable(view);
		setupFeedingExpertCallLayout(view);
	}

	private void setupFeedingExpertCallLayout(View view) {
		// The cast needs feedingCallIcon to be an ImageView in the layout.
		ImageView imageView = (ImageView) view.findViewById(R.id.feedingCallIcon);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCallClickListerner.onCallClick();
			}
		});
	}

	/**
	 * Item order is part of the contract: FeedingTypesClickListener maps index 0, 1 and 2 to
	 * breastfeeding, pumping and bottle feeding, so reordering these calls means changing that
	 * switch too.
	 */
	private void setupFeedingTypesTable(View view) {
		UITableView tableView = (UITableView) view.findViewById(R.id.feedingTypesTableView);
		tableView.addBasicItem(context.getString(R.string.breastfeeding));
		tableView.addBasicItem(context.getString(R.string.pumping));
		tableView.addBasicItem(context.getString(R.string.bottlefeeding));
		tableView.setClickListener(new FeedingTypesClickListener());
		tableView.commit();
	}

	private void setupSleepingTable(View view) {
		UITableView tableView = (UITableView) view.findViewById(R.id.sleepTypeTableView);
		tableView.addBasicItem(context.getString(R.string.sleeping));
		tableView.setClickListener(new sleepingTableViewClickListener());
		tableView.commit();
	}

	private void setupDiaperChangeTable(View view) {
		UITableView tableView = (UITableView) view.findViewById(R.id.diaperTypeTableView);
		tableView.addBasicItem(context.getString(R.string.diaperchange));
		tableView.setClickListener(new diaperChangeTableViewClickListener());
		tableView.commit();
	}

	private void setupGrowthTable(View view) {
		UITableView tableView = (UITableView) view.findViewById(R.id.growthTypeTableView);
		tableView.addBasicItem(context.getString(R.string.growth));
		tableView.setClickListener(new growthTableViewTableViewClickListener());
		tableView.commit();
	}


	/**
	 * Chooses the entry screen by row index; this is the only listener here that reads the index,
	 * because the other tables have a single row.
	 */
	private class FeedingTypesClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            // The instance is created only so getClass() can supply the class for the Intent and
            // the name used as the embedded activity's id.
            TrendsManualEntryActivity manualEntryActivity = null;
            switch (index) {
                case 0:
                    manualEntryActivity = new TrendsBreastFeedManualEntryActivity();
                    break;
                case 1:
                    manualEntryActivity = new TrendsPumpingManualEntryActivity();
                    break;
                case 2:
                    manualEntryActivity = new TrendsBottleFeedManualEntryActivity();
                    break;
            }
            // An index outside 0 to 2 leaves the reference null, so the tap does nothing.
            if (manualEntryActivity != null) {
                Intent i = new Intent(context, manualEntryActivity.getClass());
                // Every listener in these adapters sends the same parent_screen value, 101.
                i.putExtra("parent_screen",101);
                // The class name is the activity id. With FLAG_ACTIVITY_CLEAR_TOP,
                // LocalActivityManager finishes an existing activity under that id and starts a
                // new one, so repeated taps do not reuse a stale screen. The returned Window's
                // decor view is what the group displays next.
                Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(manualEntryActivity.getClass().getName(), i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                View wd = w.getDecorView();
                JournalsActivityGroup.group.replaceView(wd);
            }
        }
    }


	/**
	 * The table has one row, so index is ignored; the same start-and-replace steps as above open
	 * the growth entry screen.
	 */
	private class growthTableViewTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class diaperChangeTableViewClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			Intent intent = new Intent(context, TrendsDiaperChangeManualEntryActivity.class);
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsDiaperChangeManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}

	private class sleepingTableViewClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Intent intent = new Intent(context, TrendsSleepingManualEntryActivity.class);
			intent.putExtra("parent_screen",101);
			Window w = JournalsActivityGroup.group.getLocalActivityManager().startActivity(TrendsSleepingManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View wd = w.getDecorView();
			JournalsActivityGroup.group.replaceView(wd);
		}
	}
	/**
	 * Implemented by the hosting screen to act when the feeding call icon is tapped.
	 */
	public interface OnCallClickListerner {
		void onCallClick();
	}
}
