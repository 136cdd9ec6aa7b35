package com.zennovik.laijian.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to a circle: the centre square of the source, scaled to the smaller side of the
 * target, with transparent corners.
 */
public class CircleTransform extends BitmapTransformation {

    /**
     * Glide must already be set up (BaseApplication does this), because a field initializer may
     * pass an Activity that is not attached yet.
     */
    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        int sourceSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
        if (size <= 0) {
            size = sourceSize;
        }

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may still hold old pixels.
        result.eraseColor(0);

        // Scales the centre square of the source onto the output square.
        float scale = (float) size / sourceSize;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.preTranslate(-(toTransform.getWidth() - sourceSize) / 2f,
                -(toTransform.getHeight() - sourceSize) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The output depends on nothing but the target size, which Glide adds to the key itself.
        return getClass().getName();
    }
}
