/*
 * Holds one carousel item whose int type decides which target it leads to, using the TYPE
 * constants 1 to 4; the same id, link and upfile fields are carried for every type.
 */
package com.zennovik.laijian.bean;

public class LunboEntity {
    /**
     * 1众筹详情tbl_crowd_funded 2新闻详情tbl_topic 3个人信息 4 web页面
     */

    public static final int TYPE_CROWD_FUNDED = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_WEB = 4;


    public String id;
    public String title;
    public String link;
    public String upfile;
    /**
     * Compare against the TYPE constants above rather than bare numbers.
     */
    public int type;// 1:众筹  ；  2，：话题 ；   3：用户信息详情；  4：活动页面。
}
