package com.zennovik.laijian.photopicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images (a media store bucket), newest image first. Its cover is its first image.
 */
public class PhotoDirectory {

    private String id;
    private String name;
    private String coverPath;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * The first photo added also becomes the cover.
     */
    public void addPhoto(Photo photo) {
        if (photos.isEmpty()) {
            coverPath = photo.getPath();
        }
        photos.add(photo);
    }

    /**
     * Paths of all photos, in order. A new list on each call.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }
}
