package com.zennovik.laijian.bvideo.beauty.filter;

/**
 * Plain "beauty" filter: the skin-smoothing shader is a renderer and is not rebuilt here, so
 * this subclass only marks that beauty is switched on (see GPUImageFilter).
 */
public class MagicBeautyFilter extends GPUImageFilter {

    @Override
    public boolean isBeauty() {
        return true;
    }
}
