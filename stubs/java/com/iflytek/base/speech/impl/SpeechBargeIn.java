package com.iflytek.base.speech.impl;

import com.iflytek.base.speech.interfaces.IBargeInListener;
import com.iflytek.base.speech.interfaces.ISpeechBargeIn;

/**
 * Stand-in for the iFlytek barge-in (echo cancelling) engine: while started, the microphone audio
 * is handed to the listener unchanged.
 */
public class SpeechBargeIn implements ISpeechBargeIn {
    private IBargeInListener listener;
    private boolean started;

    public void setListener(IBargeInListener listener) {
        this.listener = listener;
    }

    public void processAudioData(byte[] echoData, byte[] refData, int size) {
        if (started && listener != null) {
            listener.onOutAudioData(echoData, size);
        }
    }

    public void startProcessAudioData() {
        started = true;
    }

    public void stopProcessAudioData() {
        started = false;
    }

    public void reset() {
    }

    public void destroy() {
        started = false;
        listener = null;
    }
}
