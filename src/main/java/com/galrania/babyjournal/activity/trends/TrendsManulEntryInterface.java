package com.galrania.babyjournal.activity.trends;

import android.content.Intent;

/**
 * Implemented by entry activities that need results from screens they launch.
 */
public interface TrendsManulEntryInterface {
	/**
	 * This method need to implemented in every Entry Activty
	 * This will be used when Entry has nay user controls open in viewes that calls the "startActivityFor Result API".
	 * 
	 * @param requestCode The request code passed in startActivityForResult
	 * @param data The response data
	 */
	void onActivityResultForManualEntry(int requestCode, Intent data);
}
