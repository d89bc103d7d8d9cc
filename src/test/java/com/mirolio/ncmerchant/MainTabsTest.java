/*
 * Exercises LamicPhoneActivity, the four-tab main screen. When no user is kept, it asks
 * MainActivity for a login with startActivityForResult. The tests answer that request by hand,
 * either with a real login and RESULT_OK or with a cancel. After login, if notifications are off,
 * the screen prompts for notification access, and a timer thread sends a heartbeat and uploads
 * logs; the test checks both through ShadowLog. Back presses are checked against a three-second
 * window.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirolio.ncmerchant.start.Host;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main tabs LamicPhoneActivity: tabs, login when no user is kept, after login, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void tabsAskForLoginThenPromptForNotificationsAndBeat() throws Exception {
		// Threads alive before the screen starts, so that the timer thread the screen creates can
		// be told apart at the end.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<LamicPhoneActivity> screen = Robolectric.buildActivity(LamicPhoneActivity.class).setup();
		Activity tabs = screen.get();
		// The tab bar is the first child of the indicator view; each tab is a TextView whose top
		// compound drawable, at index 1, is its icon.
		ViewGroup bar = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.indicator)).getChildAt(0);
		int[] icons = {R.drawable.collect_tab_icon, R.drawable.records_tab_icon, R.drawable.liquidation_tab_icon, R.drawable.me_tab_icon};
		String[] titles = tabs.getResources().getStringArray(R.array.main_tab_titles);
		assertEquals(4, bar.getChildCount());
		for (int i = 0; i < 4; i++) {
			TextView tab = (TextView) bar.getChildAt(i);
			assertEquals(titles[i], tab.getText().toString());
			assertEquals(icons[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
		}

		IntentForResult asked = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(MainActivity.class.getName(), asked.intent.getComponent().getClassName());
		ActivityController<MainActivity> login = Robolectric.buildActivity(MainActivity.class, asked.intent).setup();
		((EditText) login.get().findViewById(R.id.user_name)).setText("1001");
		((EditText) login.get().findViewById(R.id.user_pass)).setText("123456");
		login.get().findViewById(R.id.login).performClick();
		// The login screen is torn down here, and its result is then delivered to the tabs by hand
		// with receiveResult.
		Host.runUntil(login.get()::isFinishing);
		login.pause().stop().destroy();

		// Storage is granted and notifications are turned off before the result arrives, so the
		// notification prompt is the dialog that appears.
		shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf((NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		shadowOf(tabs).receiveResult(asked.intent, Activity.RESULT_OK, null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(Host.screen(tabs).contains(tabs.getString(R.string.notify_permission_tip)));
		prompt.findViewById(com.welnerel.commonlibrary.R.id.dialog_ok).performClick();
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());

		// the LogTimerTask runs 3 s after login: heartbeat, then the log the server asked for is uploaded
		for (int i = 0; i < 300 && !logged("log upload result="); i++) {
			// Real sleeps are needed because the timer runs on its own thread: up to 300 rounds of
			// 100 ms, about 30 s in all.
			Thread.sleep(100);
		}
		assertTrue(logged("hearty success"));
		assertTrue(logged("log upload result=true"));

		// leaving the tabs ends the timer's thread
		screen.pause().stop().destroy();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its thread Timer-N by default; each such thread that is new
			// since the start gets up to 2 s to stop.
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}

	/**
	 * True when any message logged under the LogTimerTask tag contains the text.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogTimerTask")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cancelledLoginEndsTheApp() {
		Activity tabs = Robolectric.buildActivity(LamicPhoneActivity.class).setup().get();
		IntentForResult asked = shadowOf(tabs).getNextStartedActivityForResult();
		// RESULT_CANCELED from the login screen leaves no user, and the tabs screen closes instead
		// of showing.
		shadowOf(tabs).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() {
		Activity tabs = Robolectric.buildActivity(LamicPhoneActivity.class).setup().get();
		tabs.onBackPressed();
		assertEquals(tabs.getString(R.string.exit_press_back_again), ShadowToast.getTextOfLatestToast());
		// The first press shows the hint. Three seconds of looper time closes the window, so the
		// next press counts as a first press again. Only the third press, right after it, finishes
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tabs.onBackPressed();
		assertFalse(tabs.isFinishing());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}
}
