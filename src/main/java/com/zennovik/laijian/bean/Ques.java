/*
 * Holds one question-and-answer record and lets Android pass it between components as a Parcel.
 * Most ids and counts are kept as strings, while flags such as is_focus and counts such as
 * tread_count are ints. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, starting with upfile. CREATOR hands that constructor to the framework.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Ques implements Parcelable {


    /**
     * position : null
     * answer_id : 57
     * content : 哈哈哈哈哈 一个人影响力
     * ques_id : 40
     * answer : 威发顺丰清楚
     * create_time : 2016-08-16 14:05:42
     * iap_currency : 6
     * topic_id : 37
     * onlookers : 0
     * type : ordinary
     * resolve : 0
     * img : null
     * vod : null
     * dianzan_count : 3
     * tread_count : 1
     * around_count : 1
     * is_around : 1
     * is_dianzan : 0
     * is_tread : 0
     * is_focus : 1
     * attitudes_count : 4
     * upfile : null
     */

    public String position;
    public String nick_name;
    public String askname;
    public String answer_id;
    public String content;
    public String ques_id;
    public String answer;
    public String create_time;
    public String iap_currency;
    public String topic_id;
    public String onlookers;
    public String type;
    public int resolve;
    public String img;
    public String vod;
    /**
     * Kept as a String while tread_count and around_count are ints, so each is moved with a
     * different Parcel call (readString versus readInt).
     */
    public String dianzan_count;
    public int tread_count;
    public int around_count;
    public int is_around;
    public int is_dianzan;
    public int is_tread;
    public int is_focus;
    public String attitudes_count;
    public String upfile;

    /**
     * Each read must match the type and position of its write: upfile comes first even though
     * position is declared first, and resolve is read as an int between type and img. One read out
     * of step would shift every later field.
     */
    protected Ques(Parcel in) {
        upfile = in.readString();
        position = in.readString();
        nick_name = in.readString();
        askname = in.readString();
        answer_id = in.readString();
        content = in.readString();
        ques_id = in.readString();
        answer = in.readString();
        create_time = in.readString();
        iap_currency = in.readString();
        topic_id = in.readString();
        onlookers = in.readString();
        type = in.readString();
        resolve = in.readInt();
        img = in.readString();
        vod = in.readString();
        dianzan_count = in.readString();
        tread_count = in.readInt();
        around_count = in.readInt();
        is_around = in.readInt();
        is_dianzan = in.readInt();
        is_tread = in.readInt();
        is_focus = in.readInt();
        attitudes_count = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Ques objects, and newArray lets
     * it allocate typed arrays.
     */
    public static final Creator<Ques> CREATOR = new Creator<Ques>() {
        @Override
        public Ques createFromParcel(Parcel in) {
            return new Ques(in);
        }

        @Override
        public Ques[] newArray(int size) {
            return new Ques[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written.
        return 0;
    }

    /**
     * Writes all 24 fields; a field added to the class must be written here and read at the same
     * position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(upfile);
        parcel.writeString(position);
        parcel.writeString(nick_name);
        parcel.writeString(askname);
        parcel.writeString(answer_id);
        parcel.writeString(content);
        parcel.writeString(ques_id);
        parcel.writeString(answer);
        parcel.writeString(create_time);
        parcel.writeString(iap_currency);
        parcel.writeString(topic_id);
        parcel.writeString(onlookers);
        parcel.writeString(type);
        parcel.writeInt(resolve);
        parcel.writeString(img);
        parcel.writeString(vod);
        parcel.writeString(dianzan_count);
        parcel.writeInt(tread_count);
        parcel.writeInt(around_count);
        parcel.writeInt(is_around);
        parcel.writeInt(is_dianzan);
        parcel.writeInt(is_tread);
        parcel.writeInt(is_focus);
        parcel.writeString(attitudes_count);
    }


}
