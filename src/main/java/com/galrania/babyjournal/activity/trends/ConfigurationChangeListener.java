/*
 * Callback through which the trends screen passes configuration changes to an adapter.
 */
package com.galrania.babyjournal.activity.trends;

import android.content.res.Configuration;

public interface ConfigurationChangeListener {
	void onConfigurationChangedInTrends(Configuration con);
	
}
