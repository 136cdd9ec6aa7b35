/*
 * Glide target that puts the loaded bitmap into the activity's package-visible coverImage view.
 * The header is not touched when a load fails, because only onResourceReady is overridden.
 */
package com.zennovik.laijian.activity.home;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Puts the loaded cover picture into the header.
 */
class CrowdFundedCoverTarget extends SimpleTarget<Bitmap> {
    private final CrowdFundedActivity activity;

    CrowdFundedCoverTarget(CrowdFundedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        activity.coverImage.setImageBitmap(resource);
    }
}
