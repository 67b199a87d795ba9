/*
 * Draws a ruler as three bitmaps in a row: the zero piece ending at mx, the main piece starting at
 * mx, and the last piece right after it. The view sizes itself to the main piece plus extraspace
 * on each side. The adapter sets mx and extraspace to half the scroll view's width, so at scroll
 * offset 0 the start of the main piece sits under the view's center. The scroll offset then counts
 * pixels along the main piece.
 */
package com.galrania.babyjournal.activity.journal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GrowthCustomRulerImageView extends ImageView {
	
	public float mx = 50;
	public float my = 0;
	public float linex = 0;
    private Rect visibleRect = new Rect();
    private Paint paint = new Paint();
    
    private float extraspace; 
    Bitmap start_bitmap,zero_bitmap,last_bitmap;
    
	/**
	 * @return the extraspace
	 */
	public float getExtraspace() {
		return extraspace;
	}

	/**
	 * @param extraspace the extraspace to set
	 */
	public void setExtraspace(float extraspace) {
		this.extraspace = extraspace;
		// Measured and laid out again at once, so the scroll view can scroll over the new width
		// straight away.
		measure(0, 0);
		layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
	}

	/**
	 * @return the start_bitmap
	 */
	public Bitmap getStart_bitmap() {
		return start_bitmap;
	}

	/**
	 * @param start_bitmap the start_bitmap to set
	 */
	public void setStart_bitmap(Bitmap start_bitmap) {
		this.start_bitmap = start_bitmap;
	}

	
	public Bitmap getZero_bitmap() {
		return zero_bitmap;
	}

	public void setZero_bitmap(Bitmap zero_bitmap) {
		this.zero_bitmap = zero_bitmap;
	}
	
	
	public Bitmap getLast_bitmap() {
		return last_bitmap;
	}

	public void setLast_bitmap(Bitmap last_bitmap) {
		this.last_bitmap = last_bitmap;
	}

	public GrowthCustomRulerImageView(Context context) {
		super(context);
        // The cast throws ClassCastException unless the view is created with an Activity context.
        Activity a = (Activity) getContext();
	}

	public GrowthCustomRulerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 Activity a = (Activity) getContext();
	}

	public GrowthCustomRulerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		 Activity a = (Activity) getContext();
	}

	@Override
    protected void onDraw(Canvas canvas) {
        // Pull out the visible drawing rectangle.
        visibleRect.set(0, 0, this.getWidth(), this.getHeight());

        
        // Nothing is drawn until all three bitmaps are set.
        if(zero_bitmap!= null && start_bitmap!= null && last_bitmap!= null)
        {
        	canvas.drawBitmap(zero_bitmap, mx-zero_bitmap.getWidth(), my, paint);
        	canvas.drawBitmap(start_bitmap, mx, my, paint);
        	canvas.drawBitmap(last_bitmap, mx+start_bitmap.getWidth(), my, paint);
        }
        
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(start_bitmap != null)
        {
        	// The measure specs are ignored: width is the main bitmap plus extraspace on both
        	// sides, and height is the main bitmap's height.
        	setMeasuredDimension ((int) (start_bitmap.getWidth()+(getExtraspace()*2)), start_bitmap.getHeight());

        }else{
        	
        	  // Before a bitmap is set, the view keeps its current size.
        	  setMeasuredDimension(getWidth(), getHeight());
        }
    }
}
