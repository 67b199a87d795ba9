/*
 * Callback that receives the entry id of a tapped graph point.
 */
package com.galrania.babyjournal.activity.trends;

public interface CustomGraphPointClickListener {
	void onGraphPointClick(long entry_id);
}
