/*
 * Receives echo-cancelled output audio and its size from an accessor.
 */
package com.iflytek.yd.aec;

public interface AudioOutListener {
    public void onOutAudioData(byte[] audioData, int size);
}
