package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;

/**
 * 列表相关服务
 */
public class ListService {
	private static final String TAG = ListService.class.getSimpleName();

	/**
	 * 列出相应类型的列表
	 *
	 * @param httpEntity 上传体
	 * @param dataUrl   listData的URL
	 */
	public static void listData(Context context, HttpEntity httpEntity, String dataUrl) {
		// Defaults to GET.
		listData(context, HttpEntity.Method.GET, httpEntity, dataUrl);
	}

    /**
     * 列出相应类型的列表
     *
     * @param method     POST/GET
     * @param httpEntity 上传体
     * @param dataUrl   listData的URL
     */
	public static void listData(Context context, HttpEntity.Method method, HttpEntity httpEntity, String dataUrl) {
		// No field extraction, so the listener receives the full response.
		DefaultService.doService(context, method, httpEntity, dataUrl, null);
	}

}
