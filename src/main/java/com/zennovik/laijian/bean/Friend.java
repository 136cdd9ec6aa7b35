package com.zennovik.laijian.bean;

/**
 * 朋友圈实体类
 */
public class Friend {
    public String around_count; // 转发数
    public String content; //话题内容
    /**
     * upfile is an array here, while img holds a single picture as one String.
     */
    public String[] upfile; //图片
    public String img; //图片
    public String vod; //播放地址
    public String[] thumbnails_urls; //图片地址数组(多图)
    public int type;
    public int attitudes_count;//点赞数
    public int topic_id;
    public int answer_id;//问题id
    public int ques_number;//问题回答量
    public long create_time;
}
