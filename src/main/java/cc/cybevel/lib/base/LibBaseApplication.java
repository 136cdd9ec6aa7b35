package cc.cybevel.lib.base;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.File;

/**
 * Base application. The subclass decides in which process setTextScaleNormal and initFile run,
 * so onCreate does neither.
 */
public class LibBaseApplication extends Application {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Folder for camera output and compressed images. Set by initFile.
     */
    public static File imageDirectory;

    /**
     * SQLite file used by DbUtils. While it is null, DbUtils does nothing.
     */
    public static File dbFile;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Keeps the UI at its designed size whatever font size the user picked in the system
     * settings.
     */
    protected void setTextScaleNormal() {
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.fontScale = 1f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Must run before the first activity is created, because activities read imageDirectory in
     * their field initialisers. Both folders are app-private, so no storage permission is needed.
     */
    protected void initFile() {
        File root = getExternalFilesDir(null);
        if (root == null) {
            // No external storage mounted
            root = getFilesDir();
        }
        imageDirectory = new File(root, "images");
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        dbFile = getDatabasePath(getPackageName() + ".db");
        File dbDirectory = dbFile.getParentFile();
        if (dbDirectory != null && !dbDirectory.exists()) {
            dbDirectory.mkdirs();
        }
    }
}
