/*
 * Message received from a room, with sender and target client ids, a server time string, a
 * RoomAction payload and the room's current client list.
 */
package com.zennovik.laijian.bean;

import java.util.List;

public class RoomResponse {


    /**
     * type : say
     * client_id : 7f000001758c00000001
     * client_name : 14
     * time : 2016-04-18 19:24:57
     * from_client_id : 7f000001758c00000001
     * from_client_name : 14
     * room_id : 14
     * to_client_id : 7f000001758c00000001
     * client_list : [{"client_id":"7f000001758c00000001","client_name":"14","room_id":"14"},{"client_id":"7f00000175c000010000","client_name":"1","room_id":"14"}]
     */

    public String type;
    public String client_id;
    public String client_name;
    public String time;
    public String from_client_id;
    public String from_client_name;
    public String room_id;
    /**
     * Parsed into the same RoomAction type that RoomRequest sends, so the action codes are shared
     * in both directions.
     */
    public RoomAction content;
    public String to_client_id;
    /**
     * Each RoomClient repeats client_id, client_name and room_id, as in the client_list sample
     * above.
     */
    public List<RoomClient> client_list;
}
