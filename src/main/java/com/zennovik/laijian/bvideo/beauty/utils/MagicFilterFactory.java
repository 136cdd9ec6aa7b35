package com.zennovik.laijian.bvideo.beauty.utils;

import android.content.Context;

import com.zennovik.laijian.bvideo.beauty.filter.GPUImageFilter;
import com.zennovik.laijian.bvideo.beauty.filter.MagicBeautyFilter;

/**
 * Builds a filter by index: 0 is no filter, 1 is beauty. The filters are plain markers (see
 * GPUImageFilter).
 */
public class MagicFilterFactory {

    public static GPUImageFilter getFilters(int type, Context context) {
        if (type == 1) {
            return new MagicBeautyFilter();
        }
        return new GPUImageFilter();
    }
}
