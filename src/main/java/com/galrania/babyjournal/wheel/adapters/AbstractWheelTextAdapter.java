package com.galrania.babyjournal.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies a WheelView's items: each item is the inflated item layout, its text view (if any)
 * showing getItemText. An item text resource of 0 uses the item's root when that is a TextView.
 */
public abstract class AbstractWheelTextAdapter {

    private LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        View text = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }
}
