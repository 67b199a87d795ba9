/*
 * Table rows are held as Item values until commit() inflates uitableview_row for each one. It
 * fills the row's texts, optional image, swatch and indicator, and picks a background by position.
 * Views exist only between commit() and the next clear() or commit(); addBasicItem alone changes
 * nothing on screen. The addBasicItem overloads differ only in which Item fields they set.
 */
package com.galrania.babyjournal.tableview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrania.babyjournal.R;

import java.util.ArrayList;

/**
 * Grouped vertical list of rows. addBasicItem queues a row, commit() builds the row views and
 * clear() drops both. A tap on an enabled row reports the row's index (insertion order) to the
 * ClickListener, after the table itself has been passed to the UIViewClickListener.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	public interface UIViewClickListener {
		void onClick(View view);
	}

	/**
	 * One queued row. Image sources are tried in the order imageRes, bitmap, uri; 0 or null means
	 * unset.
	 */
	private static class Item {
		String title;
		String value;
		int imageRes;
		Bitmap bitmap;
		Uri uri;
		/**
		 * 0 leaves an enabled row with the default chevron.
		 */
		int indicatorRes;
		/**
		 * Selector defaults; only the overloads taking topBg, middleBg and bottomBg replace them.
		 */
		int topBg = R.drawable.table_background_top_selector;
		int middleBg = R.drawable.table_background_middle_selector;
		int bottomBg = R.drawable.table_background_bottom_selector;
		boolean enabled = true;
		int swatchRes;

		Item(String title, String value) {
			this.title = title;
			this.value = value;
		}
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	private ClickListener clickListener;
	private UIViewClickListener uiViewClickListener;

	public UITableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void setUIViewClickListener(UIViewClickListener listener) {
		uiViewClickListener = listener;
	}

	/** Stores the value under R.id.uiview_index on the table, the view given to UIViewClickListener. */
	public void setTagValue(int value) {
		setTag(R.id.uiview_index, value);
	}

	public void addBasicItem(String title) {
		items.add(new Item(title, null));
	}

	public void addBasicItem(String title, String value) {
		items.add(new Item(title, value));
	}

	public void addBasicItem(String title, String value, boolean clickable) {
		Item item = new Item(title, value);
		item.enabled = clickable;
		items.add(item);
	}

	public void addBasicItem(int imageRes, String title, String value) {
		Item item = new Item(title, value);
		item.imageRes = imageRes;
		items.add(item);
	}

	public void addBasicItem(Bitmap image, String title, String value) {
		Item item = new Item(title, value);
		item.bitmap = image;
		items.add(item);
	}

	public void addBasicItem(Uri image, String title, String value) {
		Item item = new Item(title, value);
		item.uri = image;
		items.add(item);
	}

	public void addBasicItem(String title, int indicatorRes, String value) {
		// Image 0 means no image, since commit() treats imageRes 0 as unset.
		addBasicItem(0, title, indicatorRes, value);
	}

	public void addBasicItem(int imageRes, String title, int indicatorRes, String value) {
		Item item = new Item(title, value);
		item.imageRes = imageRes;
		item.indicatorRes = indicatorRes;
		items.add(item);
	}

	public void addBasicItem(String title, int indicatorRes, String value, int topBg, int middleBg, int bottomBg) {
		addBasicItem(title, indicatorRes, value, topBg, middleBg, bottomBg, true);
	}

	public void addBasicItem(String title, int indicatorRes, String value, int topBg, int middleBg, int bottomBg,
			boolean enabled) {
		Item item = new Item(title, value);
		item.indicatorRes = indicatorRes;
		item.topBg = topBg;
		item.middleBg = middleBg;
		item.bottomBg = bottomBg;
		item.enabled = enabled;
		items.add(item);
	}

	/** swatchRes -1 or 0 shows no colour swatch. */
	public void addBasicItem(String title, int indicatorRes, String value, int topBg, int middleBg, int bottomBg,
			int swatchRes) {
		addBasicItem(title, indicatorRes, value, topBg, middleBg, bottomBg, true);
		// The call above just appended this row, so it is the list's last element.
		items.get(items.size() - 1).swatchRes = swatchRes;
	}

	public void clear() {
		items.clear();
		// The views go at once; no commit() is needed to empty the table.
		removeAllViews();
	}

	/** Builds one view per queued row; an empty table shows nothing. */
	public void commit() {
		// Every commit starts from no views, so calling it again after more addBasicItem calls
		// does not duplicate rows.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// -1 for an empty list, which skips the loop.
		int last = items.size() - 1;
		for (int i = 0; i <= last; i++) {
			Item item = items.get(i);
			View row = inflater.inflate(R.layout.uitableview_row, this, false);
			((TextView) row.findViewById(R.id.uitableview_title)).setText(item.title);
			((TextView) row.findViewById(R.id.uitableview_value)).setText(item.value);

			ImageView image = (ImageView) row.findViewById(R.id.uitableview_image);
			if (item.imageRes != 0) {
				image.setImageResource(item.imageRes);
			} else if (item.bitmap != null) {
				image.setImageBitmap(item.bitmap);
			} else if (item.uri != null) {
				image.setImageURI(item.uri);
			}
			// Made visible only when a source is set; otherwise the layout's own visibility stays.
			if (item.imageRes != 0 || item.bitmap != null || item.uri != null) {
				image.setVisibility(VISIBLE);
			}
			if (item.swatchRes > 0) {
				ImageView swatch = (ImageView) row.findViewById(R.id.uitableview_swatch);
				swatch.setImageResource(item.swatchRes);
				swatch.setVisibility(VISIBLE);
			}
			// Disabled rows show neither; enabled rows show the custom indicator when set and the
			// chevron otherwise.
			if (item.enabled && item.indicatorRes != 0) {
				ImageView indicator = (ImageView) row.findViewById(R.id.uitableview_indicator);
				indicator.setImageResource(item.indicatorRes);
				indicator.setVisibility(VISIBLE);
			} else if (item.enabled) {
				row.findViewById(R.id.uitableview_chevron).setVisibility(VISIBLE);
			}

			// Backgrounds go by position: a lone row takes middleBg; otherwise the first takes
			// topBg, the last bottomBg and the rest middleBg. Two rows give top, bottom; four give
			// top, middle, middle, bottom. Each id comes from that row's own Item.
			if (last == 0) {
				row.setBackgroundResource(item.middleBg);
			} else if (i == 0) {
				row.setBackgroundResource(item.topBg);
			} else if (i == last) {
				row.setBackgroundResource(item.bottomBg);
			} else {
				row.setBackgroundResource(item.middleBg);
			}

			row.setEnabled(item.enabled);
			if (item.enabled) {
				// Captured per row so each listener reports its own index; disabled rows get no
				// listener at all.
				final int index = i;
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Listeners are read at tap time: callers may set them after commit().
						if (uiViewClickListener != null) {
							uiViewClickListener.onClick(UITableView.this);
						}
						if (clickListener != null) {
							clickListener.onClick(index);
						}
					}
				});
			}
			addView(row);
		}
	}
}
