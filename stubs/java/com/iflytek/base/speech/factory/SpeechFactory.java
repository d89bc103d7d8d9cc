package com.iflytek.base.speech.factory;

import android.content.Context;

import com.iflytek.base.speech.impl.SpeechRecognizer;

/** Stand-in for the iFlytek engine's factory: makes the recognizer. */
public class SpeechFactory {
    public static SpeechRecognizer createSpeechRecognizer(Context context) {
        return new SpeechRecognizer();
    }
}
