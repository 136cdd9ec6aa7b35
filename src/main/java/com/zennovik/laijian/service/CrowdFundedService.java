/*
 * Wraps crowdfunding endpoints as one-line calls to DefaultService, and each call fixes GET or
 * POST and a URL. The two payment calls pass the field name "info", so their listener gets only
 * that field of the JSON reply, or a failure when the field is absent. The other calls hand over
 * the raw response.
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;

/**
 * 众筹相关服务
 */
public class CrowdFundedService {

    /**
     * 众筹详情
     */
    public static void detail(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.CROWD_FUNDED, null);
    }

    /**
     * 贡献用户
     */
    public static void userList(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.CROWD_FUNDED_USER_LIST, null);
    }

    /**
     * 自己支付，获取微信的信息
     */
    public static void attendWechat(Context context, HttpEntity httpEntity) {
        // DefaultService.responseField extracts "info", and a missing or JSON-null field becomes
        // onFailure(-1, ...).
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.CROWD_FUNDED_PAY_WECHAT, "info");
    }

    /**
     * 自己支付，获取支付宝的信息字符串
     */
    public static void attendAlipay(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.CROWD_FUNDED_PAY_ALIPAY, "info");
    }

    /**
     * 微信支付成功上报
     */
    public static void report(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.CROWD_FUNDED_REPORT, null);
    }
}
