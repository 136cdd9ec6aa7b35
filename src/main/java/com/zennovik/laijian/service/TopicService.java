/*
 * Static request helpers for topic, order, payment, like/dislike and tag endpoints. Each method
 * hands the caller's HttpEntity to DefaultService.doService with a fixed HTTP method and an
 * HttpUrl constant, and returns nothing. No state is kept between calls, so whatever a request
 * needs must already be in the entity. Most calls pass null as the last argument; seven pass a key
 * name instead: "info", "order" or "list".
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.HttpEntity.Method;
import com.zennovik.laijian.common.HttpUrl;

public class TopicService {

    /** 获取新消息数量 */
    public static void getNewCount(Context context, HttpEntity httpEntity) {
        // One of six GET calls in this file, together with getMyMoney, TopicDetail, recommend,
        // oneLevel and orderStatus; every other method here uses POST.
        DefaultService.doService(context, Method.GET, httpEntity,
                HttpUrl.GET_NEW_COUNT,null);
    }

    /** 删除话题 */
    public static void deleteTopic(Context context, HttpEntity httpEntity) {
        // Uses the DELETE_TOPIC constant, while delete() further down uses the separately named
        // TOPIC_DELETE, so the two methods may reach different endpoints.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.DELETE_TOPIC,null);
    }

    /** 约见 */
    public static void createLookOrder(Context context, HttpEntity httpEntity) {
        // Posts to CREATE_LOOK_ORDER, which is a different constant from look()'s LOOK and
        // createOrder()'s CREATE_ORDER, so the three requests are not interchangeable.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CREATE_LOOK_ORDER,null);
    }
    /** 订单约见/提问*/
    public static void createOrder(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.CREATE_ORDER,null);
    }

    /** 获取我的余额 */
    public static void getMyMoney(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.GET, httpEntity,
                HttpUrl.MY_MONEY,null);
    }
    /** 问答 */
    public static void ask(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.ASK,null);
    }
    /** 获取问答费用 */
    public static void getAskMoney(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.ASK,null);
    }
    /** 约见 */
    public static void look(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.LOOK,null);
    }
    /** 获取约见费用 */
    public static void getLookMoney(Context context, HttpEntity httpEntity) {
        // Fetches the meeting price from LOOK_PRICE, a separate endpoint from the LOOK request
        // that books the meeting.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.LOOK_PRICE,null);
    }
    /** 赞踩 赞*/
    public static void nLike(Context context, HttpEntity httpEntity) {
        // The four n-prefixed calls each have their own endpoint. Adding a like, adding a dislike,
        // clearing a like and clearing a dislike are therefore four separate requests, and
        // switching from like to dislike takes one call per step.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.N_LIKE,null);
    }
    /** 赞踩 踩*/
    public static void nDislike(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.N_DISLIKE,null);
    }

    /** 赞踩 消除赞*/
    public static void nDelLike(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.N_DEL_LIKE,null);
    }

    /** 赞踩 消除踩*/
    public static void nDeldisLike(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.N_DEL_DISLIKE,null);
    }

    /** 点赞 */
    public static void like(Context context, HttpEntity httpEntity) {
        // like() and disLike() use LIKE and DISLIKE, which are constants distinct from the N_LIKE
        // family above, so pick the pair whose endpoint the screen expects.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.LIKE,null);
    }
    /** 踩 */
    public static void disLike(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.DISLIKE,null);
    }

    /**回答时间线-回答*/
    public static void AnswerTo(Context context, HttpEntity httpEntity) {
        // Written with HttpEntity.Method in full, which is the same enum as the imported Method
        // used elsewhere in this file.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.ANSWER_TO,null);
    }
    /**回答时间线-提问*/
    public static void AskTo(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.ASK_TO,null);
    }
    /**商品话题-添加海报*/
    public static void AddHot(Context context, HttpEntity httpEntity) {
        // Posts to HOT_POST, a constant whose name differs from the method name AddHot; search by
        // the constant when tracing the endpoint.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.HOT_POST,null);
    }
    /**商品话题-获取话题详情*/
    public static void TopicDetail(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity,
                HttpUrl.TOPIC_DETAIL,null);
    }
    /**商品话题-评论话题*/
    public static void CommentTopic (Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.COMMENT,null);
    }

    /**取消约见*/
    public static void cancel(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.CANCEL,null);
    }
    /**商品话题-添加话题*/
    public static void AddTopic(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.TOPIC_ADD,null);
    }
    /**商品话题-请求给定地址*/
    public static void ShareTime(Context context, HttpEntity httpEntity, String url) {
        // Unlike every other method here, the endpoint comes from the caller rather than HttpUrl,
        // so url must already be a complete request address; it is handed to doService unchanged.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                url,null);
    }
    /**商品话题-买方约见*/
    public static void AppointTopicTime(Context context, HttpEntity httpEntity) {
        // Posts to BUYER_APPOINT_TOPIC with null as the last argument, like the other booking
        // calls.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.BUYER_APPOINT_TOPIC,null);
    }


    /**获取可约见的买方*/
    public static void getAppointmentPeople(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.GET_APPOINTMENT_PEOPLE,null);
    }

    /**微信支付*/
    public static void payWechat(Context context, HttpEntity httpEntity) {
        // Passes "info" instead of null as doService's last argument; payAlipay does the same, so
        // the two payment calls differ only in endpoint.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.TOPIC_PAY_WECHAT,"info");
    }

    /**支付宝支付*/
    public static void payAlipay(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.TOPIC_PAY_ALIPAY,"info");
    }
    /**创建订单 */
    public static void order(Context context, HttpEntity httpEntity) {
        // Passes "order" as the last argument, the same key that messagePay and orderStatus use.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.ORDER_CREATE, "order");
    }
    /**举报话题*/
    public static void report(Context context, HttpEntity httpEntity) {
        // report() and the delete() below both post with null and differ only in endpoint.
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.TOPIC_REPORT,null);
    }

    /**删除话题*/
    public static void delete(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.TOPIC_DELETE, null);
    }
    /**市场-编辑商品*/
    public static void edit(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.POST, httpEntity,
                HttpUrl.TOPIC_EDIT,null);
    }
    /**获取推荐标签 */
    public static void recommend(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, Method.GET, httpEntity,
                HttpUrl.TAG_RECOMMEND,null);
    }
    /**话题拒绝 */
    public static void reject (Context context, HttpEntity httpEntity){
        // reject and accept form a pair that differs only in endpoint, TOPIC_REJECT versus
        // TOPIC_ACCEPT; both are POST calls with null.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.TOPIC_REJECT,null);
    }
    /**话题接受*/
    public static void accept (Context context, HttpEntity httpEntity){
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.TOPIC_ACCEPT,null);
    }

    /**私信支付*/
    public static void messagePay(Context context, HttpEntity httpEntity) {
        // Sends a payment request but passes "order" rather than the "info" used by the two topic
        // payment calls above.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.MESSAGE_PAY, "order");
    }

    /**获取热门搜索*/
    public static void hotSearch(Context context, HttpEntity httpEntity) {
        // A POST that passes "list", the same key oneLevel passes with GET.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity,
                HttpUrl.HOT_SEARCH, "list");
    }
    /**获取一级分类标签*/
    public static void oneLevel(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity,
                HttpUrl.ONE_LEVEL, "list");
    }
    /**查看订单状态*/
    public static void orderStatus(Context context, HttpEntity httpEntity) {
        // A GET that carries "order" as the last argument, the same key that order() and
        // messagePay() send with POST.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity,
                HttpUrl.ORDER_VIEW, "order");
    }
}
