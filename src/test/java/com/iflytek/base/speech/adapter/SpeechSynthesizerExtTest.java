package com.iflytek.base.speech.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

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
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechSynthesizerExtTest {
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
		tts.startSpeak("您好", 0);
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@After
	public void tearDown() {
		tts.destroy();
	}

	@Test
	public void textBeforeInitIsSpokenWhenReadyAndReported() {
		ShadowTextToSpeech engine = start();
		assertNull(engine.getLastSpokenText());
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您好", engine.getLastSpokenText());
		assertEquals(Arrays.asList("inited", "start", "end"), events);
		tts.destroy();
		assertTrue(engine.isShutdown());
	}

	@Test
	public void engineWithoutChineseReportsError() {
		ShadowTextToSpeech engine = start();
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(engine.getLastSpokenText());
		assertEquals(Arrays.asList("error " + TextToSpeech.LANG_NOT_SUPPORTED), events);
	}
}
