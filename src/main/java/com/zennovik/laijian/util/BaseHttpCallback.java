/*
 * Turns raw HTTP results into listener calls. onSuccess parses the body as a BaseHttpResponse and
 * routes it by status to the listener's onSuccess with RESPONSE_INFO, to the login-timeout
 * service, or to the listener's onFailure with the status and Tips. A transport failure only logs,
 * shows the default error toast and hides the loading indicator of the context; the listener is
 * not told of it.
 */
package com.zennovik.laijian.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cc.cybevel.lib.base.LibBaseActivity;
import cc.cybevel.lib.base.LibBaseFragmentActivity;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.BaseHttpResponse;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.service.LoginTimeOutService;

public class BaseHttpCallback implements HttpUtil.HttpCallback {

  private static final String TAG = BaseHttpCallback.class.getSimpleName();

  private Context context;
  private HttpEntity.HttpListener listener;

  public BaseHttpCallback(Context context, HttpEntity.HttpListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onSuccess(String response) {
    BaseHttpResponse baseHttpResponse = JSONParser.parser(response, BaseHttpResponse.class);
    if (baseHttpResponse.RESPONSE_STATUS == BaseHttpResponse.STATUS_SUCCESS) {
      listener.onSuccess(baseHttpResponse.RESPONSE_INFO);
    } else if (baseHttpResponse.RESPONSE_STATUS == BaseHttpResponse.STATUS_LOGIN_TIME_OUT) {
      onLoginTimeOut();
    } else {
      listener.onFailure(baseHttpResponse.RESPONSE_STATUS, baseHttpResponse.Tips);
      Log.w(TAG, "RESPONSE_STATUS=" + baseHttpResponse.RESPONSE_STATUS + ",tip="
          + baseHttpResponse.Tips);
    }
  }

  public void onLoginTimeOut() {
    LoginTimeOutService.loginTimeOut(context);
  }

  @Override
  public void onFailure(int code, String response) {
    Log.e(TAG, "code=" + code);
    Toast.makeText(context, R.string.default_http_error, Toast.LENGTH_SHORT).show();
    // Only the two library base activity types have their loading hidden; any other context, such
    // as an application context, just gets the toast.
    if (context instanceof LibBaseActivity) {
      LibBaseActivity activity = (LibBaseActivity) context;
      activity.hiddenLoading();
    } else if (context instanceof LibBaseFragmentActivity) {
      LibBaseFragmentActivity activity = (LibBaseFragmentActivity) context;
      activity.hiddenLoading();
    }
  }
}
