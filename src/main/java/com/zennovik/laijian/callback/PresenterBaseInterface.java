/*
 * Presenter contract whose initData takes a Context and URL but, unlike the model's, no listener.
 */
package com.zennovik.laijian.callback;

import android.content.Context;

public interface PresenterBaseInterface {

    void initData(Context context, String url);
}
