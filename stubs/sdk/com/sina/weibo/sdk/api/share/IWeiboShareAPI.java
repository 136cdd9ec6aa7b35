// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): the entry point to
// the Weibo client for sharing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
