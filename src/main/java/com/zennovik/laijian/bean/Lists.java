/*
 * Holds one item's public fields and makes it Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * exactly that order. CREATOR is the hook Android uses to rebuild instances from a parcel.
 * attitudes_count is neither written nor read, so it is null after a round trip.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Lists implements Parcelable {
    public String attitudes_count;
    public int is_around;
    public String onlookers;
    public String answer;

    public String upfile;
    public String nick_name;
    public String content;
    public String ques_id;
    public String create_time;
    public String iap_currency;
    public String type;
    public int resolve;
    public String img;
    public String vod;
    public int is_dianzan;
    public int is_tread;
    public String dianzan_count;
    public int tread_count;
    public int around_count;
    public String position;
    public String answer_id;
    public String topic_id;

    public int is_focus;

    /**
     * Builds an empty item whose fields are assigned directly afterwards.
     */
    public Lists() {

    }

    /**
     * Each read must match writeToParcel in both position and type (int or String); a field added
     * to one method must be added at the same place in the other, or every later field is read
     * wrongly.
     */
    public Lists(Parcel in) {
        is_around = in.readInt();
        upfile = in.readString();
        nick_name = in.readString();
        content = in.readString();
        ques_id = in.readString();
        create_time = in.readString();
        iap_currency = in.readString();
        type = in.readString();
        resolve = in.readInt();
        img = in.readString();
        vod = in.readString();
        is_dianzan = in.readInt();
        is_tread = in.readInt();
        dianzan_count = in.readString();
        tread_count = in.readInt();
        around_count = in.readInt();
        position = in.readString();
        answer_id = in.readString();
        topic_id = in.readString();
        answer = in.readString();
        onlookers = in.readString();
        is_focus = in.readInt();

    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_around);
        dest.writeString(upfile);
        dest.writeString(nick_name);
        dest.writeString(content);
        dest.writeString(ques_id);
        dest.writeString(create_time);
        dest.writeString(iap_currency);
        dest.writeString(type);
        dest.writeInt(resolve);
        dest.writeString(img);
        dest.writeString(vod);
        dest.writeInt(is_dianzan);
        dest.writeInt(is_tread);
        dest.writeString(dianzan_count);
        dest.writeInt(tread_count);
        dest.writeInt(around_count);
        dest.writeString(position);
        dest.writeString(answer_id);
        dest.writeString(topic_id);
        dest.writeString(answer);
        dest.writeString(onlookers);
        dest.writeInt(is_focus);
    }

    /**
     * Android looks up a public static field named exactly CREATOR to unparcel this class,
     * including the array form.
     */
    public static final Parcelable.Creator<Lists> CREATOR = new Parcelable.Creator<Lists>() {
        @Override
        public final Lists createFromParcel(Parcel in) {
            return new Lists(in);
        }

        @Override
        public final Lists[] newArray(int size) {
            // The returned array holds only nulls; the framework fills its slots.
            return new Lists[size];
        }
    };
}
