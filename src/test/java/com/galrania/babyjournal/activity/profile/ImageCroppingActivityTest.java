/*
 * Robolectric tests drive the crop screen with a 300x100 PNG written to the app cache, then check
 * where the square crop frame sits on screen and what the Done and Cancel buttons leave in two
 * static fields, PhotoEnabledActivity.onSuccess and ImageCroppingActivity.mCroppedImage. setUp
 * clears both statics before each test, because they outlive any single activity instance. screenX
 * turns a picture pixel into a screen position through the image view's matrix, so frame positions
 * are compared in screen units whatever scaling the view applies.
 */
package com.galrania.babyjournal.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.PhotoEnabledActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The crop screen that PhotoEnabledActivity opens after a photo is taken or picked. */
@RunWith(RobolectricTestRunner.class)
public class ImageCroppingActivityTest {

    private ImageCroppingActivity crop;

    /** A 300x100 picture, opened with the extras PhotoEnabledActivity passes. */
    @Before
    public void setUp() throws Exception {
        // Both statics persist across tests in the same JVM, so a Done from an earlier test would
        // otherwise make the cancel assertions pass or fail by accident.
        PhotoEnabledActivity.onSuccess = false;
        ImageCroppingActivity.mCroppedImage = null;
        File file = new File(AppTestSupport.context().getCacheDir(), "photo.png");
        // The shorter side is 100 pixels, so the square crop is expected to be 100x100 and free to
        // slide only horizontally, over 300 - 100 = 200 pixels.
        ImageIO.write(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "png", file);

        Intent intent = new Intent(AppTestSupport.context(), ImageCroppingActivity.class);
        intent.putExtra("image-path", file.getAbsolutePath());
        intent.putExtra("scale", true);
        intent.putExtra("ZoomOptions", true);
        intent.putExtra("return-data", true);
        crop = Robolectric.buildActivity(ImageCroppingActivity.class, intent).setup().get();
        AppTestSupport.idle(100);
    }

    /** Where picture pixel x lies on screen. */
    private float screenX(float x) {
        // Matrix.getValues fills exactly nine floats, the 3x3 matrix in row order.
        float[] m = new float[9];
        ((ImageView) crop.findViewById(R.id.crop_image)).getImageMatrix().getValues(m);
        // Only translation and scale are applied, so rotation or skew in the matrix would be
        // ignored; with a scale of 2 and a translation of 10, pixel 100 maps to 10 + 100 * 2 =
        // 210.
        return m[Matrix.MTRANS_X] + x * m[Matrix.MSCALE_X];
    }

    @Test
    public void doneLeavesANewSquareBitmapForThePhotoScreen() {
        View frame = crop.findViewById(R.id.crop_frame);
        // A centred 100-wide square in a 300-wide picture starts at (300 - 100) / 2 = 100, checked
        // to within one screen pixel.
        assertEquals("centred", screenX(100), frame.getTranslationX(), 1f);

        crop.findViewById(R.id.crop_done).performClick();

        assertTrue(crop.isFinishing());
        assertTrue(PhotoEnabledActivity.onSuccess);
        Bitmap cropped = ImageCroppingActivity.mCroppedImage;
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        ImageView image = (ImageView) crop.findViewById(R.id.crop_image);
        // The result must be a separate bitmap, not the one the image view still displays.
        assertNotSame(((BitmapDrawable) image.getDrawable()).getBitmap(), cropped);
    }

    @Test
    public void draggingMovesTheSquareButNotOffThePicture() {
        View image = crop.findViewById(R.id.crop_image);
        View frame = crop.findViewById(R.id.crop_frame);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The move jumps to x = 5000, far past the picture, so the frame can only stop where it is
        // clamped: at picture pixel 300 - 100 = 200.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000, 50, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5000, 50, 0));

        assertEquals("at the right edge", screenX(200), frame.getTranslationX(), 1f);
        crop.findViewById(R.id.crop_done).performClick();
        // Clamping at the edge must still give a full 100-pixel crop, not one cut off by the
        // picture's border.
        assertEquals(100, ImageCroppingActivity.mCroppedImage.getWidth());
    }

    @Test
    public void cancelLeavesNoPhoto() {
        crop.findViewById(R.id.crop_cancel).performClick();

        // Cancel finishes the screen but leaves both statics at the values setUp gave them.
        assertTrue(crop.isFinishing());
        assertFalse(PhotoEnabledActivity.onSuccess);
        assertNull(ImageCroppingActivity.mCroppedImage);
    }
}
