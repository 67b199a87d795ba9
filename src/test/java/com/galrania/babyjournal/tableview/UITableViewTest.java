package com.galrania.babyjournal.tableview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.tableview.widget.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Table rows: a tap reports the row's index; a disabled row reports nothing. */
@RunWith(RobolectricTestRunner.class)
public class UITableViewTest {

    @Test
    public void dayTableReportsItsTagThenTheRowAndSkipsDisabledRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UITableView table = new UITableView(activity);
        activity.setContentView(table);
        final List<String> calls = new ArrayList<String>();
        table.addBasicItem("Entry time", R.drawable.yellow_disclosure_indicator_selector, "10:00",
                R.drawable.table_background_top_selector, R.drawable.table_background_middle_selector,
                R.drawable.table_background_bottom_selector, false);
        table.addBasicItem("8:15 AM", R.drawable.chevron_orange, "Left | 12 min");
        // As the trends day tables do: tag and commit first, listeners after.
        table.setTagValue(3);
        table.commit();
        table.setClickListener(new UITableView.ClickListener() {
            @Override
            public void onClick(int index) {
                calls.add("row " + index);
            }
        });
        table.setUIViewClickListener(new UITableView.UIViewClickListener() {
            @Override
            public void onClick(View view) {
                calls.add("table " + view.getTag(R.id.uiview_index));
            }
        });

        table.getChildAt(0).performClick();
        table.getChildAt(1).performClick();

        assertEquals("[table 3, row 1]", calls.toString());
    }
}
