package com.iflytek.yd.speech.aitalk;

/** Stand-in for the iFlytek local (Aitalk) engine: answers to init, lexicon and grammar builds. */
public interface AitalkListener {
    void onInitFinish(int error);

    void onAddLexiconFinish(String grammarType, int state, String lexiconName);

    void onBuildFinish(String grammarType, int state, String lexiconName);
}
