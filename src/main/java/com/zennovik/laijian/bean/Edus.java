/*
 * Holds one education record as strings and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order and the Parcel constructor
 * reads them back in that same order, so both must change together or fields land in the wrong
 * slots. CREATOR is the entry point Android uses to rebuild single objects and arrays.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的教育经历
 */
public class Edus implements Parcelable {
    public String id;
    public String user_id;
    public String school;
    public String departments;
    public String record;
    public String time;
    public String create_time;
    public String update_time;

    /**
     * Reads fields in exactly the order writeToParcel wrote them: id, user_id, school,
     * departments, record, time, create_time, update_time.
     */
    protected Edus(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        school = in.readString();
        departments = in.readString();
        record = in.readString();
        time = in.readString();
        create_time = in.readString();
        update_time = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate Edus objects from a Parcel; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<Edus> CREATOR = new Creator<Edus>() {
        @Override
        public Edus createFromParcel(Parcel in) {
            return new Edus(in);
        }

        @Override
        public Edus[] newArray(int size) {
            return new Edus[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back; adding a field means
     * appending it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(user_id);
        parcel.writeString(school);
        parcel.writeString(departments);
        parcel.writeString(record);
        parcel.writeString(time);
        parcel.writeString(create_time);
        parcel.writeString(update_time);
    }
}
