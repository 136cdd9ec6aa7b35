// Stand-in for the video-call cloud SDK (not served on Maven Central): conference calls. There
// is no conference server here, so nothing is ever joined, created or queried: Mtc_ConfJoin answers
// INVALID_ID and every other call answers FAILED, and no Mtc* notification is ever broadcast.
package com.cyvabex.cloud.lemon;

public class MtcConf {

    private static final int INVALID_ID = -1;

    private static final int FAILED = 1;

    private MtcConf() {
    }

    public static int Mtc_ConfJoin(String confNo, long cookie) {
        return INVALID_ID;
    }

    public static int Mtc_ConfLeave(int confId) {
        return FAILED;
    }

    public static int Mtc_ConfQuery(long cookie, int confNumber) {
        return FAILED;
    }

    public static int Mtc_ConfCreateEx(long cookie, String title, boolean video, String jsonParm) {
        return FAILED;
    }

    public static int Mtc_ConfCommand(int confId, String command, String json) {
        return FAILED;
    }

    public static int Mtc_ConfSetVideoCapture(int confId, String captureId) {
        return FAILED;
    }

    public static int Mtc_ConfStartSend(int confId, int mediaOption) {
        return FAILED;
    }

    public static int Mtc_ConfStopSend(int confId, int mediaOption) {
        return FAILED;
    }
}
