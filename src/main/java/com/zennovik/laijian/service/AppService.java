/*
 * Sends feedback as a POST to the feedback URL through DefaultService and passes the whole
 * response to the entity's listener.
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;

/**
 * 各种与应用相关的Service服务
 */
public class AppService {

    /**
     * 提交意见建议
     */
    public static void feedback(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.FEEDBACK, null);
    }
}
