// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): a link to share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
