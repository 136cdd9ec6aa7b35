// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): a sign-in or share
// failure.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
