/*
 * Builds a floating title view for a room and its window parameters from the service's
 * WindowManager. The attached flag records whether the view is in the window, so detach removes it
 * at most once.
 */
package com.zennovik.laijian.activity.room;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennovik.laijian.bean.Room;

/**
 * A small window over other apps that keeps the room in sight while its screen is closed. It shows
 * the room's title.
 */
class PreviewView {
    /**
     * detach checks this flag, so removeView runs only while the view is marked as added.
     */
    boolean attached;
    final WindowManager windowManager;
    final View view;
    final WindowManager.LayoutParams layoutParams;

    PreviewView(RoomService service, Room room) {
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        TextView title = new TextView(service);
        title.setText(room.title);
        view = title;
        // Android O and later need TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE keeps key focus with the app underneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    void detach() {
        // The flag is cleared before removeView, so a repeated detach does nothing.
        if (attached) {
            attached = false;
            windowManager.removeView(view);
        }
    }
}
