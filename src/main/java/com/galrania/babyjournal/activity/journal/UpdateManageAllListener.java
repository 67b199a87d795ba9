/*
 * Callback with one no-argument method, onUpdateManageAll, for implementers to react to.
 */
package com.galrania.babyjournal.activity.journal;

public interface UpdateManageAllListener {
	public void onUpdateManageAll();
}
