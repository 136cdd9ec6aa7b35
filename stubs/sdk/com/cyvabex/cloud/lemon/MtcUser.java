// Stand-in for the video-call cloud SDK (not served on Maven Central): user URIs. A user URI
// looks like "[username:ID@domain]" (brackets, scheme and domain optional); the id is the part
// between the scheme and the domain. A plain id is returned as it is.
package com.cyvabex.cloud.lemon;

public class MtcUser {

    private MtcUser() {
    }

    public static String Mtc_UserGetId(String userUri) {
        if (userUri == null) {
            return null;
        }
        String id = userUri.trim();
        if (id.startsWith("[") && id.endsWith("]")) {
            id = id.substring(1, id.length() - 1);
        }
        int colon = id.indexOf(':');
        if (colon >= 0) {
            id = id.substring(colon + 1);
        }
        int at = id.indexOf('@');
        if (at >= 0) {
            id = id.substring(0, at);
        }
        return id;
    }
}
