package com.galrania.babyjournal.tableview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small count laid over one tab of a TabWidget. The badge sits in a container added to that
 * tab's view; it starts hidden until show().
 */
public class BadgeView extends TextView {

	private final ViewGroup tab;
	private final FrameLayout container;

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		super(context);
		tab = (ViewGroup) target.getChildTabViewAt(tabIndex);
		container = new FrameLayout(context);

		int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
		setPadding(2 * pad, 0, 2 * pad, 0);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setVisibility(View.GONE);

		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		tab.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Takes the badge and its container off the tab. */
	public void removeContainer() {
		tab.removeView(container);
	}
}
