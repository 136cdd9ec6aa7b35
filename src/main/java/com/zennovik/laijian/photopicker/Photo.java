package com.zennovik.laijian.photopicker;

/**
 * One image from the media store.
 */
public class Photo {

    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    /**
     * Absolute file path of the image.
     */
    public String getPath() {
        return path;
    }
}
