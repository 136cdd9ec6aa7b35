/*
 * Runs one HTTP request described by an HttpEntity and routes the result to that entity's
 * listener. doService sends GET without files and everything else as POST with the entity's files,
 * and both paths wrap an inner listener in BaseHttpCallback. On success, an empty field passes the
 * whole response on, while a named field makes responseField parse the reply as a JSON object and
 * pass on only that field. Failures are logged and forwarded unchanged, and a null listener drops
 * the result.
 */
package com.zennovik.laijian.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.util.BaseHttpCallback;
import com.zennovik.laijian.util.HttpUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DefaultService {
	private static final String TAG = DefaultService.class.getSimpleName();

	public static void doService(Context context, HttpEntity.Method method, HttpEntity httpEntity, String serviceURL, String field) {
		// Only GET is tested, so any other value, null included, takes the POST path.
		if (method == HttpEntity.Method.GET) {
			doServiceGet(context, httpEntity, serviceURL, field);
		} else {
			doServicePost(context, httpEntity, serviceURL, field);
		}
	}

	// 用于网络的任务
	@SuppressWarnings("rawtypes")
	private static void doServicePost(final Context context, final HttpEntity httpEntity, String serviceURL, final String field) {
		HttpUtil.post(httpEntity.who, serviceURL, httpEntity.params, httpEntity.files, new BaseHttpCallback(context, new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String newResponse) {
				if (httpEntity.httpListener != null) {
					if (TextUtils.isEmpty(field)) {
						httpEntity.httpListener.onSuccess(newResponse);
					} else {
						responseField(context, newResponse, httpEntity, field);
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String responseTip) {
				Log.w(TAG, "responseTip=" + responseTip);
				if (httpEntity.httpListener != null) {
					httpEntity.httpListener.onFailure(errorNo, responseTip);
				}
			}
		}));
	}

	public static void doServiceGet(final Context context, final HttpEntity httpEntity, String serviceURL, final String field) {
		HttpUtil.get(httpEntity.who, serviceURL, httpEntity.params, new BaseHttpCallback(context, new HttpEntity.HttpListener() {
			@Override
			public void onSuccess(String newResponse) {
				if (httpEntity.httpListener != null) {
					if (TextUtils.isEmpty(field)) {
						httpEntity.httpListener.onSuccess(newResponse);
					} else {
						responseField(context, newResponse, httpEntity, field);
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String responseTip) {
				Log.w(TAG, "responseTip=" + responseTip);
				if (httpEntity.httpListener != null) {
					httpEntity.httpListener.onFailure(errorNo, responseTip);
				}
			}
		}));
	}

	/**
	 * 对Http的结果取field字段作为返回值的处理
	 */
	private static void responseField(Context context, String response, HttpEntity httpEntity, String field) {
		try {
			JSONTokener jsonTokener = new JSONTokener(response);
			// The cast fails for a reply that is a JSON array or a bare value, which lands in the
			// catch as a data error.
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

			// A field that is present but JSON null also counts as missing. getString turns a
			// number or nested object into its text, so {"info":{"a":1}} yields {"a":1}.
			if (jsonObject.has(field) && !jsonObject.isNull(field)) {
				String newResponse = jsonObject.getString(field);
				httpEntity.httpListener.onSuccess(newResponse);
			} else {
				Log.w(TAG, context.getString(R.string.default_http_data_error));
				httpEntity.httpListener.onFailure(-1, context.getString(R.string.default_http_data_error));
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
			httpEntity.httpListener.onFailure(-1, context.getString(R.string.default_http_data_error));
		}
	}

}
