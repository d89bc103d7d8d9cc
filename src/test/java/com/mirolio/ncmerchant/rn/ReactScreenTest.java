/*
 * Logs in through MainActivity as user 2001 and waits for the screen that login starts. It then
 * builds ReactMainActivity from that intent and calls the getUserInfo method of the
 * LMAccountHelper module by name through the host's instance manager. The answer is a map whose
 * isResultTrue is 1 and whose resultMsg holds the user as a JSON string.
 */
package com.mirolio.ncmerchant.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.mirolio.ncmerchant.MainActivity;
import com.mirolio.ncmerchant.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A role-4 login (server stand-in, user 2001) opens the RN screen, whose module hands the user to JS. */
@RunWith(RobolectricTestRunner.class)
public class ReactScreenTest {

	@Test
	public void role4LoginOpensReactScreenWithUserForJs() throws Exception {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("2001");
		((EditText) login.findViewById(R.id.user_pass)).setText("123456");
		login.findViewById(R.id.login).performClick();
		Intent next = null;
		// Tries up to 400 times with a 25 ms sleep each, about 10 s in all. Each round runs
		// whatever is queued on the main looper, so work posted there can run and start the next
		// screen.
		for (int i = 0; i < 400 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(ReactMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		ReactMainActivity rn = Robolectric.buildActivity(ReactMainActivity.class, next).setup().get();
		final ReadableMap[] got = new ReadableMap[1];
		((ReactApplication) rn.getApplication()).getReactNativeHost().getReactInstanceManager()
				.invoke("LMAccountHelper", "getUserInfo", new Callback() {
					public void invoke(Object... args) {
						got[0] = (ReadableMap) args[0];
					}
				});
		assertEquals(1, got[0].getInt("isResultTrue"));
		JSONObject user = new JSONObject(got[0].getString("resultMsg"));
		assertEquals("2001", user.getString("tel"));
		assertEquals("示例连锁总店", user.getString("shopName"));
	}
}
