// Stand-in for the video-call cloud SDK (not served on Maven Central): sign-in to the video
// cloud. There is no cloud server here, so login never signs in and answers false; logout does
// nothing.
package com.cyvabex.cloud.juslogin;

public class LoginDelegate {

    private LoginDelegate() {
    }

    public static boolean login(String user, String password, String server) {
        return false;
    }

    public static void logout() {
    }
}
