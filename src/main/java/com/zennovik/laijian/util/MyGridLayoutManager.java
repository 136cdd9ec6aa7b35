/*
 * Grid layout manager that sets the RecyclerView's measured size itself instead of measuring its
 * children. The width is either the full available width or two-thirds of it, depending on the
 * span and height settings. The height is a third of the screen width, after taking off a fixed
 * 95dp margin, scaled by heightCount over heightDivisor.
 */
package com.zennovik.laijian.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.zennovio.lib.DensityUtil;

/**
 * 描述:自定义GridLayoutManager
 */
public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Kept only for the DensityUtil.dip2px call in onMeasure.
     */
    private Context context;
    /**
     * Copy of the span count given to the superclass, read by onMeasure to choose the width.
     */
    private int spanCount;
    /**
     * heightCount and heightDivisor scale the height; heightDivisor must not be zero or onMeasure
     * throws ArithmeticException.
     */
    private int heightCount;
    private int heightDivisor;
    /**
     * Captured once at construction, so a later change in screen width does not change the height.
     */
    private int screenWidth;

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout,
                               int heightCount, int heightDivisor) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
        this.heightCount = heightCount;
        this.heightDivisor = heightDivisor;
        this.spanCount = spanCount;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width;
        // Two span/height combinations shrink the width to two-thirds of the spec size, and both
        // give the same result, e.g. a 900px spec becomes 600px; every other combination keeps the
        // full size.
        if (spanCount == 2 && heightCount == 2 && heightDivisor == 1) {
            width = View.MeasureSpec.getSize(widthSpec) * 2 / 3;
        } else if (spanCount == 2 && heightCount == 2 && heightDivisor == 2) {
            width = View.MeasureSpec.getSize(widthSpec) * 2 / 3;
        } else {
            width = View.MeasureSpec.getSize(widthSpec);
        }
        // Integer division runs left to right, so the third is truncated before scaling: if screen
        // width minus the margin is 800px, then 800 / 3 = 266, times heightCount 2 = 532, divided
        // by heightDivisor 2 = 266. The height spec is ignored.
        int height = (screenWidth - DensityUtil.dip2px(context, 95.0F)) / 3 * heightCount / heightDivisor;
        setMeasuredDimension(width, height);
    }
}
