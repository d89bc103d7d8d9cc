/*
 * Wraps TextToSpeech as a singleton. initTtsEngine creates the engine and registers the utterance
 * listener. onInit picks the Chinese locale and flushes texts that startSpeak queued earlier.
 * speak records each utterance's length so onRangeStart can turn offsets into percent. Every
 * callback goes through post, which drops events while no listener is set, and destroy shuts the
 * engine and clears the singleton.
 */
package com.iflytek.base.speech.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide speech synthesizer speaking through Android TextToSpeech in simplified Chinese.
 * Texts that arrive before the engine is ready are kept and spoken once it is. Start, progress,
 * end and errors go to the TtsListener on the main thread.
 */
public class SpeechSynthesizerExt implements TextToSpeech.OnInitListener {
	private static SpeechSynthesizerExt mInstance;
	private final Context mContext;
	/**
	 * Engine callbacks arrive on engine threads and are forwarded to the listener through this
	 * main-looper handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Texts requested before onInit succeeds; guarded by this object's lock together with
	 * mIsReady.
	 */
	private final List<String> mPending = new ArrayList<String>();
	/**
	 * Text length per utterance id, used to turn range offsets into percent; a concurrent map
	 * because engine threads read and remove entries while speak adds them.
	 */
	private final Map<String, Integer> mLengths = new ConcurrentHashMap<String, Integer>();
	private TextToSpeech mTts;
	private TtsListener mListener;
	private boolean mIsReady;
	private float mSpeechRate = 1.0f;
	private float mVolume = 1.0f;
	/**
	 * Incremented only inside synchronized methods, giving each utterance of this instance a
	 * distinct id.
	 */
	private int mUtteranceId;

	private SpeechSynthesizerExt(Context context) {
		// Keeps the application context, so the singleton does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized SpeechSynthesizerExt getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SpeechSynthesizerExt(context);
		}
		return mInstance;
	}

	/** 启动合成引擎；已启动时只换监听器。intent 未用 */
	public void initTtsEngine(TtsListener listener, Intent intent) {
		// The posted runnables read mListener when they run, so a new listener also receives
		// events already queued on the handler.
		mListener = listener;
		if (mTts != null) {
			return;
		}
		// The engine initialises asynchronously and calls onInit on this object when done.
		mTts = new TextToSpeech(mContext, this);
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				post(new Runnable() { public void run() { mListener.onStart(); } });
			}

			@Override
			public void onRangeStart(String utteranceId, int start, int end, int frame) {
				Integer length = mLengths.get(utteranceId);
				if (length != null && length > 0) {
					// end is the character offset reached; e.g. end 30 in a 120-character text
					// gives 30*100/120 = 25 percent.
					final int pos = end * 100 / length;
					post(new Runnable() { public void run() { mListener.onProgress(pos); } });
				}
			}

			@Override
			public void onDone(String utteranceId) {
				mLengths.remove(utteranceId);
				post(new Runnable() { public void run() { mListener.onEnd(); } });
			}

			@Override
			public void onError(String utteranceId) {
				// The one-argument error callback is mapped to the generic TextToSpeech.ERROR
				// code.
				onError(utteranceId, TextToSpeech.ERROR);
			}

			@Override
			public void onError(String utteranceId, int errorCode) {
				mLengths.remove(utteranceId);
				reportError(errorCode);
			}
		});
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			// After a failed init or an unavailable language mIsReady stays false, so later
			// startSpeak calls only keep adding to mPending.
			reportError(status);
			return;
		}
		// 设置为简体中文，返回值表示该语言是否可用
		int result = mTts.setLanguage(Locale.CHINA);
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			reportError(result);
			return;
		}
		// Setting the flag and flushing take the same lock as startSpeak, so no text can be queued
		// after the flush and then left unspoken.
		synchronized (this) {
			mIsReady = true;
			for (String text : mPending) {
				// Queued texts are appended in arrival order with QUEUE_ADD so that none
				// interrupts another.
				speak(text, TextToSpeech.QUEUE_ADD);
			}
			mPending.clear();
		}
		post(new Runnable() { public void run() { mListener.onInited(); } });
	}

	/** speed 0..100，50 为正常语速 */
	public void setSpeed(int speed) {
		// 50 maps to rate 1.0, 100 to 2.0 and 25 to 0.5; the rate takes effect at the next speak.
		mSpeechRate = speed / 50f;
	}

	/** volume 0..100 */
	public void setVolume(int volume) {
		// Stored as 0.0 to 1.0 and passed with each utterance as the volume parameter.
		mVolume = volume / 100f;
	}

	/** Android TextToSpeech 没有发音人之分，用系统的中文语音 */
	public void setRole(String role) {
	}

	/** Android TextToSpeech 只有本地合成 */
	public void setEngineType(String engineType) {
	}

	/**
	 * 朗读 text。mode 即 TextToSpeech 的队列方式：0 (QUEUE_FLUSH) 打断正在读的，1 (QUEUE_ADD) 排在其后。
	 */
	public synchronized void startSpeak(String text, int mode) {
		if (mIsReady) {
			speak(text, mode);
		} else {
			mPending.add(text);
		}
	}

	public synchronized void stopSpeak() {
		// Texts still waiting for initialisation are dropped as well, not only the one being
		// spoken.
		mPending.clear();
		if (mTts != null) {
			mTts.stop();
		}
	}

	/** 释放引擎；之后 getInstance 得到新的实例 */
	public synchronized void destroy() {
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		mIsReady = false;
		mPending.clear();
		// getInstance locks on the class, so clearing here under the same lock makes the next
		// getInstance build a fresh instance that needs initTtsEngine again.
		synchronized (SpeechSynthesizerExt.class) {
			mInstance = null;
		}
	}

	private void speak(String text, int mode) {
		// Pre-increment makes the first id "1".
		String id = String.valueOf(++mUtteranceId);
		mLengths.put(id, text.length());
		Bundle params = new Bundle();
		params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, mVolume);
		// The rate is set on the engine, not per utterance, so it also governs whatever is spoken
		// after this call.
		mTts.setSpeechRate(mSpeechRate);
		mTts.speak(text, mode, params, id);
	}

	private void reportError(int code) {
		final Error error = new Error();
		// The code is sent as decimal text, e.g. -1 becomes "-1".
		error.code = "" + code;
		post(new Runnable() { public void run() { mListener.onError(error); } });
	}

	private void post(Runnable r) {
		// With no listener set, events are discarded rather than kept for later.
		if (mListener != null) {
			mHandler.post(r);
		}
	}
}
