/*
 * Each static method issues one request through DefaultService with a fixed HTTP method and, in
 * most cases, a fixed HttpUrl constant. No method passes a field name, so every listener receives
 * the raw response text. CreateEducation, CreateJobExperience and UpdateJobExperience take the URL
 * from the caller, so the caller picks the endpoint.
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.common.HttpUrl;

public class ShowInfoService {
    /**
     * 关注
     */
    public static void FocusService(Context context, HttpEntity httpEntity) {
        // Sent as GET, while AttentionSeller, TopicAttention and cancelAttention below use POST.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.FOCUS, null);
    }

    /**
     * 专家分类
     */
    public static void ExpertsClassifyService(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.EXPERTS_PROFILE, null);
    }

    /**
     * 卖家收入头部数据
     */
    public static void IncomeHeadRequest(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.INCOME_HEAD, null);
    }

    /**
     * 我的个人资料
     */
    public static void PersonInformation(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.PERSON_INFORMATION, null);
    }

    /**
     * 切换买家/卖家
     */
    public static void UpdateSeller(Context context, HttpEntity httpEntity) {
        // A POST whose effect depends only on the params the caller puts in httpEntity; nothing
        // here chooses buyer or seller.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.UPDATE_SELLER, null);
    }

    /**
     * 编辑个人信息
     */
    public static void updatePersonInfor(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.UPDATE_PERSON_INFO, null);
    }

    /**
     * 推荐标签
     */
    public static void RecommendLabel(Context context, HttpEntity httpEntity) {
        // RecommendLabel and CharacterLabel are both GETs that differ only in their URL.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.RECOMMEND_LABEL, null);
    }

    /**
     * 个性标签
     */
    public static void CharacterLabel(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.CHARACTER_LABEL, null);
    }

    /**
     * 删除标签
     */
    public static void DeleteLabel(Context context, HttpEntity httpEntity) {
        // Deleting and creating labels both use POST, each to its own fixed URL.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.DELETE_LABEL, null);
    }

    /**
     * 创建标签
     */
    public static void CreateLabel(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.CREATE_LABEL, null);
    }

    /**
     * 创建或编辑个人信息里教育经历的修改信息
     */
    public static void CreateEducation(Context context, HttpEntity httpEntity, String url) {
        // The request body is the params and files already in httpEntity, and this method adds
        // nothing to them.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, url, null);
    }

    /**
     * 删除教育经历
     */
    public static void DeleteEducation(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.DELETE_EDUCATION, null);
    }

    /**
     * 创建工作经验
     */
    public static void CreateJobExperience(Context context, HttpEntity httpEntity, String url) {
        // Same request as UpdateJobExperience below; only the url the caller passes tells them
        // apart.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, url, null);
    }

    /**
     * 编辑工作经验
     */
    public static void UpdateJobExperience(Context context, HttpEntity httpEntity, String url) {
        // Identical to CreateJobExperience apart from its name.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, url, null);
    }


    /**
     * 删除工作经验
     */
    public static void DeleteJobExperience(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.DELETE_JOB, null);
    }

    /**
     * 行业
     */
    public static void IndustryList(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.INDUSTRY, null);
    }

    /**
     * 全部行业数据
     */
    public static void allIndustryList(Context context, HttpEntity httpEntity) {
        // Differs from IndustryList only in the URL it calls.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.ALL_INDUSTRY, null);
    }

    /**
     * 他人主页
     */
    public static void UserMainView(Context context, HttpEntity httpEntity) {
        // The URL is fixed, so the params in httpEntity pick whose page is returned.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.USER_MAIN_VIEW, null);
    }

    /**
     * 首页推荐话题
     */
    public static void SellerTopic(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.SELLER_TOPIC, null);
    }

    /**
     * 省市
     */
    public static void ProvinceCity(Context context, HttpEntity httpEntity) {
        // Sent as GET, and the full response text goes to the listener with no field picked out.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.PROVINCE_CITY, null);
    }

    /**
     * 取消关注
     */
    public static void cancelAttention(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.CANCEL_ATTENTION, null);
    }

    /**
     * 关注大牌
     */
    public static void AttentionSeller(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.ATTENTION_SELLER, null);
    }

    /**
     * 关注话题
     */
    public static void TopicAttention(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.TOPIC_ATTENTION, null);
    }

    /**
     * 删除分享
     */
    public static void DeleteShareTime(Context context, HttpEntity httpEntity) {
        // A POST to DELETE_SHARE_TIME; the params in httpEntity decide which share is removed.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.DELETE_SHARE_TIME, null);
    }

    /**
     * Posts to NOT_SUITABLE and, like every call here, passes the raw response to the listener.
     */
    public static void notSuitable(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.NOT_SUITABLE, null);
    }
}
