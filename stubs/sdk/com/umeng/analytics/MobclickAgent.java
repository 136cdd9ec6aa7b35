// Stand-in for the Umeng analytics SDK (com.umeng.sdk:analytics): the served SDK starts worker
// threads that upload to Umeng servers on the first onResume/onPause/onEvent, so every call here is
// a no-op and nothing leaves the device.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }
}
