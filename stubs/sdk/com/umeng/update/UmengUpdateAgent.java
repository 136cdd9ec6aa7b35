// Stand-in for the Umeng update SDK (discontinued, not served on Maven Central): update checks are
// an outside service, so every call is a no-op. The app has its own updater for real updates.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }

    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }
}
