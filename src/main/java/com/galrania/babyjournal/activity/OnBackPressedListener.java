package com.galrania.babyjournal.activity;

/**
 * Implemented by activities hosted inside an activity group, so they can handle back there.
 */
public interface OnBackPressedListener 
{
	/**
	 * This method is implemented in the activity that is within an activity group.
	 */
	public abstract void onActivityGroupBackPressed();
}
