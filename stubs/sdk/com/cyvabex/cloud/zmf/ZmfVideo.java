// Stand-in for the video-call cloud SDK (not served on Maven Central): camera capture. No
// media engine runs here, so the camera is never opened; captureStart answers FAILED. The capture
// ids are the names of the front and back cameras.
package com.cyvabex.cloud.zmf;

public class ZmfVideo {

    private static final int FAILED = -1;

    private ZmfVideo() {
    }

    public static String CaptureFront() {
        return "Front";
    }

    public static String CaptureBack() {
        return "Back";
    }

    public static int captureStart(String captureId, int width, int height, int frameRate) {
        return FAILED;
    }

    public static void captureStopAll() {
    }
}
