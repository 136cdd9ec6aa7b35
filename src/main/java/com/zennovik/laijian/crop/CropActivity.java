/*
 * Crops once in onCreate and keeps the result in a field, so Done only encodes and saves the
 * bitmap already on screen. cropCenterSquare reads the image bounds first, decodes a downsampled
 * copy, then cuts the centre square and rotates it by readRotation's angle in a single
 * createBitmap call. When the image cannot be decoded, the screen closes without setting a result.
 */
package com.zennovik.laijian.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "imagePath" extra to its centre square and previews the result. Done
 * saves it as a JPEG in the app's image folder and returns that path as "imagePath" with result
 * code 4; back returns nothing.
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must test for 4, not RESULT_OK.
     */
    private static final int RESULT_CROPPED = 4;
    /** Longest side the source is decoded at, to keep memory bounded. */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Set in onCreate and non-null whenever the buttons are reachable; save depends on that.
     */
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        View left = findView(R.id.title_left_image);
        TextView title = (TextView) findView(R.id.title_center_text);
        TextView done = (TextView) findView(R.id.title_right_text);
        ImageView image = (ImageView) findView(R.id.crop_image);
        title.setText("裁剪");
        done.setText(R.string.complete);
        done.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
        done.setOnClickListener(this);

        // A missing extra and an undecodable file both end here; the return keeps a null bitmap
        // out of the view.
        cropped = cropCenterSquare(getIntent().getStringExtra("imagePath"));
        if (cropped == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        image.setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // The millisecond timestamp gives each save its own file name.
        File target = new File(BaseApplication.imageDirectory, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            // If the stream cannot be opened, the catch shows a toast and the screen stays open so
            // Done can be tapped again.
            out = new FileOutputStream(target);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent intent = new Intent();
            intent.putExtra("imagePath", target.getAbsolutePath());
            setResult(RESULT_CROPPED, intent);
            finish();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on both the success and failure paths.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Decodes the image upright (following its EXIF orientation) and cuts out the largest centred
     * square. Null when the file cannot be decoded.
     */
    private Bitmap cropCenterSquare(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until the longest side fits: a 5000x3000 image gives 2500 at sample 2, still over
        // 2048, then 1250 at sample 4, so it decodes at about 1250x750. If the bounds cannot be
        // read, they are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(readRotation(path));
        // The square is measured in unrotated source pixels, and a square keeps its size when
        // rotated: 1250x750 gives size 750, x 250, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when it is a different object.
        Bitmap result = Bitmap.createBitmap(source, x, y, size, size, matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    private int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations, a missing tag and a read error all give 0, so
            // the image is left unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            return 0;
        }
    }
}
