/*
 * Glide target that carries one share request until its cover bitmap is ready, then passes the
 * type, text, url and bitmap to CrowdFundedActivity.shareBitmap.
 */
package com.zennovik.laijian.activity.home;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zennovik.laijian.widget.ShareDialog;

/**
 * Shares once the cover picture is loaded; nothing is shared if it fails to load.
 */
class CrowdFundedShareTarget extends SimpleTarget<Bitmap> {
    private final CrowdFundedActivity activity;
    private final ShareDialog.ShareType type;
    private final String text;
    private final String url;

    /**
     * Keeps the type, text and url from when the load began, so the share uses those values even
     * if the activity changes later.
     */
    CrowdFundedShareTarget(CrowdFundedActivity activity, ShareDialog.ShareType type, String text, String url) {
        this.activity = activity;
        this.type = type;
        this.text = text;
        this.url = url;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        CrowdFundedActivity.shareBitmap(activity, type, text, url, resource);
    }
}
