// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): the content of one
// share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public BaseMediaObject mediaObject;

    public ImageObject imageObject;
}
