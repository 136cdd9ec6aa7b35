/*
 * Drives a live video room over two channels. HTTP endpoints reached through DefaultService handle
 * room records, user data and usage timing, and a TcpClient carries in-room messages. The three
 * timing calls build their own HttpEntity with the logged-in user's id and token from
 * BaseApplication.user, and they attach no listener. Every TCP message is a RoomRequest that Gson
 * turns into JSON for tcpClient.send. login sends type "login"; every other message is type "say"
 * with a RoomAction, addressed to "all" or to one client id.
 */
package com.zennovik.laijian.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.RoomAction;
import com.zennovik.laijian.bean.RoomRequest;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.util.TcpClient;

import java.util.HashMap;

public class LiveRoomService {

    /**
     * 保存id
     */
    public static void saveId(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_SAVE_ID, null);
    }

    /**
     * 查询room信息
     */
    public static void room(Context context, HttpEntity httpEntity) {
        // Only the "room" field of the JSON reply reaches the listener, and a missing or null
        // field becomes a failure.
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_ROOM, "room");
    }

    /**
     * 获取用户的信息
     */
    public static void userData(Context context, HttpEntity httpEntity) {
        // Sent as GET, and the listener receives just the "user" field.
        DefaultService.doService(context, HttpEntity.Method.GET, httpEntity, HttpUrl.VIDEO_USER, "user");
    }

    /**
     * 上报视频号
     */
    public static void report(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.REPORT_ROOM, null);
    }

    /**
     * 关闭视频/保存Record记录
     */
    public static void close(Context context, HttpEntity httpEntity) {
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_CLOSE, null);
    }

    /**
     * 增加视频使用时间
     *
     * @param timeId Http唯一标识
     * @param time   视频时间
     */
    public static void sendUseTime(Context context, String timeId, int time) {
        // No httpListener is set, so DefaultService discards both success and failure, and the
        // caller learns nothing of the outcome.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = context;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("id", timeId);
        // The duration is sent as decimal text, so 90 becomes "90", with no unit conversion here.
        httpEntity.params.put("video_length", time + "");
        // BaseApplication.user must be set, or reading its fields throws NullPointerException
        // before any request is made.
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_CHANGE, null);
    }

    /**
     * 发送暂停时间
     *
     * @param timeId Http唯一标识
     */
    public static void sendPause(Context context, String timeId) {
        // Whole seconds since the epoch: integer division drops the milliseconds, so 1234999 ms
        // becomes 1234.
        long time = System.currentTimeMillis() / 1000;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = context;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("id", timeId);
        // sendPause and sendStart hit the same URL and differ only in whether the key is
        // pause_time or start_time.
        httpEntity.params.put("pause_time", time + "");
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_CHANGE, null);
    }

    /**
     * 发送开始时间
     *
     * @param timeId Http唯一标识
     */
    public static void sendStart(Context context, String timeId) {
        long time = System.currentTimeMillis() / 1000;
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = context;
        httpEntity.params = new HashMap<String, String>();
        httpEntity.params.put("id", timeId);
        httpEntity.params.put("start_time", time + "");
        httpEntity.params.put("user_id", BaseApplication.user.user_id);
        httpEntity.params.put("auth_token", BaseApplication.user.auth_token);
        DefaultService.doService(context, HttpEntity.Method.POST, httpEntity, HttpUrl.VIDEO_CHANGE, null);
    }

    /**
     * 登陆视频
     *
     * @param tcpClient  tcp通道
     * @param room_id   room_id
     * @param user_name user_name
     */
    public static void login(TcpClient tcpClient, String room_id, String user_name) {
        RoomRequest roomRequest = new RoomRequest();
        // Login carries no RoomAction, only the room id and the client name.
        roomRequest.type = "login";
        roomRequest.room_id = room_id;
        roomRequest.client_name = user_name;
        send(tcpClient, roomRequest);
    }

    /**
     * 发送时间
     *
     * @param tcpClient tcp通道
     * @param time      发送的时间
     */
    public static void sendTime(TcpClient tcpClient, int time) {
        RoomAction content = new RoomAction();
        content.action = RoomAction.ACTION_RESIDUE_TIME;
        // The remaining time travels as the RoomAction content and is broadcast to every client.
        content.content = time;
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.type = "say";
        roomRequest.to_client_id = "all";
        roomRequest.content = content;
        send(tcpClient, roomRequest);
    }

    /**
     * 请求连麦
     *
     * @param tcpClient tcp通道
     */
    public static void hand(TcpClient tcpClient) {
        // With only the channel, hand asks for the mic by broadcasting to all; the three-argument
        // overload answers one client.
        sendAll(tcpClient, RoomAction.ACTION_REQUEST_HAND);
    }

    /**
     * 让ta在/不在麦上
     *
     * @param tcpClient   tcp通道
     * @param toClientId 用户地址
     * @param can        是否可以
     */
    public static void hand(TcpClient tcpClient, String toClientId, boolean can) {
        RoomAction content = new RoomAction();
        content.action = RoomAction.ACTION_RESPONSE_HAND;
        // The yes/no answer is encoded as 1 or 0 in the content and sent only to the named client.
        content.content = can ? 1 : 0;
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.type = "say";
        roomRequest.to_client_id = toClientId;
        roomRequest.content = content;
        send(tcpClient, roomRequest);
    }

    /**
     * 停止发言
     *
     * @param tcpClient tcp通道
     */
    public static void stopSpeaker(TcpClient tcpClient) {
        sendAll(tcpClient, RoomAction.ACTION_STOP_SPEAKER);
    }

    /**
     * 开始发言
     *
     * @param tcpClient tcp通道
     */
    public static void startSpeaker(TcpClient tcpClient) {
        sendAll(tcpClient, RoomAction.ACTION_START_SPEAKER);
    }

    /**
     * 直播结束
     *
     * @param tcpClient tcp通道
     */
    public static void stop(TcpClient tcpClient) {
        // stop, pause, timeOut and create differ only in the action constant each one broadcasts.
        sendAll(tcpClient, RoomAction.ACTION_STOP);
    }

    /**
     * 直播暂停
     *
     * @param tcpClient tcp通道
     */
    public static void pause(TcpClient tcpClient) {
        sendAll(tcpClient, RoomAction.ACTION_PAUSE);
    }

    /**
     * 时间到
     *
     * @param tcpClient tcp通道
     */
    public static void timeOut(TcpClient tcpClient) {
        sendAll(tcpClient, RoomAction.ACTION_TIME_OUT);
    }

    /**
     * 创建视频
     *
     * @param tcpClient tcp通道
     */
    public static void create(TcpClient tcpClient) {
        sendAll(tcpClient, RoomAction.ACTION_CREATE);
    }

    /**
     * 购买，显示
     *
     * @param tcpClient   tcp通道
     * @param toClientId 购买用户
     */
    public static void showBuyer(TcpClient tcpClient, String toClientId) {
        RoomAction content = new RoomAction();
        // Only the action is set and content is left unset; the message goes to one client.
        content.action = RoomAction.ACTION_SHOW_BUYER;
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.type = "say";
        roomRequest.to_client_id = toClientId;
        roomRequest.content = content;
        send(tcpClient, roomRequest);
    }

    /**
     * 隐藏
     *
     * @param tcpClient   tcp通道
     * @param toClientId 购买用户
     */
    public static void hiddenBuyer(TcpClient tcpClient, String toClientId) {
        RoomAction content = new RoomAction();
        content.action = RoomAction.ACTION_HIDDEN_BUYER;
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.type = "say";
        roomRequest.to_client_id = toClientId;
        roomRequest.content = content;
        send(tcpClient, roomRequest);
    }

    /**
     * 发送消息给所有人
     *
     * @param tcpClient tcp通道
     * @param action    行为
     */
    private static void sendAll(TcpClient tcpClient, int action) {
        // Same shape as sendTime but with no content value, for actions that carry no data.
        RoomAction content = new RoomAction();
        content.action = action;
        RoomRequest roomRequest = new RoomRequest();
        roomRequest.type = "say";
        roomRequest.to_client_id = "all";
        roomRequest.content = content;
        send(tcpClient, roomRequest);
    }

    /**
     * 发送房间请求
     *
     * @param tcpClient     tcp通道
     * @param roomRequest 对象
     */
    private static void send(TcpClient tcpClient, RoomRequest roomRequest) {
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so any field still null on roomRequest does not
        // appear in the JSON at all.
        String json = gson.toJson(roomRequest);
        tcpClient.send(json);
    }

}
