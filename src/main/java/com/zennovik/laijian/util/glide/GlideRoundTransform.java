package com.zennovik.laijian.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Centre-crops the image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final int radiusDp;

    /**
     * @param dp corner radius in dp
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.radiusDp = dp;
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap toReuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(toReuse, toTransform, outWidth, outHeight);
        // centerCrop returns the source itself when it already has the target size.
        if (toReuse != null && toReuse != source && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.eraseColor(0);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // The cropped copy is only an intermediate; the original belongs to Glide.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius changes the output, so it is part of the cache key.
        return getClass().getName() + radiusDp;
    }
}
