/*
 * Robolectric tests of the application's speech engine. One checks the greeting and farewell
 * around opening and closing it; the other checks that a LamicTextToSpeech stays silent until it
 * gets a message.
 */
package com.android.launcher2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.mirolio.ncmerchant.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechBellTest {

	// 打开语音播报问候；关闭时先播报再保留引擎；退出时才释放引擎
	@Test
	public void helloAndGoodbyeAreSpoken() {
		LauncherApplication app = LauncherApplication.getDefaultApplication();
		// Marks the China locale as available so the engine's language setup succeeds under the
		// shadow.
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		app.initSpeechInstance();
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The shadow does not finish initialising by itself, so the success callback is fired by
		// hand.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Lets any speech posted to the main looper run before the spoken text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.HelloBell), engine.getLastSpokenText());
		app.closeSpeechInstance(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.GoodbyeBell), engine.getLastSpokenText());
		assertFalse(engine.isShutdown());
		app.closeSpeechInstance(false);
		assertTrue(engine.isShutdown());
	}

	// 引擎就绪后只播报收到的消息
	@Test
	public void readyEngineSpeaksOnlyTheMessages() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		// Built directly, so the shadow's last instance is this object's engine.
		LamicTextToSpeech speech = new LamicTextToSpeech(LauncherApplication.getDefaultApplication());
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Initialisation alone must leave the engine silent.
		assertNull(engine.getLastSpokenText());
		speech.notifyNewMessage("微信收款1元");
		assertEquals("微信收款1元", engine.getLastSpokenText());
	}
}
