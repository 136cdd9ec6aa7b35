/*
 * One member of a room: client id, client name and room id, all held as strings.
 */
package com.zennovik.laijian.bean;

public class RoomClient {

    /**
     * client_id : 7f000001758c00000001
     * client_name : 14
     * room_id : 14
     */

    public String client_id;
    public String client_name;
    public String room_id;
}
