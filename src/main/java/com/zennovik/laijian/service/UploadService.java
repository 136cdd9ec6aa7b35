/*
 * Sends multipart uploads and form posts through HttpUtil and adapts each response before it
 * reaches the HttpListener stored on the HttpEntity. Both request paths wrap a private listener in
 * a util-package callback. On success the raw body is passed on; when a field name is given,
 * responseField parses the body as a JSON object and passes on only that member's value.
 * doServicePost first fills user_id and auth_token placeholders in the URL from the logged-in
 * user. Failures are logged and forwarded unchanged, and when the listener is missing every
 * outcome is ignored.
 */
package com.zennovik.laijian.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.util.BaseHttpCallback;
import com.zennovik.laijian.util.BaseUploadCallback;
import com.zennovik.laijian.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadService {

	private static final String TAG = UploadService.class.getSimpleName();

	public static void uploads(Context context, HttpEntity httpEntity) {
		// Sends httpEntity.filesArray through HttpUtil.upload. The field is null, so the listener
		// receives the raw response body.
		doServiceUpload(context, httpEntity, HttpUrl.UPLOADS,null);
	}

    public static void upload(Context context, HttpEntity httpEntity) {
        // Goes through doServicePost with httpEntity.files instead, so any user placeholders in
        // UPLOAD are filled before sending.
        doServicePost(context, httpEntity, HttpUrl.UPLOAD,null);
    }

	/**
	 * 上传
	 * @param context
	 * @param httpEntity
	 * @param httpRequestUrl
	 * @param field
	 */
	private static void doServiceUpload(final Context context, final HttpEntity httpEntity, final String httpRequestUrl, final String field) {
		HttpUtil.upload(httpEntity.who, httpRequestUrl,
				httpEntity.params, httpEntity.filesArray,
				new BaseUploadCallback(context, new HttpEntity.HttpListener() {

					@Override
					public void onSuccess(String response) {
						// With no listener the response is dropped. This check must come before
						// responseField, which calls the listener without checking it.
						if (httpEntity.httpListener == null)
							return;

						if (TextUtils.isEmpty(field)) {
							httpEntity.httpListener.onSuccess(response);
						} else {
							// For example, with the response {"url":"a.png"} and field "url", the
							// listener gets onSuccess("a.png").
							responseField(context, response, httpEntity, field);
						}
					}

					@Override
					public void onFailure(int responseCode, String responseTip) {
						Log.w(TAG, "responseTip=" + responseTip);
						if (httpEntity.httpListener == null)
							return;

						httpEntity.httpListener.onFailure(responseCode,
								responseTip);
					}
				}));
	}

    /**
     * Json解析赋值
     *
     * @param context
     * @param response
     * @param httpEntity
     * @param field
     */
    private static void responseField(Context context, String response,
                                      HttpEntity httpEntity, String field) {
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            // The cast throws ClassCastException when the top-level value is an array or a bare
            // string; the catch below turns that into the same -1 failure as a missing key.
            JSONObject jObject = (JSONObject) jsonTokener.nextValue();

            // A key that is present but holds JSON null counts as missing. For example,
            // {"info":null} with field "info" ends in onFailure(-1, default_http_data_error).
            if (jObject.has(field) && !jObject.isNull(field)) {
                // getString returns a nested object or array as its JSON text, so a listener
                // expecting an object has to parse the string again.
                String newResponse = jObject.getString(field);
                httpEntity.httpListener.onSuccess(newResponse);
            } else {
                String tipText = context.getString(R.string.default_http_data_error);
                Log.w(TAG, tipText);
                httpEntity.httpListener.onFailure(-1, tipText);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            String tipText = context.getString(R.string.default_http_data_error);
            httpEntity.httpListener.onFailure(-1, tipText);
        }
    }

    /**
     * HttpPost请求
     *
     * @param field
     *            ：当httpEntity.httpListener.onSuccess(String
     *            response)的返回值时（json解析）取值字段，可以为空；
     */
    public static void doServicePost(final Context context, final HttpEntity httpEntity, String httpRequestUrl,
                                     final String field) {
        // Placeholders are filled only while a user is logged in; with no user the URL is sent
        // with its placeholders left in place.
        User user = BaseApplication.user;
        if (user != null) {
            String httpRequestUrlBak;

            String fieldUserId = HttpUrl.formatValue("user_id");
            String fieldAuthToken = HttpUrl.formatValue("auth_token");
            if (httpRequestUrl.contains(fieldUserId)) {
                httpRequestUrlBak = httpRequestUrl.replace(fieldUserId, user.getUser_id());
                httpRequestUrl = httpRequestUrlBak;
            }
            if (httpRequestUrl.contains(fieldAuthToken)) {
                try {
                    // The token is URL-encoded before it goes into the URL, so "a+b/c" becomes
                    // "a%2Bb%2Fc", while the user id above goes in as it is. Java always supports
                    // UTF-8, so the catch is not reached in practice.
                    httpRequestUrlBak = URLEncoder.encode(user.auth_token, "UTF-8");
                    httpRequestUrl = httpRequestUrl.replace(fieldAuthToken, httpRequestUrlBak);
                } catch (UnsupportedEncodingException e) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }

        HttpUtil.post(httpEntity.who, httpRequestUrl, httpEntity.params,
                httpEntity.files, new BaseHttpCallback(context,
                        new HttpEntity.HttpListener() {

                            @Override
                            public void onSuccess(String response) {

                                // Same null-listener guard as the upload path; responseField
                                // depends on it.
                                if (httpEntity.httpListener == null)
                                    return;

                                if (TextUtils.isEmpty(field)) {
                                    httpEntity.httpListener.onSuccess(response);
                                } else {
                                    responseField(context, response, httpEntity, field);
                                }
                            }

                            @Override
                            public void onFailure(int responseCode,
                                                  String responseTip) {
                                Log.w(TAG, "responseTip=" + responseTip);
                                if (httpEntity.httpListener == null)
                                    return;

                                httpEntity.httpListener.onFailure(responseCode,
                                        responseTip);
                            }
                        }));
    }
}
