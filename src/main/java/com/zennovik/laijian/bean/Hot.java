/*
 * Holds one topic feed entry with its author, counters and thumbnail URLs, and makes it
 * Parcelable. writeToParcel writes ints, strings, longs, the nested User and a string array in one
 * fixed sequence, and the Parcel constructor reads them back in that same sequence with matching
 * types. The nested User goes through writeParcelable and readParcelable, so User has to be
 * Parcelable. pic_urls takes part in neither method.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Hot implements Parcelable {

    //是否赞
    public int dianzan;
    //用户id
    public int user_id;
    //话题id
    public int topic_id;
    //书名------》内容
    public String title;
    //图片
    public String upfile;
    //时间
    public long created_at;
    //点赞数
    public int attitudes_count;
    //内容
    public String content;
    public int order_count;
    //评论数
    public int comment_count;
    //用户实体类
    public User user;

    public long create_time;
    //问题回答量
    public int ques_number;
    //缩略图地址
    public String[] thumbnails_urls;

    /**
     * Lets callers or a JSON mapper create an empty instance and fill the public fields.
     */
    public Hot() {
    }

    public ArrayList<Pic_urls> pic_urls;


    /**
     * Reads in the order writeToParcel writes; a readInt where a readLong was written, or the
     * reverse, shifts every later field.
     */
    protected Hot(Parcel in) {
        dianzan = in.readInt();

        user_id = in.readInt();

        topic_id = in.readInt();
        title = in.readString();
        upfile = in.readString();
        created_at = in.readLong();
        attitudes_count = in.readInt();
        content = in.readString();
        order_count = in.readInt();
        comment_count = in.readInt();

        // User's class loader is passed so the nested Parcelable class can be found when it is
        // unmarshalled.
        user = in.readParcelable(User.class.getClassLoader());
        create_time = in.readLong();

        ques_number = in.readInt();
        // createStringArray rebuilds the array written by writeStringArray, including its length.
        thumbnails_urls = in.createStringArray();
    }

    /**
     * Android calls createFromParcel to rebuild a Hot and newArray to allocate a Hot array of the
     * given size.
     */
    public static final Creator<Hot> CREATOR = new Creator<Hot>() {
        @Override
        public Hot createFromParcel(Parcel in) {
            return new Hot(in);
        }

        @Override
        public Hot[] newArray(int size) {
            return new Hot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field the Parcel constructor reads, in the same sequence; the created_at and
     * create_time longs must stay writeLong to match the readLong calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dianzan);
        dest.writeInt(user_id);
        dest.writeInt(topic_id);
        dest.writeString(title);
        dest.writeString(upfile);
        dest.writeLong(created_at);
        dest.writeInt(attitudes_count);
        dest.writeString(content);
        dest.writeInt(order_count);
        dest.writeInt(comment_count);

        // Passes flags on so the nested User is written with the same parcel flags.
        dest.writeParcelable(user, flags);
        dest.writeLong(create_time);
        dest.writeInt(ques_number);
        dest.writeStringArray(thumbnails_urls);
    }
}
