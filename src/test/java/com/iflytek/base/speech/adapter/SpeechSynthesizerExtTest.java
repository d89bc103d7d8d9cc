/*
 * Drives the speech synthesis and recognition adapters under Robolectric, with its text-to-speech
 * shadow and a shadow of the recognizer engine, recording every listener callback as a string in
 * one list so each test can compare the exact order of events. start() installs a listener, queues
 * a phrase before the engine has initialised and returns the shadow of the engine the adapter
 * created; each test then fires the init callback itself and drains the main looper so posted
 * callbacks run. tearDown destroys the synthesizer after every test so the next one starts with a
 * new engine.
 */
package com.iflytek.base.speech.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechSynthesizerExtTest {
	/**
	 * JUnit builds a new test instance for each test, so the event list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();
	private final SpeechSynthesizerExt tts = SpeechSynthesizerExt.getInstance(RuntimeEnvironment.getApplication());

	private ShadowTextToSpeech start() {
		tts.initTtsEngine(new TtsListener() {
			public void onInited() { events.add("inited"); }
			public void onStart() { events.add("start"); }
			public void onProgress(int pos) { events.add("progress"); }
			public void onEnd() { events.add("end"); }
			public void onError(Error error) { events.add("error " + error.code); }
		}, null);
		// The phrase is queued before the engine reports init, so it can only be spoken once init
		// succeeds.
		tts.startSpeak("您好", 0);
		// The most recent text-to-speech instance is the one initTtsEngine just created.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	/** 识别引擎第三次查询才就绪，如真机上初始化慢于 50 毫秒 */
	@Implements(className = "com.iflytek.base.speech.impl.SpeechRecognizer")
	public static class SlowEngine {
		/**
		 * Counts calls to isEngineReady so readiness can be delayed by a fixed number of checks.
		 */
		static int asked;

		@Implementation
		protected boolean isEngineReady() {
			// The first and second calls return false (1 > 2 and 2 > 2 are false); the third and
			// every later call return true.
			return ++asked > 2;
		}
	}

	@After
	public void tearDown() {
		tts.destroy();
	}

	@Test
	public void textBeforeInitIsSpokenWhenReadyAndReported() {
		ShadowTextToSpeech engine = start();
		assertNull(engine.getLastSpokenText());
		// Registering Locale.CHINA makes the language check pass; the next test leaves it out to
		// get the error path.
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Draining the looper runs the callbacks the adapter posted to the main thread; without it
		// the event list would still be incomplete.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您好", engine.getLastSpokenText());
		// start and end follow inited, showing the queued phrase was spoken once, after the engine
		// became ready.
		assertEquals(Arrays.asList("inited", "start", "end"), events);
		tts.destroy();
		// destroy also shuts down the underlying engine, not only the adapter.
		assertTrue(engine.isShutdown());
	}

	@Test
	public void engineWithoutChineseReportsError() {
		ShadowTextToSpeech engine = start();
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(engine.getLastSpokenText());
		// The platform's LANG_NOT_SUPPORTED code reaches the listener unchanged, and nothing is
		// spoken.
		assertEquals(Arrays.asList("error " + TextToSpeech.LANG_NOT_SUPPORTED), events);
	}

	// 识别：引擎慢于 50 毫秒就绪也报 onInited；回声消除交出的 16 位样本数按字节数转给监听
	@Test
	@Config(shadows = SlowEngine.class)
	public void recognizerReportsSlowInitAndBargeInBytes() {
		SpeechRecognizerExt asr = SpeechRecognizerExt.getInstance(RuntimeEnvironment.getApplication());
		// The proxy logs each AsrListener call as the method name plus its last argument, so
		// onOutAudioData shows its byte count; calls without arguments log the name alone.
		asr.initAsrEngine((AsrListener) Proxy.newProxyInstance(AsrListener.class.getClassLoader(), new Class<?>[] {AsrListener.class},
				(proxy, m, args) -> events.add(m.getName() + (args == null ? "" : " " + args[args.length - 1]))), null);
		// 200 ms of looper time covers several readiness checks, enough to reach the third call,
		// where SlowEngine first answers ready.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		asr.startDynamicRecognize(SpeechRecognizerExt.TYPE_BARGEIN, 0, null);
		// 320 samples of 16 bits each make 640 bytes, which is the count the listener must
		// receive.
		asr.appendBargeInData(new byte[640], new byte[640], 320);
		// Comparing the whole list also shows that no other callback fired.
		assertEquals(Arrays.asList("onInited", "onOutAudioData 640"), events);
	}
}
