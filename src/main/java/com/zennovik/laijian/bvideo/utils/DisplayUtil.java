package com.zennovik.laijian.bvideo.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * Screen height divided by screen width, used to pick a preview size of the same shape.
     */
    public static float getScreenRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
