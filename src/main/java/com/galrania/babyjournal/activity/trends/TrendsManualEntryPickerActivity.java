/*
 * onCreate turns the incoming value into a count of small parts and splits it over the two
 * NumberPickers. showValue and resultValue rebuild the value from the pickers on each change and
 * on Done. resultValue is the single conversion back, so the shown text and the returned extra
 * come from the same string. Done sends the value under RESULT_KEYS[type], through the parent when
 * hosted in an activity group.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.facebook.Settings;

/**
 * Picks one value of a manual entry form by "type": 0 duration, 1 amount pumped, 2 amount fed, 3
 * weight, 4 length, 5 head circumference. Two columns: whole units and their parts (minutes,
 * tenths, or ounces of a pound), in the units of the "measurement" preference. Durations and
 * growth values are returned as "display text|number" (seconds, kg, cm), amounts as a plain
 * number in the user's unit. Cancel returns no data.
 */
public class TrendsManualEntryPickerActivity extends Activity {

    /**
     * Indexed by type in the same order as TITLES; a type outside 0 to 5 throws at the TITLES
     * lookup.
     */
    private static final String[] RESULT_KEYS = {"duration", "pumped", "feed", "weight", "length", "headcircum"};
    private static final int[] TITLES = {R.string.duration, R.string.amountpumped, R.string.amountfed,
            R.string.weight, R.string.length, R.string.headcircumference};

    private int type;
    private boolean us;
    private NumberPicker first;
    private NumberPicker second;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trends_manual_entry_picker);

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Any stored value other than "US" selects metric; an unset preference counts as US.
        us = getSharedPreferences("myPrefs", MODE_PRIVATE).getString("measurement", "US").equals("US");
        ((TextView) findViewById(R.id.title)).setText(TITLES[type]);

        // The current value, counted in parts of the first column's unit.
        int max;
        int parts;
        int total;
        switch (type) {
            case 0:
                // Hours 0 to 23 and minutes 0 to 59; the extra is in seconds, so 5400 becomes 90
                // minutes, shown as 1 and 30.
                max = 23;
                parts = 60;
                total = Math.round(intent.getFloatExtra("duration", 0) / 60);
                break;
            case 1:
            case 2:
                // US: ounces 0 to 16 plus tenths; metric: whole ml 0 to 500. "4.5" gives 45, split
                // as 4 and 5; a missing or non-numeric set_amount throws.
                max = us ? 16 : 500;
                parts = us ? 10 : 1;
                total = Math.round(Float.parseFloat(intent.getStringExtra("set_amount")) * parts);
                break;
            case 3:
                float kg = intent.getFloatExtra("weight", 0);
                max = us ? 50 : 30;
                parts = us ? 16 : 10;
                // 35.27396 ounces per kg: 3.5 kg gives 123 ounces, shown as 7 lb 11 oz; metric 3.5
                // kg gives 35, shown as 3 and 5 tenths.
                total = us ? Math.round(kg * 35.27396f) : Math.round(kg * 10);
                break;
            case 4:
                float cm = intent.getFloatExtra("length", 0);
                max = us ? 50 : 120;
                parts = 10;
                // 0.39370078 inches per cm: 50 cm is 19.685 in, rounded to 197 tenths, shown as 19
                // and 7.
                total = Math.round((us ? cm * 0.39370078f : cm) * 10);
                break;
            default:
                max = 70;
                parts = 10;
                // Head size stays in cm whatever the unit setting: 35.2 becomes 352, shown as 35
                // and 2.
                total = Math.round(intent.getFloatExtra("head", 0) * 10);
                break;
        }

        valueText = (TextView) findViewById(R.id.picker_value);
        first = (NumberPicker) findViewById(R.id.picker_first);
        second = (NumberPicker) findViewById(R.id.picker_second);
        first.setMaxValue(max);
        second.setMaxValue(parts - 1);
        first.setValue(total / parts);
        second.setValue(total % parts);
        // With one part per unit the second column has max 0, so its value stays 0.
        if (parts == 1) {
            second.setVisibility(View.GONE);
        }
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showValue();
            }
        };
        first.setOnValueChangedListener(listener);
        second.setOnValueChangedListener(listener);
        // Fills the text once before any change.
        showValue();

        findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(RESULT_KEYS[type], resultValue());
                // Inside an activity group the result goes through the parent.
                if (getParent() == null) {
                    setResult(Activity.RESULT_OK, data);
                } else {
                    getParent().setResult(Activity.RESULT_OK, data);
                }
                finish();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves RESULT_CANCELED and no data for the caller.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
    }

    /**
     * Amounts are shown with a unit label; other types show only the text before the '|'.
     */
    private void showValue() {
        String value = resultValue();
        if (type == 1 || type == 2) {
            valueText.setText(value + " " + getString(us ? R.string.ozzero : R.string.mlzero));
        } else {
            valueText.setText(value.substring(0, value.indexOf('|')));
        }
    }

    /**
     * The value in the form its caller parses; numbers with '.' as decimal point.
     */
    private String resultValue() {
        int a = first.getValue();
        int b = second.getValue();
        switch (type) {
            case 0:
                // For example, 1 and 30 give 5400 seconds.
                int seconds = a * 3600 + b * 60;
                return BabyJournalUtils.convertSecondsToHoursMinString(seconds) + "|" + seconds;
            case 1:
            case 2:
                // US joins the columns as "a.b", e.g. 4 and 5 give "4.5"; metric gives whole ml.
                return us ? a + "." + b : String.valueOf(a);
            case 3:
                // Back-conversion can shift the input slightly: 7 lb 11 oz is 123 / 35.27396 ≈
                // 3.487 kg, not 3.5.
                float kg = us ? (a * 16 + b) / 35.27396f : a + b / 10f;
                // Float concatenation uses Float.toString, which writes '.' whatever the locale.
                return BabyJournalUtils.formatWeightAsString(this, kg) + "|" + kg;
            case 4:
                // For example, 19.7 in becomes about 50.04 cm.
                float cm = us ? (a + b / 10f) / 0.39370078f : a + b / 10f;
                return BabyJournalUtils.formatLengthAsString(this, cm) + "|" + cm;
            default:
                float head = a + b / 10f;
                return BabyJournalUtils.formatHeadSizeAsString(this, head) + "|" + head;
        }
    }
}
