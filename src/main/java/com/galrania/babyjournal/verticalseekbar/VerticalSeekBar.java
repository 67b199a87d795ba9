/*
 * A SeekBar stood on end. Width and height are swapped for measuring and sizing, so the base class
 * lays out a horizontal track as long as the view is tall, and the canvas is rotated to draw it
 * bottom to top. Touches bypass SeekBar's own handling: each finger position becomes progress here
 * and goes to this class's listener, which is separate from SeekBar's listener.
 */
package com.galrania.babyjournal.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged bottom (0) to top (max). The SeekBar is laid out on its side and
 * drawn rotated; progress follows the finger's height.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets swapped sizes so its track spans the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Swaps the measured result back so the view comes out tall and narrow.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the track upright; the translate by -height then moves it
        // back into view with its start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-places the thumb on the rotated track.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // The track's left padding lies at the bottom once rotated.
        int range = getHeight() - getPaddingLeft() - getPaddingRight();
        // For example, with height 200 and paddings 10 and 10 the range is 180. A touch at y 100
        // is 90 from the bottom, so max 100 gives round(100 * 90 / 180) = 50. Touches past either
        // end are clamped to 0 or max.
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        int progress = range > 0 ? Math.round(getMax() * fromBottom / range) : 0;
        progress = Math.max(0, Math.min(getMax(), progress));
        setProgress(progress);
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }
}
