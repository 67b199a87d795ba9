/*
 * Robolectric tests that build the value picker straight from an intent, holding a type number and
 * one value extra, after the measurement preference has been set. A test can turn both number
 * columns before pressing Done, and the string it gets back is read under the key that form reads.
 * Results come as label|number strings for duration and growth and as plain numbers for amounts.
 * Labels are checked against the same BabyJournalUtils formatters the app uses, and US and Metric
 * units are covered, as is Cancel.
 */
package com.galrania.babyjournal.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The value picker of the manual entry forms, with the extras each form passes. */
@RunWith(RobolectricTestRunner.class)
public class TrendsManualEntryPickerActivityTest {

    private static void measurement(String value) {
        // commit writes before it returns, so the unit setting is in place when the picker is
        // built right after.
        AppTestSupport.context().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                .putString("measurement", value).commit();
    }

    private static TrendsManualEntryPickerActivity open(int type, String key, Object value) {
        Intent intent = new Intent(AppTestSupport.context(), TrendsManualEntryPickerActivity.class);
        intent.putExtra("type", type);
        // The runtime class picks the putExtra overload: a Float goes in as a float extra, and
        // anything else must be a String, or the cast throws.
        if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(TrendsManualEntryPickerActivity.class, intent).setup().get();
    }

    /** Opens the picker, optionally turns its two columns, taps Done and returns the result under {@code resultKey}. */
    private static String pick(int type, String key, Object value, int first, int second, String resultKey) {
        TrendsManualEntryPickerActivity picker = open(type, key, value);
        // A negative first column leaves both columns where the picker opened, so Done returns the
        // opening value.
        if (first >= 0) {
            ((NumberPicker) picker.findViewById(R.id.picker_first)).setValue(first);
            ((NumberPicker) picker.findViewById(R.id.picker_second)).setValue(second);
        }
        picker.findViewById(R.id.done_btn).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra(resultKey);
    }

    /** The number after '|', as the forms read it. */
    private static float number(String result) {
        // If there is no '|', indexOf gives -1 and the whole string is parsed.
        return Float.parseFloat(result.substring(result.indexOf('|') + 1));
    }

    @Test
    public void usUnitsComeBackInTheFormsTheirCallersParse() {
        measurement("US");
        Context c = AppTestSupport.context();
        // opens at the form's value, returns it unchanged
        assertEquals("1 hour 5 mins|3900", pick(0, "duration", 3900f, -1, 0, "duration"));
        assertEquals("4.5", pick(1, "set_amount", "4.5", -1, 0, "pumped"));
        String weight = pick(3, "weight", 3.4869916f, -1, 0, "weight");
        assertEquals(BabyJournalUtils.formatWeightAsString(c, 3.4869916f) + "|", weight.substring(0, weight.indexOf('|') + 1));
        assertEquals(3.4869916f, number(weight), 0.001f);
        // a turned column: whole units and their parts
        assertEquals("2 hours 30 mins|9000", pick(0, "duration", 0f, 2, 30, "duration"));
        assertEquals("3.5", pick(2, "set_amount", "0.0", 3, 5, "feed"));
        // 8 lb is 128 oz, and 128 / 35.27396 is about 3.629 kg, which is what comes back after the
        // bar.
        assertEquals(8 * 16 / 35.27396f, number(pick(3, "weight", 0f, 8, 0, "weight")), 0.0001f);
        // 19 and 5 mean 19.5 in, and 19.5 * 2.54 = 49.53 cm.
        String length = pick(4, "length", 0f, 19, 5, "length");
        assertEquals(BabyJournalUtils.formatLengthAsString(c, 49.53f) + "|", length.substring(0, length.indexOf('|') + 1));
        assertEquals(49.53f, number(length), 0.01f);
        // Head size comes back as 36.5 unchanged even under US units.
        assertEquals(BabyJournalUtils.formatHeadSizeAsString(c, 36.5f) + "|36.5", pick(5, "head", 0f, 36, 5, "headcircum"));
    }

    @Test
    public void metricAmountsAreWholeMillilitresAndGrowthKgAndCm() {
        measurement("Metric");
        TrendsManualEntryPickerActivity amount = open(1, "set_amount", "120");
        // A metric amount is one whole-millilitre column: the second column is hidden, and the
        // first opens at the passed 120.
        assertEquals(View.GONE, amount.findViewById(R.id.picker_second).getVisibility());
        assertEquals(120, ((NumberPicker) amount.findViewById(R.id.picker_first)).getValue());

        assertEquals("250", pick(2, "set_amount", "0", 250, 0, "feed"));
        Context c = AppTestSupport.context();
        assertEquals(BabyJournalUtils.formatWeightAsString(c, 3.5f) + "|3.5", pick(3, "weight", 3.5f, -1, 0, "weight"));
        assertEquals(BabyJournalUtils.formatLengthAsString(c, 50f) + "|50.0", pick(4, "length", 50f, -1, 0, "length"));
    }

    @Test
    public void cancelReturnsNoData() {
        measurement("US");
        TrendsManualEntryPickerActivity picker = open(3, "weight", 3.5f);
        // Cancel finishes without setting a result intent, so the calling form gets no data.
        picker.findViewById(R.id.cancel_btn).performClick();
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
