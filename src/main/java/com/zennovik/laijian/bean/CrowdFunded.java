/*
 * Holds one crowdfunding item: owner, price, reward, status code with its display name, start, end
 * and draw times as long values, winning number, joined-user count, min and max bounds and a share
 * link.
 */
package com.zennovik.laijian.bean;

public class CrowdFunded{

    public String id;
    public String id_auth;
    public String user_id;
    public String user_name;
    public int is_join;
    public String price;
    public String title;
    public int type;
    public String reward;
    public String content;
    public String upfile;
    public int status;
    public String status_name;
    public long start_time;
    public long end_time;
    public long lottery_time;//开奖时间
    public int win_number;//开奖号码
    public int user_counts;
    public int min;
    public int max;
    public String share_url;
}
