/*
 * Draws a vertical scale of tick marks with text labels, plus a unit caption, on the left side of
 * a bottle display. Callers set the labels and the unit before the view is drawn. onDraw sizes the
 * scale to the activity's content area and spaces the labels evenly from the bottom up.
 */
package com.galrania.babyjournal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import com.galrania.babyjournal.R;

import java.util.ArrayList;

public class BottleTickMarkView extends View {
	
	private ArrayList<String> labels;
	private double maxAmount;
	private String unitOfMeasurement;
	private Rect visibleRect;
	private Paint paint;
	private float density;
	
	public BottleTickMarkView(Context context) {
		super(context);
	}
	
	public BottleTickMarkView(Context context, AttributeSet attrset) {
		super(context, attrset);
		visibleRect = new Rect();
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setTextSize(16);
		labels = new ArrayList<String>();
		density = getResources().getDisplayMetrics().density;
	}
	
	public BottleTickMarkView(Context context, AttributeSet attrset, int defStyle) {
		super(context, attrset, defStyle);
	}
	
	public ArrayList<String> getLabels() {
		return labels;
	}

	public String getUnitOfMeasurement() {
		return unitOfMeasurement;
	}
	
	/**
	 * Only the exact string "mL" selects the milliliter abbreviation, and any other value falls
	 * back to ounces; a null argument throws NullPointerException.
	 */
	public void setUnitOfMeasurement(String unitOfMeasurement) {
		if(unitOfMeasurement.equals("mL"))
			this.unitOfMeasurement = getResources().getString(R.string.mililiters_abbrev);
		else
			this.unitOfMeasurement = getResources().getString(R.string.ounces_abbrev);
	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
	}

	public double getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(double maxAmount) {
		this.maxAmount = maxAmount;
	}
	
	/**
	 * Converts 20 dp to whole pixels by truncation; at density 1.5 this gives 30.
	 */
	public int getDensityPixel() {
		return (int)(20*density);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The scale's height is the bottom of the activity content area minus the 20 dp margin, so
		// the view's context must be an Activity for this cast to succeed.
		int h = ((Activity)getContext()).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getBottom() - getDensityPixel();
		visibleRect.set(0, 0, canvas.getWidth(), h);
		
		int labelsCount = labels.size();
		// The division is done in integers before the result becomes a float, so spacing is in
		// whole pixels. For example, bottom 615 with 4 labels gives 600 / 4 = 150, placing ticks
		// at 465, 315, 165 and 15. The labels list must not be empty, since its size is the
		// divisor.
		float yskip = (visibleRect.bottom - 15)/labelsCount;
		
		float stdYLabel = 0;
		for(int y = 1; y <= labelsCount; y++) {
			float currentY = visibleRect.bottom - y*yskip;
			canvas.drawLine(150, currentY, 165, currentY, paint);
			String str = labels.get(y-1);
			// Labels of up to two characters start 10 px further right, which keeps their ends
			// nearer the tick that begins at x = 150.
			if(str.length() <= 2)
					canvas.drawText(str, 130, currentY+5, paint);
			else
				canvas.drawText(str, 120, currentY+5, paint);
			
			// The first label is the lowest one, and the unit caption reuses its baseline.
			if(y == 1)
				stdYLabel = currentY+5;
		}
		
		canvas.drawText(getUnitOfMeasurement(), 50, stdYLabel, paint);
	}
}
