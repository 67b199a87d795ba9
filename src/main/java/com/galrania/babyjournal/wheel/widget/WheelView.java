/*
 * A vertical picker that draws a window of adapter item views around the current item, dragged and
 * flung by touch. The item views live in a LinearLayout that is not added as a child: buildItems
 * measures and lays it out by hand, and onDraw paints it shifted by scrollingOffset. Drags and
 * fling frames both go through doScroll, which moves the current item whenever the offset passes
 * half an item. When a fling stops, snap() scrolls the offset to 0, and only then is the scroll
 * reported finished.
 */
package com.galrania.babyjournal.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galrania.babyjournal.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel showing visibleItems of the adapter's items, the current one framed in the
 * middle. It is dragged and flung, and always comes to rest on an item.
 */
public class WheelView extends View {

    private static final int FRAME_MILLIS = 16;
    private static final int SNAP_MILLIS = 200;

    /** True from the start of a scroll until the wheel rests on an item. */
    public boolean scrolling;

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Adapter index of itemsLayout's first child; onDraw uses currentItem - firstItem to find the
     * current child.
     */
    private int firstItem;
    /**
     * Taken from the first built item and assumed for all. While it is 0, onTouchEvent ignores
     * touches, which also keeps doScroll from dividing by it.
     */
    private int itemHeight;
    /** How far the current item is drawn below the middle, in pixels (at most half an item). */
    private int scrollingOffset;

    private final LinearLayout itemsLayout;
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The scroller's y at the previous frame; each new scroll starts at 0, so this is reset to 0
     * with it.
     */
    private int lastScrollY;
    private boolean snapping;
    private final Paint framePaint = new Paint();

    /**
     * One frame: passes the scroller's movement since the last frame to doScroll and reposts
     * itself until the scroller is done. A finished fling leads to snap(); a finished snap ends
     * the scroll.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_MILLIS);
            } else if (snapping) {
                snapping = false;
                finishScrolling();
            } else {
                snap();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceY is last y minus new y, so negating it gives the finger's movement,
                // with downward positive.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The wide bounds let the fling run freely; doScroll stops it at either end of the
                // list.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postDelayed(animation, FRAME_MILLIS);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.parseColor("#44B5EC"));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemsLayout.removeAllViews();
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollingOffset = 0;
        setItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, index)));
        invalidate();
    }

    private void setItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        if (getWidth() > 0) {
            buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
        }
        // Fired for each item passed during a drag or fling, not only from setCurrentItem.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** Lays out the adapter views around the current item, reusing the ones shown before. */
    private void buildItems(int width) {
        ArrayList<View> cache = new ArrayList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            cache.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        // One spare item beyond the visible half on each side, since the drawing can be shifted by
        // up to half an item. For example, 5 visible items and current 10 give half 3 and children
        // for items 7 to 13.
        int half = visibleItems / 2 + 1;
        firstItem = Math.max(0, currentItem - half);
        int last = Math.min(adapter.getItemsCount() - 1, currentItem + half);
        for (int i = firstItem; i <= last; i++) {
            itemsLayout.addView(adapter.getItem(i, cache.isEmpty() ? null : cache.remove(0), itemsLayout));
        }
        itemsLayout.measure(width < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padX = getPaddingLeft() + getPaddingRight();
        int padY = getPaddingTop() + getPaddingBottom();
        // The first pass finds how wide the items want to be; the second lays them out at the
        // resolved width so their heights and itemHeight fit it.
        buildItems(-1);
        int width = resolveSize(itemsLayout.getMeasuredWidth() + padX, widthMeasureSpec);
        // The items fill the wheel's width.
        buildItems(width - padX);
        int height = resolveSize(itemHeight * visibleItems + padY, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsLayout.getChildCount() == 0) {
            return;
        }
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // Top of the middle slot: a 200 px view with 40 px items gives 80.
        int centerTop = getPaddingTop() + (bottom - getPaddingTop() - itemHeight) / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), right, bottom);
        // Puts the current child's top at centerTop, then shifts by scrollingOffset. Current 10
        // with first 7 is child 3, 120 px down the layout, so translating by 80 - 120 = -40 lands
        // it at 80.
        canvas.translate(getPaddingLeft(), centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawRect(getPaddingLeft(), centerTop, right, centerTop + itemHeight, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || itemHeight == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch halts any fling or snap in place; snapping is cleared so the halted
            // animation cannot end the scroll.
            scroller.forceFinished(true);
            removeCallbacks(animation);
            snapping = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A fling has started the animation and returns true on lift; any other lift snaps from
        // where the finger left off.
        if (!handled && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            snap();
        }
        return true;
    }

    /** Moves the items by delta pixels (down is positive); the item nearest the middle becomes current. */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // For example, with itemHeight 40, current 5, offset 0 and delta 50, the offset of 50
        // rounds to one item. That gives pos 4, and the offset becomes 50 - 40 = 10, so item 4 is
        // drawn 10 px below the middle.
        int pos = currentItem - Math.round((float) scrollingOffset / itemHeight);
        pos = Math.max(0, Math.min(adapter.getItemsCount() - 1, pos));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        setItem(pos);
        // At the list's ends pos is clamped, so the offset can keep growing: at item 0, an offset
        // of 30 with 40 px items is cut back to 20.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            // Past the first or last item: hold it there and stop a fling.
            scrollingOffset = scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2;
            if (!snapping) {
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /** Scrolls the current item into the middle, then ends the scroll. */
    private void snap() {
        removeCallbacks(animation);
        if (scrollingOffset == 0) {
            finishScrolling();
            return;
        }
        snapping = true;
        lastScrollY = 0;
        // Moves by -scrollingOffset through doScroll over SNAP_MILLIS, so an offset of 15 ends at
        // 0.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SNAP_MILLIS);
        postDelayed(animation, FRAME_MILLIS);
    }

    private void startScrolling() {
        // Reported once per scroll, however many onScroll calls follow.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Reported only after a start, so a tap that moved nothing stays silent; listeners still
        // see scrolling true while they run.
        if (scrolling) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            scrolling = false;
        }
    }
}
