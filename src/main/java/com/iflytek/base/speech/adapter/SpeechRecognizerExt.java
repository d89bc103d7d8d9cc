/*
 * Singleton adapter between an app and the recognizer engine made by SpeechFactory. It starts
 * recognition, wake-word and grammar work, and receives the engine's IRecognizerListener
 * callbacks, forwarding each one to a single AsrListener as an AsrResult or Error. Most forwarding
 * methods use the listener without a null check, so initAsrEngine or registerAsrListener must run
 * before any recognition starts. Barge-in audio goes to a separate SpeechBargeIn, created on first
 * use and fed through appendBargeInData. Its output and errors come back through mBargeInListener.
 */
package com.iflytek.base.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.base.speech.factory.SpeechFactory;
import com.iflytek.base.speech.impl.SpeechBargeIn;
import com.iflytek.base.speech.impl.SpeechRecognizer;
import com.iflytek.base.speech.interfaces.IBargeInListener;
import com.iflytek.base.speech.interfaces.IRecognizerListener;
import com.iflytek.base.speech.interfaces.ISpeechBargeIn;
import com.iflytek.base.speech.interfaces.RecognizerIntent;
import com.iflytek.yd.log.LogUtil;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.AitalkListener;
import com.iflytek.yd.speech.vad.VadFileLog;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizerExt implements IRecognizerListener {

	private static final String TAG = "SpeechRecognizerExt";

	public static final int TYPE_WAKEUP = 0;
	public static final int TYPE_BARGEIN = 1;

	/**
	 * Static, and set by the constructor, which only runs once through getInstance.
	 */
	private static SpeechRecognizer mRecEngine;
	private static SpeechRecognizerExt mInstance;
	private AsrListener mAsrListenerExt;
	private ISpeechBargeIn mSpeechBargeIn;
	private final static String SPLIT_CHAR = ",";
	/**
	 * Doubles the reported size before forwarding it, so 160 becomes 320. On error it stops
	 * barge-in processing first, then reports through the same onError path as engine errors.
	 */
	private IBargeInListener mBargeInListener = new IBargeInListener() {

		@Override
		public void onOutAudioData(byte[] audioData, int size) {
			if (mAsrListenerExt != null) {
				mAsrListenerExt.onOutAudioData(audioData, size * 2);
			}
		}

		@Override
		public void onError(int error) {
			if (mSpeechBargeIn != null) {
				mSpeechBargeIn.stopProcessAudioData();
			}
			SpeechRecognizerExt.this.onError(error);
		}

	};

	/**
	 * Forwards lexicon and build completions to the app listener; the init-finish callback is
	 * ignored.
	 */
	private AitalkListener mAitalkInitlistener = new AitalkListener() {

		@Override
		public void onInitFinish(int error) {
		}

		@Override
		public void onAddLexiconFinish(String grammarType, int state, String lexiconName) {
			mAsrListenerExt.onAddLexiconFinish(grammarType, state, lexiconName);
		}

		@Override
		public void onBuildFinish(String grammarType, int state, String lexiconName) {
			mAsrListenerExt.onBuildFinish(grammarType, state, lexiconName);
		}

	};

	/**
	 * Bound to the Looper of the thread that creates the singleton, so that thread needs a Looper,
	 * and the readiness poll and delayed starts run on it.
	 */
	private Handler mHandler = new Handler();

	private SpeechRecognizerExt(Context ctx) {
		mRecEngine = SpeechFactory.createSpeechRecognizer(ctx);
	}

	/**
	 * The context from the first call is the one used; later contexts are ignored.
	 */
	public static synchronized SpeechRecognizerExt getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new SpeechRecognizerExt(ctx);
		}
		return mInstance;
	}

	public void initAsrEngine(final AsrListener listener, Intent intent) {
		LogUtil.info(TAG, "initAsrEngine begin");
		// The listener is set before init so the readiness callback reaches it. There is no limit
		// on the poll below: if the engine never becomes ready, it keeps reposting.
		mAsrListenerExt = listener;
		mRecEngine.initEngine();

		// Readiness is checked 50 ms after init, and again every 50 ms until the engine is ready.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mRecEngine.isEngineReady()) {
					mAsrListenerExt.onInited();
				} else {
					mHandler.postDelayed(this, 50);
				}
			}

		}, 50);
	}

	public void setSpeechLogOpen(boolean recordLog) {
		VadFileLog.setVadLogOpen(recordLog);
	}

	public void registerAsrListener(final AsrListener listener) {
		LogUtil.info(TAG, "registerAsrListener begin");
		// Replaces the listener without touching the engine, so it can be used when the engine was
		// already initialised.
		mAsrListenerExt = listener;
	}

	public boolean isAsrEngineReady() {
		LogUtil.info(TAG, "isAsrEngineReady");
		return mRecEngine == null ? false : mRecEngine.isEngineReady();
	}

	/**
	 * dropLength is the delay in milliseconds before recognition starts. recordMode is only
	 * logged. A caller-supplied intent is changed in place to carry local_scene and web_scene.
	 */
	public void startRecognition(final String localGrammarName, final String webScene, int recordMode, int dropLength, final Intent intent) {
		LogUtil.info(TAG, "startRecognition begin, grammarName is " + localGrammarName + ", scene is " + webScene + ", recordMode is "
				+ recordMode + ", dropLength is " + dropLength);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent asrIntent = intent;
				if (asrIntent == null) {
					asrIntent = new Intent();
				}
				asrIntent.putExtra("local_scene", localGrammarName);
				asrIntent.putExtra("web_scene", webScene);
				mRecEngine.startRecognize(asrIntent, SpeechRecognizerExt.this);
			}

		}, dropLength);

	}

	/**
	 * Both arguments are ignored; the engine is asked only about this adapter's own session.
	 */
	public boolean isRecognizing(String webScene, Intent intent) {
		return mRecEngine.isRecognizing(this);
	}

	public void cancelRecognize() {
		LogUtil.info(TAG, "cancelRecognize begin");
		mRecEngine.abortRecognize(this);
	}

	public void stopRecognize() {
		LogUtil.info(TAG, "stopRecognize begin");
		// Unlike cancelRecognize, this also halts barge-in processing.
		mRecEngine.stopRecognize(this);
		if (mSpeechBargeIn != null) {
			mSpeechBargeIn.stopProcessAudioData();
		}
	}

	public void loadGrammar(Intent intent) {
		if (intent == null) {
			LogUtil.warn(TAG, "loadGrammar error, params is null");
			return;
		}

		// A missing mode reads as 0. Mode 0 builds a grammar from the content bytes, encoded with
		// the platform default charset. Mode 1 adds a lexicon. Mode 2 uploads custom data, whose
		// result arrives through onUploadCustomData. Any other mode is ignored without a log.
		int mode = intent.getIntExtra("mode", 0);
		String content = intent.getStringExtra("content");
		if (TextUtils.isEmpty(content)) {
			LogUtil.warn(TAG, "loadGrammar error, content is null");
			return;
		}
		switch (mode) {
		case 0:
			mRecEngine.buildGrammar(mode, content.getBytes(), this.mAitalkInitlistener, null);
			break;
		case 1:
			String grammarId = intent.getStringExtra("grammarId");
			if (TextUtils.isEmpty(grammarId)) {
				LogUtil.warn(TAG, "loadGrammar error, grammarId is null");
				return;
			}
			String lexcionName = intent.getStringExtra("lexcionName");
			// Comma lists are split with String.split, so "g1,g2" gives two grammar ids and
			// trailing empty entries are dropped: "a,b," gives just "a" and "b".
			String[] dependGrammar = grammarId.split(SPLIT_CHAR);
			String[] items = content.split(SPLIT_CHAR);
			mRecEngine.addLexicon(0, lexcionName, items, 0, dependGrammar, this.mAitalkInitlistener, null);
			break;
		case 2:
			String[] data = content.split(SPLIT_CHAR);
			String type = intent.getStringExtra("upload_type");
			mRecEngine.uploadCustomData(data, type, null, 0, this);
			break;
		default:
			break;
		}
	}

	/**
	 * dynamicMode is only logged. Wake mode sends the command list to the engine as the wake
	 * scene; barge-in mode starts processing on the shared SpeechBargeIn.
	 */
	public void startDynamicRecognize(int dynamicType, int dynamicMode, ArrayList<String> commandsList) {
		LogUtil.info(TAG, "startDynamicRecognize begin, dynamicType is " + dynamicType + "," + "dynamicMode is " + dynamicMode + ","
				+ "commandsList is " + commandsList);
		if (dynamicType == TYPE_WAKEUP) {
			Intent intent = new Intent();
			intent.putExtra("engine_type", RecognizerIntent.ENGINE_WAKE);
			intent.putExtra("wake_scene", commandsList);
			mRecEngine.startRecognize(intent, this);
		} else if (TYPE_BARGEIN == dynamicType) {
			// Created on first use and then reused, so its listener is attached only once.
			if (mSpeechBargeIn == null) {
				mSpeechBargeIn = new SpeechBargeIn();
				mSpeechBargeIn.setListener(mBargeInListener);
			}
			mSpeechBargeIn.startProcessAudioData();
		} else {
			LogUtil.error(TAG, "unknow dynamicType = " + dynamicType);
			return;
		}
	}

	/**
	 * Same as the overload above, except that a caller-supplied intent is reused and changed in
	 * place.
	 */
	public void startDynamicRecognize(int dynamicType, int dynamicMode, ArrayList<String> commandsList, Intent intent) {
		LogUtil.info(TAG, "startDynamicRecognize begin, dynamicType is " + dynamicType + "," + "dynamicMode is " + dynamicMode + ","
				+ "commandsList is " + commandsList);
		if (dynamicType == TYPE_WAKEUP) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("engine_type", RecognizerIntent.ENGINE_WAKE);
			intent.putExtra("wake_scene", commandsList);
			mRecEngine.startRecognize(intent, this);
		} else if (TYPE_BARGEIN == dynamicType) {
			if (mSpeechBargeIn == null) {
				mSpeechBargeIn = new SpeechBargeIn();
				mSpeechBargeIn.setListener(mBargeInListener);
			}
			mSpeechBargeIn.startProcessAudioData();
		} else {
			LogUtil.error(TAG, "unknow dynamicType = " + dynamicType);
			return;
		}
	}

	public void setDynamicResource(byte[] resource, int[] params) {
		mRecEngine.setDynamicResource(resource, params);
	}

	public void appendRecoData(byte[] dataBuffer, int length, long timeMillisecond) {
		// Recorded audio goes straight to the engine; timeMillisecond is passed through unchanged.
		mRecEngine.onRecordData(dataBuffer, length, timeMillisecond);
	}

	public void appendBargeInData(byte[] echoData, byte[] refData, int size) {
		if (mSpeechBargeIn != null) {
			mSpeechBargeIn.processAudioData(echoData, refData, size);
		}
	}

	/**
	 * The type is ignored; this aborts the current engine session, exactly like cancelRecognize.
	 */
	public void canelDynamicRecognize(int type) {
		LogUtil.info(TAG, "canelDynamicRecognize begin");
		mRecEngine.abortRecognize(this);
	}

	/**
	 * Releases only the barge-in processor; the engine and the singleton stay in place.
	 */
	public void destroy() {
		if (mSpeechBargeIn != null) {
			mSpeechBargeIn.destroy();
			mSpeechBargeIn = null;
		}
	}

	@Override
	public void onBeginningOfSpeech() {
		mAsrListenerExt.onRecordStart();
	}

	@Override
	public void onEndOfSpeech() {
		mAsrListenerExt.onRecordEnd();
	}

	@Override
	public void onVolumeChanged(int volume) {
		mAsrListenerExt.onVolumeChanged(volume);
	}

	@Override
	public void onError(int error) {
		Error err = new Error();
		// The numeric code becomes its decimal string, so 12 becomes "12".
		err.code = "" + error;
		mAsrListenerExt.onError(err);
	}

	@Override
	public void onResults(List<ViaAsrResult> results) {
		// Only the first result is forwarded; a null or empty list produces no callback.
		if (results != null && results.size() > 0) {
			ViaAsrResult result = results.get(0);
			AsrResult asrResult = new AsrResult(result.getEngine(), result.getXmlDoc());
			mAsrListenerExt.onResult(asrResult);
		}
	}

	@Override
	public void onLocalOptionResults(List<ViaAsrResult> localresults) {
		if (localresults != null && localresults.size() > 0) {
			ViaAsrResult result = localresults.get(0);
			AsrResult asrResult = new AsrResult(result.getEngine(), result.getXmlDoc());
			mAsrListenerExt.onLocalOptionResult(asrResult);
		}
	}

	/**
	 * Search results are dropped without notifying the listener.
	 */
	@Override
	public void onSearchResults(List<ViaAsrResult> results, int engineType) {
	}

	@Override
	public void onPartialResults(List<ViaAsrResult> results) {
		if (results != null && results.size() > 0) {
			ViaAsrResult result = results.get(0);
			AsrResult asrResult = new AsrResult(result.getEngine(), result.getXmlDoc());
			mAsrListenerExt.onPartialResult(asrResult);
		}
	}

	@Override
	public void onBufferReceived(byte[] audioData) {

	}

	@Override
	public void onUploadCustomData(String dataID, int errorCode, int engineType) {
		// An upload completion is reported as a build finish, with dataID as the grammar type,
		// errorCode as the state, and no lexicon name.
		mAsrListenerExt.onBuildFinish(dataID, errorCode, null);
	}
}
