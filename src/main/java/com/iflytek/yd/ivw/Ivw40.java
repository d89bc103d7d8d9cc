/*
 * Wraps a native wakeup and voiceprint engine that is loaded once with System.load and driven
 * through static native entry points. The native side reports events by calling onCallMessage,
 * which decodes each message id into a call on the single registered Ivw40Callback. All state is
 * static and shared process-wide: the loaded flag, the callback, and the last keyword id, score
 * and time span. Times reach onWakeup only if MSG_WAKEUP_TIME arrives before MSG_HAVE_WAKEUP;
 * otherwise the previous values are passed.
 */
package com.iflytek.yd.ivw;

import android.util.Log;

/**
 * 离线唤醒命令词接口封装。
 * 
 */
public class Ivw40 {
	private static final String TAG = Ivw40.class.getSimpleName();

	/**
	 * Once set to true this is never cleared, so every later loadLibrary call returns at once.
	 */
	private static boolean mIsJniLoaded = false;
	private static Ivw40Callback mCallback = null;

	public static final int MSG_HAVE_WAKEUP = 1280;
	/**
	 * Ids are offsets from MSG_HAVE_WAKEUP: 1281, 1282, 1283 and 1285. An id of 1284 has no case
	 * below and is only logged by the default branch.
	 */
	public static final int MSG_ENROLL_FAIL = MSG_HAVE_WAKEUP + 1;
	public static final int MSG_ENROLL_OK = MSG_HAVE_WAKEUP + 2;
	public static final int MSG_ENROLL_DONE = MSG_HAVE_WAKEUP + 3;
	public static final int MSG_WAKEUP_TIME = MSG_HAVE_WAKEUP + 5;

	/**
	 * These four hold the latest values the engine reported. Start and end are written only by
	 * MSG_WAKEUP_TIME and are zero until the first one arrives.
	 */
	private static int g_nKeyWordID;
	private static int g_nCMScore;
	private static int g_nStartMS;
	private static int g_nEndMS;

	static void setCallback(Ivw40Callback callback) {
		mCallback = callback;
	}

	static boolean isJniLoaded() {
		return mIsJniLoaded;
	}

	/**
	 * 加载库
	 * 
	 * @param lib 库文件路径
	 * @return 库是否已加载
	 */
	static boolean loadLibrary(String lib) {
		// After a successful load this returns true without loading again, even when given a
		// different path.
		if (mIsJniLoaded) {
			return mIsJniLoaded;
		}

		// On either error the flag stays false and nothing is thrown, so the caller can retry with
		// another path.
		try {
			System.load(lib);

			mIsJniLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "loadLibrary error", e);
		} catch (Exception e) {
			Log.e(TAG, "loadLibrary error", e);
		}

		return mIsJniLoaded;
	}

	/**
	 * jni回调接口
	 * 
	 * @param nParam1 first message parameter
	 * @param nParam2 second message parameter
	 * @param MsgID message id
	 * @return -1 if no callback is set, otherwise 0.
	 */
	private static int onCallMessage(int nParam1, int nParam2, int MsgID) {
		int ret = 0;
		Log.d(TAG, "--> onCallMessage in, MsgID  = " + MsgID + ", nParam1=" + nParam1 + ",nParam2=" + nParam2);

		// With no callback registered nothing is decoded, so even MSG_WAKEUP_TIME values are
		// dropped.
		if (null == mCallback) {
			Log.e(TAG, "onCallMessage error | mCallback is null");
			return -1;
		}

		switch (MsgID) {
		// 注册失败
		case MSG_ENROLL_FAIL: {
			// For an enrollment failure, the first parameter is the error code and the second the
			// score.
			int errCode = nParam1;
			g_nCMScore = nParam2;

			mCallback.onEnrollFail(g_nCMScore, errCode);
		}
			break;
		case MSG_ENROLL_OK:
			// 注册一遍完成
			g_nCMScore = nParam2;

			mCallback.onEnrollOk(g_nCMScore);
			break;
		case MSG_ENROLL_DONE:
			// 注册结束
			g_nCMScore = nParam2;

			mCallback.onEnrollDone(g_nCMScore);
			break;
		case MSG_HAVE_WAKEUP:
			// 识别出唤醒词
			g_nKeyWordID = nParam1;
			g_nCMScore = nParam2;

			// The times passed here are whatever the last MSG_WAKEUP_TIME stored.
			mCallback.onWakeup(g_nCMScore, g_nKeyWordID, g_nStartMS, g_nEndMS);
			break;
		case MSG_WAKEUP_TIME:
			// The parameter order is reversed relative to the field order: start comes from the
			// second parameter and end from the first.
			g_nStartMS = nParam2;
			g_nEndMS = nParam1;

			Log.d(TAG, "MSG_WAKEUP_TIME g_nStartMS = " + g_nStartMS + ", g_nEndMS = " + g_nEndMS);
			break;
		default:
			// Unknown ids are logged, and the method still returns 0.
			Log.e(TAG, "onCallMessage error|MsgId default = " + MsgID);
			break;
		}// switch

		Log.d(TAG, "--> onCallMessage over");
		return ret;
	}// onCallMessage

	// 主逻辑函数
	static native int JniCreate(byte[] pszRes, int nInputDataType);

	static native int JniDestroy();

	static native int JniSetParam(int paramId, int nValue, int ivwNum);

	static native String JniGetVersion();

	static native int JniProcessData(byte[] data, int nLen);

	static native int JniEndData();

	static native int JniGetResource(String path);

	static native int JniReset();

	static native int JniMergeRes(byte[] pszRes, int nResLen, byte[] pszOutRes, int nOutLen, String pszSrcD);

	// 声纹相关

	static native int JniIvpCreate(byte[] psNorPath, int nInputDataType);

	static native int JniIvpStart();

	static native int JniIvpProcessData(byte[] data, int nLen);

	static native int JniIvpGetThresh();

	static native int JniIvpDestroy();

	static native int JniIvpSetParam(int id, int nValue, int keyword);

	/**
	 * 引擎消息回调
	 */
	interface Ivw40Callback {
		void onEnrollFail(int status, int errCode);
		void onEnrollOk(int status);
		void onEnrollDone(int status);
		void onWakeup(int status, int keyWordId, int startMs, int endMs);
	}
}// Ivw40
