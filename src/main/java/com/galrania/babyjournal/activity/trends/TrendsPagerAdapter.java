/*
 * Builds the per-child trends menu page: an email-report row, tables for feeding types, sleeping,
 * diaper change, growth and manage-all, and a call icon. Each table gets fixed rows and its own
 * click listener. Most listeners first set the shared BabyJournalApp manage-all flag, true only
 * for the manage-all row and false for the others. They then start a trends activity inside
 * TrendsActivityGroup.trends_group and replace its view. The email row collects today's entries
 * for the current child and hands a formatted report to BabyJournalUtils.verifyAndSendEmail.
 * setupView also requests portrait orientation.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.tableview.widget.UITableView.ClickListener;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Date;

public class TrendsPagerAdapter extends ChildPagerAdapter {

	/**
	 * Kept for the call-icon handler, which passes it to PermissionUtil.
	 */
	private final Activity activity;


	protected TrendsPagerAdapter(Activity aActivity) {
		super(aActivity);
		this.activity = aActivity;
		layoutId = R.layout.bj_trends_activity;
	}

	/**
	 * Builds the sections top to bottom. Last, it asks the hosting activity for portrait
	 * orientation, which happens each time a page is set up.
	 */
	@Override
	protected void setupView(View aView, Child child) {

		BabyJournalUtils.setTitle(aView, R.string.trends, child);

		setupTrendsEmailEntry(aView);
		setupTrendsFeedingTypesTable(aView);
		setupSleepingTable(aView);
		setupDiaperChangeTable(aView);
		setupGrowthTable(aView);
		setupManageAllTable(aView);

		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The table has a single row, and its listener ignores the index, so any tap sends the report.
	 */
	private void setupTrendsEmailEntry(View aView) {
		UITableView emailReportTypesTableView = (UITableView) aView
				.findViewById(R.id.emailreportTypesTableView);
		emailReportTypesTableView.addBasicItem(context
				.getString(R.string.emaildailyreport));
		emailReportTypesTableView
				.setClickListener(new EmailEntryTypesClickListener());
		emailReportTypesTableView.commit();
	}

	/**
	 * Row order here sets the indices TrendsFeedingTypesClickListener switches on: 0 is
	 * breastfeeding, 1 is pumping, 2 is bottle feeding. Adding or reordering rows needs that
	 * switch changed to match.
	 */
	private void setupTrendsFeedingTypesTable(View aView) {
		UITableView trendsFeedingTypesTableView = (UITableView) aView
				.findViewById(R.id.journalTypesTableView);

		trendsFeedingTypesTableView.addBasicItem(context
				.getString(R.string.breastfeeding));
		trendsFeedingTypesTableView.addBasicItem(context
				.getString(R.string.pumping));
		trendsFeedingTypesTableView.addBasicItem(context
				.getString(R.string.bottlefeeding));
		trendsFeedingTypesTableView
				.setClickListener(new TrendsFeedingTypesClickListener());
		trendsFeedingTypesTableView.commit();
	}

	private void setupSleepingTable(View aView) {
		UITableView trendsSleepingTypesTableView = (UITableView) aView
				.findViewById(R.id.sleepingTableView);

		trendsSleepingTypesTableView.addBasicItem(context
				.getString(R.string.sleeping));
		trendsSleepingTypesTableView
				.setClickListener(new sleepingTableViewClickListener());
		trendsSleepingTypesTableView.commit();
	}

	private void setupDiaperChangeTable(View aView) {
		UITableView diaperChangeTableView = (UITableView) aView
				.findViewById(R.id.diaperChangeTableView);

		diaperChangeTableView.addBasicItem(context
				.getString(R.string.diaperchange));
		diaperChangeTableView
				.setClickListener(new diaperChangeTableViewClickListener());
		diaperChangeTableView.commit();
	}

	private void setupGrowthTable(View aView) {
		UITableView growthTableView = (UITableView) aView
				.findViewById(R.id.growthTableView);

		growthTableView.addBasicItem(context
				.getString(R.string.growth));
		growthTableView
				.setClickListener(new growthTableViewTableViewClickListener());
		growthTableView.commit();
	}

	private void setupManageAllTable(View aView) {
		UITableView manageAllViewTableView = (UITableView) aView
				.findViewById(R.id.manageAllTableView);

		manageAllViewTableView.addBasicItem(context
				.getString(R.string.managealltrends));
		manageAllViewTableView
				.setClickListener(new manageAllViewTableViewTableViewClickListener());
		manageAllViewTableView.commit();
		
		// The call icon sits in this layout too. A tap asks PermissionUtil to handle the call
		// permission, using the stored activity.
		ImageView feedingCallIcon = (ImageView) aView
				.findViewById(R.id.feedingCallIcon);
		
		feedingCallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PermissionUtil(activity).commonCallPermission(activity);
			}
		});
	}

	private class EmailEntryTypesClickListener implements
			UITableView.ClickListener {

		public EmailEntryTypesClickListener() {

		}

		/**
		 * Uses today's date as a short string both to select entries and in the subject, which
		 * reads first name, then the subject text, a space and the date. The child comes from
		 * BabyJournalApp's current index, not from the page, and the group activity acts as the
		 * context for sending.
		 */
		@Override
		public void onClick(int index) {
			Child currentChild = children.get(BabyJournalApp
					.getCurrentChildIndex());
			String date = BabyJournalUtils.shortStringFromDate(new Date());

			DataController dataController = new DataController(context);

			ArrayList<JournalEntry> journalEntries = dataController
					.getAllJournalEntriesWithGivenDate(currentChild, date);

			Spanned emailHtml = BabyJournalUtils.getEmailText(context,
					journalEntries);

			String subject = currentChild.getFirstname()
					+ TrendsActivityGroup.trends_group
							.getString(R.string.email_daily_report_subject)
					+ " " + date;

			BabyJournalUtils.verifyAndSendEmail(
					TrendsActivityGroup.trends_group, subject, emailHtml);
		}
	}

	private class TrendsFeedingTypesClickListener implements ClickListener {

		public TrendsFeedingTypesClickListener() {

		}

		/**
		 * An Activity instance is created only to read its class for the Intent and the
		 * LocalActivityManager id. Any index outside 0 to 2 leaves it null, so the tap does
		 * nothing.
		 */
		@Override
		public void onClick(int index) {
			Activity activity = null;

			switch (index) {
			case 0:
				activity = new BreastFeedingTrendsActivity();
				break;
			case 1:
				activity = new PumpingTrendsActivity();
				break;
			case 2:
				activity = new BottleFeedingTrendsActivity();
				break;
			default:
				break;
			}

			if (activity != null) {
		    	// Set to false before starting, so the trends screen sees single-type mode. Only
		    	// the manage-all listener sets it to true.
		    	BabyJournalApp.setManageAllTrends(false);
				Intent intent = new Intent(context, activity.getClass());

				// Starts through the group's LocalActivityManager with the class name as id and
				// CLEAR_TOP, then swaps in the window's decor view, so the trends screen shows
				// inside the group.
				Window w = TrendsActivityGroup.trends_group
						.getLocalActivityManager().startActivity(
								activity.getClass().getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}
	}

	private class sleepingTableViewClickListener implements ClickListener {

		public sleepingTableViewClickListener() {

		}

		/**
		 * The sleeping table has one row, so only index 0 opens SleepingTrendsActivity, using the
		 * same start sequence as the feeding listener.
		 */
		@Override
		public void onClick(int index) {
			Activity activity = null;

			switch (index) {
			case 0:
				activity = new SleepingTrendsActivity();
				break;
			default:
				break;
			}

			if (activity != null) {
		    	BabyJournalApp.setManageAllTrends(false);
				Intent intent = new Intent(context, activity.getClass());

				Window w = TrendsActivityGroup.trends_group
						.getLocalActivityManager().startActivity(
								activity.getClass().getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}

	}

	private class diaperChangeTableViewClickListener implements ClickListener {

		public diaperChangeTableViewClickListener() {

		}

		/**
		 * Only index 0 opens DiaperChangeTrendsActivity, matching the single row added in
		 * setupDiaperChangeTable.
		 */
		@Override
		public void onClick(int index) {
			Activity activity = null;

			switch (index) {
			case 0:
				activity = new DiaperChangeTrendsActivity();
				break;
			default:
				break;
			}

			if (activity != null) {
		    	BabyJournalApp.setManageAllTrends(false);
				Intent intent = new Intent(context, activity.getClass());

				Window w = TrendsActivityGroup.trends_group
						.getLocalActivityManager().startActivity(
								activity.getClass().getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}

	}

	private class growthTableViewTableViewClickListener implements ClickListener {

		public growthTableViewTableViewClickListener() {

		}

		/**
		 * Only index 0 opens GrowthTrendsActivity, matching the single row added in
		 * setupGrowthTable.
		 */
		@Override
		public void onClick(int index) {
			Activity activity = null;

			switch (index) {
			case 0:
				activity = new GrowthTrendsActivity();
				break;
			default:
				break;
			}

			if (activity != null) {
		    	BabyJournalApp.setManageAllTrends(false);
				Intent intent = new Intent(context, activity.getClass());

				Window w = TrendsActivityGroup.trends_group
						.getLocalActivityManager().startActivity(
								activity.getClass().getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}

	}

	private class manageAllViewTableViewTableViewClickListener implements
			ClickListener {

		public manageAllViewTableViewTableViewClickListener() {

		}

		/**
		 * Opens ManageAllEntriesTrendsActivity for the single row. It is the only listener that
		 * sets the manage-all flag to true before starting.
		 */
		@Override
		public void onClick(int index) {
			Activity activity = null;

			switch (index) {
			case 0:
				activity = new ManageAllEntriesTrendsActivity();
				break;
			default:
				break;
			}

			if (activity != null) {
		    	BabyJournalApp.setManageAllTrends(true);
				Intent intent = new Intent(context, activity.getClass());

				Window w = TrendsActivityGroup.trends_group
						.getLocalActivityManager().startActivity(
								activity.getClass().getName(),
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = w.getDecorView();
				TrendsActivityGroup.trends_group.replaceView(view);
			}
		}
	}
}
