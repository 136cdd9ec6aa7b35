/*
 * Holds one answer entry with its media, counters and per-user flags, and makes it Parcelable. The
 * Parcel constructor and writeToParcel handle the fields in the same order, which is not the
 * declaration order: the three is_ flags come last, as is_around, is_dianzan, is_tread. The
 * no-argument constructor leaves everything at default values for callers that fill fields
 * directly.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NAsk implements Parcelable {
    public String nick_name;
    public String upfile;
    public String vod;
    public String img;
    public int attitudes_count;
    public int tread_count;
    public int around_count;

    public int is_dianzan;
    public int is_tread;
    public int is_around;

    public String content;
    public long create_time;//时间
    public int ques_id;

    public int answer_id;  //回答者id

    public int ques; //问题内容

    /**
     * Creates an empty instance whose fields are set afterwards.
     */
    public NAsk() {

    }

    /**
     * Reads in the order writeToParcel writes; the flags are read after ques as is_around,
     * is_dianzan, is_tread, and swapping any two would swap their values silently because all
     * three are ints.
     */
    public NAsk(Parcel in) {
        nick_name = in.readString();
        upfile = in.readString();
        vod = in.readString();
        img = in.readString();
        attitudes_count = in.readInt();
        tread_count = in.readInt();
        around_count = in.readInt();
        content = in.readString();
        create_time = in.readLong();
        ques_id = in.readInt();
        answer_id = in.readInt();
        ques = in.readInt();
        is_around = in.readInt();
        is_dianzan = in.readInt();
        is_tread = in.readInt();
    }

    /**
     * Android uses this to rebuild NAsk objects and to allocate NAsk arrays.
     */
    public static final Creator<NAsk> CREATOR = new Creator<NAsk>() {
        @Override
        public NAsk createFromParcel(Parcel in) {
            return new NAsk(in);
        }

        @Override
        public NAsk[] newArray(int size) {
            return new NAsk[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fixes the parcel layout: four strings, three counters, content, the long create_time, three
     * ids and then the three flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick_name);
        dest.writeString(upfile);
        dest.writeString(vod);
        dest.writeString(img);
        dest.writeInt(attitudes_count);
        dest.writeInt(tread_count);
        dest.writeInt(around_count);
        dest.writeString(content);
        dest.writeLong(create_time);
        dest.writeInt(ques_id);
        dest.writeInt(answer_id);
        dest.writeInt(ques);
        dest.writeInt(is_around);
        dest.writeInt(is_dianzan);
        dest.writeInt(is_tread);
    }
}
