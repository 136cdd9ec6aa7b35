/*
 * Routes upload results to the listener like the plain HTTP callback but has no login-timeout
 * case: every status other than success goes to the listener's onFailure with the server Tips. A
 * transport failure shows the default error toast and is also passed on to the listener.
 */
package com.zennovik.laijian.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.BaseHttpResponse;
import com.zennovik.laijian.bean.HttpEntity;

public class BaseUploadCallback implements HttpUtil.HttpCallback {

  private static final String TAG = BaseUploadCallback.class.getSimpleName();

  private Context context;
  private HttpEntity.HttpListener listener;

  public BaseUploadCallback(Context context, HttpEntity.HttpListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onSuccess(String response) {
    BaseHttpResponse baseHttpResponse = JSONParser.parser(response, BaseHttpResponse.class);
    if (baseHttpResponse.RESPONSE_STATUS == BaseHttpResponse.STATUS_SUCCESS) {
      listener.onSuccess(baseHttpResponse.RESPONSE_INFO);
    }   else {
      listener.onFailure(baseHttpResponse.RESPONSE_STATUS, baseHttpResponse.Tips);
      Log.w(TAG, "RESPONSE_STATUS=" + baseHttpResponse.RESPONSE_STATUS + ",tip="
          + baseHttpResponse.Tips);
    }
  }

  @Override
  public void onFailure(int code, String response) {
    Log.e(TAG, "code=" + code);
    Toast.makeText(context, R.string.default_http_error, Toast.LENGTH_SHORT).show();
    // Unlike the plain HTTP callback, the listener hears of transport failures too, so its
    // onFailure receives either a server RESPONSE_STATUS with Tips or a transport code with the
    // raw response text.
    listener.onFailure(code, response);
  }
}
