/*
 * Dots for the pages of a ViewPager, sized and centered from the page count, with the selected
 * page's dot in the highlight colour. setViewPager must come first: until then the count is 0,
 * measuring reserves only padding and nothing is drawn. Each page change is written to
 * BabyJournalApp as the current child index before the dots redraw.
 */
package com.galrania.babyjournal.pageindicator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galrania.babyjournal.utils.BabyJournalApp;

/**
 * One dot per page of a ViewPager, the current page's filled. When the page changes it records
 * the page as the app's current child.
 */
public class CirclePageIndicator extends View {

    private ViewPager viewPager;
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels; dot centers sit 4 radii apart, leaving a gap of one
        // diameter.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(Color.parseColor("#BDBDBD"));
        currentPaint.setColor(Color.parseColor("#44B5EC"));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is taken as the child index, so the pages follow the app's
                // child order.
                BabyJournalApp.setCurrentChildIndex(position);
                invalidate();
            }
        });
        invalidate();
    }

    /** Moves the pager; the dots follow through onPageSelected. */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Count diameters plus count - 1 gaps of one diameter. For example, 3 pages at density 2
        // give radius 8 and width 48 + 32 = 80 plus padding; the height is 17 plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * radius * 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        // Center of the first dot, chosen so the row is centered in the content width: with 80 px
        // and 3 dots of step 32, (80 - 64) / 2 = 8, one radius in.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == viewPager.getCurrentItem() ? currentPaint : pagePaint);
        }
    }
}
