/*
 * Shows the More screen under its title, loads every child into the protected children list and
 * wires the call icon. When tapped, the icon asks for call permission through the PermissionUtil
 * created in onCreate. Each time the screen resumes, it reports the app install to Facebook.
 */
package com.galrania.babyjournal.activity.trends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.BabyJournalUtils;
import com.galrania.babyjournal.utils.PermissionUtil;
import com.facebook.Settings;

import java.util.ArrayList;

public class TrendsMoreActivity extends Activity {
	protected ArrayList<Child>	children;
	protected long			entryid;
	protected int			parent_screen_type;
	/**
	 * Created in onCreate before the listener that uses it is attached, so it is set by the time
	 * the icon can be tapped.
	 */
	private PermissionUtil permissionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trends_more_layout);
		permissionUtil = new PermissionUtil(this);
		BabyJournalUtils.setTitle(TrendsMoreActivity.this, R.string.more, null);

		// get list of children
		DataController dataController = new DataController(this);
		// Loaded once per creation, so the list is not refreshed on later resumes.
		children = dataController.getChildren();
		ImageView feedingCallIcon = (ImageView) findViewById(R.id.feedingCallIcon);
		feedingCallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionUtil.commonCallPermission(TrendsMoreActivity.this);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), getString(R.string.facebook_application_id));
	}

}
