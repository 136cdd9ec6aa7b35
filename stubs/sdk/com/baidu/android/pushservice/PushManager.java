// Stand-in for the Baidu push SDK (shipped only as a downloaded jar, not on Maven Central): the push
// cloud service is outside this device, so starting work binds nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void disableLbs(Context context) {
    }
}
