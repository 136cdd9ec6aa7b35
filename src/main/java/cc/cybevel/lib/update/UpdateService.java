package cc.cybevel.lib.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cc.cybevel.lib.util.UpdateManager;

import com.zennovik.laijian.common.HttpUrl;

public class UpdateService extends Service {
    private UpdateManager updateManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateManager = new UpdateManager(this);
        updateManager.downloadFile(HttpUrl.HOST + "/files/mobileqq_android.apk",
                "mobileqq_android", "mobileqq_android.apk");
        updateManager.setCallback(new UpdateManager.OnUpdateCallback() {
            @Override
            public void onSuccess() {
                stopSelf();
            }
        });
    }

    @Override
    public void onDestroy() {
        updateManager.onDestroy();
        super.onDestroy();
    }
}
