/*
 * Holds app-wide static state that the base activities share: the current user, a message count,
 * an update flag and the activity stack. Startup work runs only in the main process, found by
 * matching this process id against the running processes and comparing that name to the package
 * name. The static block gives Glide its own view tag id so views keep their own tags, and startup
 * installs a shared click listener that opens a user's detail page from the id stored in the
 * clicked view's tag.
 */
package com.zennovik.laijian.activity.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cc.cybevel.lib.base.LibBaseApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.user.UserDetailActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.util.ActivityStackManager;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.glide.CircleTransform;

import java.util.List;

public class BaseApplication extends LibBaseApplication {

    public static User user;
    public static int messageCount;

    public static ActivityStackManager activityStackManager = new ActivityStackManager();
    public static boolean checkUpdate;

    static {
        // Views keep the app's own tags (user ids, positions); Glide keeps its request apart.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);

        // Other processes of the app also create an Application; their process name differs from
        // the package name, so they skip this setup, as they do when no name was found.
        if (null != processAppName && processAppName.equalsIgnoreCase(getPackageName())) {
            setTextScaleNormal();
            initFile();
            initListener();
            // One shared transform, built with the application context.
            DataUtil.circleTransform = new CircleTransform(this);
        }
    }

    /**
     * Returns null when no running process entry has the given pid.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.pid == pID) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    private void initListener() {
        DataUtil.userIconClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a String user id; any other tag type throws ClassCastException
                // here.
                String userId = (String) v.getTag();
                Log.i(TAG, "click userId=" + userId);
                if (!TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(getApplicationContext(), UserDetailActivity.class);
                    intent.putExtra(IntentParam.USER_ID, userId);
                    // Needed because the start comes from the application context rather than from
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
    }

}
