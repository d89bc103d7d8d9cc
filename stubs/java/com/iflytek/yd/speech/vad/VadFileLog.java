package com.iflytek.yd.speech.vad;

/** Stand-in for the iFlytek engine's voice-activity file log: there is no log to switch. */
public class VadFileLog {
    public static void setVadLogOpen(boolean isOpen) {
    }
}
