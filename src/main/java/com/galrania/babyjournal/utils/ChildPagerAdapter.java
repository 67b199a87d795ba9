/*
 * Base ViewPager adapter that shows one page per child, using the children loaded from
 * DataController at construction. Subclasses set layoutId and fill each inflated page in
 * setupView. The page view itself is the key that the pager passes back to destroyItem and
 * isViewFromObject.
 */
package com.galrania.babyjournal.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;

import java.util.ArrayList;

public abstract class ChildPagerAdapter extends PagerAdapter {
		
		protected ArrayList<Child> children;
		protected Context context;
		protected int layoutId;
		private boolean firstUpdate = true;

		protected ChildPagerAdapter(Context context) {
			this.context = context;
			// The list is read once here, so the page count does not follow later changes to the
			// stored children.
			children = new DataController(context).getChildren();
		}

		protected abstract void setupView(View layout, Child child);

		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater inflater = (LayoutInflater) container.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewPager pager = (ViewPager) container;
			Log.e("ChildPagerAdapter", "instantiateItem called" + "-->"
					+ layoutId);
			// layoutId must be set by the subclass before the pager first asks for a page.
			View v = inflater.inflate(layoutId, null);
			setupView(v, children.get(position));
			pager.addView(v, 0);
			// The returned view serves as this page's key, matched by reference in
			// isViewFromObject and removed by destroyItem.
			return v;
		}

		@Override
		public int getCount() {
			return children.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager vpr = (ViewPager) container;
			vpr.removeView((View) object);
			Log.e("destroyItem", " called");
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
	}
