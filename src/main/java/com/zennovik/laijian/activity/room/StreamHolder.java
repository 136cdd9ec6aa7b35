package com.zennovik.laijian.activity.room;

import com.zennovik.laijian.bean.RoomClient;
import com.zennovik.laijian.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * What a room knows of one member: the stream, the conference member (client_id is the user URI)
 * and the user once loaded, with the listeners waiting for it.
 */
public class StreamHolder {
    public RoomStream stream;
    public RoomClient member;
    public User user;
    final List<StreamListener> listeners = new ArrayList<>();
}
