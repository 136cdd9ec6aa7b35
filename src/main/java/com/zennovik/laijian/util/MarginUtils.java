package com.zennovik.laijian.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's margins from code, in pixels.
 */
public class MarginUtils {

    /**
     * Does nothing when the view's layout params carry no margins.
     */
    public static void setMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }
}
