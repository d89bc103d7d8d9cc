/*
 * Receives recognition events: captured audio, speech start and end, volume, errors, partial,
 * final, search and local-option results, and custom-data upload outcome with time cost.
 */
package com.iflytek.base.speech.interfaces;

import com.iflytek.yd.speech.ViaAsrResult;

import java.util.List;

public interface IRecognizerListener{
	void onBufferReceived(byte[] buffer);
	void onBeginningOfSpeech();
	void onEndOfSpeech();
	void onError(int err);
	void onVolumeChanged(int volume);
	void onPartialResults(List<ViaAsrResult> results);
	void onResults(List<ViaAsrResult> results);
	void onSearchResults(List<ViaAsrResult> results, int resultsType);
	void onLocalOptionResults(List<ViaAsrResult> results);
	void onUploadCustomData(String request,int ret,int timecost);
}
