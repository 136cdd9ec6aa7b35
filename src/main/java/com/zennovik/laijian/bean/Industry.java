/*
 * An industry as an id and a name, with its sub-industries in list. It is Parcelable so the whole
 * tree can travel between screens. Writing and reading use the same field order, and list is
 * written as a typed list of Industry, so the nesting is carried recursively to any depth.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 行业, with its sub-industries in list
 */
public class Industry implements Parcelable {
    public String id;
    public String name;
    public List<Industry> list;

    /**
     * Reads the fields in the order writeToParcel writes them (id, name, list); a new field must
     * be added at the same place in both.
     */
    protected Industry(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Rebuilds each child through CREATOR, which calls this constructor again. A null list
        // written by writeTypedList comes back as null.
        list = in.createTypedArrayList(CREATOR);
    }

    /**
     * Parcel requires this public static CREATOR field to recreate Industry objects, including the
     * children in list.
     */
    public static final Creator<Industry> CREATOR = new Creator<Industry>() {
        @Override
        public Industry createFromParcel(Parcel in) {
            return new Industry(in);
        }

        @Override
        public Industry[] newArray(int size) {
            return new Industry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeTypedList(list);
    }
}
