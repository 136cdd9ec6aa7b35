package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded attachment as the server returns it, plus the app's own upload state.
 */
public class Image implements Parcelable {

    /** Attachment id, sent back in lists of ids. */
    public String id;
    /** Absolute URL of the file. */
    public String upfile;
    /** 1 avatar, 2 ID card front, 3 ID card back, 4 ID card held in hand. */
    public int type;
    /** Client state only: 1 uploaded, 2 uploading, 3 upload failed. */
    public int uploadType;

    public Image() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Image(Parcel in) {
        id = in.readString();
        upfile = in.readString();
        type = in.readInt();
        uploadType = in.readInt();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(upfile);
        dest.writeInt(type);
        dest.writeInt(uploadType);
    }
}
