package cc.cybevel.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Takes a photo with the camera app into a file of its own. The result arrives in the activity's
 * onActivityResult with the camera request code; getImageFile() then names the photo.
 */
public class ImageSelector {

    private final static String TAG = ImageSelector.class.getSimpleName();

    private final Activity activity;
    private final int cameraRequestCode;
    private final String directory;
    private File imageFile;

    /**
     * @param activity          receives the result
     * @param albumRequestCode  request code for picking from the album; not used by this class
     * @param cameraRequestCode request code of the camera result
     * @param directory         folder the photos are written to
     */
    public ImageSelector(Activity activity, int albumRequestCode, int cameraRequestCode, String directory) {
        this.activity = activity;
        this.cameraRequestCode = cameraRequestCode;
        this.directory = directory;
    }

    /**
     * Starts the camera app. The CAMERA permission must already be granted. The photo goes to a
     * new file named after the current time; the file only exists once a photo was taken.
     * <p>
     * From Android 7 the file is handed over through the app's FileProvider (authority
     * packageName + ".fileprovider").
     */
    public void getCameraImage() {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageFile = new File(dir, System.currentTimeMillis() + ".jpg");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, cameraRequestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no camera app", e);
        }
    }

    /**
     * @return the file of the last getCameraImage() call, null before the first one
     */
    public File getImageFile() {
        return imageFile;
    }
}
