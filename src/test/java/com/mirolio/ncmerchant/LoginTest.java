/*
 * Drives the login screen through Robolectric: a test builds MainActivity, types a user id and
 * password, clicks login and waits with Host.runUntil until the screen finishes or shows a toast.
 * Results are read from the result code, the next started activity and the user
 * LauncherApplication keeps. Later starts of MainActivity use that kept user to log in without
 * typing.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.rn.ReactMainActivity;
import com.mirolio.ncmerchant.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen against the server stand-in (seeded users 1001 and 2001, role 4). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Builds a fully set-up screen, fills both fields and clicks; the returned activity has either
	 * finished or is still open showing the refusal toast.
	 */
	private static MainActivity login(String uid, String pwd) throws InterruptedException {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) a.findViewById(R.id.user_name)).setText(uid);
		((EditText) a.findViewById(R.id.user_pass)).setText(pwd);
		// Cleared before the click so that a toast left by an earlier login cannot end the wait
		// below.
		ShadowToast.reset();
		a.findViewById(R.id.login).performClick();
		Host.runUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void seededUserLogsInAndIsKeptForTheNextStart() throws Exception {
		MainActivity a = login("1001", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		UserDTO user = LauncherApplication.getDefaultApplication().getUserInfo();
		assertEquals("示例便利店", user.getMerchant());
		assertEquals("T10010001", user.getTerminalNo());

		// next start: the kept user is filled in and logs in by itself
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is typed on this screen, so the wait ends when the kept user's login finishes
		// it.
		Host.runUntil(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// A different object shows that the second start loaded the user again rather than leaving
		// the first one in place.
		assertNotSame(user, LauncherApplication.getDefaultApplication().getUserInfo());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		MainActivity a = login("1001", "");
		assertEquals(a.getString(R.string.login_uid_pwd_must_be_fill_all), ShadowToast.getTextOfLatestToast());
		// A refused login leaves the screen open for another try.
		assertTrue(!a.isFinishing());

		a = login("1001", "000000");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// After a wrong password the password field is emptied and no user is kept.
		assertEquals("", ((EditText) a.findViewById(R.id.user_pass)).getText().toString());
		assertNull(LauncherApplication.getDefaultApplication().getUserInfo());
	}

	@Test
	public void roleFourOpensTheReactScreenAndLaterStartsGoStraightThere() throws Exception {
		MainActivity a = login("2001", "123456");
		assertEquals(ReactMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// on Android an activity finished in onCreate is not resumed
		MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(again.isFinishing());
		assertEquals(ReactMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// No layout with the login button was set before finishing, so the lookup finds nothing.
		assertNull(again.findViewById(R.id.login));
	}
}
