package com.zennovik.laijian.photopicker;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zennovik.laijian.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store and groups them by folder.
 */
public class MediaStoreHelper {

    private static final int LOADER_ID = 0;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    public interface PhotosResultCallback {
        void onResultCallback(List<PhotoDirectory> directories);
    }

    /**
     * Loads in the background through the activity's loader manager and calls back on the main
     * thread. Directory 0 is always "all photos" (possibly empty), followed by one directory per
     * folder. The callback runs again if the media store changes while the activity lives.
     *
     * @param args unused; may be null
     */
    public static void getPhotoDirs(final Activity activity, Bundle args, final PhotosResultCallback callback) {
        activity.getLoaderManager().initLoader(LOADER_ID, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                        MediaStore.Images.Media.SIZE + ">0", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                callback.onResultCallback(toDirectories(activity, cursor));
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private static List<PhotoDirectory> toDirectories(Activity activity, Cursor cursor) {
        PhotoDirectory all = new PhotoDirectory("", activity.getString(R.string.image_all));
        // Keeps folders in the order of their newest image.
        Map<String, PhotoDirectory> folders = new LinkedHashMap<>();
        if (cursor != null) {
            // The loader owns the cursor and may hand the same one over again, so it is rewound
            // and not closed here.
            cursor.moveToPosition(-1);
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    continue;
                }
                Photo photo = new Photo(cursor.getInt(idColumn), path);
                String bucketId = cursor.getString(bucketColumn);
                PhotoDirectory folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new PhotoDirectory(bucketId, cursor.getString(nameColumn));
                    folders.put(bucketId, folder);
                }
                folder.addPhoto(photo);
                all.addPhoto(photo);
            }
        }
        List<PhotoDirectory> directories = new ArrayList<>();
        directories.add(all);
        directories.addAll(folders.values());
        return directories;
    }
}
