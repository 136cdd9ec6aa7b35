package com.zennovik.laijian.bean;

/**
 * The live room of an order (field "room" of the room request). type 1 is a one-to-one room, live
 * the conference number ("" before the expert opens it), now the server time in seconds, user the
 * expert who hosts it and time the booked slot.
 */
public class Room {
    public int type;
    public String orderId;
    public String password;
    public String publish;
    public String title;
    public String live;
    public long now;
    public User user;
    public TopicTime time;
}
