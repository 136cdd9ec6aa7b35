package com.zennovik.laijian.activity.room;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvabex.cloud.lemon.MtcUser;

/**
 * One member's video in a room. It is drawn by putting renderView into container; originalView is
 * the render view made for it.
 */
public class RoomStream {
    public final String userUri;
    public final String userId;
    public final View originalView;
    public View renderView;
    public ViewGroup container;
    /** 2 calling, 3 calling out, 4 ready */
    public int state;
    public boolean isSeller;
    public boolean external;
    public boolean forwardVideo;
    public boolean forwardAudio;
    public String renderId;

    public RoomStream(Context context, String userUri) {
        this.userUri = userUri;
        userId = MtcUser.Mtc_UserGetId(userUri);
        originalView = renderView = new SurfaceView(context);
    }

    public void show() {
        hide();
        if (container != null) {
            container.addView(renderView);
        }
    }

    public void hide() {
        if (renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
    }

    public void setCapture(String captureId) {
        renderId = captureId;
    }

    public void release() {
        hide();
        container = null;
    }
}
