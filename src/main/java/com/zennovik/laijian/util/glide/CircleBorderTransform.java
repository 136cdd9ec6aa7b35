/*
 * Glide bitmap transformation that turns each loaded image into a circular image with a border,
 * taking the size, background colour and border width from app resources.
 */
package com.zennovik.laijian.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import cc.cybevel.lib.util.ImageUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zennovik.laijian.R;

/**
 * 圆边框
 */
public class CircleBorderTransform extends BitmapTransformation {

    /**
     * Set only by the Context constructor, and transform reads resources through it.
     */
    private Context context;

    public CircleBorderTransform(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    public CircleBorderTransform(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool, outWidth and outHeight are not used; the result size comes from the mine_icon
        // dimension, whatever size Glide requests.
        return ImageUtils.getCircleImage(toTransform, (int) context.getResources().getDimension(R.dimen.mine_icon),
                true, context.getResources().getColor(R.color.mine_icon_bg),
                (int) context.getResources().getDimension(R.dimen.icon_border));
    }

    /**
     * 缓存标识
     *
     * @return id
     */
    @Override
    public String getId() {
        // Every instance returns the same id, so Glide treats their outputs as one cache entry;
        // the output depends only on shared resources.
        return getClass().getSimpleName();
    }

}
