/*
 * Callback contract through which the speech adapter reports engine readiness; final, partial and
 * local results; recording and speech boundaries; volume; errors; barge-in audio output; and the
 * outcome of grammar and lexicon builds.
 */
package com.iflytek.base.speech.adapter;

public interface AsrListener {

	void onInited();

	void onResult(AsrResult result);

	void onPartialResult(AsrResult result);

	void onLocalOptionResult(AsrResult result);

	void onVolumeChanged(int volume);

	void onRecordStart();

	void onRecordEnd();

	void onSpeechStart();

	void onSpeechEnd();

	void onError(Error e);

	void onOutAudioData(byte[] outAudioPCM, int outByteCount);

	void onAddLexiconFinish(String grammarType, int state, String lexiconName);

	void onBuildFinish(String grammarType, int state, String lexiconName);
}
