package com.zennovik.laijian.activity.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennovik.laijian.util.DataUtil;

/**
 * The conference notifications a room service listens for. Join, joined, left and failed ones are
 * taken only when they carry the service's own conference id.
 */
abstract class ConfReceiver extends BroadcastReceiver {
    final RoomService service;

    ConfReceiver(RoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("MtcConfIdKey", 0) == service.confId) {
            onConfEvent(intent.getStringExtra("MtcConfUserUriKey"));
        }
    }

    abstract void onConfEvent(String userUri);

    /** The stream of a member: the host's is the seller's. */
    final RoomStream stream(String userUri) {
        RoomStream stream = new RoomStream(service, userUri);
        stream.isSeller = TextUtils.equals(stream.userId, service.room.user.getUser_id());
        return stream;
    }
}

class JoinOkReceiver extends ConfReceiver {
    JoinOkReceiver(RoomService service) {
        super(service);
    }

    @Override
    void onConfEvent(String userUri) {
        service.ready = true;
        service.streams.add(stream(service.userId));
        service.onStartRoom();
        service.onRoomResumed();
    }
}

class JoinFailReceiver extends ConfReceiver {
    JoinFailReceiver(RoomService service) {
        super(service);
    }

    @Override
    void onConfEvent(String userUri) {
        service.onRoomError();
    }
}

class JoinedReceiver extends ConfReceiver {
    JoinedReceiver(RoomService service) {
        super(service);
    }

    @Override
    void onConfEvent(String userUri) {
        RoomStream stream = stream(userUri);
        service.streams.add(stream);
        service.onViewerChanged(stream);
        service.onUserJoin(userUri);
    }
}

class LeavedReceiver extends ConfReceiver {
    LeavedReceiver(RoomService service) {
        super(service);
    }

    /** The expert's screen is told which buyer left. */
    @Override
    void onConfEvent(String userUri) {
        StreamHolder holder = service.getStreamHolder(userUri);
        if (holder != null && holder.user != null && service.roomView instanceof RoomMember) {
            ((RoomMember) service.roomView).onBuyerLeft(holder.user);
        }
        service.onUserLeave(userUri);
    }
}

class QueryOkReceiver extends BroadcastReceiver {
    private final RoomService service;

    QueryOkReceiver(RoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.joinConference(intent.getStringExtra("MtcConfNumberKey"));
    }
}

/** The room's conference is gone, so a new one is made. */
class QueryFailReceiver extends BroadcastReceiver {
    private final RoomService service;

    QueryFailReceiver(RoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.createConference();
    }
}

/** The expert's new conference is reported to the server as the room's live number. */
class ConfCreateOkReceiver extends BroadcastReceiver {
    private final SalesRoomService service;

    ConfCreateOkReceiver(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.liveUrl = intent.getStringExtra("MtcConfNumberKey");
        service.hasLive = true;
        SalesRoomService.reportLive(service, service.liveUrl);
    }
}

class ConfCreateFailReceiver extends BroadcastReceiver {
    private final SalesRoomService service;

    ConfCreateFailReceiver(SalesRoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.onRoomError();
    }
}

/** The app is leaving its home screen: the room's screens let go of the service, which ends it. */
class HomeExitReceiver extends BroadcastReceiver {
    private final RoomService service;

    HomeExitReceiver(RoomService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DataUtil.unBindService(service);
    }
}
