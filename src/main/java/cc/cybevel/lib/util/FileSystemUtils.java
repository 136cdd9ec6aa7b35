package cc.cybevel.lib.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;

public class FileSystemUtils {
    private final static String TAG = FileSystemUtils.class.getSimpleName();
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * sd card all size
     *
     * @return all size
     */
    public static long allSize() {
        long all = 0;
        //test sd card is ok
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(filePath.getPath());
            long blockSize = stat.getBlockSize();
            int totalBlocks = stat.getBlockCount();
            all = blockSize * totalBlocks;
        }
        return all;
    }

    /**
     * sd card free size
     *
     * @return free size
     */
    public static long freeSize() {
        long free = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(filePath.getPath());
            long blockSize = stat.getBlockSize();
            int freeBlocks = stat.getAvailableBlocks();
            free = blockSize * freeBlocks;
        }
        return free;
    }

    /**
     * the size used in sd card
     *
     * @return used size
     */
    public static long usedSize() {
        long used = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filePath = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(filePath.getPath());
            long blockSize = stat.getBlockSize();
            int totalBlocks = stat.getBlockCount();
            int freeBlocks = stat.getAvailableBlocks();
            used = blockSize * (totalBlocks - freeBlocks);
        }
        return used;
    }

    /**
     * return sdcard all size string, eg: 1.35GB
     *
     * @return String
     */
    public static String allSizeText() {
        return getText(allSize());
    }

    /**
     * return sdcard used size string, eg: 1.35GB
     *
     * @return String
     */
    public static String usedSizeText() {
        return getText(usedSize());
    }

    /**
     * return sdcard free size string, eg: 1.35GB
     *
     * @return String
     */
    public static String freeSizeText() {
        return getText(freeSize());
    }

    /**
     * get long value to string, eg: 1.35MB
     *
     * @param size long
     * @return String
     */
    public static String getText(long size) {
        String str;
        if (size > 1024 * 1024 * 1024) {
            float s = size / 1024f / 1024f / 1024f;
            str = numberFormat.format(s) + "GB";
        } else if (size > 1024 * 1024) {
            float s = size / 1024f / 1024f;
            str = numberFormat.format(s) + "MB";
        } else if (size > 1024) {
            float s = size / 1024f;
            str = numberFormat.format(s) + "KB";
        } else {
            str = size + "B";
        }
        return str;
    }

    /**
     * remove all files by FilenameFilter
     *
     * @param files  File[]
     * @param filter FilenameFilter
     */
    public static void removeAllFile(File[] files, FilenameFilter filter) {
        for (File file : files) {
            if (file.isDirectory()) {
                removeAllFile(file.listFiles(filter), filter);
            } else {
                if (file.delete()) {
                    Log.i(TAG, "清除文件成功-->" + file.getPath());
                } else {
                    Log.w(TAG, "清除文件失败-->" + file.getPath());
                }
            }
        }
    }

    /**
     * copy file from formFile to targetFile
     *
     * @param formFile   source file
     * @param targetFile target file
     * @return result : true or false
     */
    public static boolean copyFile(File formFile, File targetFile) {
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            int BUFFER_SIZE = 2097152;
            fis = new FileInputStream(formFile);
            fos = new FileOutputStream(targetFile);

            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();
            while (inChannel.position() != inChannel.size()) {
                if ((inChannel.size() - inChannel.position()) < BUFFER_SIZE)
                    BUFFER_SIZE = (int) (inChannel.size() - inChannel.position());
                ByteBuffer buff = ByteBuffer.allocateDirect(BUFFER_SIZE);
                inChannel.read(buff);
                ((Buffer) buff).flip();
                outChannel.write(buff);
                outChannel.force(false);
            }
            inChannel.close();
            outChannel.close();

            Log.i(TAG, "copyFile success");
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile error");
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
