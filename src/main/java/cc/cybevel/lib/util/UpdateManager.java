package cc.cybevel.lib.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

public class UpdateManager {
    private final static String TAG = UpdateManager.class.getSimpleName();
    private final static String DL_ID = "downloadId";
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    private Context context;
    private boolean defaultOpen = true;
    private OnUpdateCallback callback;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            query.setFilterById(prefs.getLong(DL_ID, 0L));
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                // 获取下载状态和文件路径
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Log.i(TAG, "STATUS_PAUSED");
                    case DownloadManager.STATUS_PENDING:
                        Log.i(TAG, "STATUS_PENDING");
                    case DownloadManager.STATUS_RUNNING:
                        Log.i(TAG, "STATUS_RUNNING");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.i(TAG, "下载完成 uri=" + fileUri);
                        //清除下载ID
                        prefs.edit().remove(DL_ID).apply();
                        //启动下载好的apk
                        if (defaultOpen) {
                            AppManager.openAPK(context, Uri.parse(fileUri));
                        }
                        //触发回调函数
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Log.i(TAG, "STATUS_FAILED");
                        downloadManager.remove(prefs.getLong(DL_ID, 0L));
                        //清除下载ID
                        prefs.edit().remove(DL_ID).apply();
                        break;
                }
            }
            c.close();
        }
    };

    public interface OnUpdateCallback {
        void onSuccess();
    }

    public UpdateManager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        //注册广播监听系统的下载完成事件
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    /**
     * 下载文件
     */
    public void downloadFile(String url, String title, String targetFile) {
        if (prefs.contains(DL_ID) && !isDownloadActive(prefs.getLong(DL_ID, 0L))) {
            prefs.edit().remove(DL_ID).apply();
        }
        if (!prefs.contains(DL_ID)) {
            Uri resource = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            //MIME类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            //sdcard的目录下的download文件夹
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetFile);
            // 设置下载中通知栏的标题
            request.setTitle(title);
            long id = downloadManager.enqueue(request);
            prefs.edit().putLong(DL_ID, id).apply();
        }
    }

    private boolean isDownloadActive(long id) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_PENDING
                    || status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PAUSED;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void setDefaultOpen(boolean defaultOpen) {
        this.defaultOpen = defaultOpen;
    }

    public void setCallback(OnUpdateCallback callback) {
        this.callback = callback;
    }

    public void onDestroy() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
