/*
 * Room message with a type, a target client, a sender name, a room id and a RoomAction payload.
 */
package com.zennovik.laijian.bean;

public class RoomRequest {

    /**
     * TYPE_ACTION carries the string "say", which matches the type in the RoomResponse sample.
     */
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_ACTION = "say";
    public static final String TO_CLIENT_ALL = "all";

    public String type;
    public String to_client_id;
    public String client_name;
    public String room_id;
    public RoomAction content;
}
