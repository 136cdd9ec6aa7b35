// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
