// Stand-in for the video-call cloud SDK (not served on Maven Central): media device settings.
// No media engine runs here: the audio mode is MODE_NORMAL (so the app leaves the phone's mode as it
// is), there are no audio devices, no OS echo/gain control, and the capture size is the default
// 640x480 at 15 fps.
package com.cyvabex.cloud.lemon;

import android.media.AudioManager;

public class MtcMdm {

    private static final int OK = 0;

    private MtcMdm() {
    }

    public static int Mtc_MdmGetAndroidAudioMode() {
        return AudioManager.MODE_NORMAL;
    }

    public static String Mtc_MdmGetAndroidAudioOutputDevice() {
        return "";
    }

    public static String Mtc_MdmGetAndroidAudioInputDevice() {
        return "";
    }

    public static boolean Mtc_MdmGetOsAec() {
        return false;
    }

    public static boolean Mtc_MdmGetOsAgc() {
        return false;
    }

    public static int Mtc_MdmGetCaptureParms(MtcNumber width, MtcNumber height, MtcNumber frameRate) {
        width.setValue(640);
        height.setValue(480);
        frameRate.setValue(15);
        return OK;
    }
}
