package com.zennovik.laijian.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * One picture post in a user's profile feed. Two items are equal when they have the same
 * topic_id, so a page loaded twice is not listed twice.
 */
public class UserInfo {

    public String topic_id;
    public String content;
    /** Creation time in seconds. */
    public long create_time;
    /** Number of questions, as an integer string; "0" means none yet. */
    public String ques_number;
    /** 1 when the viewer has liked the post. */
    public int dianzan;
    /** Number of likes, as an integer string. */
    public String attitudes_count;
    /** Large pictures, paired by index with thumbnails_urls. */
    public List<Pic_urls> pic_urls;
    public List<String> thumbnails_urls;
    public String upfile;

    /**
     * One large picture of the post.
     */
    public static class Pic_urls {
        public String thumbnail_pic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserInfo)) {
            return false;
        }
        return TextUtils.equals(topic_id, ((UserInfo) o).topic_id);
    }

    @Override
    public int hashCode() {
        return topic_id == null ? 0 : topic_id.hashCode();
    }
}
