// Stand-in for the video-call cloud SDK (not served on Maven Central): an int out-parameter.
package com.cyvabex.cloud.lemon;

public class MtcNumber {

    private int value;

    public MtcNumber() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
