/*
 * Declares one callback, onSpinnerClick, that receives an int index.
 */
package com.galrania.babyjournal.activity.trends;

public interface OnCustomSpinnerClick {
	
	public abstract void onSpinnerClick(int index);

}
