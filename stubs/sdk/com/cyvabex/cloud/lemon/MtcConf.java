// Stand-in for the video-call cloud SDK (not served on Maven Central): conference calls. The
// conference server is kept in this process: a conference is a number with its members, each the
// user signed in through LoginDelegate when it joined; no media flows. Results arrive as
// LocalBroadcastManager intents named after the notification, sent to the application, carrying the
// receiving member's conference id (MtcConfIdKey), the conference number (MtcConfNumberKey) and,
// for Joined/Leaved, the other member's URI (MtcConfUserUriKey). A join is answered with JoinOk (or
// JoinDidFail when the conference is missing or nobody is signed in), then one Joined per member
// already there; the members get a Joined for the newcomer, and a Leaved when a member leaves.
package com.cyvabex.cloud.lemon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvabex.cloud.juslogin.LoginDelegate;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MtcConf {

    private static final int OK = 0;

    private static final int FAILED = 1;

    /** conference number -> (member conference id -> user URI) */
    private static final Map<String, Map<Integer, String>> conferences = new HashMap<>();

    private static int lastNumber = 100000;

    private static int lastId;

    private MtcConf() {
    }

    public static synchronized int Mtc_ConfJoin(String confNo, long cookie) {
        int confId = ++lastId;
        Map<Integer, String> members = conferences.get(confNo);
        String me = LoginDelegate.userUri();
        if (members == null || me == null) {
            notify("MtcConfJoinDidFailNotification", confId, confNo, null);
            return confId;
        }
        notify("MtcConfJoinOkNotification", confId, confNo, null);
        for (Map.Entry<Integer, String> member : members.entrySet()) {
            notify("MtcConfJoinedNotification", confId, confNo, member.getValue());
            notify("MtcConfJoinedNotification", member.getKey(), confNo, me);
        }
        members.put(confId, me);
        return confId;
    }

    public static synchronized int Mtc_ConfLeave(int confId) {
        for (Map.Entry<String, Map<Integer, String>> conference : conferences.entrySet()) {
            Map<Integer, String> members = conference.getValue();
            String uri = members.remove(confId);
            if (uri != null) {
                for (Integer other : members.keySet()) {
                    notify("MtcConfLeavedNotification", other, conference.getKey(), uri);
                }
                if (members.isEmpty()) {
                    conferences.remove(conference.getKey());
                }
                return OK;
            }
        }
        return FAILED;
    }

    public static synchronized int Mtc_ConfQuery(long cookie, int confNumber) {
        String confNo = String.valueOf(confNumber);
        notify(conferences.containsKey(confNo) ? "MtcConfQueryOkNotification" : "MtcConfQueryDidFailNotification",
                0, confNo, null);
        return OK;
    }

    public static synchronized int Mtc_ConfCreateEx(long cookie, String title, boolean video, String jsonParm) {
        String confNo = String.valueOf(++lastNumber);
        conferences.put(confNo, new LinkedHashMap<Integer, String>());
        notify("MtcConfCreateOkNotification", 0, confNo, null);
        return OK;
    }

    public static int Mtc_ConfCommand(int confId, String command, String json) {
        return member(confId);
    }

    public static int Mtc_ConfSetVideoCapture(int confId, String captureId) {
        return member(confId);
    }

    public static int Mtc_ConfStartSend(int confId, int mediaOption) {
        return member(confId);
    }

    public static int Mtc_ConfStopSend(int confId, int mediaOption) {
        return member(confId);
    }

    private static synchronized int member(int confId) {
        for (Map<Integer, String> members : conferences.values()) {
            if (members.containsKey(confId)) {
                return OK;
            }
        }
        return FAILED;
    }

    private static void notify(String name, int confId, String confNo, String userUri) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return;
        }
        Intent intent = new Intent(name).putExtra("MtcConfIdKey", confId).putExtra("MtcConfNumberKey", confNo)
                .putExtra("MtcConfUserUriKey", userUri);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
