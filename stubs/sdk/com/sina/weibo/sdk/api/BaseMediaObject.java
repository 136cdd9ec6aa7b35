// Stand-in for the Sina Weibo SDK v3 (this API is not served on Maven Central): the common part of
// a shared media item; the thumbnail is kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String identify;

    public String title;

    public String description;

    public String actionUrl;

    public byte[] thumbData;

    public final void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
