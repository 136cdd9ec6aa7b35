/*
 * Model contract: initData takes a Context, a URL and an HttpEntity.HttpListener, while getUrl and
 * getParams expose a URL and string-keyed parameters.
 */
package com.zennovik.laijian.callback;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;

import java.util.Map;

public interface ModelBaseInterface {

    void initData(Context context, String url, HttpEntity.HttpListener httpListener);
    String getUrl();
    Map<String, String> getParams();
}
