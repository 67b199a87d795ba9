/*
 * Edits one field, chosen by the "fieldName" extra, and returns the result to the caller as a
 * "newValue" extra with RESULT_OK. Name fields use a plain text box. Birth date fields make the
 * box read-only and open a date picker that writes the picked date back into it. Gender hides the
 * box and shows a spinner instead. The picker starts on the date parsed from "fieldValue", or on
 * today if that fails, and dates after today are refused. The save button reads whichever control
 * is visible and finishes; leaving by going back returns no result.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrania.babyjournal.R;
import com.facebook.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChildDetailEditActivity extends Activity {

    Activity activity = null;
    Context context = null;

    /**
     * Date the picker shows, with the month 0-based as in Calendar; it starts as today and is
     * replaced by the parsed fieldValue and by each accepted pick.
     */
    private int year, month, day;
    /**
     * Read from a separate Calendar, so these stay at today even after year, month and day are
     * replaced by the parsed birth date.
     */
    int maxYear, maxMonth, maxDay;
    private String fieldValue;
    private String fieldName;

    static final int DATE_DIALOG_ID = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_child_detail_edit_activity);

        activity = this;
        context = this;

        Button saveButton = (Button) findViewById(R.id.childDetailEditButtonEnter);
        saveButton.setOnClickListener(saveButtonClickListener);

        // load extras received from parent activity
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the starting activity must pass a
        // "fieldName" extra, and it must be non-null for the equals chain below.
        fieldName = extras.getString("fieldName");
        fieldValue = extras.getString("fieldValue");

        // set up edit field value
        EditText mEditText = (EditText) findViewById(R.id.editTextDetail);
        mEditText.setText(fieldValue);

        // get current date for date dialog
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // set up maximum date for date dialog to prohibit future entry
        Calendar maxCalendar = Calendar.getInstance();
        maxYear = maxCalendar.get(Calendar.YEAR);
        maxMonth = maxCalendar.get(Calendar.MONTH);
        maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);

        // set up title and user interface for field name
        TextView mTextView = (TextView) findViewById(R.id.title);
        // Only the field names matched below change the UI; any other name keeps the default title
        // and text box.
        if (fieldName.equals("babyfirstname")) {
            mTextView.setText(R.string.baby_first_name);
        } else if (fieldName.equals("firstname")) {
            mTextView.setText(R.string.firstname);
        } else if (fieldName.equals("parentname")) {
            mTextView.setText(R.string.your_name);
        } else if (fieldName.equals("lastname")) {
            mTextView.setText(R.string.lastname);
        } else if (fieldName.equals("birthdate")) {
            mTextView.setText(R.string.birthday);
            // Not focusable, so a tap opens the date picker through mDateListener instead of
            // editing the text.
            mEditText.setFocusable(false);
            mEditText.setOnClickListener(mDateListener);

            String formatString = getString(R.string.dateFormat);
            SimpleDateFormat formatter = new SimpleDateFormat(formatString);
            try {
                Date date = formatter.parse(fieldValue);
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                year = dateCalendar.get(Calendar.YEAR);
                month = dateCalendar.get(Calendar.MONTH);
                day = dateCalendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                Log.e(getClass().getName(), "error parsing date:" + fieldValue);
            }

            // The picker opens at once, set to the parsed date or to today.
            showDialog(DATE_DIALOG_ID);
        } else if (fieldName.equals("babybirthdate")) {
            mTextView.setText(R.string.baby_birthdate);
            mEditText.setFocusable(false);
            mEditText.setOnClickListener(mDateListener);

            String formatString = getString(R.string.dateFormat);
            SimpleDateFormat formatter = new SimpleDateFormat(formatString);
            try {
                Date date = formatter.parse(fieldValue);
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(date);
                year = dateCalendar.get(Calendar.YEAR);
                month = dateCalendar.get(Calendar.MONTH);
                day = dateCalendar.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                Log.e(getClass().getName(), "error parsing date:" + fieldValue);
            }

            showDialog(DATE_DIALOG_ID);
        } else if (fieldName.equals("gender")) {
            mTextView.setText(R.string.gender);
            Spinner spinnerGender = (Spinner) findViewById(R.id.spinnerGender);

            // Position 1 is selected only when fieldValue matches R.string.gender_male, ignoring
            // case; anything else, including an empty value, selects position 0.
            if (fieldValue.equalsIgnoreCase(getString(R.string.gender_male))) {
                spinnerGender.setSelection(1);
            } else {
                spinnerGender.setSelection(0);
            }

            spinnerGender.setVisibility(View.VISIBLE);
            // Hiding the text box is what makes the save listener read the spinner instead.
            mEditText.setVisibility(View.GONE);
        }

        openKeyboard(mEditText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    /**
     * Function to return the edited value to the calling activity
     */
    private View.OnClickListener saveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("ChildDetailEditActivity", "saveButtonClickListener onClick");

            EditText mEditText = (EditText) findViewById(R.id.editTextDetail);
            Spinner spinnerGender = (Spinner) findViewById(R.id.spinnerGender);

            String newValue = "";
            // The visible control decides the value: the text box for names and dates, or the
            // spinner's item text for gender; if neither is visible an empty string is returned.
            if (mEditText.getVisibility() == View.VISIBLE) {
                newValue = mEditText.getText().toString();
            } else if (spinnerGender.getVisibility() == View.VISIBLE) {
                newValue = spinnerGender.getSelectedItem().toString();
            }

            Intent returnedIntent = new Intent();
            returnedIntent.putExtra("newValue", newValue);
            setResult(RESULT_OK, returnedIntent);
            finish();
        }
    };

    /**
     * Function to open keyboard
     *
     * @param editField receives keyboard events
     */
    private void openKeyboard(final EditText editField) {
        editField.requestFocus();
        // Focus is requested at once, and the keyboard is shown 200 ms later through the view's
        // message queue.
        editField.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editField, 0);
            }
        }, 200);
    }

    /**
     * Function to display calendar prompt
     */
    private View.OnClickListener mDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog(DATE_DIALOG_ID);
        }
    };

    /**
     * Function creates dialogs in response to date/time picker (prompts)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog is managed: it is built once with the current year, month and day, and
        // onPrepareDialog resets its date each time it is shown again, so a reopened picker shows
        // the last accepted pick.
        switch (id) {
            case DATE_DIALOG_ID: {
                DatePickerDialog dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
                dpd.setTitle(R.string.baby_birthdate);
                return dpd;
            }
        }
        return null;
    }

    /**
     * Function prepares the dialog for user input
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID: {
                DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                datePickerDialog.updateDate(year, month, day);
                break;
            }
        }
    }

    /**
     * Function to receive date changes and set them to the EditText display
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Compares year, then month, then day against today, so only dates after today are
            // refused. With today as month 5, day 10 of year Y, month 5 day 11 of Y fails, while
            // month 6 of year Y-1 passes. A refused pick leaves year, month, day and the text box
            // unchanged.
            if (selectedYear > maxYear ||
                    (selectedMonth > maxMonth && selectedYear == maxYear) ||
                    (selectedDay > maxDay && selectedMonth == maxMonth && selectedYear == maxYear)) {
                Toast.makeText(context, "Invalid Date", Toast.LENGTH_SHORT).show();
            } else {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;

                // Fills the format string's MM, dd and yyyy tokens by hand, adding 1 to the
                // 0-based month and zero-padding to two digits, so month 2 and day 7 become "03"
                // and "07". The caller parses the result with the same R.string.dateFormat
                // pattern.
                String dateText = getString(R.string.dateFormat)
                        .replace("MM", ((month + 1) < 10 ? "0" : "") + (month + 1))
                        .replace("dd", (day < 10 ? "0" : "") + day)
                        .replace("yyyy", "" + year);


                EditText et = (EditText) findViewById(R.id.editTextDetail);
                et.setText(dateText);
            }
        }
    };
}
