/*
 * Holds app-wide static data and helpers. It keeps service connections to unbind together, fixed
 * option lists for reports, complaints, photo source and time lengths, and share keys. Formatters
 * turn timestamps, minute counts and second counts into Chinese display text. Other helpers map
 * attention and crowdfunding codes to states and labels, build the login-expired dialog, split
 * concatenated JSON objects, check prices and mask phone numbers.
 */
package com.zennovik.laijian.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.user.LoginActivity;
import com.zennovik.laijian.bean.TimeLength;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.glide.CircleTransform;
import com.zennovik.laijian.widget.AttentionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 存放出现在应用中的一些数据
 */

public class DataUtil {

    private static final String TAG = DataUtil.class.getSimpleName();

    /**
     * 程序中需要自动断开的服务都需要添加到这里
     */
    public static List<ServiceConnection> serviceConnectionList = new ArrayList<>();

    /**
     * Each connection is unbound on the application context and then removed, so the list is empty
     * after a full pass; if unbindService throws for one, the loop stops and that one and the rest
     * stay listed.
     */
    public static void unBindService(Context context) {
        Iterator<ServiceConnection> iterator = serviceConnectionList.iterator();
        while (iterator.hasNext()) {
            ServiceConnection connection = iterator.next();
            context.getApplicationContext().unbindService(connection);
            iterator.remove();
        }
    }

    /**
     * 举报原因
     */
    public static final String[] reportReason =
            new String[]{"欺诈", "色情低俗", "政治敏感", "欺诈骗钱", "违法（暴力恐怖、违禁品等）", "侵权"};

    /**
     * 投诉原因
     */
    public static final String[] complainReason =
            new String[]{"政治谣言", "常识性谣言", "诱导分享", "恶意营销", "隐私信息收集", "其他侵权类", "违规声明原创"};

    /**
     * 选择拍照或者从本地获取
     */
    public static final String[] pickOrtake =
            new String[]{"拍照", "从手机相册中选择"};

    /**
     * format serves formatTime for ages of a week or more; formatAll serves formatTimeAll.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    private static SimpleDateFormat formatAll = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());


    /**
     *微信分享相关 appid
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     *微信分享相关 partnerId
     */
    public static final String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    /**
     *微信分享相关 secretId
     */
    public static final String WECHAT_SECRET_ID = "YOUR_WECHAT_SECRET_ID";

    /**
     * sina分享appId
     */
    public static final String SINA_APP_ID = "YOUR_SINA_APP_ID";

    /**
     * cyvabex appkey
     */
    public static final String CYVABEX_KEY = "YOUR_CYVABEX_KEY";

    public static CircleTransform circleTransform;

    public static View.OnClickListener userIconClick;

    /**
     * Age is taken in whole seconds and bucketed; each bucket truncates, e.g. 90 minutes ago gives
     * 5400 s, which is under a day, and 5400/60/60 = 1, so "1小时前"; 59 s gives "刚刚".
     */
    public static String formatTime(long dateTime) {
        String showTime;
        long l = (System.currentTimeMillis() - dateTime) / 1000;
        if (l < 0) {
            // A timestamp in the future shows its full time with the leading "yyyy-" cut off by
            // substring(5), leaving "MM-dd HH:mm".
            showTime = formatTimeAll(dateTime).substring(5, formatTimeAll(dateTime).length());
        } else if (l < 60) {
            showTime = "刚刚";
        } else if (l < 60 * 60) {
            long time = l / 60;
            showTime = time + "分钟前";
        } else if (l < 24 * 60 * 60) {
            long time = (l / 60) / 60;
            showTime = time + "小时前";
        } else if (l < 7 * 24 * 60 * 60) {
            long time = ((l / 60) / 60) / 24;
            showTime = time + "天前";
        } else {
            showTime = format.format(new Date(dateTime));
        }
        return showTime;
    }

    /**
     * Counts down to dateTime in whole seconds: past gives "无", under a minute "1分钟内", under an
     * hour whole minutes, otherwise truncated hours, e.g. 119 minutes left is 7140 s, giving
     * "1小时后".
     */
    public static String formatFinalTime(long dateTime) {
        String showTime;
        long l = (dateTime - System.currentTimeMillis()) / 1000;
        if (l < 0) {
            showTime = "无";
        } else if (l < 60) {
            showTime = "1分钟内";
        } else if (l < 60 * 60) {
            long time = l / 60;
            showTime = time + "分钟后";
        } else {
            long time = (l / 60) / 60;
            showTime = time + "小时后";
        }
        return showTime;
    }

    /**
     * Splits a minute count into hours and minutes, leaving out zero parts: 125 gives "2小时5分钟", 60
     * gives "1小时", 0 gives an empty string.
     */
    public static String formatMinuteTime(long time) {
        int hh = (int) time / 60;
        int mm = (int) time % 60;
        String s = "";
        if (hh > 0) {
            s = s + hh + "小时";
        }
        if (mm > 0) {
            s = s + mm + "分钟";
        }
        return s;
    }

    public static String formatTimeAll(long dateTime) {
        return formatAll.format(new Date(dateTime));
    }

    /**
     * Relation 1 is ATTENDED and 2 is ATTENDED_EACH; any other code, including 0 or negatives,
     * falls to UN_ATTEND.
     */
    public static AttentionButton.State getAttentionState(int attentionRelation) {
        AttentionButton.State state;
        switch (attentionRelation) {
            case 1: {
                state = AttentionButton.State.ATTENDED;
                break;
            }
            case 2: {
                state = AttentionButton.State.ATTENDED_EACH;
                break;
            }
            default: {
                state = AttentionButton.State.UN_ATTEND;
                break;
            }
        }
        return state;
    }

    /**
     * Inverse of getAttentionState, so an unknown relation code round-trips to 0; a null state
     * throws NullPointerException in the switch.
     */
    public static int getAttentionValue(AttentionButton.State state) {
        int value;
        switch (state) {
            case ATTENDED: {
                value = 1;
                break;
            }
            case ATTENDED_EACH: {
                value = 2;
                break;
            }
            default: {
                value = 0;
                break;
            }
        }
        return value;
    }

    /**
     * The positive button clears the stored user, calls UserService.logoutCyvabex, starts
     * LoginActivity and then finishes every stacked activity not of the LoginActivity class; the
     * cancel button has no listener and only dismisses.
     */
    public static Dialog createLoginTimeOutDialog(final Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.tip_title)
                .setMessage("登录已失效，请重新登录")
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserUtil.deleteUser();
                        UserService.logoutCyvabex();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        BaseApplication.activityStackManager.cleanAllActivityWithout(LoginActivity.class);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        return dialog;
    }
    /**
     * Builds a new formatter on each call rather than sharing the static format field.
     */
    public static String getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return format.format(date);
    }
    /**
     * Codes 0 to 4 map to the labels in the comment below; any other code gives "其他".
     */
    public static String getCrowdFundedStatus(int status) {
        String value;
        switch (status) {
            //0草稿、1进行中、2待抽奖、3待退款、4已完成
            case 0: {
                value = "草稿";
                break;
            }
            case 1: {
                value = "进行中";
                break;
            }
            case 2: {
                value = "待抽奖";
                break;
            }
            case 3: {
                value = "待退款";
                break;
            }
            case 4: {
                value = "已完成";
                break;
            }
            default: {
                value = "其他";
            }
        }
        return value;
    }
    /**
     * Preset durations in minutes with their display names, filled once by the static block in
     * ascending order.
     */
    public static List<TimeLength> timeLengthList = new ArrayList<>();
    static {
        timeLengthList.add(new TimeLength("约10分钟", 10));
        timeLengthList.add(new TimeLength("约20分钟", 20));
        timeLengthList.add(new TimeLength("约30分钟", 30));
        timeLengthList.add(new TimeLength("约40分钟", 40));
        timeLengthList.add(new TimeLength("约50分钟", 50));
        timeLengthList.add(new TimeLength("约1小时", 60));
        timeLengthList.add(new TimeLength("约2小时", 120));
        timeLengthList.add(new TimeLength("约3小时", 180));
    }

    /**
     * Returns the preset name for an exact minute match, e.g. 60 gives "约1小时"; any other value
     * falls back to plain minutes, e.g. 45 gives "45分钟".
     */
    public static String getTimeLengthName(int timeLength) {
        String name;
        for (TimeLength item : timeLengthList) {
            if (item.timeLength == timeLength) {
                name =  item.name;
                return name;
            }
        }
        name = timeLength + "分钟";
        return name;
    }

    /**
     * Minutes are not wrapped into hours and seconds are zero-padded to two digits: 125 gives
     * "2:05", 3725 gives "62:05".
     */
    public static String getResidueTime(int residueTime) {
        // 秒转化为时间
        int mm = residueTime / 60;
        int ss = residueTime % 60;
        String time = mm + ":" + (ss > 9 ? ("" + ss) : ("0" + ss));
        return time;
    }

    /**
     * Cuts the text after every character at which the counts of "{" and "}" so far are equal,
     * including characters before the first brace or between objects, e.g. "{a},{b}" gives "{a}",
     * "," and "{b}". Text after the last balanced point is dropped, so "{a" gives an empty list.
     * Braces inside string values are counted too.
     */
    public static List<String> splitJson(String jsonSplit) {
        char[] chars = jsonSplit.toCharArray();
        char start = '{';
        char end = '}';
        int countStart = 0;
        int countEnd = 0;
        List<Integer> list = new ArrayList<>();
        List<String> jsonList = new ArrayList<>();
        // 判断{与}的数量是否相等，来找到一个正确的json
        for (int i = 0; i < chars.length; i++) {
            char item = chars[i];
            if (item == start) {
                countStart++;
            } else if (item == end) {
                countEnd++;
            }
            if (countStart == countEnd) {
                list.add(i+1);
            }
        }
        int last = 0;
        for (int item : list) {
            String splitStr = jsonSplit.substring(last,item);
            jsonList.add(splitStr);
            last = item;
        }
        return jsonList;
    }

    /**
     * A unit price is too low below 10 yuan; text that is no number, such as a lone ".", counts
     * as too low.
     */
    public static boolean isPriceTooLow(String price) {
        try {
            // Float.valueOf trims surrounding whitespace, so " 9.5 " counts as too low and exactly
            // 10 does not; a null price throws NullPointerException, which this catch does not
            // handle.
            return Float.valueOf(price) < 10;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * An 11-digit phone with its middle four digits hidden, such as 137****0001. Any other text,
     * such as the empty phone of a WeChat or Weibo account, is returned as it is.
     */
    public static String maskPhone(String phone) {
        // Only the length is checked, not the characters: any 11-character text keeps characters 0
        // to 2 and 7 to 10, with "****" in place of 3 to 6.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }
}
