/*
 * Spinner that reports every setSelection call to a registered listener, except when
 * isSelectionCall was set beforehand: that one call stays silent and clears the flag.
 */
package com.galrania.babyjournal.tableview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.galrania.babyjournal.activity.trends.OnCustomSpinnerClick;

public class CustomSpinner extends Spinner {

	OnCustomSpinnerClick oncustomspinnerclick;
	public boolean isSelectionCall = false;

	public boolean isSelectionCall() {
		return isSelectionCall;
	}

	public void setSelectionCall(boolean isSelectionCall) {
		this.isSelectionCall = isSelectionCall;
	}

	public OnCustomSpinnerClick getOncustomspinnerclick() {
		return oncustomspinnerclick;
	}

	public void setOnCustomSpinnerClick(OnCustomSpinnerClick oncustomspinnerclick) {
		this.oncustomspinnerclick = oncustomspinnerclick;
	}

	public CustomSpinner(Context context) {
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The flag is cleared only when a listener is registered; without one it stays set and
	 * silences the first call after a listener is added.
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (oncustomspinnerclick != null) {
			if (isSelectionCall == false) {
				oncustomspinnerclick.onSpinnerClick(position);
			} else {
				isSelectionCall = false;
			}
		}

	}

}
