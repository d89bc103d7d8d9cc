package com.iflytek.base.speech.impl;

import android.content.Intent;

import com.iflytek.base.speech.interfaces.IRecognizerListener;
import com.iflytek.yd.speech.aitalk.AitalkListener;

/**
 * Stand-in for the iFlytek recognition engine: ready once initialised; a recognition begins and
 * ends with the begin/end-of-speech callbacks but finds no words; grammar, lexicon and data
 * uploads finish at once with state 0.
 */
public class SpeechRecognizer {
    private boolean ready;
    private IRecognizerListener current;

    public void initEngine() {
        ready = true;
    }

    public boolean isEngineReady() {
        return ready;
    }

    public void startRecognize(Intent intent, IRecognizerListener listener) {
        current = listener;
        listener.onBeginningOfSpeech();
    }

    public boolean isRecognizing(IRecognizerListener listener) {
        return current != null && current == listener;
    }

    public void stopRecognize(IRecognizerListener listener) {
        if (isRecognizing(listener)) {
            current = null;
            listener.onEndOfSpeech();
        }
    }

    public void abortRecognize(IRecognizerListener listener) {
        if (isRecognizing(listener)) {
            current = null;
        }
    }

    public void buildGrammar(int mode, byte[] grammar, AitalkListener listener, Intent params) {
        listener.onBuildFinish(String.valueOf(mode), 0, null);
    }

    public void addLexicon(int type, String lexiconName, String[] items, int flag, String[] dependGrammar,
            AitalkListener listener, Intent params) {
        listener.onAddLexiconFinish(String.valueOf(type), 0, lexiconName);
    }

    public void uploadCustomData(String[] data, String type, Intent params, int flag, IRecognizerListener listener) {
        listener.onUploadCustomData(type, 0, 0);
    }

    public void setDynamicResource(byte[] resource, int[] params) {
    }

    public void onRecordData(byte[] data, int length, long timeMillisecond) {
    }
}
