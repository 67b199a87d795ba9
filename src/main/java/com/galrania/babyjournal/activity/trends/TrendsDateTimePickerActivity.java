/*
 * Lets the user pick a start date and time no later than the moment the screen opened, and returns
 * the choice as text. onCreate seeds the year-to-minutes fields from the s_date extra, or from the
 * current time, fills the date field and opens the date dialog at once. A valid date opens the
 * time dialog, and a valid time writes the formatted text into the field. The dialogs go through
 * showDialog, so onCreateDialog builds each one once and onPrepareDialog refreshes it from the
 * shared fields each time it is shown. The done button returns the field text as the starttime
 * extra, on the parent activity when hosted in one.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TrendsDateTimePickerActivity extends Activity {
    
    /**
     * Used for the toasts in the picker listeners; set in onCreate.
     */
    Context context = null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_time_picker_layout);
        Date date = new Date();
        
        context =this;
        EditText dateET = (EditText)findViewById(R.id.datetext);
        // Not focusable, so a tap opens the date dialog instead of the keyboard.
        dateET.setFocusable(false);
        dateET.setOnClickListener(mDatelistener);
        String format = getString(R.string.dateTimeFormat);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Initial text is the current time in the dateTimeFormat pattern; it is kept when no
        // extras are passed.
        String datetext = sdf.format(date);
        
        Bundle extras = getIntent().getExtras();
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hours = cal.get(Calendar.HOUR_OF_DAY);
        minutes = cal.get(Calendar.MINUTE);
        
        String view_title = "";
        if(extras != null){
            // When extras exist, s_date is expected and replaces the initial text. view_title is
            // optional and stays empty if absent.
            datetext = extras.getString("s_date").toString();
            if(extras.getString("view_title") !=null){
                view_title = extras.getString("view_title").toString();
            }
            
            Date date1 = new Date();
            // If parsing fails, date1 keeps the current time. The pickers then open at now while
            // the field still shows the s_date text.
            try {
                date1 = BabyJournalUtils.dateFromString(datetext);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            
            year = cal1.get(Calendar.YEAR);
            month = cal1.get(Calendar.MONTH);
            day = cal1.get(Calendar.DAY_OF_MONTH);
            hours = cal1.get(Calendar.HOUR_OF_DAY);
            minutes = cal1.get(Calendar.MINUTE);
            
        }        
        dateET.setText(datetext);
        
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(R.string.datetime);
        tv.setText(view_title);
        
        Calendar cal2 = Calendar.getInstance();
        
        // Upper bound for both listeners: today's date from cal2, and the hour and minute from
        // cal, which holds the time onCreate began. Later picks on today's date are rejected.
        maxYear = cal2.get(Calendar.YEAR);
        maxMonth = cal2.get(Calendar.MONTH);
        maxDay = cal2.get(Calendar.DAY_OF_MONTH);
        maxhours = cal.get(Calendar.HOUR_OF_DAY);
        maxmin = cal.get(Calendar.MINUTE);
        
        // Keeps the soft keyboard hidden while the screen is shown.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        Button btn = (Button)findViewById(R.id.done_btn);
        btn.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String datetxt = ((EditText)findViewById(R.id.datetext)).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("starttime", datetxt);
                
                // When running inside a parent such as an activity group, the result is set on the
                // parent so the caller receives it.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, intent);
                } else {  
                    getParent().setResult(Activity.RESULT_OK, intent);  
                } 
                
                finish();
            }
        });
        
        // The time dialog is reached only through a valid date from this dialog.
        showDialog(START_DATE_DIALOG);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // App activation.
        Settings.publishInstallAsync(getApplicationContext(),
                getString(R.string.facebook_application_id));

    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    private View.OnClickListener mDatelistener = new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
            showDialog(START_DATE_DIALOG);
        }
    };
    
    /**
     * Current selection, shared by the dialogs and listeners; month is zero-based, as Calendar
     * returns it.
     */
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;
    /**
     * Latest allowed date and time, captured once in onCreate.
     */
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private int maxhours;
    private int maxmin;

    private static final int START_DATE_DIALOG = 0;
    private static final int START_TIME_DIALOG = 1;
    
    /**
     * Android calls this only the first time each id is shown; later shows reuse the dialog, and
     * onPrepareDialog resets its values.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        
        Dialog wdthDialog = null;
        switch (id) {
            case START_DATE_DIALOG:
                DatePickerDialog datedialog = new DatePickerDialog(this, datePickerListener, year, month, day);
                datedialog.setTitle(R.string.starttime);
                wdthDialog = datedialog;
                break;
             
            case START_TIME_DIALOG:
                // The false argument selects the 12-hour picker layout.
                TimePickerDialog timedialog = new TimePickerDialog(this, ontimelistener, hours, minutes, false);

                timedialog.setTitle(R.string.starttime);
                wdthDialog = timedialog;
                break;
            default:
                break;
        }
        
        return wdthDialog;
    }
    
    private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Rejects any date after today, comparing year, then month, then day. For example,
            // picking the day after today shows the toast, keeps the old fields and opens no time
            // dialog.
            if((selectedYear > maxYear) || (selectedYear == maxYear && selectedMonth > maxMonth)
                    || (selectedYear == maxYear && selectedMonth == maxMonth && selectedDay > maxDay)){
                Toast.makeText(context, "Invalid Date", Toast.LENGTH_SHORT).show();
            } else {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                showDialog(START_TIME_DIALOG);
            }
        }
    };
    
    
    private TimePickerDialog.OnTimeSetListener ontimelistener = new TimePickerDialog.OnTimeSetListener(){

        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {
            
            // Rechecks the stored date and also rejects a time after maxhours:maxmin on today's
            // date; earlier dates accept any time.
            if((year > maxYear) || (year == maxYear && month > maxMonth)
            || (year == maxYear && month == maxMonth && day > maxDay) 
            || (year == maxYear && month == maxMonth && day == maxDay && hourOfDay > maxhours)
            || (year == maxYear && month == maxMonth && day == maxDay && hourOfDay == maxhours && min > maxmin)){
                Toast.makeText(context, "Invalid Date", Toast.LENGTH_SHORT).show();
            } else {
                hours = hourOfDay;
                minutes = min;
                
                String text= "";
                
                String datetxt= getString(R.string.dateTimeFormat);
                
                // Fills the MM, dd and yyyy tokens of the format string. Month is stored
                // zero-based, so month 0 with day 5 is written as "01" and "05".
                text =  datetxt.replace("MM", ((month + 1) < 10? "0": "") + (month + 1)).replace("dd", (day < 10? "0": "") + day).replace("yyyy", ""+year); 
                String am_pm = "AM";
                
                // Hours 12 through 23 are PM; hours 0 through 11 stay AM.
                if (hours >= 12){
                    am_pm = "PM";
                }
                
                int hours12 = hours;
                if (hours12 > 12){
                	hours12 = hours12 - 12;
                }
                
                // Example: 14:07 becomes hours 2, written as "02", "07" and "PM"; 12:xx stays 12
                // and is PM. The hours field keeps 14, so the time dialog reopens at 14:07.
                text = text.replace("hh", (hours12 < 10? "0":"")+hours12).replace("mm", (minutes < 10?"0":"")+minutes).replace("a", am_pm);
                
                // The formatted text replaces the field content, which the done button returns.
                EditText text2 = (EditText)findViewById(R.id.datetext);
                
                text2.setText(text);
            }
            
        }
        
    };
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Refreshes the reused dialog from the current fields, so reopening shows the last
        // accepted selection.
        switch (id) {
            case START_DATE_DIALOG:
                ((DatePickerDialog)dialog).updateDate(year, month, day);
                break;
            case START_TIME_DIALOG:
                ((TimePickerDialog)dialog).updateTime(hours, minutes);

                
            default:
                break;
        }
    }
}
