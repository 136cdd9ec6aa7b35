package cc.cybevel.lib.update;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class AppUpdater {
    public static void checkUpdate(Context context) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        hasUpdate(weakReference);
    }

    private static void hasUpdate(WeakReference<Context> weakReference) {
        Context context = weakReference.get();
        if (context != null) {
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
