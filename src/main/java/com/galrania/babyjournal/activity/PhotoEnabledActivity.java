/*
 * Base activity that lets a subclass pick a photo for its child record, crop it and display it.
 * showPhotoOptions starts either the camera, which writes into a new app-owned file, or the
 * gallery picker. onActivityResult then hands a file path to ImageCroppingActivity, first copying
 * gallery images into a new JPEG. The crop activity is started without a request code, so its
 * output is picked up in onResume through the static onSuccess flag and
 * ImageCroppingActivity.mCroppedImage, rounded, saved as another JPEG and set on mImageView and
 * child. The static mImageCaptureUri and the mPhotoFile field carry the current target between
 * these steps and across activity recreation.
 */
package com.galrania.babyjournal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.profile.ImageCroppingActivity;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.utils.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Subclasses must assign mImageView and child before a crop result arrives; otherwise the update
 * in onResume throws and is only logged.
 */
public abstract class PhotoEnabledActivity extends AppCompatActivity {
    private static final String TAG = PhotoEnabledActivity.class.getName();
    /**
     * Records whether the current image came from the camera or the gallery; it is set just before
     * the crop activity is launched and passed to getFileNameByUri in onResume.
     */
    int picmode;
    protected ImageView mImageView;
    // Photo Handlers
    protected static final int PICK_FROM_CAMERA = 1;
    protected static final int CROP_FROM_CAMERA = 2;
    protected static final int PICK_FROM_FILE = 3;
    protected static final int CROP_IMAGE = 4;
    protected static final int GALLERY_INTENT_CALLED = 5;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 6;

    /**
     * Static, so the latest capture or save target is shared by every instance; it holds a
     * FileProvider content URI or a plain file URI depending on PermissionUtil.checkNougetVersion.
     */
    protected static Uri mImageCaptureUri;

    // Photo stuff
    protected String mImageRealPath;
    protected Child child;
    /**
     * Static flag read on each onResume and reset to false there, so a crop result is applied only
     * on the first resume after it is set.
     */
    public static boolean onSuccess;

    private boolean mAllowZoomoptions = true;


    /**
     * Set only where the version check chooses FileProvider, so launchCropActivity can rebuild a
     * file URI from it.
     */
    private File mPhotoFile;
    private void launchCropActivity(boolean isZoomey) {

        Intent intent = new Intent(this, ImageCroppingActivity.class);


        // The crop path comes from getFileNameByUri in camera mode, which for a non-content URI
        // returns uri.getPath(); that is only a file-system path for a file URI, so under the
        // version check the FileProvider URI is replaced with one built from mPhotoFile.
        if (PermissionUtil.checkNougetVersion()) {
            mImageCaptureUri = Uri.fromFile(mPhotoFile);
        }
        intent.putExtra("image-path",getFileNameByUri(mImageCaptureUri,PICK_FROM_CAMERA));
        intent.putExtra("scale", true);

        intent.putExtra("ZoomOptions", isZoomey);
        intent.putExtra("return-data", true);
        intent.putExtras(new Bundle());
        startActivity(intent);
    }

    private void launchGalleryImageCropActivity(boolean isZoomey,String imagepath) {

        Intent intent = new Intent(this, ImageCroppingActivity.class);
        intent.putExtra("image-path",imagepath);
        intent.putExtra("scale", true);
        intent.putExtra("ZoomOptions", isZoomey);
        intent.putExtra("return-data", true);
        intent.putExtras(new Bundle());
        startActivity(intent);
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo target outlives the activity while the camera app is open.
        if (savedInstanceState != null && savedInstanceState.containsKey("photo-uri")) {
            mImageCaptureUri = savedInstanceState.getParcelable("photo-uri");
            mPhotoFile = (File) savedInstanceState.getSerializable("photo-file");
        }

	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo-uri", mImageCaptureUri);
        outState.putSerializable("photo-file", mPhotoFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume :: ", "CALLED :: " + onSuccess);
        if (onSuccess) {
            // The crop output is read from a static field of ImageCroppingActivity instead of an
            // intent result, because that activity is started with startActivity.
            Bitmap image = ImageCroppingActivity.mCroppedImage;

            try {

                // getRoundedCornerBitmap recycles the bitmap it is given, so from here on only the
                // returned copy may be used.
                image = getRoundedCornerBitmap(image);
                mImageRealPath = getFileNameByUri(mImageCaptureUri, picmode);
                // A fresh file from createImageFile receives the cropped image, and
                // mImageCaptureUri is repointed at it using the same version check as elsewhere.
                File file = createImageFile();

                if (PermissionUtil.checkNougetVersion()) {
                    mImageCaptureUri = FileProvider.getUriForFile(this, "com.galrania.babyjournal.provider", file);

                } else {
                    mImageCaptureUri = Uri.fromFile(file);
                }
                mImageRealPath = file.getPath();
                FileOutputStream fos = new FileOutputStream(mImageRealPath);
                // JPEG keeps no alpha channel, so the transparent rounded corners are not kept in
                // the saved file, while the image view gets the bitmap with them.
                image.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
                mImageView.setImageBitmap(image);
                child.setPhoto(mImageRealPath);

            } catch (Exception e) {
                Log.e(TAG, "onResume: " + e.getMessage(), e);
            }
        }
        onSuccess = false;
    }

    /**
     * Copies a bitmap into a new app file as quality-90 JPEG, built in memory first, and returns
     * its absolute path. An IOException from createImageFile escapes to the caller, while a write
     * failure is printed and yields the empty string. mImageCaptureUri is repointed at the file,
     * and mPhotoFile too under the version check.
     */
    public  String saveImage(Bitmap finalBitmap) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);



        File file = createImageFile();

        if (PermissionUtil.checkNougetVersion()) {
            mImageCaptureUri = FileProvider.getUriForFile(this, "com.galrania.babyjournal.provider", file);
            mPhotoFile=file;
        } else {
            mImageCaptureUri = Uri.fromFile(file);
        }

        try {
            file.createNewFile();

            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
                MediaScannerConnection.scanFile(this,
                        new String[] { file.getPath() },
                        new String[] { "image/jpeg" }, null);
            } finally {
                fo.close();
            }
            Log.d("TAG", "File Saved::---&gt;" + file.getAbsolutePath());
            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Resolves the real file path of an image URI.
     *
     * @param uri the URI to check
     * @param pickMode the pick mode; PICK_FROM_CAMERA skips the document lookup
     * @return real file path of the image
     */
    @SuppressLint("NewApi")
    public String getFileNameByUri(Uri uri,int pickMode) {

        // Android API versions 19 and forward
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT  &&  pickMode !=PICK_FROM_CAMERA) {
            // Document ids have the form type:number, for example image:42; the part after the
            // colon, 42, is looked up by _ID in the external images table and its DATA column is
            // returned, or the empty string if no row matches.
            try {
                String wholeID = DocumentsContract.getDocumentId(uri);

                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];

                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{ id }, null);

                String filePath = "";

                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }

                cursor.close();
                return filePath;
            } catch (Exception e) {
                // Not a document URI: query the URI itself
                if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                    // Any failure above, such as a URI that is not a document URI, lands here. A
                    // content URI is queried directly and, if it exposes a DATA column, replaced
                    // by that path; without the column the URI string itself is returned.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex == -1) {
                            cursor.close();
                            return uri.toString();
                        } else
                            uri = Uri.parse(cursor.getString(columnIndex));
                    }
                    cursor.close();
                }

                return uri.getPath();
            }
        } else {
            // Before KitKat, and always for camera captures, the same direct-query fallback is
            // used with no document lookup.
            if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex == -1) {
                        cursor.close();
                        return uri.toString();
                    } else
                        uri = Uri.parse(cursor.getString(columnIndex));
                }
                cursor.close();
            }

            return uri.getPath();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves all state untouched; only the camera and gallery
        // request codes are handled, and others fall through the switch.
        if (resultCode != RESULT_OK)
            return;


        switch (requestCode) {
            case PICK_FROM_CAMERA:
                // The camera has already written into the file behind mImageCaptureUri, so the
                // result intent is not read; picmode is recorded for onResume.
                picmode = PICK_FROM_CAMERA;
                launchCropActivity(mAllowZoomoptions);
                break;
            case PICK_FROM_FILE:
                // The picked URI is decoded with ImageDecoder from Android P on and with the older
                // MediaStore call below that, then copied by saveImage, which repoints
                // mImageCaptureUri at the copy.
                mImageCaptureUri = data.getData();
                try {
                    String outImagepath="";
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P) {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
                        outImagepath=saveImage(bitmap);
                    }else{
                        ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), mImageCaptureUri);
                        Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                        outImagepath=saveImage(bitmap);
                    }

                    picmode = PICK_FROM_FILE;
                    // saveImage returns "" when the copy could not be written.
                    if (outImagepath.length() > 0)
                        launchGalleryImageCropActivity(mAllowZoomoptions,outImagepath);
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: " + e.getMessage(), e);
                }

                break;
        }

    }


    public void showPhotoOptions() {
        final String[] items = new String[] { getString(R.string.takefromcamera), getString(R.string.selectfromgallery) };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.selectimage));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if(item == 0) {
                    // CAMERA
                    Intent intenter = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intenter.resolveActivity(getPackageManager()) != null) {

                        try {
                            File file = createImageFile();


                            if (PermissionUtil.checkNougetVersion()) {
                                mImageCaptureUri = FileProvider.getUriForFile(PhotoEnabledActivity.this, "com.galrania.babyjournal.provider", file);
                                mPhotoFile = file;
                            } else {
                                mImageCaptureUri = Uri.fromFile(file);
                            }

                            // The camera writes the full photo into the file behind EXTRA_OUTPUT,
                            // addressed by a FileProvider URI under the version check and a plain
                            // file URI otherwise.
                            intenter.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                            intenter.putExtra("return-data", true);
                            startActivityForResult(intenter, PICK_FROM_CAMERA);

                        } catch (Exception e) {
                            Log.e(TAG, "onClick: " + e.getMessage(), e);
                        }
                    }
                }
                else {
                    // GALLERY
                    dispatchGalleryIntent();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dispatchGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Opens the picker on external images; the chosen URI comes back in onActivityResult under
        // PICK_FROM_FILE.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, PICK_FROM_FILE);
    }

    // Create a temporary image file in the app's pictures directory
    private File createImageFile() throws IOException {


        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // createTempFile puts random digits between prefix and suffix, so two calls in the same
        // second still get distinct files in the app's external pictures directory.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.
                DIRECTORY_PICTURES);
        File file = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return file;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Draws an opaque rounded rectangle with 15-pixel corners as a mask, then draws the source
     * with SRC_IN so only pixels inside the mask survive and the corners stay transparent. The
     * output has the input's size in ARGB_8888, and the input is recycled, so callers must not
     * reuse it.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 15;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return output;
    }



}
