/*
 * Fills the growth page of the trends pager for one child: a range dropdown, a weight/length/head
 * selector, a graph, a two-row summary, action buttons and one table of readings per date.
 * Choosing a range or a measure reloads the child's growth entries into the shared journalentry
 * field. It then redraws the graph, buttons, summary and tables in that order, and each later step
 * reads the list the graph step left sorted. For ranges longer than one day the graph plots one
 * merged point per day. Taps on a table row, or on a graph point in the single-day range, open the
 * manual entry screen inside the trends activity group. Deletions reported by that group rebuild
 * the pages, and configuration changes open a landscape graph.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.GrowthJournalActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.JournalEntry.JournalType;
import com.galrania.babyjournal.tableview.widget.CustomGraphView;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ColorConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with the static TrendsActivityGroup.trends_group as the delete, configuration
 * and graph point listener, so that group must already exist when the adapter is built.
 */
public class GrowthTrendsPagerAdapter extends TrendsGraphTableViewPagerAdapter
                        implements TrendsDeleteEntryListener, ConfigurationChangeListener, CustomGraphPointClickListener {
    /**
     * Selects which measure the graph, summary and landscape screen use; only 3, 4 and 5 have
     * branches below, and the value is also passed to BabyJournalUtils and sent as the "growth"
     * extra.
     */
    int radio_weight_length_head = 3; // 3 = weight, 4 = length, 5= head circumference

    protected GrowthTrendsPagerAdapter (Activity context){
        super(context);
        // Index 2 is the third dropdown entry, so a fresh page opens on the month range unless
        // something changes the index first.
        selectedrange_index = 2;
        TrendsActivityGroup.trends_group.setOnDeleteEntryListener(this);
        TrendsActivityGroup.trends_group.setOnConfigurationChangedInTrends(this);
    }

    /**
     * The superclass builds the shared page first; everything below the title is filled later by
     * the spinner's selection callback, not here.
     */
    protected void setupView(View view, Child child){
        super.setupView(view,child);
        BabyJournalUtils.setTitle(view, R.string.growth,child);
        setUpGraphViewDropDown(view,child);
    }

    /**
     * Set up drop down for selecting different range
     * - selecting range should refresh the table below
     * @param view
     * @param child
     */
    private void setUpGraphViewDropDown(final View view,final Child child){
        // The visible dropdown row is only a label and an arrow; the real Spinner is added to it
        // invisibly and opened by a click on the row.
        final RelativeLayout dropdownlayout = (RelativeLayout) view.findViewById(R.id.dropdown);
        TextView graphviewinput = (TextView) dropdownlayout.findViewById(R.id.graphviewinput);
        // selectedrange comes from the superclass and is shown before the spinner reports a
        // selection, so the label shows that value until the callback replaces it.
        graphviewinput.setText(selectedrange);

        ImageView dropdownindicator = (ImageView) dropdownlayout.findViewById(R.id.dropdown_indicator);
        dropdownindicator.setBackgroundResource(R.drawable.blue_dropdown_indicator_selector);

        // The order of these four strings must match the range indexes used by BabyJournalUtils
        // and by the selectedrange_index == 0 checks below; index 0 is today and carries the
        // current short date.
        String[] range = {
            context.getString(R.string.today)+" "+BabyJournalUtils.shortStringFromDate(new Date())
            ,context.getString(R.string.thisweek)
                ,context.getString(R.string.thismonth)
                ,context.getString(R.string.past3month)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, range);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner is built on the trends group activity rather than on context, and it is
        // created anew each time setupView runs.
        final Spinner range_spinner = new Spinner(TrendsActivityGroup.trends_group );
        range_spinner.setAdapter(adapter);
        // The chosen range, "this month" at first. Setting the selection also triggers
        // onItemSelected, which first fills the page.
        range_spinner.setSelection(selectedrange_index);
        range_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position,  long id) {
                Log.e("setUpGraphViewDropDown", "selectedrange-->" + selectedrange);

                TextView graphviewinput = (TextView) dropdownlayout.findViewById(R.id.graphviewinput);
                // Both the label text and the index are kept in the superclass fields, so the
                // landscape screen and later redraws see the same range.
                selectedrange = range_spinner.getItemAtPosition(position).toString();
                selectedrange_index = position;
                graphviewinput.setText(selectedrange);

                // set up growth radio second
                setGrowthRadiioButton(view, child);

                // set up growth graph view
                setUpGraphView(view,child);
                setupButtonView(view,child);
                // set up growth data view
                setupFeedingEntriesView(view,child);
                // set up table data
                setupFeedingTableData(view,child);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinner stays invisible but still takes up layout space in the row; only its popup
        // is ever seen, via performClick from the row's listener.
        range_spinner.setVisibility(View.INVISIBLE);
        range_spinner.setPrompt(context.getString(R.string.range));
        dropdownlayout.addView(range_spinner);

        // A tap anywhere on the dropdown row opens the spinner's list, which is why the indicator
        // image itself has no listener.
        dropdownlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                range_spinner.performClick();
            }

        });
    }

    /**
     * Loads the growth entries for the selected range and fills the graph;
     * for ranges longer than a day each day shows its latest reading.
     *
     * @param view
     * @param child
     */
    private void setUpGraphView(View view, Child child) {
        // Build the graph.

        startdate = BabyJournalUtils.getPastDateString(selectedrange_index);
        // The end date is always now; only the format differs, the short form for the today range
        // and the full form otherwise.
        String enddate="";
        Date enddate_date = new Date();

        enddate = BabyJournalUtils.stringFromDate(enddate_date);
        if(selectedrange_index==0)
            enddate = BabyJournalUtils.shortStringFromDate(enddate_date);

        DataController controller = new DataController(context);
        // Loads only the entries between the range's start date and now, and replaces the field
        // that the email buttons, the summary and the tables all read later.
        journalentry=controller.getJournalEntries(child,JournalType.GROWTH,startdate,enddate,selectedrange_index);
        // The sort with true is what later steps depend on: the merge below takes the last reading
        // of each day, and the summary takes the first and last entries as the oldest and newest.
        journalentry = BabyJournalUtils.getSortedList(journalentry, true);

        // get the values for Y axis label 1st
        if(selectedrange_index==0){

            // In the today range the raw entries are plotted, one point per stored entry, so each
            // point keeps its own entry id.
            int verticaly_text_array[]=BabyJournalUtils.getGraphYLabel(journalentry,child,JournalType.GROWTH,measurement,radio_weight_length_head,selectedrange_index);

            // has weight,length,circumference
            float[][]circlepointarray=BabyJournalUtils.getCirclePointArray(journalentry,startdate,JournalType.GROWTH,measurement,radio_weight_length_head);

            int horizentalx_text_int_array[]=BabyJournalUtils.getHorizentalArray(selectedrange_index);

            String[] horizentalx_text_int_string_array=BabyJournalUtils.getPastDateFromToday(selectedrange_index);
            // These ids line up with the plotted points, so onGraphPointClick receives the id of
            // the tapped entry.
            long entryid_array[]=BabyJournalUtils.getEntryIdArray(journalentry);

            CustomGraphView graphview = (CustomGraphView) view.findViewById(R.id.graphview);
            // Registered again on each redraw, because the multi-day branch clears the listener.
            graphview.setCircleclicklistener(this);
            graphview.setEntryid_array(entryid_array);
            graphview.setHorizentalx_text(horizentalx_text_int_array);
            graphview.setHorizentalx_text_string(horizentalx_text_int_string_array);
            graphview.setVerticaly_text(verticaly_text_array);
            graphview.setCirclepointarray(circlepointarray);
            graphview.setVertcalHeadertext("");
            graphview.setCircle_color(ColorConstant.BLUEGRAPHLINECOLOR);
            graphview.setPointcircle_bitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_growth_graph_point));
            graphview.setDensity(view.getResources().getDisplayMetrics().density);
            graphview.setLabel_bitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_y_label_background));
            graphview.invalidate();
        }else{
            // Merges consecutive entries that share a calendar day into one GrowthEntry dated at the
            // first entry of that day, holding the day's latest reading. This only merges a whole
            // day if the sorted list keeps same-day entries adjacent. An empty list gives an empty
            // entryArray.
            ArrayList<JournalEntry> entryArray = new ArrayList<JournalEntry>();
            // prev_day holds the short date of the day being merged, and nextEntry holds that
            // day's merged entry until a new day starts or the list ends.
            String prev_day="" ;
            GrowthEntry nextEntry = null;
            for(int i=0;i<journalentry.size();i++){
                GrowthEntry feeding_entry = (GrowthEntry)journalentry.get(i);
                // concat the data here for the same day
                String shortdate = BabyJournalUtils.shortStringFromDate(feeding_entry.getStartTime());

                // A new day starts on the first entry, where prev_day is empty, or when the short
                // date changes. The finished previous day is stored before a new merged entry is
                // started.
                if (TextUtils.isEmpty(prev_day) || !prev_day.equals(shortdate)) {
                    if(nextEntry != null){
                        entryArray.add(nextEntry);
                    }
                    nextEntry = new GrowthEntry(child);
                    // not a new measurement's starting values; the day's readings set these below
                    nextEntry.setWeight(0);
                    nextEntry.setLength(0);
                    nextEntry.setHeadCircumference(0);
                    nextEntry.setStartTime(feeding_entry.getStartTime());
                    prev_day = shortdate;
                }
                // Each reading of the day overwrites the previous one, so the merged entry ends
                // with the values of the day's last entry in sorted order. Example: 3.1 kg at
                // 08:00 and 3.2 kg at 20:00 on one day give a single point at 08:00 showing 3.2
                // kg.
                nextEntry.setWeight(feeding_entry.getWeight());
                nextEntry.setLength(feeding_entry.getLength());
                nextEntry.setHeadCircumference(feeding_entry.getHeadCircumference());

                // if this is the last record addit
                if(i == (journalentry.size() -1) && nextEntry != null)
                    entryArray.add(nextEntry);

            }
            // get the values for Y axis label 1st
            int verticaly_text_array[]=BabyJournalUtils.getGraphYLabel(entryArray, child, JournalType.GROWTH, measurement, radio_weight_length_head, selectedrange_index);

            // has weight,length,circumference
            float[][]circlepointarray=BabyJournalUtils.getCirclePointArray(entryArray,startdate,JournalType.GROWTH,measurement,radio_weight_length_head);

            // The x axis labels depend only on the range index, not on the entries, so an empty
            // range still draws a full axis.
            int horizentalx_text_int_array[]=BabyJournalUtils.getHorizentalArray(selectedrange_index);

            String[] horizentalx_text_int_string_array=BabyJournalUtils.getPastDateFromToday(selectedrange_index);

            // The same graph view object is reused across ranges, so every setter below must be
            // called again to overwrite the values from the previous range.
            CustomGraphView graphview = (CustomGraphView) view.findViewById(R.id.graphview);
            // Merged points are new GrowthEntry objects with no matching stored entry, so point
            // clicks are only enabled for the single-day range.
            graphview.setCircleclicklistener(null);

            graphview.setHorizentalx_text(horizentalx_text_int_array);
            graphview.setHorizentalx_text_string(horizentalx_text_int_string_array);
            graphview.setVerticaly_text(verticaly_text_array);
            graphview.setCirclepointarray(circlepointarray);
            graphview.setVertcalHeadertext("");
            graphview.setCircle_color(ColorConstant.BLUEGRAPHLINECOLOR);
            graphview.setPointcircle_bitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_growth_graph_point));
            graphview.setDensity(view.getResources().getDisplayMetrics().density);
            graphview.setLabel_bitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.trends_y_label_background));
            graphview.invalidate();
        }
    }

    /**
     * Called again on each range change, so it restores the checked button from
     * radio_weight_length_head and replaces the change listener each time.
     */
    private void setGrowthRadiioButton(final View view,final Child child){
        RadioGroup growthradiobutton =  (RadioGroup)view.findViewById( R.id.growthradiobutton );
        growthradiobutton.setVisibility(View.VISIBLE);
        RadioButton weight_btn = (RadioButton) view.findViewById(R.id.weight_btn);
        RadioButton length_btn = (RadioButton) view.findViewById(R.id.length_btn);
        RadioButton head_btn = (RadioButton) view.findViewById(R.id.head_btn);

        // The checked button is set before this call's listener is attached, so on a page's first
        // setup this choice does not trigger a redraw.
        if(radio_weight_length_head==3){
            weight_btn.setChecked(true);
        }else if(radio_weight_length_head==4){
            length_btn.setChecked(true);
        }else if(radio_weight_length_head==5){
            head_btn.setChecked(true);
        }

        growthradiobutton.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton weight_btn = (RadioButton) view.findViewById(R.id.weight_btn);
                RadioButton length_btn = (RadioButton) view.findViewById(R.id.length_btn);
                // Only the weight and length buttons are tested, so any other checked state,
                // including the head button, maps to 5.
                if(weight_btn.isChecked()){
                    radio_weight_length_head=3;
                }else if(length_btn.isChecked()){
                    radio_weight_length_head=4;
                }else{
                    radio_weight_length_head=5;
                }
                // The same four steps in the same order as the range callback; the graph step must
                // run first because it reloads journalentry.
                setUpGraphView(view,child);
                setupButtonView(view,child);
                setupFeedingEntriesView(view,child);
                 setupFeedingTableData(view,child);
            }
        } );

    }

    /**
     * Enables both email buttons from the range's entries and wires the manual entry and next
     * entry buttons. The graph page and the table page each have their own copy of the email and
     * manual entry buttons.
     */
    private void setupButtonView(View view,final Child child){
        Button emailentry_btn =  (Button)view.findViewById( R.id.emailentry_btn );
        // The email button reflects only the selected range, so an empty range disables it even
        // when the child has older growth entries.
        if(journalentry.isEmpty()){
            emailentry_btn.setEnabled(false);
            emailentry_btn.setBackgroundResource(R.drawable.blue_button_large_disabled);
        }else{
            emailentry_btn.setEnabled(true);
            emailentry_btn.setBackgroundResource(R.drawable.blue_btn_large_selector);
        }
        emailentry_btn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // journalentry and startdate are read when the button is clicked, so the email
                // holds whatever range was loaded last, not the range present when the listener
                // was set.
                BabyJournalUtils.sendEmailFromGraphTableScren(context, child, JournalType.GROWTH, journalentry, startdate, R.string.growth);
            }

        } );

        // Opens the manual entry screen with no entryId extra, inside the trends group, replacing
        // the current trends view.
        Button manualentry_btn =  (Button)view.findViewById( R.id.manualentry_btn );
        manualentry_btn.setBackgroundResource(R.drawable.blue_btn_large_selector);
        manualentry_btn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
                View childView = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                TrendsActivityGroup.trends_group.replaceView(childView);
            }

        } );

        // add button listener
        Button nextentry_btn =  (Button)view.findViewById( R.id.nextentry_btn );
        // Counts the child's growth entries over all dates, not just the selected range, to choose
        // between the first-entry and the enter-growth label.
        DataController controller = new DataController(context);
        List<JournalEntry> totalgrowth= controller.getJournalEntries(child, JournalType.GROWTH);
        if(totalgrowth.isEmpty()){
            nextentry_btn.setText(R.string.firstentry);
        }else{
            nextentry_btn.setText(R.string.entergrowth);
        }
        nextentry_btn.setBackgroundResource(R.drawable.blue_btn_selector);
        nextentry_btn.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // move to the add growth entry page in the journals tab
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Switches to tab index 1 before starting the journal screen in that tab's
                // activity group, so the new entry form appears in the journals tab.
                BabyJournalTabActivity.tabHost.setCurrentTab(1);
                Intent intent = new Intent(context, GrowthJournalActivity.class);
                View childView = JournalsActivityGroup.group.getLocalActivityManager().startActivity(GrowthJournalActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                JournalsActivityGroup.group.replaceView(childView);

            }

        } );

        // The projection button is hidden on the growth page.
        Button projection_btn =  (Button)view.findViewById( R.id.projection_btn );
        projection_btn.setVisibility(View.GONE);

        // setup table view button also
        LinearLayout table_manualemaillayout =  (LinearLayout)view.findViewById( R.id.table_manualemaillayout );

        // Looked up inside the table layout because that layout reuses the same ids as the graph
        // page's buttons; a plain view.findViewById would return the first match instead.
        Button emailentry_btn_table =  (Button)table_manualemaillayout.findViewById( R.id.emailentry_btn );
        if(journalentry.isEmpty()){
            emailentry_btn_table.setEnabled(false);
            emailentry_btn_table.setBackgroundResource(R.drawable.blue_button_large_disabled);
        }else{
            emailentry_btn_table.setEnabled(true);
            emailentry_btn_table.setBackgroundResource(R.drawable.blue_btn_large_selector);
        }
        emailentry_btn_table.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                BabyJournalUtils.sendEmailFromGraphTableScren(context, child, JournalType.GROWTH, journalentry, startdate, R.string.growth);
            }

        } );

        Button manualentry_btn_table = (Button)table_manualemaillayout.findViewById( R.id.manualentry_btn );
        manualentry_btn_table.setBackgroundResource(R.drawable.blue_btn_large_selector);
        manualentry_btn_table.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
                View childView = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
                TrendsActivityGroup.trends_group.replaceView(childView);
            }

        } );
    }

    /**
     * Computes the change of the chosen measure between the oldest and newest entries of the range
     * and shows it as a per-day or per-week rate and as a total. It relies on setUpGraphView
     * having loaded and sorted journalentry.
     */
    private void setupFeedingEntriesView(View view, Child child) {

        Date startdate_date = new Date();
        Date tillDate_date = new Date();
        // The first and last readings are the entries with the earliest and latest start time;
        // setUpGraphView sorted journalentry oldest first. If journalentry is empty, neither loop
        // matches, both dates stay "now", and the zero strings below are shown.
        long first_entry_id=999999999, last_entry_id=0;

        // After this loop last_entry_id is the id of the final entry and first_entry_id the id of
        // the first, since the sentinel is replaced only once.
        for(JournalEntry feeding_entry :journalentry){
            last_entry_id=feeding_entry.getId();
            if(first_entry_id==999999999)
                first_entry_id=feeding_entry.getId();
        }

        float first_value=0, last_value=0;int day_diff = 0;
        // Picks the chosen measure and the start time of the first and last entries by matching
        // their ids.
        for(JournalEntry feeding_entry :journalentry){
            GrowthEntry new_feeding_entry = (GrowthEntry)feeding_entry;
            if(radio_weight_length_head==3){
                if(new_feeding_entry.getId()==first_entry_id){
                    first_value=new_feeding_entry.getWeight();
                }
                if(new_feeding_entry.getId()==last_entry_id){
                    last_value=new_feeding_entry.getWeight();
                }
            }else if(radio_weight_length_head==4){
                if(new_feeding_entry.getId()==first_entry_id){
                    first_value=new_feeding_entry.getLength();
                }
                if(new_feeding_entry.getId()==last_entry_id){
                    last_value=new_feeding_entry.getLength();
                }
            }else if(radio_weight_length_head==5){
                if(new_feeding_entry.getId()==first_entry_id){
                    first_value=new_feeding_entry.getHeadCircumference();
                }
                if(new_feeding_entry.getId()==last_entry_id){
                    last_value=new_feeding_entry.getHeadCircumference();
                }
            }

            if(new_feeding_entry.getId()==first_entry_id){
                startdate_date=new_feeding_entry.getStartTime();
            }
            if(new_feeding_entry.getId()==last_entry_id){
                tillDate_date=new_feeding_entry.getStartTime();
            }
        }
        // The date difference is divided by 1440 and truncated to whole units. Two readings within
        // the same unit give day_diff 0, which takes the zero-text branch below.
        day_diff = (int)(BabyJournalUtils.getDateDiff(startdate_date, tillDate_date)/1440);

        // calculate weight diff
        float weight_diff = 0;
        int weightdiff_lbs =0; float weightdiff_ozs =0;
        float weightdiff_kg;
        String gain_perday = "0.0";
        String growth_increase = "0.0";
        // A zero or negative day_diff never reaches the division, so a single reading or an empty
        // range gives zero strings instead of dividing by zero.
        if(day_diff>0){
            // first per day then per week if greater than month
            if(day_diff<=30) // if greater than 30 then show result per week
                weight_diff = (last_value-first_value)/day_diff;
            else{
                // day_diff / 7 is integer division and, with day_diff over 30, is at least 4.
                // Example: 60 days gives 60/7 = 8, so a gain of 2.0 becomes 0.25 per week.
                weight_diff = (last_value-first_value)/(day_diff/7);
            }
            // The total change is not divided by the days; it is the raw difference between the
            // newest and oldest values, rounded per unit below.
            float diffofdifference = last_value-first_value;
            if (radio_weight_length_head==3){
                if (measurement.equals("US")) {
                    // for US: kg to ounces, then split into lbs and ozs
                    // Ounces are rounded to whole before the pound split, so 15.5 oz or more
                    // carries to the next pound. Example: 40.3 oz gives 40/16 = 2 lbs and
                    // 40%16 = 8 oz. weightdiff_ozs is a float, so the text reads "8.0".
                    weight_diff = Math.round(weight_diff*35.27396F);
                    // The float is cast to int before dividing, so this is whole-pound integer
                    // division. Example: 10 days from 3.0 kg to 3.5 kg gives 0.05 kg/day, 1.76 oz,
                    // rounded to 2, so 0 lbs and 2.0 oz.
                    weightdiff_lbs = (int)weight_diff/16;
                    weightdiff_ozs = Math.round(weight_diff%16);
                    gain_perday = weightdiff_lbs+context.getString(R.string.lbs)+" "+weightdiff_ozs+context.getString(R.string.ozsmall);

                    // The total uses the same conversion: 0.5 kg is 17.6 oz, rounded to 18, which
                    // shows as 1 lbs 2.0 oz.
                    diffofdifference = Math.round(diffofdifference*35.27396F);
                    weightdiff_lbs = (int)diffofdifference/16;
                    weightdiff_ozs = Math.round(diffofdifference%16);
                    growth_increase = weightdiff_lbs+context.getString(R.string.lbs)+" "+weightdiff_ozs+context.getString(R.string.ozsmall);
                } else {
                    // Rounds to whole grams, so 0.055 kg per day is shown as "0.055" plus the kg
                    // label.
                    weightdiff_kg = Math.round(weight_diff*1000)/1000F;
                    gain_perday = weightdiff_kg+context.getString(R.string.kg);

                    diffofdifference = Math.round(diffofdifference*1000)/1000F;
                    growth_increase = diffofdifference+context.getString(R.string.kg);
                }
            } else if (radio_weight_length_head==4) {
                // US units turn centimetres into inches and round to whole inches. Example: 2 cm
                // per day is 0.79 in, shown as "1.0" plus the inch label, while 1 cm per day
                // rounds to "0.0".
                if (measurement.equals("US")) {
                    // cm to inches
                    weight_diff = Math.round(weight_diff * 0.39370078F);
                    gain_perday = weight_diff+context.getString(R.string.in);

                    diffofdifference = Math.round(diffofdifference * 0.39370078F);
                    growth_increase = diffofdifference+context.getString(R.string.in);
                } else {
                    // Metric length is rounded to whole centimetres; the float keeps a trailing
                    // ".0" in the text.
                    weight_diff = Math.round(weight_diff);
                    gain_perday = weight_diff+context.getString(R.string.cm);

                    diffofdifference = Math.round(diffofdifference);
                    growth_increase = diffofdifference+context.getString(R.string.cm);
                }
            } else if (radio_weight_length_head==5) {
                // Head circumference has no US branch, so it is always shown in whole centimetres.
                weight_diff = Math.round(weight_diff);
                gain_perday = weight_diff+context.getString(R.string.cm);

                diffofdifference = Math.round(diffofdifference);
                growth_increase = diffofdifference+context.getString(R.string.cm);
            }
        }else {
            // The zero strings follow the same unit choices as the rate branch, so the summary
            // keeps its units when there is no rate to show.
            if (radio_weight_length_head==3){
                if (measurement.equals("US")) {
                    gain_perday = "0"+context.getString(R.string.lbs)+" 0"+context.getString(R.string.ozsmall);
                    growth_increase = "0"+context.getString(R.string.lbs)+" 0"+context.getString(R.string.ozsmall);
                } else {
                    gain_perday = "0"+context.getString(R.string.kg);
                    growth_increase = "0"+context.getString(R.string.kg);
                }
            } else if (radio_weight_length_head==4) {
                if (measurement.equals("US")) {
                    gain_perday = "0"+context.getString(R.string.in);
                    growth_increase = "0"+context.getString(R.string.in);
                } else {
                    gain_perday = "0"+context.getString(R.string.cm);
                    growth_increase = "0"+context.getString(R.string.cm);
                }
            } else if (radio_weight_length_head==5) {
                gain_perday = "0"+context.getString(R.string.cm);
                growth_increase = "0"+context.getString(R.string.cm);
            }
        }

        // Old rows are removed first because this method runs on every range or measure change.
        LinearLayout feedingEntries = (LinearLayout)view.findViewById(R.id.feedingentries);
        feedingEntries.removeAllViews();

        final LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This must use the same 30-day limit as the rate above, so the label (per day or per
        // week) matches how gain_perday was computed.
        if(day_diff<=30){
            feedingEntries.addView(BabyJournalUtils.getInflatedLayout((RelativeLayout)li.inflate(R.layout.trends_feedding_entries_bold_label, null), context.getString(R.string.gainperday), gain_perday, 1));
        }else{
            feedingEntries.addView(BabyJournalUtils.getInflatedLayout((RelativeLayout)li.inflate(R.layout.trends_feedding_entries_bold_label, null), context.getString(R.string.gainperweek), gain_perday, 1));
        }
        feedingEntries.addView(BabyJournalUtils.getInflatedLayout((RelativeLayout)li.inflate(R.layout.trends_feedding_entries_bold_label, null), context.getString(R.string.growthincrease), growth_increase, 1));
    }

    /**
     * Builds one table per distinct date in journalentry; each row shows an entry's time and its
     * weight, head and length as rounded text.
     */
    private void setupFeedingTableData(View view, Child child) {
        DataController controller = new DataController(context);
        // InfoTableClickListener rebuilds this list with the same call and sort flag, so a table's
        // index here must map to the same date there.
        ArrayList<String> uniquearraylist= BabyJournalUtils.getSortedStringList(controller.getUniqueDatesFromJournalEntries(journalentry),false);
        LinearLayout tablelayout[]=new LinearLayout[uniquearraylist.size()];
        UITableView[] uiview = new UITableView[tablelayout.length];
        final LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout feeddatatable = (LinearLayout)view.findViewById(R.id.feeddatatable);
        feeddatatable.removeAllViews();
        ArrayList<JournalEntry> selecteddate_journalentry =null;

        // one table per unique date
        for(int uniqueindex=0;uniqueindex<tablelayout.length; uniqueindex++){
            // create a table view and add content to it -START
            tablelayout[uniqueindex]=(LinearLayout)li.inflate( R.layout.trends_data_table, null );
            // uniqueindex is the table's position in uniquearraylist; the click listener later
            // uses that position to find the date.
            uiview[uniqueindex]= (UITableView)tablelayout[uniqueindex].findViewById( R.id.row );
            // Row order inside a table comes from this sort with false, which
            // InfoTableClickListener repeats so a row index maps back to the same entry.
            selecteddate_journalentry=BabyJournalUtils.getJournalEntryForSelectedDates(uniquearraylist.get(uniqueindex), journalentry);
            selecteddate_journalentry=BabyJournalUtils.getSortedList(selecteddate_journalentry, false);

            String detailtext="";
            for(JournalEntry items:selecteddate_journalentry){
                GrowthEntry growth_entry = (GrowthEntry)items;
                if (measurement.equals("US")) {
                    // US weight is converted to ounces and integer-divided by 16 into whole
                    // pounds. Example: 3.5 kg is 123.5 oz, which gives 7 lbs; leftover ounces are
                    // not shown.
                    int weight_lbs = (int)(growth_entry.getWeight()*35.27396F)/16;
                    detailtext="w:"+Math.round((weight_lbs))+" "
                        +context.getString(R.string.lbs)+" | ";
                } else {
                    detailtext="w:"+Math.round((growth_entry.getWeight()))+" "
                        +context.getString(R.string.kg)+" | ";
                }
                // Head circumference is always written in centimetres, in both unit systems.
                detailtext=detailtext+"h:"+Math.round(growth_entry.getHeadCircumference())+" "
                +context.getString(R.string.cm)+" | ";
                if (measurement.equals("US")) {
                    detailtext=detailtext+"l:"+Math.round(growth_entry.getLength()*0.39370078F)+" "
                    +context.getString(R.string.in);
                } else {
                    detailtext=detailtext+"l:"+Math.round(growth_entry.getLength())+" "
                    +context.getString(R.string.cm);
                }
                // Entries with a non-null note get the note icon; both kinds of row use the same
                // disclosure indicator and detail text.
                if(growth_entry.getNote()!=null){
                    uiview[uniqueindex].addBasicItem(
                        R.drawable.note_icon,
                        BabyJournalUtils.shortStringFromDate(growth_entry.getStartTime()),
                        R.drawable.blue_disclosure_indicator_selector,
                        detailtext);
                }else{
                    uiview[uniqueindex].addBasicItem(
                        BabyJournalUtils.shortStringFromDate(growth_entry.getStartTime()),
                        R.drawable.blue_disclosure_indicator_selector,
                        detailtext);
                }
            }
            // Stores this table's index so a tap can tell which date table it came from.
            uiview[uniqueindex].setTagValue(uniqueindex);

            uiview[uniqueindex].commit();
            uiview[uniqueindex].setClickListener(new InfoTableClickListener());
            uiview[uniqueindex].setUIViewClickListener(new UIViewClick());

            // Detaches the table from the inflated wrapper layout; an Android view can have only
            // one parent, so it must be removed before being added to feeddatatable.
            tablelayout[uniqueindex].removeAllViews();

            // create a table view and add content to it -END
            feeddatatable.addView(uiview[uniqueindex]);
        }
    }

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged, which
     * is how onDeleteEntry gets fresh data shown.
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    /**
     * Called by the trends group after an entry is deleted; combined with getItemPosition, this
     * rebuilds every page.
     */
    @Override
    public void onDeleteEntry() {
        this.notifyDataSetChanged();
    }

    /**
     * Maps a tapped row back to its entry by rebuilding the sorted date list and the sorted
     * per-date list, then opens that entry for editing. It relies on uiview_int_index, set by
     * UIViewClick, to name the table.
     */
    private class InfoTableClickListener implements UITableView.ClickListener {

        public void onClick(int index) {
            Child child = children.get(BabyJournalApp.getCurrentChildIndex());
            ArrayList<String> uniquearraylist= BabyJournalUtils.getSortedStringList(new DataController(context).getUniqueDatesFromJournalEntries(journalentry),false);
            // uiview_int_index selects the date table, and index selects the row within it; both
            // must match the order used in setupFeedingTableData.
            String sortdate = uniquearraylist.get(uiview_int_index);
            ArrayList<JournalEntry> selecteddate_journalentry = BabyJournalUtils.getJournalEntryForSelectedDates(sortdate, journalentry);
            selecteddate_journalentry=BabyJournalUtils.getSortedList(selecteddate_journalentry, false);
            // The row's position in the sorted per-date list picks the entry whose id is passed as
            // the entryId extra.
            GrowthEntry growth_entry = (GrowthEntry)selecteddate_journalentry.get(index) ;
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
            intent.putExtra("entryId", growth_entry.getId());
            View childView = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            TrendsActivityGroup.trends_group.replaceView(childView);

        }
    }

    /**
     * Records which date table was tapped by reading the view's index tag into the shared
     * uiview_int_index field for InfoTableClickListener.
     */
    private class UIViewClick implements UITableView.UIViewClickListener {
        @Override
        public void onClick(View view) {
            // The tag is read with R.id.uiview_index and unboxed into the int field, so a view
            // without that tag would fail on the unboxing.
            Integer int_index = (Integer)view.getTag(R.id.uiview_index);
            uiview_int_index = int_index;
        }
    }

    /**
     * On a configuration change the landscape graph is started with screen id 6 and the current
     * measure, so it shows the same weight, length or head view.
     */
    @Override
    public void onConfigurationChangedInTrends(Configuration newConfig) {
        Intent intent = new Intent(TrendsActivityGroup.trends_group, TrendsGraphViewLandscapActivity.class);
        BabyJournalApp.setOrientationchange_screentype(6);
        intent.putExtra("screen_id", 6);
        intent.putExtra("growth", radio_weight_length_head);
        TrendsActivityGroup.trends_group.startActivity(intent);
    }

	/**
	 * Only reachable in the today range, where the graph listener is set and point ids are stored
	 * entry ids; the entry opens for editing in the trends group.
	 */
	@Override
	public void onGraphPointClick(long entryid) {
        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = new Intent(context, TrendsGrowthManualEntryActivity.class);
        intent.putExtra("entryId", entryid);
        View childView = TrendsActivityGroup.trends_group.getLocalActivityManager().startActivity(TrendsGrowthManualEntryActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        TrendsActivityGroup.trends_group.replaceView(childView);
	}
}
