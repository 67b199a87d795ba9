/*
 * Follow-up screen shown after a sleep entry is saved, with four buttons that each finish this
 * activity and then move elsewhere in the app. New entry returns to the sleeping journal in the
 * journals group, trimming that group's history first. Email builds a subject from the current
 * child's name and sends the stored entry found by the passed id. Trends shows sleeping trends in
 * the trends group, and advice switches tabs and opens the sleeping advice text. The
 * "parent_screen" extra (101 or not) and flags kept in BabyJournalApp decide which group and which
 * history steps are used.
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
import com.galrania.babyjournal.activity.journal.SleepingJournalActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsSleepingMoreActivity extends TrendsMoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras come from the manual entry screen's More row; -1 is the default when one is
		// missing.
		parent_screen_type = this.getIntent().getIntExtra("parent_screen", -1);
		entryid = this.getIntent().getLongExtra("entryId", -1);
		Button newEntryButton = (Button) this
				.findViewById(R.id.button_newentry);

		newEntryButton.setBackgroundResource(R.drawable.green_btn_selector);

		newEntryButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// This screen finishes first, and the target screen is then shown inside an
				// activity group.
				TrendsSleepingMoreActivity.this.finish();
				if (parent_screen_type == 101) {

					if (BabyJournalApp.isManageAllJournal() == true) {

						// Removes entries from the end until only the first history entry is left,
						// so the rebuilt journal screen sits right above the root.
						while (JournalsActivityGroup.group.history.size() > 1) {
							JournalsActivityGroup.group.history
									.remove(JournalsActivityGroup.group.history
											.size() - 1);
						}
						BabyJournalApp.setManageAllJournal(false);

						// Starts the sleeping journal under the fixed id "JournalsActivity" with
						// FLAG_ACTIVITY_CLEAR_TOP and puts its decor view into the group.
						View view = JournalsActivityGroup.group
								.getLocalActivityManager()
								.startActivity(
										"JournalsActivity",
										new Intent(
												JournalsActivityGroup.group,
												SleepingJournalActivity.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();

						JournalsActivityGroup.group.replaceView(view);
					} else {

						// The review-from-journal flag is cleared whenever it is set.
						if (BabyJournalApp.isReviewScreenFromJournal() == true) {
							BabyJournalApp.setReviewScreenFromJournal(false);
						}
						// Goes back two steps in the journals group before the sleeping journal is
						// started again.
						JournalsActivityGroup.group.back();
						JournalsActivityGroup.group.back();
						View view = JournalsActivityGroup.group
								.getLocalActivityManager()
								.startActivity(
										"JournalsActivity",
										new Intent(
												JournalsActivityGroup.group,
												SleepingJournalActivity.class)
												.addFlags(
														Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();

						JournalsActivityGroup.group.replaceView(view);
					}

				} else {
					// Switches to tab 1 before loading the sleeping journal into the journals
					// group.
					BabyJournalTabActivity.tabHost.setCurrentTab(1);
					View view = JournalsActivityGroup.group
							.getLocalActivityManager()
							.startActivity(
									"JournalsActivity",
									new Intent(
											JournalsActivityGroup.group,
											SleepingJournalActivity.class)
											.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

					JournalsActivityGroup.group.replaceView(view);

				}
			}
		});

		Button emailEntryButton = (Button) this
				.findViewById(R.id.button_emailentry);

		emailEntryButton.setBackgroundResource(R.drawable.green_btn_selector);

		emailEntryButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				// Uses the child at the app's current child index, which the entry screen is
				// assumed to belong to.
				Child child = children.get(BabyJournalApp
						.getCurrentChildIndex());

				// Reloads the entry from storage by id, so the email shows what was last saved.
				SleepEntry entry = ((SleepEntry) new DataController(
						TrendsSleepingMoreActivity.this)
						.getJournalEntry(entryid));

				ArrayList<JournalEntry> entryList = new ArrayList<JournalEntry>();

				entryList.add(entry);

				Spanned emailText = BabyJournalUtils.getEmailText(
						TrendsSleepingMoreActivity.this, entryList);

				// The subject is the sleeping label, the "email entry for" label, the first name
				// and a space, then the last name only when it is not null.
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.sleeping)).append(" ");
				sb.append(getString(R.string.email_entry_for)).append(" ");
				sb.append(child.getFirstname()).append(" ");
				if (child.getLastname() != null)
					sb.append(child.getLastname());

				BabyJournalUtils.verifyAndSendEmail(
						TrendsSleepingMoreActivity.this, sb.toString(),
						emailText);

			}
		});

		Button trendsButton = (Button) this.findViewById(R.id.button_trends);

		trendsButton.setBackgroundResource(R.drawable.gray_button_selector);

		trendsButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				TrendsSleepingMoreActivity.this.finish();
				if (parent_screen_type == 101) {
					// Opened from the journals side, this switches to tab 2 and shows sleeping
					// trends there.
					BabyJournalTabActivity.tabHost.setCurrentTab(2);
					Intent detailsIntent = new Intent(
							TrendsSleepingMoreActivity.this,
							SleepingTrendsActivity.class);

					View view = TrendsActivityGroup.trends_group
							.getLocalActivityManager()
							.startActivity(
									SleepingTrendsActivity.class.getName(),
									detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView();

					TrendsActivityGroup.trends_group.replaceView(view);
				} else {
					if (BabyJournalApp.isManageAllTrends() == true) {

						// As in the journal branch, trims the trends history to its first entry
						// before showing sleeping trends.
						while (TrendsActivityGroup.trends_group.history.size() > 1) {
							TrendsActivityGroup.trends_group.history
									.remove(TrendsActivityGroup.trends_group.history
											.size() - 1);
						}
						BabyJournalApp.setManageAllTrends(false);
						Intent detailsIntent = new Intent(
								TrendsSleepingMoreActivity.this,
								SleepingTrendsActivity.class);

						View view = TrendsActivityGroup.trends_group
								.getLocalActivityManager()
								.startActivity(
										SleepingTrendsActivity.class.getName(),
										detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView();

						TrendsActivityGroup.trends_group.replaceView(view);
					} else {
						// Otherwise it simply goes back one step in the trends group.
						TrendsActivityGroup.trends_group.back();

					}
				}

			}

		});

		Button adviceButton = (Button) this.findViewById(R.id.button_advice);

		adviceButton.setBackgroundResource(R.drawable.gray_button_selector);

		adviceButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View buttonView) {
				TrendsSleepingMoreActivity.this.finish();
				// Switches to tab 3, then starts the advice detail as a normal activity rather
				// than inside a group.
				BabyJournalTabActivity.tabHost.setCurrentTab(3);

				Intent detailsIntent = new Intent(
						TrendsSleepingMoreActivity.this,
						AdviceDetailActivity.class);
				// The advice text is picked by the raw sleeping resource id passed as "fileID".
				detailsIntent.putExtra("fileID", R.raw.sleeping);
				TrendsSleepingMoreActivity.this.startActivity(detailsIntent);

			}

		});

		((TextView) this.findViewById(R.id.textview_newentry))
				.setText(R.string.trends_review_need_to_add_sleeping);
		((TextView) this.findViewById(R.id.textview_emailentry))
				.setText(R.string.trends_review_need_to_share);
		((TextView) this.findViewById(R.id.textview_trends))
				.setText(R.string.trends_review_view_all_sleep);
		((TextView) this.findViewById(R.id.textview_advice))
				.setText(R.string.journal_review_not_napping);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(),
				getString(R.string.facebook_application_id));
	}

}
