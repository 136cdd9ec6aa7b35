/*
 * Keeps one StreamHolder per user id for a room service and loads each member's User record on
 * demand. Callers add StreamListeners for a user; addStream puts a RoomStream and a member record
 * into the same holder and then tells the service. removeStream drops the holder. Lookups and
 * holder creation both key on the id taken from the user URI.
 */
package com.zennovik.laijian.activity.room;

import com.cyvabex.cloud.lemon.MtcUser;
import com.google.gson.Gson;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.RoomClient;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.service.LiveRoomService;

import java.util.HashMap;
import java.util.Map;

/**
 * The members of a room by user id (a user URI stands for its id). The user behind an id is asked from the server once, and
 * every listener added for the id gets it.
 */
class StreamManager {
    private final RoomService service;
    private final Map<String, StreamHolder> holders = new HashMap<>();

    StreamManager(RoomService service) {
        this.service = service;
    }

    void addStreamListener(String user, StreamListener listener) {
        String id = MtcUser.Mtc_UserGetId(user);
        final StreamHolder holder = holder(id);
        // A user already loaded is delivered at once, and the listener is never stored.
        if (holder.user != null) {
            listener.onUserLoaded(holder.user);
            return;
        }
        holder.listeners.add(listener);
        // Only the first waiting listener starts a request; later ones just queue, so a second
        // call for the same id before the reply sends nothing.
        if (holder.listeners.size() > 1) {
            return;
        }
        HttpEntity entity = new HttpEntity();
        entity.who = service;
        entity.params = new HashMap<>();
        entity.params.put("id", id);
        entity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                holder.user = new Gson().fromJson(response, User.class);
                for (StreamListener l : holder.listeners) {
                    l.onUserLoaded(holder.user);
                }
                // Once user is set, later listeners are answered directly, so the queue is no
                // longer needed.
                holder.listeners.clear();
            }

            @Override
            public void onFailure(int errorNo, String responseTip) {
                // On failure the waiting listeners are dropped without a call and user stays null,
                // so the next addStreamListener asks the server again.
                holder.listeners.clear();
            }
        };
        LiveRoomService.userData(service, entity);
    }

    void addStream(RoomStream stream) {
        StreamHolder holder = holder(stream.userId);
        holder.stream = stream;
        holder.member = new RoomClient();
        holder.member.client_id = stream.userUri;
        service.onStreamChanged(stream.userId);
    }

    void removeStream(String id) {
        // Also drops the cached user and any listeners still waiting; a late reply then fills a
        // holder that is no longer in the map.
        holders.remove(id);
    }

    StreamHolder get(String user) {
        return holders.get(MtcUser.Mtc_UserGetId(user));
    }

    private StreamHolder holder(String id) {
        StreamHolder holder = holders.get(id);
        if (holder == null) {
            holder = new StreamHolder();
            holders.put(id, holder);
        }
        return holder;
    }
}
