/*
 * Two Robolectric tests of the table widgets. The first builds a UITableView in a bare activity,
 * adds two rows, tags and commits it, attaches both kinds of listener, then clicks each child view
 * and records which listener fired, in order. The second draws a CustomGraphView into a 600 by 400
 * bitmap, once with numeric labels only and once with label strings as well, and checks pixels of
 * the first label box.
 */
package com.galrania.babyjournal.tableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.ColorConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Table rows: a tap reports the row's index; a disabled row reports nothing. Graph y labels drawn
 * without a label bitmap sit in boxes of the set colour.
 */
@RunWith(RobolectricTestRunner.class)
public class UITableViewTest {

    @Test
    public void dayTableReportsItsTagThenTheRowAndSkipsDisabledRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UITableView table = new UITableView(activity);
        activity.setContentView(table);
        // Each listener appends to this list, so its final contents show both which listener fired
        // and in what order.
        final List<String> calls = new ArrayList<String>();
        // This row uses the form that also takes top, middle and bottom backgrounds and a trailing
        // boolean.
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
                // The view carries the value given to setTagValue under R.id.uiview_index; the
                // expected "table 3" depends on it.
                calls.add("table " + view.getTag(R.id.uiview_index));
            }
        });

        table.getChildAt(0).performClick();
        table.getChildAt(1).performClick();

        // Child 0 reached only the view listener and child 1 only the row listener; no "row 0" was
        // recorded.
        assertEquals("[table 3, row 1]", calls.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphYLabelsWithoutALabelBitmapShowWhiteTextInBoxesOfTheSetColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int box = ColorConstant.BLUEGRAPHLINECOLOR;
        // First the numeric labels alone, then label strings
        for (int withStrings = 0; withStrings < 2; withStrings++) {
            CustomGraphView graph = new CustomGraphView(activity);
            // The sizes match both the layout bounds and the bitmap, so the sampled coordinates
            // fall at the same spots in each pass.
            graph.setGraphViewWidth(600);
            graph.setGraphViewHeight(400);
            graph.setVerticaly_text(new int[] {1, 2, 3});
            if (withStrings == 1) {
                graph.setVerticaly_text_string(new String[] {"H", "M", "L"});
            }
            graph.setRoundrectcolor(box);
            // The size comes from the explicit layout call, not from this measure pass.
            graph.measure(0, 0);
            graph.layout(0, 0, 600, 400);
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            graph.draw(new Canvas(bitmap));

            // The first label box spans x 2 to 52 and y 44 to 73, its text centred on x 27.
            assertEquals(box, bitmap.getPixel(27, 47));
            // Counts pixels whose red channel is over 200 inside the box; one such pixel is enough
            // to count as white label text.
            int whiteText = 0;
            for (int x = 10; x < 45; x++) {
                for (int y = 50; y < 70; y++) {
                    if (Color.red(bitmap.getPixel(x, y)) > 200) {
                        whiteText++;
                    }
                }
            }
            assertTrue("label " + withStrings + " has white text", whiteText > 0);
        }
    }
}
