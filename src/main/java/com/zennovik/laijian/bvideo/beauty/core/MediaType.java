package com.zennovik.laijian.bvideo.beauty.core;

/**
 * What the camera screen is opened for. Only video recording is used.
 */
public class MediaType {

    public static final int MEDIA_RECORD = 1;
}
