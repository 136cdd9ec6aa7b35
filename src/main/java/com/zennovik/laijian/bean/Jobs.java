/*
 * One work experience entry (id, company, position, time), Parcelable so it can be passed between
 * screens. The parcel holds four strings, written and read in the same order.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的工作经历
 */
public class Jobs implements Parcelable {
    public String id;
    public String company;
    public String position;
    public String time;

    /**
     * Reads the strings in the order writeToParcel writes them (id, company, position, time); a
     * new field must be added at the same place in both.
     */
    protected Jobs(Parcel in) {
        id = in.readString();
        company = in.readString();
        position = in.readString();
        time = in.readString();
    }

    /**
     * Parcel requires this public static CREATOR field to recreate Jobs objects.
     */
    public static final Creator<Jobs> CREATOR = new Creator<Jobs>() {
        @Override
        public Jobs createFromParcel(Parcel in) {
            return new Jobs(in);
        }

        @Override
        public Jobs[] newArray(int size) {
            return new Jobs[size];
        }
    };

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(company);
        parcel.writeString(position);
        parcel.writeString(time);
    }
}
