/*
 * Builds the profile screen from three table views: the children loaded through DataController,
 * settings read from the "myPrefs" SharedPreferences, and two disclaimer rows. Tapping a settings
 * row opens the hidden measurement spinner or one of two time picker dialogs. onPrepareDialog
 * loads the stored time into the picker, and the shared time listener writes the chosen time back
 * under day or night keys, picked by the fromWhere field, then rebuilds the settings table.
 * Tapping a child row starts ChildDetailActivity for a result, after which the child table is
 * rebuilt or the activity finishes. The defaults 07:30, 21:00 and "US" are repeated in several
 * methods and must stay in step.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.WebViewActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;
import com.facebook.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * Activity to show the user profile for editing.
 */
public class MyProfileActivity extends Activity {
	/**
	 * Holds the children in the same order as the first rows of the child table, so
	 * ChildClickListener can map a row index straight to a child; it is reloaded on every table
	 * rebuild.
	 */
	private ArrayList<Child> children;
	/**
	 * Records which time dialog was last requested; the time listener compares it
	 * case-insensitively, and any value other than the day marker, including the initial empty
	 * string, saves to the night keys.
	 */
	private String fromWhere = "";

	static final int DAY_START_TIME_DIALOG_ID = 1;
	static final int NIGHT_START_TIME_DIALOG_ID = 2;
	static final int ADD_EDIT_CHILD_REQUEST_CODE = 3;
	/**
	 * Seed values for a picker only when its dialog is first built, since onPrepareDialog then
	 * replaces them with the stored time before each showing.
	 */
	private int hour;
	private int minute;
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bj_my_profile_activity);
		BabyJournalUtils.setTitle(this, R.string.myprofile, null);

		// set hour and min variable to current time
		final Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// The tables must be filled after setContentView, because each one looks up its view by
		// id.
		setupChildTable();
		setupSettingsTable();
		setupDisclaimersTable();
		Spinner spinnerMeasurement = (Spinner) findViewById(R.id.spinnerMeasurement);
        // The spinner stays invisible; the measurement row opens its dropdown with performClick
        // instead.
        spinnerMeasurement.setVisibility(Spinner.INVISIBLE);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both dialogs share this listener, so the target keys come from fromWhere rather than
		// from the dialog id.
		final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
				hour = selectedHour;
				minute = selectedMinute;
				SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = myPrefs.edit();
				if (fromWhere.equalsIgnoreCase("DAY_START_TIME_DIALOG_ID")) {
					// store the selected day start time
					editor.putInt("dayStartTimeHour", hour);
					editor.putInt("dayStartTimeMin", minute);
					editor.commit();
				} else {
					editor.putInt("nightStartTimeHour", hour);
					editor.putInt("nightStartTimeMin", minute);
					editor.commit();
				}
				// Rebuilds the settings table so the row text shows the new zero-padded time at
				// once.
				setupSettingsTable();
			}
		};
		switch (id) {
		case DAY_START_TIME_DIALOG_ID:
			// The false argument asks for a 12-hour picker; the stored hour is still 0 to 23.
			Dialog d = new TimePickerDialog(this, timePickerListener, hour, minute, false);
			d.setTitle(R.string.day_start_time);
			return d;

		case NIGHT_START_TIME_DIALOG_ID:
			Dialog dialog = new TimePickerDialog(this, timePickerListener, hour, minute, false);
			dialog.setTitle(R.string.night_start_time);
			return dialog;

		}
		// Any id other than the two time dialogs gets no dialog.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the app install to the Facebook SDK each time the screen resumes.
		Settings.publishInstallAsync(this, getString(R.string.facebook_application_id));
		// Locks this screen to portrait each time it resumes and again on any configuration
		// change.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing of a managed dialog, so the picker always opens on the saved
		// time instead of the last in-memory one; the defaults match those in setupSettingsTable.
		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		switch (id) {
		case DAY_START_TIME_DIALOG_ID:
			int startHour = myPrefs.getInt("dayStartTimeHour", 7);
			int startMin = myPrefs.getInt("dayStartTimeMin", 30);
			((TimePickerDialog) dialog).updateTime(startHour, startMin);
			break;
		case NIGHT_START_TIME_DIALOG_ID:
			int endHour = myPrefs.getInt("nightStartTimeHour", 21);
			int endMin = myPrefs.getInt("nightStartTimeMin", 0);
			((TimePickerDialog) dialog).updateTime(endHour, endMin);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class DisclaimersClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			Log.v("DisclaimersListener", "index clicked: " + index);
			// Row indices follow the add order in setupDisclaimersTable: 0 is usage guidelines and
			// 1 is the privacy policy.
			if (index == 0) {
				showUsageGuidelinesPopup();
			} else if (index == 1) {
				// go the the privacy policy webview screen
				Intent i = new Intent(context, WebViewActivity.class);
				// WebViewActivity is given the raw resource id and the screen title through the
				// "fileID" and "titleText" extras.
				i.putExtra("fileID", R.raw.privacy_policy);
				i.putExtra("titleText", getString(R.string.privacy_policy_title));
				startActivity(i);
			}
		}
	}

	private class SettingsClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(final int index) {
			Log.i("SettingsClickListener", "index clicked: " + index);
			// Row indices follow the add order in setupSettingsTable: 0 measurement, 1 day start,
			// 2 night start.
			if (index == 0) {
				// measurements
				final Spinner spinnerMeasurement = (Spinner) findViewById(R.id.spinnerMeasurement);
				final SharedPreferences preferences = getSharedPreferences("myPrefs",
				        Context.MODE_PRIVATE);
				String measurement = preferences.getString("measurement", "US");
				// Any stored value other than "US" selects the spinner's second entry.
				if (measurement.equals("US")) {
					spinnerMeasurement.setSelection(0);
				} else {
					spinnerMeasurement.setSelection(1);
				}
				// A new listener replaces the old one on each tap; it saves the selected item's
				// text, so the stored value and the row text are the spinner's own label.
				spinnerMeasurement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
						String measurement = ((Spinner) findViewById(R.id.spinnerMeasurement))
						        .getSelectedItem().toString();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("measurement", measurement);
						editor.commit();
						setupSettingsTable();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// do nothing
					}
				});
				spinnerMeasurement.performClick();
			}

			if (index == 1) {
				showDialog(DAY_START_TIME_DIALOG_ID);
				// fromWhere is set after showDialog, which still works because the listener reads
				// it only later, when the user confirms a time.
				fromWhere = "DAY_START_TIME_DIALOG_ID";
			}
			if (index == 2) {
				showDialog(NIGHT_START_TIME_DIALOG_ID);
				fromWhere = "NIGHT_START_TIME_DIALOG_ID";
			}
		}
	}

	/**
	 * Pads a number to two digits for time display, e.g. 7 gives "07" and 30 stays "30".
	 */
	private static String pad(int c) {

		if (c >= 10)

			return String.valueOf(c);

		else

			return "0" + String.valueOf(c);

	}

	private void setupSettingsTable() {
		final UITableView tableView = (UITableView) findViewById(R.id.settingsTableView);
		// Clearing first lets this method run again after every change without adding duplicate
		// rows.
		tableView.clear();
		String measurement;
		String dayTime;
		String nightTime;
		SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		int dayHour = myPrefs.getInt("dayStartTimeHour", 7);
		int dayMin = myPrefs.getInt("dayStartTimeMin", 30);
		int nightHour = myPrefs.getInt("nightStartTimeHour", 21);
		int nightMin = myPrefs.getInt("nightStartTimeMin", 00);
		// With nothing stored this yields "07:30" for day and "21:00" for night.
		dayTime = pad(dayHour) + ":" + pad(dayMin);
		nightTime = pad(nightHour) + ":" + pad(nightMin);
		final SharedPreferences preferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		measurement = preferences.getString("measurement", "US");

		tableView.addBasicItem(getString(R.string.measurements_setting_label), measurement);
		tableView.addBasicItem(getString(R.string.day_start_time_settings_label), dayTime);
		tableView.addBasicItem(getString(R.string.night_start_time_settings_label), nightTime);
		tableView.setClickListener(new SettingsClickListener());
		tableView.commit();
	}

	/**
	 * Unlike the other tables it does not clear first, so it is built only once, from onCreate.
	 */
	private void setupDisclaimersTable() {
		final UITableView tableView = (UITableView) findViewById(R.id.disclaimersTableView);
		tableView.addBasicItem(getString(R.string.usage_guidelines_title));
		tableView.addBasicItem(getString(R.string.privacy_policy_title));
		tableView.setClickListener(new DisclaimersClickListener());
		tableView.commit();
	}

	private void setupChildTable() {
		// Loads a fresh child list on each call so the rows and the children field stay in the
		// same order.
		DataController dataController = new DataController(this);
		children = dataController.getChildren();
        
		final UITableView tableView = (UITableView) findViewById(R.id.childTableView);
		tableView.clear();
		
		for (Child child : children) {
			Log.v("Child in children", "entered the for child..." + child.getPhoto());
			
			String text = child.getFirstname();
			
			// Long names are cut so a 25-character name becomes its first 18 characters plus
			// "...", 21 in all.
			if(text.length() > 20) {
				text = text.substring(0, 18) + "...";
			}
			
			// An empty photo path uses the default image; a non-empty path loads a 35 by 35
			// thumbnail and falls back to the default image if the file is missing or cannot be
			// read.
			if(child.getPhoto() != null && child.getPhoto().length() < 1) {
				tableView.addBasicItem(R.drawable.user_image, text, "");
				Log.v("CHild.getPhoto", "child.photo isn't null");
			}
			else if(child.getPhoto() != null) {
				try {
					tableView.addBasicItem(BabyJournalUtils.getThumbnail(child.getPhoto(), context, 35, 35), text, "");
				} catch (FileNotFoundException e) {
					Log.e(this.getClass().getName(), "child image not found: " + child.getPhoto() + " Exception: " + e.getMessage());
					tableView.addBasicItem(R.drawable.user_image, text, "");
				}
				catch (IOException e) {
                    Log.e(this.getClass().getName(), "child image load IOException: " + e.getMessage());
                    tableView.addBasicItem(R.drawable.user_image, text, "");
				}
			}
			else {
				// A null photo also uses the default image, but with the full first name rather
				// than the shortened text.
				tableView.addBasicItem(R.drawable.user_image, child.getFirstname(), "");
			}
		}

		// The add-new-child row comes last, so its index equals children.size().
		tableView.addBasicItem(getString(R.string.profile_add_new_child));
		tableView.setClickListener(new ChildClickListener());
		tableView.commit();
	}

	private class ChildClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(final int index) {
			Intent i = new Intent(MyProfileActivity.this, ChildDetailActivity.class);
			// Only a child row passes a childId; the add row at index children.size() starts the
			// detail screen without one.
			if (index < children.size()) {
				i.putExtra("childId", children.get(index).getId());
			}
			startActivityForResult(i, ADD_EDIT_CHILD_REQUEST_CODE);
		}
	}

	private void showUsageGuidelinesPopup() { // popup window displays Usage
		// Guidelines
		Log.v("DisclaimersListener", "reached the usage guidelines");
		// Builds a non-cancelable dialog with a custom centered title, so the user must press the
		// accept button, whose null listener simply closes it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView textView = new TextView(this);
		textView.setText(R.string.app_name);
		textView.setPadding(6, 6, 6, 6);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textView.setTextColor(ColorConstant.WHITEFONTCOLOR);
    	textView.setTextSize(20.0F);
		builder.setCustomTitle(textView);

		builder.setCancelable(false);
		builder.setPositiveButton(R.string.usage_guidelines_accept, null);

		TextView textView2 = new TextView(this);
		textView2.setText(R.string.usage_guidelines_text);
		textView2.setGravity(Gravity.CENTER_HORIZONTAL);
    	textView2.setTextSize(17.0F);
		builder.setView(textView2);

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void onBackPressed() {
		// Back switches the shared tab host to its first tab instead of finishing this activity.
		BabyJournalTabActivity.tabHost.setCurrentTab(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the child detail screen is handled; a true "finish" extra
		// closes this screen, and the child table is rebuilt either way.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_EDIT_CHILD_REQUEST_CODE) {
				if (data != null) {
					Bundle bData = data.getExtras();
					if (bData.getBoolean("finish")) {
						finish();
					}
				}
				setupChildTable();
			}

		}
	}
}
