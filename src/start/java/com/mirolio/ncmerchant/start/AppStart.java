package com.mirolio.ncmerchant.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.FrontCover;
import com.mirolio.ncmerchant.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here (README): the launcher activity FrontCover under Robolectric with the
 * manifest's Application, against the server stand-in, printing what each screen shows as it goes:
 * splash, guide (a first start), login (types the seeded user 1001 and presses login), main tabs,
 * then the screens named by -Dopen (names under com.mirolio.ncmerchant), each once its requests are answered.
 * Run with the server stand-in up: mvn -B test -Dtest=AppStart, or src/start/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity cover = Robolectric.buildActivity(FrontCover.class).setup().get();
		PermissionsRequest asked = shadowOf(cover).getLastRequestedPermission();
		if (asked != null) { // the user allows what the start asks for
			shadowOf(cover.getApplication()).grantPermissions(asked.requestedPermissions);
			cover.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
			shadowOf(cover).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== host: Sunmi printer stand-in bound = " + LauncherApplication.getDefaultApplication().isSunmiPos());
		print("splash", cover);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ViewPager guide = (ViewPager) cover.findViewById(R.id.pager);
		for (int i = 0; guide.getAdapter() != null && i < guide.getAdapter().getCount(); i++) {
			guide.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			print("guide " + (i + 1), cover);
		}
		if (guide.getAdapter() != null) {
			cover.findViewById(R.id.front_cover_3).performClick();
		}
		Activity tabs = next(cover).get();
		Intent loginIntent = shadowOf(tabs).peekNextStartedActivity();
		if (loginIntent != null) {
			ActivityController<? extends Activity> loginScreen = next(tabs);
			Activity login = loginScreen.get();
			print("login", login);
			((EditText) login.findViewById(R.id.user_name)).setText("1001");
			((EditText) login.findViewById(R.id.user_pass)).setText("123456");
			login.findViewById(R.id.login).performClick();
			System.out.println("   typed 1001 / 123456, pressed login");
			Host.runUntil(login::isFinishing);
			System.out.println("   " + (login.isFinishing() ? "logged in: " + LauncherApplication.getDefaultApplication().getUserInfo().getMerchant()
					: "not logged in: " + ShadowToast.getTextOfLatestToast()));
			shadowOf(tabs).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			if (login.isFinishing()) {
				loginScreen.pause().stop().destroy(); // as the system ends a finished screen
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		print("main tabs", tabs);
		// -Dopen=PayHistoryActivity,card.CardListActivity,...: screens to open next, as the logged-in user
		ActivityController<? extends Activity> lastScreen = null;
		for (String name : System.getProperty("open", "").split(",")) {
			if (!name.isEmpty()) {
				lastScreen = Robolectric.buildActivity(Class.forName("com.mirolio.ncmerchant." + name).asSubclass(Activity.class)).setup();
				Activity a = lastScreen.get();
				long end = System.currentTimeMillis() + 3000;
				Host.runUntil(() -> System.currentTimeMillis() > end);
				print("opened", a);
			}
		}
		Activity last = lastScreen == null ? tabs : lastScreen.get();
		// -Dtap=1,9,.,cashier: on the last screen (or a dialog on it), taps the views with these id names
		// or tags in turn ("return": the user comes back to the last -Dopen screen from a screen it opened)
		for (String name : System.getProperty("tap", "").split(",")) {
			if (name.equals("return")) {
				lastScreen.pause().resume();
			} else if (name.contains("=")) { // field=text types the text into the field
				((TextView) find(last, name.split("=", 2)[0])).setText(name.split("=", 2)[1]);
			} else if (!name.isEmpty()) {
				find(last, name).performClick();
			}
			if (!name.isEmpty()) {
				long end = System.currentTimeMillis() + 1500;
				Host.runUntil(() -> System.currentTimeMillis() > end);
				print("tapped " + name, last);
				Intent started = shadowOf(last).getNextStartedActivity();
				if (started != null) {
					System.out.println("   started " + started.getComponent().getShortClassName() + " " + (started.getExtras() == null ? "" : started.getExtras().keySet().stream().map(k -> k + "=" + started.getExtras().get(k)).toList()));
				}
				if (ShadowToast.getLatestToast() != null) {
					System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
					ShadowToast.reset();
				}
			}
		}
	}

	/** The view with this id name or tag, in a dialog showing on top first, then in the screen. */
	private static View find(Activity a, String name) {
		int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
		Dialog d = ShadowDialog.getLatestDialog();
		for (View root : new View[] {d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), a.getWindow().getDecorView()}) {
			View v = id != 0 ? root.findViewById(id) : null;
			if ((v = v != null ? v : root.findViewWithTag(name)) != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + name + " on " + a.getClass().getSimpleName());
	}

	private static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void print(String what, Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " (" + what + "):" + Host.screen(a));
	}
}
