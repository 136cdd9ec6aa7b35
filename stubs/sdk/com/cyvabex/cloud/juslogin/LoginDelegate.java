// Stand-in for the video-call cloud SDK (not served on Maven Central): sign-in to the video
// cloud. The cloud of this stand-in lives in the app's process (see MtcConf), so signing in only
// records who the conference calls act for, as the user URI "[username:<user>]"; logout forgets it.
package com.cyvabex.cloud.juslogin;

public class LoginDelegate {

    private static String userUri;

    private LoginDelegate() {
    }

    public static boolean login(String user, String password, String server) {
        userUri = user == null ? null : "[username:" + user + "]";
        return userUri != null;
    }

    public static void logout() {
        userUri = null;
    }

    /**
     * The signed-in user's URI, or null.
     */
    public static String userUri() {
        return userUri;
    }
}
