package com.zennovik.laijian.bvideo.beauty.filter;

/**
 * Plain filter: the GL filter chain is a renderer and is not rebuilt here. This base class
 * stands for "no filter"; MagicCameraDisplay draws the camera picture as it is and MediaRecorder
 * records the camera directly, so a filter only marks the state the user chose.
 */
public class GPUImageFilter {

    /**
     * True for the beauty filter, false for the plain picture.
     */
    public boolean isBeauty() {
        return false;
    }
}
