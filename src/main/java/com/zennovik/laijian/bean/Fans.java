/*
 * Holds a fan's user id, image, name and last login time, and makes it Parcelable. The constructor
 * and writeToParcel handle the same four strings in the same order, user_id, upfile, nack_name,
 * last_login_time, and that order is the only thing matching each value to its field.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的粉丝实体类
 */
public class Fans implements Parcelable {
    public String user_id;
    public String upfile;
    public String nack_name;
    public String last_login_time;


    /**
     * Must read in the order writeToParcel writes, or strings shift into the wrong fields.
     */
    protected Fans(Parcel in) {
        user_id = in.readString();
        upfile = in.readString();
        nack_name = in.readString();
        last_login_time = in.readString();
    }

    /**
     * Used by Android to rebuild Fans objects and to allocate Fans arrays of a given size.
     */
    public static final Creator<Fans> CREATOR = new Creator<Fans>() {
        @Override
        public Fans createFromParcel(Parcel in) {
            return new Fans(in);
        }

        @Override
        public Fans[] newArray(int size) {
            return new Fans[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(upfile);
        dest.writeString(nack_name);
        dest.writeString(last_login_time);
    }
}
