/*
 * Holds one topic feed entry with image size, question data, an author User and image lists, and
 * makes it Parcelable. The Parcel constructor and writeToParcel handle the same scalar fields and
 * the nested User in one shared order that differs from the declaration order. thumbnails_urls and
 * pic_urls take part in neither method.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewHot implements Parcelable {

    public int attitudes_count;
    public String content;
    public String reposts_count;
    public int dianzan;
    public String created_at;
    public String user_id;
    public String topic_id;
    public String title;
    public String upfile;
    public String img_width;
    public String img_height;
    public String ceshitupianid;

    public String ques_number;
    public String ques_content;
    public User user;
    public String is_focus;

    public List<String> thumbnails_urls;
    public List<PicUrls> pic_urls;

    /**
     * PicUrls is an inner class, not a static nested one, so creating an instance needs an
     * enclosing NewHot.
     */
    public class PicUrls {
        public String thumbnail_pic;

    }

    /**
     * Reads dianzan, is_focus, user_id, topic_id, title, created_at, ceshitupianid, upfile,
     * img_width, img_height, reposts_count, attitudes_count, content, ques_number, ques_content
     * and then user, the same order writeToParcel uses.
     */
    protected NewHot(Parcel in) {
        dianzan = in.readInt();
        is_focus = in.readString();
        user_id = in.readString();

        topic_id = in.readString();
        title = in.readString();
        created_at= in.readString();
        ceshitupianid= in.readString();
        upfile = in.readString();
        img_width = in.readString();
        img_height= in.readString();

        reposts_count = in.readString();
        // The one readInt among the strings here matches the writeInt for attitudes_count;
        // changing either type breaks every later read.
        attitudes_count = in.readInt();
        content = in.readString();
        ques_number = in.readString();
        ques_content = in.readString();
        // User's class loader lets the nested Parcelable be found on read.
        user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild a NewHot and to allocate NewHot arrays.
     */
    public static final Creator<NewHot> CREATOR = new Creator<NewHot>() {
        @Override
        public NewHot createFromParcel(Parcel in) {
            return new NewHot(in);
        }

        @Override
        public NewHot[] newArray(int size) {
            return new NewHot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor; a new field has to be added
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dianzan);
        dest.writeString(is_focus);
        dest.writeString(user_id);
        dest.writeString(topic_id);
        dest.writeString(title);
        dest.writeString(created_at);
        dest.writeString(ceshitupianid);


        dest.writeString(upfile);
        dest.writeString(img_width);
        dest.writeString(img_height);

        dest.writeString(reposts_count);
        dest.writeInt(attitudes_count);
        dest.writeString(content);
        dest.writeString(ques_number);
        dest.writeString(ques_content);
        dest.writeParcelable(user, flags);
    }
}
