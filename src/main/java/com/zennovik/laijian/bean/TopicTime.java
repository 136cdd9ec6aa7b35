/*
 * Models one time slot of a topic and can travel in a Parcel. The Parcel constructor and
 * writeToParcel move eight fields in the same order, with id first and status last. request_time,
 * pause_time, video_length and pause_length are not written, so a parceled copy holds 0 in them.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicTime implements Parcelable {


    /**
     * id : 1
     * time : 1461110500
     * price : 9.90
     * length : 300
     * number : 1
     * order_count : 0
     * is_buy : 0
     */


    //开始时间
    public long time;
    //几号
    public int number;
    //订单
    public int order_count;
    //是否支付了
    public int is_buy;
    //单价
    public float price;
    //时长
    public int length;
    //状态
    public int status;
    public int id;
    public long request_time;
    public long pause_time;
    public int video_length;
    public int pause_length;

    /**
     * price is read as a float between time and length; changing its Java type means changing
     * writeFloat to match.
     */
    protected TopicTime(Parcel in) {
        id = in.readInt();
        time = in.readLong();
        price = in.readFloat();
        length = in.readInt();
        number = in.readInt();
        order_count = in.readInt();
        is_buy = in.readInt();
        status = in.readInt();
    }

    /**
     * Android reads this public static field to rebuild TopicTime objects through the protected
     * constructor.
     */
    public static final Creator<TopicTime> CREATOR = new Creator<TopicTime>() {
        @Override
        public TopicTime createFromParcel(Parcel in) {
            return new TopicTime(in);
        }

        @Override
        public TopicTime[] newArray(int size) {
            return new TopicTime[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeLong(time);
        parcel.writeFloat(price);
        parcel.writeInt(length);
        parcel.writeInt(number);
        parcel.writeInt(order_count);
        parcel.writeInt(is_buy);
        parcel.writeInt(status);
    }
}
