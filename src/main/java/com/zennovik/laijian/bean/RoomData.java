/*
 * Pairs a clientId with a clientName, both held as strings.
 */
package com.zennovik.laijian.bean;

public class RoomData {

    /**
     * clientName : 0
     */

    public String clientId;
    public String clientName;
}
