/*
 * A pager adapter that prepares each child's trends page from trends_main_adapter_layout, reading
 * the "measurement" preference once at construction. For each page, setupView lets the host
 * activity follow the sensor orientation and starts the page in graph mode with the table hidden.
 * It then toggles the graph and table scroll views from the radio group, and turns the call icon
 * into a call-permission request made through the trends activity group.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.ChildPagerAdapter;
import com.galrania.babyjournal.utils.PermissionUtil;

import java.util.ArrayList;

public class TrendsGraphTableViewPagerAdapter extends ChildPagerAdapter {

	protected String selectedrange;
	protected int selectedrange_index = 0;
	public int uiview_int_index=0;
	
	 
	ArrayList<JournalEntry> journalentry;
	
	private final Activity activity;
	String startdate, measurement;
	
	protected TrendsGraphTableViewPagerAdapter(Activity activity) {
		super(activity);
		this.activity = activity;

		layoutId = R.layout.trends_main_adapter_layout;
		
		SharedPreferences prefs = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// Falls back to "US" when the preference was never saved.
		measurement = prefs.getString("measurement", "US");
		
	}


	@Override
	protected void setupView(View view, Child child) {
		
		// A type screen may turn, so that landscape opens its graph (onConfigurationChangedInTrends).
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		checkRadioGraphTableView(view,child);
		
	}
	
 private void checkRadioGraphTableView(final View finalview, final Child child){
		
		RadioGroup radio_grp = (RadioGroup) finalview.findViewById(R.id.graphtableradioGroup);
		
		ScrollView table_scroll_view=(ScrollView)finalview.findViewById(R.id.table_scroll_view);
		table_scroll_view.setVisibility(View.INVISIBLE);
		
		RadioButton graph_radiobtn=(RadioButton)finalview.findViewById(R.id.graphradio_btn);
		// The graph button is checked before the listener is attached below, so this initial state
		// does not fire it. That is why the table is hidden by hand just above.
		graph_radiobtn.setChecked(true);
		
	     /** Adding click event on radio button */
		
		
		
		radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
				// Views are looked up again from finalview on each change. finalview must be final
				// for this anonymous listener to capture it.
				RadioButton graph_radiobtn=(RadioButton)finalview.findViewById(R.id.graphradio_btn);
				
				ScrollView table_scroll_view_1=(ScrollView)finalview.findViewById(R.id.table_scroll_view);
				ScrollView graph_scroll_view=(ScrollView)finalview.findViewById(R.id.graph_scroll_view);
				
				// Only the graph button is tested, so any other checked button in the group shows
				// the table and hides the graph.
				if(graph_radiobtn.isChecked()==true){
					
					// Graph selected: show graph, hide table
					table_scroll_view_1.setVisibility(View.INVISIBLE);
					graph_scroll_view.setVisibility(View.VISIBLE);
				}
				else
				{
					table_scroll_view_1.setVisibility(View.VISIBLE);
					graph_scroll_view.setVisibility(View.INVISIBLE);
				}
			}
		});

		ImageView callPhoneicon=(ImageView)finalview.findViewById(R.id.feedingCallIcon);
		callPhoneicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// PermissionUtil receives the trends activity group as its context and target, not
				// this adapter's activity.
				PermissionUtil permission = new PermissionUtil(TrendsActivityGroup.trends_group);
				permission.commonCallPermission(TrendsActivityGroup.trends_group);
			}
		});
		
	}
	
}
