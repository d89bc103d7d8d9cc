/*
 * Runs FrontCover through three launches in one method. On the first, four permissions are
 * requested and the start continues even when all are denied. The splash GIF shows, and at 5
 * seconds the three-page guide appears, whose last page opens LamicPhoneActivity and finishes. A
 * later launch with the permissions granted requests nothing and, after 5 seconds, opens
 * LamicPhoneActivity directly with the guide hidden. A launch left with back during the splash and
 * then destroyed starts nothing.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.views.GifMovieView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The start: the Application with the printer service, FrontCover's permissions, splash GIF, guide on a first start only. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsSplashThenGuideLaterStartsGoStraightToTheTabs() {
		// setup() runs onCreate, which raises the permission request checked below.
		FrontCover cover = Robolectric.buildActivity(FrontCover.class).setup().get();
		// all four permissions are asked for; the start goes on even when they are refused
		PermissionsRequest asked = shadowOf(cover).getLastRequestedPermission();
		assertEquals(4, asked.requestedPermissions.length);
		// Takes the system dialog's start off the queue, so later null checks see only the app's
		// own starts.
		shadowOf(cover).getNextStartedActivity(); // the system's permission dialog
		cover.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		ViewPager pager = (ViewPager) cover.findViewById(R.id.pager);
		assertTrue(LauncherApplication.getDefaultApplication().isSunmiPos()); // the Application's onCreate bound the printer
		assertTrue(((android.view.ViewGroup) cover.findViewById(R.id.welcomeView)).getChildAt(0) instanceof GifMovieView);

		// The boundary is pinned: the pager is still hidden at 4900 ms and visible 100 ms later,
		// so the switch happens between 4900 and 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.GONE, pager.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		// The guide replaces the splash in place; no screen is started.
		assertNull(shadowOf(cover).getNextStartedActivity());
		// Jumps to the last page without animation so that its button is laid out.
		pager.setCurrentItem(2, false);
		cover.findViewById(R.id.front_cover_3).performClick();
		assertEquals(LamicPhoneActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cover.isFinishing());

		// All four are granted, so the next launch has nothing to request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FrontCover later = Robolectric.buildActivity(FrontCover.class).setup().get();
		assertNull(shadowOf(later).getLastRequestedPermission());
		assertNull(shadowOf(later).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(LamicPhoneActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, later.findViewById(R.id.pager).getVisibility());

		// back during the splash: the main screen is not started after all
		ActivityController<FrontCover> left = Robolectric.buildActivity(FrontCover.class).setup();
		// Back, then full teardown. Even after the 5-second delay passes, no start may follow.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}
}
