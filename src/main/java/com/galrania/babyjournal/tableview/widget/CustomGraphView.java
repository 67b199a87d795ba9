/*
 * Draws a line chart on a Canvas: horizontal grid rows, x-axis ticks and labels, y-axis labels in
 * rounded boxes or a label bitmap, then data points scaled against the largest axis values and
 * joined by lines. Callers supply axis values, labels, points, entry ids and optional bitmaps
 * through the setters. onMeasure fixes the size, falling back to the display size, and derives the
 * grid spacing and axis maxima. onDraw turns each point into a pixel position kept in
 * circlepointpixelarray. onTouchEvent matches taps against those positions, so taps only hit
 * points once a draw has happened, and it reports the entry id at the same index to the listener.
 */
package com.galrania.babyjournal.tableview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galrania.babyjournal.activity.trends.CustomGraphPointClickListener;

public class CustomGraphView extends View {

	private int mViewWidth;
	private int mViewHeight;
	private Paint paint = null;
	private Context mContext;
	private Bitmap background_bitmap;
	/**
	 * Axis values for the x axis; only their maximum matters for scaling, while the drawn labels
	 * come from horizentalx_text_string, indexed once per entry here, so that array must be at
	 * least as long.
	 */
	private int[] horizentalx_text =  { 0, 10, 20, 30, 40 };
	private String[] horizentalx_text_string =  { "", "", "", "", "" };
	/**
	 * Parallel to circlepointarray: a tap on point i reports entryid_array[i], so it needs an
	 * entry for every point once a listener and point bitmap are set.
	 */
	private long[] entryid_array = null;
	private int[] verticaly_text = null;
	private String[] verticaly_text_string = null;
	private boolean isSmallView = false;
	/**
	 * Pixel centre of each point as computed by the last onDraw, one {x, y} row per point; read by
	 * onTouchEvent for hit testing.
	 */
	private float[][] circlepointpixelarray = null;
	private Bitmap pointcircle_bitmap;
	/**
	 * Data points as {x, y} in the same units as the axis values, scaled by maxvalueX and
	 * maxvalueY when drawn.
	 */
	private float[][] circlepointarray = { { 10, 10 }, { 20, 30 }, { 30, 20 },
			{ 10, 30 } };
	private int circle_color = Color.RED;
	private int horizentalline_color = Color.LTGRAY;
	private int roundrectcolor = Color.WHITE;
	private int backgroundcolor = Color.LTGRAY;
	/**
	 * Both start at 0 because the size fields are still 0 when these initialisers run; onMeasure
	 * or updateWidthHeight sets them from the real size.
	 */
	private int liney = mViewHeight / 7;
	private int lineX = mViewWidth / 7;
	/**
	 * Divisors for point scaling; when either is 0 that coordinate of every point collapses onto
	 * the axis origin.
	 */
	private float maxvalueX;
	private float maxvalueY;
	private String verticalHeadertext = "";
	/**
	 * Stays 1 until setDensity is called; used for the width margin, text size and label offsets.
	 */
	private float density = 1;
	 /**
	  * One word per point, drawn over the point bitmap only when both a click listener and
	  * pointcircle_bitmap are set, so it needs an entry for every point.
	  */
	 private String circle_word_string[];

	 private Bitmap label_bitmap;
	private CustomGraphPointClickListener circleclicklistener;

	public void setCircleclicklistener(
			CustomGraphPointClickListener circleclicklistener) {
		this.circleclicklistener = circleclicklistener;
	}

	public long[] getEntryid_array() {
		return entryid_array;
	}

	public void setEntryid_array(long[] entryid_array) {
		this.entryid_array = entryid_array;
	}

	public boolean isSmallView() {
		return isSmallView;
	}

	public void setSmallView(boolean isSmallView) {
		this.isSmallView = isSmallView;
	}

	public CustomGraphView(Context context) {
		super(context);
		mContext = context;
		paint = new Paint();
		setFocusable(true);
	}

	public CustomGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		paint = new Paint();
		setFocusable(true);
	}

	public CustomGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		paint = new Paint();
		setFocusable(true);
	}

  public String[] getCircle_word_string() { 
  return circle_word_string; }
  
  public void setCircle_word_string(String[] circle_word_string) {
	  this.circle_word_string = circle_word_string;
  }

	public int getLineX() {
		return lineX;
	}

	public void setLineX(int lineX) {
		this.lineX = lineX;
	}

	public int getLiney() {
		return liney;
	}

	public void setLiney(int liney) {
		this.liney = liney;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height set through setGraphViewWidth/Height take priority; otherwise the view
		// spans the display width minus 15 scaled pixels and a third of its height, e.g. a
		// 1080x1920 display at density 3 gives 1035x640, then liney 91 and lineX 147.
		if (mViewWidth == 0 || mViewHeight == 0) {
			WindowManager mWinMgr = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			int displayWidth = mWinMgr.getDefaultDisplay().getWidth();
			int displayHeight = mWinMgr.getDefaultDisplay().getHeight();
			mViewWidth = (int) (displayWidth - (15 * density));
			mViewHeight = displayHeight / 3;
		}
		liney = mViewHeight / 7;
		lineX = mViewWidth / 7;
		maxvalueX = getMaxNumber(horizentalx_text);
		maxvalueY = getMaxNumber(verticaly_text);
		if (circlepointarray != null) {
			float[] datapointx = new float[circlepointarray.length];
			float[] datapointy = new float[circlepointarray.length];
			for (int i = 0; i < circlepointarray.length; i++) {
				datapointx[i] = circlepointarray[i][0];
				datapointy[i] = circlepointarray[i][1];
			}
		}
		// The parent's measure specs are ignored; the view always reports its own computed size.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	/**
	 * Same spacing and maxima derivation as onMeasure, without the display-size fallback, so
	 * callers can refresh them after changing the size through the setters.
	 */
	public void updateWidthHeight() {
		liney = mViewHeight / 7;
		lineX = mViewWidth / 7;
		maxvalueX = getMaxNumber(horizentalx_text);
		maxvalueY = getMaxNumber(verticaly_text);
		if (circlepointarray != null) {
			float[] datapointx = new float[circlepointarray.length];
			float[] datapointy = new float[circlepointarray.length];
			for (int i = 0; i < circlepointarray.length; i++) {
				datapointx[i] = circlepointarray[i][0];
				datapointy[i] = circlepointarray[i][1];
			}
		}
	}

	public String getVertcalHeadertext() {
		return verticalHeadertext;
	}

	public void setVertcalHeadertext(String vertcalHeadertext) {
		this.verticalHeadertext = vertcalHeadertext;
	}

	public String[] getHorizentalx_text_string() {
		return horizentalx_text_string;
	}

	public void setHorizentalx_text_string(String[] horizentalx_text_string) {
		this.horizentalx_text_string = horizentalx_text_string;
	}

	public String[] getVerticaly_text_string() {
		return verticaly_text_string;
	}

	public void setVerticaly_text_string(String[] verticaly_text_string) {
		this.verticaly_text_string = verticaly_text_string;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public Bitmap getBackground_bitmap() {
		return background_bitmap;
	}

	public void setBackground_bitmap(Bitmap background_bitmap) {
		this.background_bitmap = background_bitmap;
	}

	public Bitmap getPointcircle_bitmap() {
		return pointcircle_bitmap;
	}

	public void setPointcircle_bitmap(Bitmap pointcircle_bitmap) {
		this.pointcircle_bitmap = pointcircle_bitmap;
	}

	public Bitmap getLabel_bitmap() {
		return label_bitmap;
	}

	public void setLabel_bitmap(Bitmap label_bitmap) {
		this.label_bitmap = label_bitmap;
	}

	/**
	 * A non-zero width here stops onMeasure from using the display width; spacing is only
	 * recomputed on the next onMeasure or updateWidthHeight.
	 */
	public void setGraphViewWidth(int displayPortraitWidth) {
		Log.e("setGraphViewWidth", "called");
		this.mViewWidth = displayPortraitWidth;
	}

	public void setGraphViewHeight(int displayPortraitHeight) {
		Log.e("setGraphViewHeight", "called");
		this.mViewHeight = displayPortraitHeight;
	}

	public int[] getHorizentalx_text() {
		return horizentalx_text;
	}

	/**
	 * maxvalueX is refreshed right away, so the next draw scales points against the new axis.
	 */
	public void setHorizentalx_text(int[] horizentalx_text) {
		this.horizentalx_text = horizentalx_text;
		maxvalueX = getMaxNumber(horizentalx_text);
	}

	public int[] getVerticaly_text() {
		return verticaly_text;
	}

	public void setVerticaly_text(int[] verticaly_text) {
		this.verticaly_text = verticaly_text;
		maxvalueY = getMaxNumber(verticaly_text);
	}

	public float[][] getCirclepointarray() {
		return circlepointarray;
	}

	/**
	 * Nothing is redrawn here; the new points appear on the next onDraw.
	 */
	public void setCirclepointarray(float[][] circlepointarray) {
		this.circlepointarray = circlepointarray;
		if (circlepointarray != null) {
			float[] datapointx = new float[circlepointarray.length];
			float[] datapointy = new float[circlepointarray.length];
			for (int i = 0; i < circlepointarray.length; i++) {
				datapointx[i] = circlepointarray[i][0];
				datapointy[i] = circlepointarray[i][1];
			}
		}
	}

	public int getCircle_color() {
		return circle_color;
	}

	public void setCircle_color(int circle_color) {
		this.circle_color = circle_color;
	}

	public int getHorizentalline_color() {
		return horizentalline_color;
	}

	public void setHorizentalline_color(int horizentalline_color) {
		this.horizentalline_color = horizentalline_color;
	}

	public int getRoundrectcolor() {
		return roundrectcolor;
	}

	public void setRoundrectcolor(int roundrectcolor) {
		this.roundrectcolor = roundrectcolor;
	}

	public int getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(int backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	/**
	 * Returns the largest element, or 0 for a null or empty array; the first element seeds the
	 * result, so {-5, -2} gives -2 and {0, 10, 20, 30, 40} gives 40.
	 */
	private int getMaxNumber(int[] max_int) {
		int num_value = 0;
		if (max_int != null) {
			for (int i = 0, len = max_int.length; i < len; i++) {
				if (i > 0) {
					if (max_int[i] > num_value) {
						num_value = max_int[i];
					}
				}
				if (i == 0) {
					num_value = max_int[i];
				}
			}
		}
		return num_value;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		// These writes change the lineX and liney fields themselves, so they persist until
		// onMeasure or updateWidthHeight recomputes them.
		if (isSmallView) {
			lineX = 5;
		}
		float x = lineX;
		float screenwidth = mViewWidth - 10;
		if (isSmallView) {
			screenwidth = mViewWidth - 15;
			liney = mViewHeight / 10;
		}
		float y = liney;
		float y1 = liney;
		// Thirteen grid rows, 0 to 12, sit one lineheight apart below y; a 640 px height gives
		// lineheight 40, so rows span y to y + 480.
		float lineheight = mViewHeight / 16;
		float width = screenwidth - x;
		// The plot width is split into 18 slots: every inner slot gets a tick and every fourth one
		// an x label.
		float width20x = width / 18f;

		float roundrectwidth = mViewWidth / 12;
		if (label_bitmap != null) {
			roundrectwidth = label_bitmap.getWidth();
		}

		float circleradius = mViewHeight / 50;
		int rx = mViewWidth / 90;
		int ry = rx;

		// Text size grows with height and density, then is clamped to 10..20; 640 px at density 3
		// gives 76, clamped to 20.
		int textsize = (int) (mViewHeight * density / 25f);

		if (textsize > 20) {
			textsize = 20;
		}
		if (textsize < 10) {
			textsize = 10;
		}

		// The y-label column sits left of the plot: its right edge is 20 px left of x, the box
		// starts a quarter plus one full label width further left, and text_x is the box centre.
		// With x 147 and width 86: 127, 19.5 and 62.5.
		float roundrect_x1 = x - (20);
		if (isSmallView != false) {
			roundrect_x1 = screenwidth;
		}
		float roundrect_x2 = roundrect_x1 - (roundrectwidth / 4);
		roundrect_x2 = roundrect_x2 - roundrectwidth;
		float text_x = roundrect_x2 + roundrectwidth / 2;

		if (background_bitmap == null) {
			canvas.drawColor(Color.WHITE);
		}

		// Everything, including x labels and points, is drawn only when y axis values are set.
		if (verticaly_text != null) {

			paint.setTextSize(textsize);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLACK);
			paint.setFakeBoldText(true);
			if (verticalHeadertext.length() > 0 && isSmallView == false) {
				canvas.drawText(verticalHeadertext, roundrect_x2, y - lineheight, paint);
			}

			paint.setColor(Color.GRAY);

			// Gray marks left of the plot on each grid row; even rows reach x - 5 and odd rows
			// stop at x - 10.
			if (!isSmallView) {
				for (int i = 0; i < 13; i++) {
					if (i % 2 == 0) {
						canvas.drawLine(roundrect_x1, y + lineheight * i, x - (5), y1 + lineheight
								* i, paint);
					} else {
						canvas.drawLine(roundrect_x1, y + lineheight * i, x - 10, y1 + lineheight
								* i, paint);
					}
				}
			}

			paint.setColor(horizentalline_color);

			// The small view stretches the grid 10 px further right to meet its markers.
			for (int i = 0; i < 13; i++) {
				if (isSmallView) {
					canvas.drawLine(x, y + lineheight * i, screenwidth + 10, y1 + lineheight * i,
							paint);
				} else {
					canvas.drawLine(x, y + lineheight * i, screenwidth, y1 + lineheight * i, paint);
				}

			}


			// In the small view roundrect_x1 equals screenwidth, so these are short black markers
			// right of the plot; odd rows start 5 px later and are shorter.
			if (isSmallView) {
				paint.setColor(Color.BLACK);
				for (int i = 0; i < 13; i++) {
					if (i % 2 == 0) {
						canvas.drawLine(roundrect_x1, y + lineheight * i, screenwidth + 10, y1
								+ lineheight * i, paint);
					} else {
						canvas.drawLine(roundrect_x1 + 5, y + lineheight * i, screenwidth + 10, y1
								+ lineheight * i, paint);
					}
				}
				
				paint.setColor(horizentalline_color);
			}

			// Ticks rise from the bottom row at each of the 17 inner slots; every fourth is half a
			// lineheight tall, the others a quarter, matching the label spacing.
			if (!isSmallView) {
				for (int i = 0; i < 18; i++) {
					if (i != 0) {
						if (i % 4 == 0) {
							canvas.drawLine(x + (width20x * i), y + (lineheight * 12)
									- (lineheight / 2), x + (width20x * i), y1
									+ (lineheight * 12), paint);
						} else {
							canvas.drawLine(x + (width20x * i), y + (lineheight * 12)
									- (lineheight / (2 * 2)),
									x + (width20x * i), y1 + (lineheight * 12), paint);
						}
					}
				}
			}

			// Labels are shifted left by textminusx; in the small view only the last label is
			// shifted.
			float textminusx = 10 * density;
			paint.setTextSize(textsize);
			if (isSmallView) {
				Typeface bold = Typeface.create("", Typeface.BOLD);
				paint.setTypeface(bold);
				textminusx = 0;
			}
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			if (horizentalx_text != null) {
				int len = horizentalx_text.length;
				for (int i = 0; i < len; i++) {
					if (isSmallView == true && i == len - 1) {
						textminusx = 10 * density;
					}
					// Label i sits four slots to the right of label i - 1, in line with the taller
					// ticks, half a row below the bottom grid line.
					canvas.drawText(horizentalx_text_string[i] + "",
							x - (textminusx) + width20x * 4 * i, y + (lineheight * 13)
									+ (lineheight / 2), paint);
				}
			}

			// Full view only: string labels win over raw numbers, and label i sits at grid row 4 *
			// i, so four labels cover rows 0, 4, 8 and 12.
			if (!isSmallView) {

				paint.setColor(Color.WHITE);
				if (verticaly_text_string != null) {
					for (int i = 0, len = verticaly_text_string.length; i < len; i++) {
						// The same paint draws the box in roundrectcolor and then the text in
						// white.
						Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						textpaint.setColor(roundrectcolor);
						textpaint.setTextSize(textsize);
						Rect bounds = new Rect();
						int textWidth = 0;
						String text = verticaly_text_string[i] + "";
						textpaint.getTextBounds(text, 0, text.length(), bounds);
						if (label_bitmap != null) {

							canvas.drawBitmap(
									label_bitmap,
									roundrect_x2,
									y + (lineheight * 4f * i) - (lineheight / 2), paint);

						} else {
							canvas.drawRoundRect(
									new RectF(
											roundrect_x2,
											y + (lineheight * 4f * i) - (lineheight / 2),
											roundrect_x2 + roundrectwidth,
											y + (lineheight * 4f * i) + textsize), rx, ry,
									textpaint);
						}
						textpaint.setColor(Color.WHITE);
						textWidth = bounds.width();
						text = verticaly_text_string[i] + "";
						// Text wider than the box is cut to its first character plus "..."; such
						// text is never empty, so substring(0, 1) has a character to take.
						if (textWidth > roundrectwidth) {
							text = (text.substring(0, 1) + "...");
							bounds = new Rect();
							textpaint.getTextBounds(text, 0, text.length(), bounds);
							textWidth = bounds.width();

						}

						// With a label bitmap the text is lowered by half the difference between
						// bitmap height and text size to sit near its middle.
						if (label_bitmap != null) {
							canvas.drawText(
									text,
									(text_x) - (textWidth / 2),
									y + (lineheight * 4f * i)
											+ ((lineheight / 4f))
											+ (label_bitmap.getHeight() / 2 - textsize / 2),
									textpaint);
						} else {
							canvas.drawText(text, (text_x) - (textWidth / 2),
									y + (lineheight * 4f * i) + (lineheight / 3f), textpaint);
						}

					}

				} else if (verticaly_text != null) {
					for (int i = 0, len = verticaly_text.length; i < len; i++) {
						Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						textpaint.setColor(roundrectcolor);
						textpaint.setTextSize(textsize);
						Rect bounds = new Rect();
						int textWidth = 0;
						String verticaltext = verticaly_text[i] + "";
						textpaint.getTextBounds(verticaltext, 0, verticaltext.length(),
								bounds);

						if (label_bitmap != null) {

							canvas.drawBitmap(
									label_bitmap,
									roundrect_x2,
									y + (lineheight * 4f * i) - (lineheight / 2), paint);

						} else {
							canvas.drawRoundRect(
									new RectF(
											roundrect_x2,
											y + (lineheight * 4f * i) - (lineheight / 2),
											roundrect_x2 + roundrectwidth,
											y + (lineheight * 4f * i) + textsize), rx, ry,
									textpaint);
						}
						textpaint.setColor(Color.WHITE);
						textWidth = bounds.width();
						verticaltext = verticaly_text[i] + "";
						if (textWidth > roundrectwidth) {
							verticaltext = (verticaltext.substring(0, 1) + "...");
							bounds = new Rect();
							textpaint.getTextBounds(verticaltext, 0, verticaltext.length(),
									bounds);
							textWidth = bounds.width();

						}

						if (label_bitmap != null) {
							canvas.drawText(
									verticaltext,
									(text_x) - (textWidth / 2),
									y + (lineheight * 4f * i)
											+ ((lineheight / 4f))
											+ (label_bitmap.getHeight() / 2 - textsize / 2),
									textpaint);
						} else {
							canvas.drawText(verticaltext, (text_x) - (textWidth / 2),
									y + (lineheight * 4f * i) + (lineheight / 3f), textpaint);
						}

					}

				}
			}

			// Points are drawn in two passes: the connecting lines first, so the markers from the
			// second pass sit on top.
			paint.setColor(circle_color);
			if (circlepointarray != null) {
				float previousX = 0.0f;
				float previousY = 0.0f;
				circlepointpixelarray = new float[circlepointarray.length][2];
				int arraylen = circlepointarray.length;

				for (int i = 0; i < arraylen; i++) {
					// A value of maxvalue reaches two slots short of the right edge, and y runs
					// from row 12 at value 0 up to row 0 at maxvalueY. With x 147, width 878,
					// lineheight 40, y 91 and max 40, point {20, 30} lands at about (537, 211).
					float last20x = width - width20x * 2;
					float circleoffsetx = lineX;
					float valueX = 0;
					float valueY = 0;

					if (maxvalueX != 0) {
						valueX = circlepointarray[i][0] / maxvalueX;
					}
					if (maxvalueY != 0) {
						valueY = circlepointarray[i][1] / maxvalueY;
					}
					float circleX = circleoffsetx + valueX * 16
							* (last20x / 16f);
					float circleY = y + ((lineheight * 12) - valueY * 12
							* ((lineheight * 12) / 12f));

					if (circleradius > 15) {
						circleradius = 15;
					}
					circlepointpixelarray[i][0] = circleX;
					circlepointpixelarray[i][1] = circleY;
					paint.setColor(circle_color);

					// a line joins each point to the previous one
					if ((previousX != 0.0 && previousY != 0.0)) {
						// Line thickness is half the point radius, capped at 7.5 by the 15 px
						// radius limit.
						paint.setStrokeWidth((circleradius / 2));
						canvas.drawLine(previousX, previousY, circleX,
								circleY, paint);
					}

					previousX = circleX;
					previousY = circleY;

				}
				for (int i = 0; i < arraylen; i++) {

					float last20x = width - width20x * 2;
					float circleoffsetx = lineX;
					float valueX = 0;
					float valueY = 0;

					if (maxvalueX != 0) {
						valueX = circlepointarray[i][0] / maxvalueX;
					}
					if (maxvalueY != 0) {
						valueY = circlepointarray[i][1] / maxvalueY;
					}
					float circleX = circleoffsetx + valueX * 16
							* (last20x / 16f);
					float circleY = y + ((lineheight * 12) - valueY * 12
							* ((lineheight * 12) / 12f));

					if (circleradius > 15) {
						circleradius = 15;
					}
					// The second pass recomputes the same positions, so circlepointpixelarray ends
					// holding the marker centres.
					circlepointpixelarray[i][0] = circleX;
					circlepointpixelarray[i][1] = circleY;

					paint.setColor(Color.WHITE);

					// The bitmap is centred on the point; without one, a plain white circle is
					// drawn instead.
					if (pointcircle_bitmap != null) {
						int cirbmwidth = pointcircle_bitmap.getWidth();
						int cirbmheight = pointcircle_bitmap.getHeight();
						canvas.drawBitmap(pointcircle_bitmap, circleX - cirbmwidth
								/ 2, circleY - cirbmheight / 2, paint);
						if(circleclicklistener !=null){
							
							if(circle_word_string != null){
								Paint textpaint = new Paint();
								textpaint.setAntiAlias(true);
								textpaint.setColor(Color.WHITE);
								if(textsize > 20){
									textpaint.setTextSize(textsize -5);
									}
								else{
									textpaint.setTextSize(textsize );
								}
								canvas.drawText(circle_word_string[i] , circleX - (cirbmwidth/4), (circleY + (cirbmheight/4)), textpaint);
							}
						}
						
					} else {
						canvas.drawCircle(circleX, circleY, circleradius, paint);

					}

				}
			}

			// In the small view the header is drawn last, over the first grid row; longer than
			// five characters it becomes the first three plus "..", e.g. "Weight" becomes "Wei..",
			// and that shortened text is stored back into the field.
			if ((verticalHeadertext.length() > 0) && (isSmallView == true)) {
				Paint textpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textpaint.setColor(Color.BLACK);
				textpaint.setAntiAlias(true);
				textpaint.setTextSize(textsize);
				Typeface bold = Typeface.create("", Typeface.BOLD);
				textpaint.setTypeface(bold);
				Rect bounds = new Rect();
				String text = verticalHeadertext;
				textpaint.getTextBounds(text, 0, text.length(), bounds);
				canvas.drawRect(bounds, textpaint);
				textpaint.setColor(Color.BLACK);

				if (verticalHeadertext.length() > 5) {
					verticalHeadertext = verticalHeadertext.substring(0, 3) + "..";
				}
				canvas.drawText(verticalHeadertext, roundrect_x2, y + lineheight, textpaint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.e("onLayout", "");

		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		final float dx = event.getX();
		final float dy = event.getY();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			if (circlepointpixelarray != null && circleclicklistener != null
					&& pointcircle_bitmap != null) {
				int len = circlepointpixelarray.length;
				for (int i = 0; i < len; i++) {

					if (dx < circlepointpixelarray[i][0] + pointcircle_bitmap.getWidth() / 2
							&& dx > circlepointpixelarray[i][0] - pointcircle_bitmap.getWidth() / 2
							&& dy < circlepointpixelarray[i][1] + pointcircle_bitmap.getHeight() / 2
							&& dy > circlepointpixelarray[i][1] - pointcircle_bitmap.getHeight() / 2
							) {
						Log.e("yes you have clicked on point  ", "Great!");
						if (circleclicklistener != null) {

							circleclicklistener
									.onGraphPointClick(entryid_array[i]);
						}
						break;
					}

				}

			}
			Log.e("Action Down ", "Called");
			break;
		}
		return super.onTouchEvent(event);
	}

}
