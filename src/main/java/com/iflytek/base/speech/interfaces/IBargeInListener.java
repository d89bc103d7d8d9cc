/*
 * Receives processed barge-in audio with its sample count, and error codes.
 */
package com.iflytek.base.speech.interfaces;

public interface IBargeInListener {
	void onOutAudioData(byte[] outBuffer,int nOutSamples);
	void onError(int errCode);
}
