/*
 * Decodes the picture fitted to the screen and keeps a crop square in bitmap pixels (mLeft, mTop,
 * mSize). An overlay view is moved so it covers that square on screen. Drags move the square and
 * an optional pinch resizes it about its centre, each converted through the ImageView's image
 * matrix. Every change passes through showFrame, which clamps the square inside the bitmap and
 * places the overlay.
 */
package com.galrania.babyjournal.activity.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.PhotoEnabledActivity;
import com.galrania.babyjournal.utils.BabyJournalUtils;

/**
 * Shows the picture at "image-path" with a square crop frame that the user drags (and, with
 * "ZoomOptions", pinches to resize). Done leaves the square as a new bitmap in mCroppedImage and
 * sets PhotoEnabledActivity.onSuccess; Cancel just finishes.
 */
public class ImageCroppingActivity extends Activity {

    /**
     * Static so the caller can read it after this activity finishes; Done replaces it, while
     * Cancel leaves whatever an earlier crop stored.
     */
    public static Bitmap mCroppedImage;

    private Bitmap mBitmap;
    private ImageView mImageView;
    private View mFrame;
    private ScaleGestureDetector mScaleDetector;

    /**
     * The crop square in pixels of the decoded bitmap.
     */
    private float mLeft, mTop, mSize;
    /**
     * Last pointer position in view pixels, used to turn each move into a delta.
     */
    private float mLastX, mLastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_cropping_layout);

        String path = getIntent().getStringExtra("image-path");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Crop coordinates are in pixels of the bitmap as decoded with these options, which may
        // differ from the file's own size.
        mBitmap = BitmapFactory.decodeFile(path,
                BabyJournalUtils.setScaledBitmap(path, metrics.widthPixels, metrics.heightPixels));

        mImageView = (ImageView) findViewById(R.id.crop_image);
        mImageView.setImageBitmap(mBitmap);
        mFrame = findViewById(R.id.crop_frame);

        // Starts as the largest square, centred.
        final float maxSize = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mSize = maxSize;
        // For an 800 by 600 bitmap, mSize is 600, mLeft is (800 - 600) / 2 = 100 and mTop is 0.
        mLeft = (mBitmap.getWidth() - mSize) / 2;
        mTop = (mBitmap.getHeight() - mSize) / 2;

        if (getIntent().getBooleanExtra("ZoomOptions", false)) {
            mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Keeps the size between a quarter of and the full short side; with maxSize
                    // 600 and mSize 400, a factor of 2 gives 600 and a factor of 0.2 gives 150.
                    float size = Math.max(maxSize / 4, Math.min(maxSize, mSize * detector.getScaleFactor()));
                    // Shifting by half the change scales about the centre: shrinking from 400 to
                    // 300 moves left and top by 50.
                    mLeft += (mSize - size) / 2;
                    mTop += (mSize - size) / 2;
                    mSize = size;
                    return true;
                }
            });
        }

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mScaleDetector != null) {
                    // The detector sees every event first, so isInProgress reflects the current
                    // gesture.
                    mScaleDetector.onTouchEvent(event);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                        && (mScaleDetector == null || !mScaleDetector.isInProgress())) {
                    // Moves during a pinch are skipped. Dividing by the on-screen scale turns
                    // finger pixels into bitmap pixels: at scale 0.5, a 20-pixel drag moves the
                    // square 40 bitmap pixels.
                    mLeft += (event.getX() - mLastX) / imageMatrixValue(Matrix.MSCALE_X);
                    mTop += (event.getY() - mLastY) / imageMatrixValue(Matrix.MSCALE_X);
                }
                // When the first finger lifts, the other one is followed from here on.
                int index = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
                // Updated on every event, DOWN included, so the next MOVE measures from where the
                // finger last was.
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                showFrame();
                return true;
            }
        });

        // The image matrix is known only after layout.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on each layout pass, so the frame follows any later change of the image
                // matrix too.
                showFrame();
            }
        });

        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Truncation stays inside the bitmap, since showFrame has kept mLeft + mSize
                // within the width and mTop + mSize within the height.
                int left = (int) mLeft;
                int top = (int) mTop;
                int size = (int) mSize;
                Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                // Copies the source square 1:1 into the new size by size bitmap.
                new Canvas(cropped).drawBitmap(mBitmap, new Rect(left, top, left + size, top + size),
                        new Rect(0, 0, size, size), null);
                mCroppedImage = cropped;
                PhotoEnabledActivity.onSuccess = true;
                finish();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads one entry of the ImageView's current image matrix: MSCALE_X is screen pixels per
     * bitmap pixel, MTRANS_X and MTRANS_Y the bitmap's offset in the view.
     */
    private float imageMatrixValue(int index) {
        float[] values = new float[9];
        mImageView.getImageMatrix().getValues(values);
        return values[index];
    }

    /**
     * Keeps the square inside the picture and places the frame over it on screen.
     */
    private void showFrame() {
        // With width 800 and mSize 600, mLeft -30 becomes 0 and mLeft 250 becomes 200.
        mLeft = Math.max(0, Math.min(mLeft, mBitmap.getWidth() - mSize));
        mTop = Math.max(0, Math.min(mTop, mBitmap.getHeight() - mSize));

        float scale = imageMatrixValue(Matrix.MSCALE_X);
        // For example, 600 bitmap pixels at scale 0.5 make a 300-pixel frame.
        int side = Math.round(mSize * scale);
        ViewGroup.LayoutParams params = mFrame.getLayoutParams();
        // setLayoutParams requests a layout, which calls showFrame again through onGlobalLayout;
        // setting the params only on a change stops that from repeating endlessly.
        if (params.width != side) {
            params.width = side;
            params.height = side;
            mFrame.setLayoutParams(params);
        }
        // For example, an MTRANS_X of 40 with mLeft 100 at scale 0.5 places the frame at 90.
        mFrame.setTranslationX(imageMatrixValue(Matrix.MTRANS_X) + mLeft * scale);
        mFrame.setTranslationY(imageMatrixValue(Matrix.MTRANS_Y) + mTop * scale);
    }
}
