package com.iflytek.base.speech.adapter;

/**
 * Callbacks from SpeechSynthesizerExt, delivered on the main thread.
 */
public interface TtsListener {

	void onInited();

	void onStart();

	/** pos: 已朗读的百分比 */
	void onProgress(int pos);

	void onEnd();

	void onError(Error error);
}
