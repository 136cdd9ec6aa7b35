// Stand-in for the video-call cloud SDK (not served on Maven Central): audio devices. No
// media engine runs here, so nothing is opened; the starts answer FAILED.
package com.cyvabex.cloud.zmf;

public class ZmfAudio {

    private static final int FAILED = -1;

    private ZmfAudio() {
    }

    public static int outputStart(String deviceId, int sampleRate, int channels) {
        return FAILED;
    }

    public static int inputStart(String deviceId, int sampleRate, int channels, int aec, int agc) {
        return FAILED;
    }

    public static void inputStopAll() {
    }

    public static void outputStopAll() {
    }
}
