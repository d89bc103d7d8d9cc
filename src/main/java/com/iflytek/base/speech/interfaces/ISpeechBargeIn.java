/*
 * Feeds paired echo and reference audio to barge-in processing, controls its lifecycle and reports
 * through a listener.
 */
package com.iflytek.base.speech.interfaces;

public interface ISpeechBargeIn {
	public void setListener(IBargeInListener listener);
	public void processAudioData(byte[] echoData,byte[] refData ,int size);	
	public void startProcessAudioData();
	public void stopProcessAudioData();
	public void reset();
	public void destroy();
}
