/*
 * Binds the native echo-cancellation library: it loads the library once, exposes its native entry
 * points as static methods, and relays audio passed to onJniOutAudioData to one process-wide
 * callback.
 */
package com.iflytek.yd.aec;

import com.iflytek.yd.log.LogUtil;

class Aec1p0 {
	
	private static final String TAG = Aec1p0.class.getSimpleName();
	
	/**
	 * Static, so one callback is shared by every user of this class, and the last setCallback
	 * wins.
	 */
	private static OutAudioCallback mCallback;
	
	interface OutAudioCallback {
		void onOutAudioData(byte[] audioData, int sizeInShort);
	}
	
	static void setCallback(OutAudioCallback callback) {
		mCallback = callback;
	}
	
	private static boolean mIsJniLoaded = false;
	
	/**
	 * Returns true at once after a successful load. On failure it logs and returns false, leaving
	 * the flag clear so that a later call can retry.
	 */
	static boolean loadLibrary(String libName, boolean isFullPath) {
		if(mIsJniLoaded) {
			return mIsJniLoaded;
		}
		
		try {
			if (isFullPath) {
				System.load(libName);
			}
			else {
				System.loadLibrary(libName);
			}
			mIsJniLoaded = true;
		} catch(Exception | UnsatisfiedLinkError e) {
			LogUtil.error(TAG, "loadLibrary error", e);
		}
		return mIsJniLoaded;
	}
	
	static boolean isJniLoaded() {
		return mIsJniLoaded;
	}
	
	/**
	 * Output is dropped silently while no callback is set.
	 */
	static void onJniOutAudioData(byte[] audioData, int sizeInShort) {
		if (mCallback != null) {
			mCallback.onOutAudioData(audioData, sizeInShort);
		}
	}
	
	static native int JniCreate();
	static native int JniDestroy();
	static native int JniProcessAudioData(byte[] arrayRfs, byte[] arraySpk, int size);
	static native int JniSetParam(int user, int res);
	static native int JniReset();
}
