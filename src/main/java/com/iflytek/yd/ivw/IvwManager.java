/*
 * Adapts the static native engine to an instance API: the instance registers itself as the engine
 * callback and forwards only wakeup events to a WakeupListener. Each engine call returns -1
 * without reaching native code until the library has loaded. Because the engine keeps one static
 * callback, the last setCallback made on any instance wins. Enrollment events are received and
 * ignored.
 */
package com.iflytek.yd.ivw;

public class IvwManager implements Ivw40.Ivw40Callback {
	/**
	 * Ivw识别回调接口
	 */
	private WakeupListener listener;

	/**
	 * 识别到唤醒词回调接口.
	 * @param status 置信度得分
	 * @param keyWordId 唤醒词id
	 * @param startMs 起始时间
	 * @param endMs 结束时间
	 */
	@Override
	public void onWakeup(final int status, final int keyWordId, final int startMs, final int endMs){
		if (listener != null) {
			listener.onWakeup(status, keyWordId, startMs, endMs);
		}
	}
	
	@Override
	public void onEnrollOk(int status) {
		
	}

	@Override
	public void onEnrollDone(int status) {
		
	}

	@Override
	public void onEnrollFail(int status, int errCode) {

	}

	/**
	 * Wakeup setCallback
	 */
	public void setCallback( WakeupListener callback ){
		// A null listener clears the engine callback, so onCallMessage then returns -1 and decodes
		// no messages.
		if (callback != null) {
			Ivw40.setCallback(this);
		} else {
			Ivw40.setCallback(null);
		}
		
		listener = callback;
	}

	public boolean loadLibrary(String libSoPath) {
		return Ivw40.loadLibrary(libSoPath);
	}

	public boolean isJniLoaded() {
		return Ivw40.isJniLoaded();
	}

	public int create(byte[] resPath, int ivwNumber) {
		// A result of -1 means the library is not loaded; otherwise the native return code is
		// passed through unchanged.
		int ret = -1;
		if (isJniLoaded()) {
			ret = Ivw40.JniCreate(resPath, ivwNumber);
		}
		return ret;
	}

	public int destroy() {
		int ret = -1;
		if (isJniLoaded()) {
			ret = Ivw40.JniDestroy();
		}
		return ret;
	}

	public int setParam(int param_id, int value, int keyWordId) {
		int ret = -1;
		if (isJniLoaded()) {
			ret = Ivw40.JniSetParam(param_id, value, keyWordId);
		}
		return ret;
	}


	public int processData(byte[] audioBuffer, int audioLen) {
		int ret = -1;
		if (isJniLoaded()) {
			ret = Ivw40.JniProcessData(audioBuffer, audioLen);
		}
		return ret;
	}

}
