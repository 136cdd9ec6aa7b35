/*
 * Defines the numeric action codes for room messages and carries one action together with an int
 * content value.
 */
package com.zennovik.laijian.bean;

public class RoomAction {

    /**
     * Codes run from 1 to 12, and no constant takes the value 6.
     */
    public static final int ACTION_RESIDUE_TIME = 1;
    public static final int ACTION_REQUEST_HAND = 2;
    public static final int ACTION_RESPONSE_HAND = 3;
    public static final int ACTION_START_SPEAKER = 4;
    public static final int ACTION_STOP_SPEAKER = 5;
    public static final int ACTION_STOP = 7;
    public static final int ACTION_PAUSE = 8;
    public static final int ACTION_TIME_OUT = 9;
    public static final int ACTION_CREATE = 10;
    public static final int ACTION_SHOW_BUYER = 11;
    public static final int ACTION_HIDDEN_BUYER = 12;

    /**
     * Fifteen minutes counted in seconds: 15 * 60 = 900.
     */
    public static final int TIME_OUT = 15 * 60;

    public int action;
    public int content;
}
