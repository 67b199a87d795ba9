/*
 * Builds the Manage All page for each child: a manual-entry row, a list of the child's journal
 * entry dates, and a notes row shown only when some entry has a note. Each row opens its screen
 * inside JournalsActivityGroup and pushes that screen's view onto the group history. The
 * constructor registers the adapter as the group's UpdateManageAllListener, so every back press in
 * the group calls notifyDataSetChanged. Because getItemPosition answers POSITION_NONE, the pager
 * then rebuilds its pages, reading the date and notes data again from DataController.
 */
package com.galrania.babyjournal.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.tableview.widget.UITableView;
import com.galrania.babyjournal.utils.BabyJournalApp;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.ChildPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class ManageAllPagerAdapter extends ChildPagerAdapter implements UpdateManageAllListener {

    protected ManageAllPagerAdapter(Context context) {
        super(context);

        this.layoutId = R.layout.bj_manage_all;

        // Needs JournalsActivityGroup.group to be set already. The registration replaces any
        // earlier listener, so only the most recently created adapter gets refreshed.
        JournalsActivityGroup.group.setUpdateManageAllListener(this);
    }

    @Override
    protected void setupView(View v, Child child) {
        BabyJournalUtils.setTitle(v, R.string.manageall, child);

        setUpManualEntryTable(v);
        setUpSelectDateTable(v, child);
        setUpViewAllNotesTable(v, child);
    }

    private void setUpManualEntryTable(View v) {
        UITableView manualEntryTableView = (UITableView) v.findViewById(R.id.manualEntryTableView);
        manualEntryTableView.addBasicItem(this.context.getString(R.string.manual_entry_title));
        manualEntryTableView.setClickListener(new manualEntryViewTableViewClickListener());
        manualEntryTableView.commit();
    }

    private void setUpSelectDateTable(View v, Child child) {
        UITableView selectDateTableView = (UITableView) v.findViewById(R.id.dateToEditTableView);
        TextView selectDateTextTitle = (TextView) v.findViewById(R.id.selectDateTextTitle);
        DataController dataController = new DataController(this.context);
        // Dates are read for this page's child and sorted with false as the second argument. The
        // date click listener repeats this exact call, so its row positions line up with these
        // rows.
        ArrayList<String> dateList = BabyJournalUtils.getSortedStringList(dataController
                .getJournalEntryDates(child), false);

        // An empty list switches the heading to the no-entries text and leaves the date table with
        // no rows.
        if(!dateList.isEmpty()) {
        	selectDateTextTitle.setText(this.context.getText(R.string.manage_all_select_date_title));
        } else {
        	selectDateTextTitle.setText(this.context.getText(R.string.manage_all_no_entries_title));
        }
        
        Iterator<String> dateListIterator = dateList.iterator();
        while (dateListIterator.hasNext()) {
            String s = dateListIterator.next();
            selectDateTableView.addBasicItem(s);
        }

        selectDateTableView.setClickListener(new selectDateTableViewTableViewClickListener());
        selectDateTableView.commit();
    }

    private void setUpViewAllNotesTable(View v, Child child) {
        UITableView viewAllNotesTableView = (UITableView) v.findViewById(R.id.viewAllNotesTableView);
        DataController dataController = new DataController(this.context);
        // Without any note, the table gets no rows, so there is nothing to tap even though its
        // listener is still set.
        if (dataController.hasJournalEntryWithNote(child)) {
            viewAllNotesTableView.addBasicItem(this.context.getString(R.string.view_all_notes_title));
        }

        viewAllNotesTableView.setClickListener(new notesEntryViewTableViewClickListener());
        viewAllNotesTableView.commit();
    }

    private class manualEntryViewTableViewClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            Intent intent = new Intent(ManageAllPagerAdapter.this.context, ManualEntriesActivity.class);
            View decorView = JournalsActivityGroup.group.getLocalActivityManager()
                    .startActivity(ManualEntriesActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            JournalsActivityGroup.group.replaceView(decorView);
        }
    }

    private class selectDateTableViewTableViewClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            // The date list is rebuilt rather than stored, using the child at the app's current
            // index. Tapping row 1 of [d0, d1, d2] selects d1, provided that child's dates are
            // unchanged since the page was built.
            Child child = children.get(BabyJournalApp.getCurrentChildIndex());
            DataController dataController = new DataController(context);
            ArrayList<String> dateList = BabyJournalUtils.getSortedStringList(dataController
                    .getJournalEntryDates(child), false);
            // The chosen date reaches SelectDateEntriesActivity through BabyJournalApp, not
            // through the intent.
            BabyJournalApp.setSelectedDate(dateList.get(index));
            Intent intent = new Intent(ManageAllPagerAdapter.this.context, SelectDateEntriesActivity.class);
            View decorView = JournalsActivityGroup.group.getLocalActivityManager()
                    .startActivity(SelectDateEntriesActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            JournalsActivityGroup.group.replaceView(decorView);
        }
    }

    private class notesEntryViewTableViewClickListener implements UITableView.ClickListener {
        @Override
        public void onClick(int index) {
            Intent intent = new Intent(ManageAllPagerAdapter.this.context, NotesEntriesActivity.class);
            intent.putExtra("parent_screen", 101);
            View decorView = JournalsActivityGroup.group.getLocalActivityManager()
                    .startActivity(NotesEntriesActivity.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
            JournalsActivityGroup.group.replaceView(decorView);
        }
    }

    @Override
    public void onUpdateManageAll() {
        // Called from JournalsActivityGroup.onBackPressed before the group pops its top view.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager drop and recreate all pages on
        // notifyDataSetChanged, so each page is built again with current data.
        return POSITION_NONE;
    }
}
