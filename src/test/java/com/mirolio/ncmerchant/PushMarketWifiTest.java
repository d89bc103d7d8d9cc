/*
 * Covers the push receiver, the app market, the Wi-Fi settings screen and the log upload timer
 * through Robolectric shadows. The push receiver speaks a received alert and opens the pay
 * history. The market offers search, per-app info, download progress and install. The market and
 * log tests talk to a server over HTTP: they fetch app lists and apk files, and uploaded zips are
 * read back from target/server/data/logs. System events, such as a download finishing, a package
 * being added or a Wi-Fi state change, are played by setting shadow state and then sending the
 * broadcast the system would send.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;

import com.mirolio.ncmerchant.start.Host;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.http.*;
import com.common.LauncherHelper;
import com.welnerel.dto.CReqResultDTO;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Push, app market, Wi-Fi and the log upload timer; market and logs use the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushMarketWifiTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void until(Callable<Boolean> done) throws Exception {
		// Each round runs 100 ms of looper time and sleeps 20 ms of real time for background
		// threads. After 400 rounds, about 8 s real and 40 s of looper time, it fails with "timed
		// out".
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Joins with single spaces the app names of the rows the adapter holds now, after any filter.
	 */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((MarketDTO) list.getAdapter().getItem(i)).getAppName()).append(' ');
		}
		return s.toString().trim();
	}

	private static int row(ListView list, String name) {
		// Returns the position of a name among those rows, or -1 if it is absent; this relies on
		// names without spaces, like the ones used here.
		return Arrays.asList(rows(list).split(" ")).indexOf(name);
	}

	@Test
	public void notificationIsSpokenAndOpensPayHistory() {
		// Takes the last TextToSpeech instance created, which the test expects to be the app's
		// engine, and reports it ready with Chinese available.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, "微信收款12.50元"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信收款12.50元", engine.getLastSpokenText());

		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"0\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PayHistoryActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void marketListFilterInfoInstallAndRefresh() throws Exception {
		// Version 1.0 with version code 1 is installed, so the market marks 记事本 as installed and
		// later offers its update.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.stub.notes";
		notes.versionName = "1.0";
		notes.setLongVersionCode(1);
		shadowOf(app.getPackageManager()).installPackage(notes);

		final LamicMarketActivity market = Robolectric.buildActivity(LamicMarketActivity.class).setup().get();
		final ListView list = market.findViewById(R.id.list);
		// icons come one by one in the background
		until(() -> list.getCount() == 4 && ((MarketDTO) list.getAdapter().getItem(3)).getAppIcon() != null);
		View first = list.getAdapter().getView(0, null, list);
		// The row view must show the very drawable object that the entry holds.
		assertSame(((MarketDTO) list.getAdapter().getItem(0)).getAppIcon(), ((ImageView) first.findViewById(R.id.icon_iv)).getDrawable());
		View notesRow = list.getAdapter().getView(row(list, "记事本"), null, list);
		assertEquals(View.VISIBLE, notesRow.findViewById(R.id.app_installed).getVisibility());

		EditText search = market.findViewById(R.id.search_input_edit);
		// Search matches letter codes as well as names: JSB keeps only the 记事本 row. The copy
		// rebuilt from the parcel below still matches the lower-case jsb.
		search.setText("JSB");
		assertEquals("记事本", rows(list));
		Parcel parcel = Parcel.obtain(); // as it reaches the app info screen
		((MarketDTO) list.getAdapter().getItem(0)).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertTrue(MarketDTO.CREATOR.createFromParcel(parcel).contains("jsb"));
		search.setText("计算");
		assertEquals("计算器", rows(list));
		// Clearing the text brings all four rows back; pressing the search button with empty input
		// then gives the hint toast.
		search.setText("");
		assertEquals(4, list.getAdapter().getCount());
		market.findViewById(R.id.start_search_app).performClick();
		assertEquals(market.getString(R.string.checkout_input_search_string), ShadowToast.getTextOfLatestToast());

		// an older installed version offers the update
		shadowOf(list).performItemClick(row(list, "记事本"));
		ActivityController<AppInfoActivity> olderScreen = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(market).getNextStartedActivity()).setup();
		AppInfoActivity older = olderScreen.get();
		Button update = older.findViewById(R.id.bt_check_update);
		// With version 1.0 installed, the button reads as update and is enabled.
		assertTrue(update.isEnabled());
		assertEquals(older.getString(R.string.market_rc_btn_update), update.getText().toString());
		// a 30 MB update 25 MB in shows 83%; leaving the screen mid-download stops the progress
		update.performClick();
		ShadowDownloadManager downloads = shadowOf(older.getSystemService(DownloadManager.class));
		// The last queued request is the one just started; its sizes are set directly, as the
		// download service would report them.
		ShadowDownloadManager.ShadowRequest big = Shadow.extract(downloads.getRequest(downloads.getRequestCount() - 1));
		big.setTotalSize(30_000_000);
		big.setBytesSoFar(25_000_000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		TextView progress = ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.message);
		assertEquals(older.getString(R.string.market_rc_has_downloaded, 83), progress.getText().toString());
		// After the destroy, 2 s of looper time lets any scheduled progress update run against the
		// closed screen.
		olderScreen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		shadowOf(list).performItemClick(row(list, "计算器"));
		AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(market).getNextStartedActivity()).setup().get();
		assertEquals("计算器", ((TextView) info.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals(info.getString(R.string.market_rc_placeholder, "1.2"), ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
		Button install = info.findViewById(R.id.bt_check_update);
		assertEquals(info.getString(R.string.market_rc_btn_install), install.getText().toString());
		install.performClick();

		// the download service: fetch the apk to the requested file, then report it complete
		long id = downloads.getRequestCount() - 1;
		// The last request's index also serves as its download id in the completion broadcast
		// below.
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
		File apk = new File(request.getDestination().getPath());
		// Files.copy fails if the target already exists, so the destination the app asked for must
		// not exist yet.
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, apk.toPath());
		}
		request.setTotalSize(apk.length());
		request.setBytesSoFar(apk.length());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Sizes and status are set before the broadcast, so the app's query for this id finds a
		// finished download.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// The finished apk is opened with ACTION_VIEW on its file URI, which hands it to the
		// package installer.
		Intent view = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(apk), view.getData());

		// the package installer, then its broadcast to AppReceiver
		PackageInfo calc = new PackageInfo();
		calc.packageName = "com.example.stub.calculator";
		calc.versionName = "1.2";
		// Version 1.2 matches the version the market lists for 计算器.
		shadowOf(app.getPackageManager()).installPackage(calc);
		// Robolectric's manifest receivers take no data filters: the receiver the manifest names gets it as the system would
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.stub.calculator"));
		// The first manifest receiver for PACKAGE_ADDED is created by reflection and called
		// directly.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		shadowOf(Looper.getMainLooper()).idle();
		// After the receiver runs, the info screen hides the install button and shows the app as
		// installed, and the market row is marked as well.
		assertEquals(View.GONE, install.getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_app_installed).getVisibility());
		View calcRow = list.getAdapter().getView(row(list, "计算器"), null, list);
		assertEquals(View.VISIBLE, calcRow.findViewById(R.id.app_installed).getVisibility());
	}

	/** A broadcast of the Wi-Fi service; the screen refreshes one second after it. */
	private void wifiEvent(Intent intent) {
		// Sends the broadcast, idles the looper to deliver it, then runs 1 s more of looper time
		// for the delayed refresh.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void wifiConnectEmptyPasswordAndDisconnect() throws Exception {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		ScanResult shop = new ScanResult();
		shop.SSID = "Shop";
		shop.level = -45;
		ScanResult street = new ScanResult();
		street.SSID = "Street";
		street.level = -80;
		// Shop, at -45, is expected at row 0 with icon wifi_icon_3.
		shadowOf(wifi).setScanResults(Arrays.asList(shop, street));
		WifiSettingActivity screen = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
		final ListView list = screen.findViewById(R.id.list_witifs);
		until(() -> list.getAdapter().getCount() == 2); // the scan the screen started
		// An RSSI change refreshes the list without changing its count.
		wifiEvent(new Intent(WifiManager.RSSI_CHANGED_ACTION));
		assertEquals(2, list.getAdapter().getCount());
		View strong = list.getAdapter().getView(0, null, list);
		assertEquals("Shop", ((TextView) strong.findViewById(R.id.wifi_id)).getText().toString());
		assertEquals(R.drawable.wifi_icon_3, shadowOf(((ImageView) strong.findViewById(R.id.wifi_icon)).getDrawable()).getCreatedFromResId());

		shadowOf(list).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button ok = dialog.findViewById(com.welnerel.commonlibrary.R.id.dialog_ok);
		// OK with an empty password field shows a toast and keeps the dialog open.
		ok.performClick();
		assertEquals(screen.getString(R.string.app_please_enter_password), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(com.welnerel.commonlibrary.R.id.input_msg)).setText("12345678");
		ok.performClick();
		assertFalse(dialog.isShowing());
		until(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
		final int netId = shadowOf(wifi).getLastEnabledNetwork().first;
		// WifiConfiguration holds the SSID and the pre-shared key in double quotes, so the quoted
		// forms are expected.
		assertEquals("\"Shop\"", shadowOf(wifi).getWifiConfiguration(netId).SSID);
		assertEquals("\"12345678\"", shadowOf(wifi).getWifiConfiguration(netId).preSharedKey);
		assertTrue(shadowOf(wifi).isNetworkEnabled(netId));

		// the system reports the connection; the row then offers to disconnect
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Shop");
		shadowOf(info).setNetworkId(netId);
		shadowOf(wifi).setConnectionInfo(info);
		// A CONNECTED NetworkInfo, together with the connection info set above, tells the screen
		// which row is connected.
		wifiEvent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
		strong = list.getAdapter().getView(0, null, list);
		assertEquals(screen.getString(R.string.app_wifi_has_connected), ((TextView) strong.findViewById(R.id.wifi_connected)).getText().toString());
		shadowOf(list).performItemClick(0);
		dialog = ShadowDialog.getLatestDialog();
		ok = dialog.findViewById(com.welnerel.commonlibrary.R.id.dialog_ok);
		// Clicking the connected row opens a dialog whose OK button disconnects instead.
		assertEquals(screen.getString(R.string.app_wifi_disconnect), ok.getText().toString());
		ok.performClick();
		until(() -> !shadowOf(wifi).isNetworkEnabled(netId));
	}

	@Test
	public void logTimerUploadsZippedLogsToServer() throws Exception {
		// Logs in user 1002, whose id prefixes the zip names searched below.
		UserDTO user = Host.login("1002", "654321");
		// Long.MAX_VALUE as the time bound clears the kept logs, so the first run has nothing to
		// send.
		DatabaseManager.getInstance().deleteLogByTime(Long.MAX_VALUE);
		new LogTimerTask().run(); // the server asks for logs, none are kept: nothing to send
		// Stores one operation carrying a unique marker, so this run's upload can be told apart
		// from earlier ones.
		DatabaseManager.getInstance().persistOperation(Arrays.asList(
				LauncherHelper.generateOperationDomain("Login Result", "MainActivity", "marker-h12", "")));
		// One second early, so zips written by this run pass the lastModified filter even with
		// coarse file times.
		long start = System.currentTimeMillis() - 1000;

		new LogTimerTask().run();

		// Only zips for 1002 written since start are read; the userlogs.txt entry of each is
		// decoded as UTF-8 and joined.
		File[] zips = new File("target/server/data/logs").listFiles((d, n) -> n.startsWith("1002_") && new File(d, n).lastModified() >= start);
		String text = "";
		for (File f : zips) {
			try (ZipFile zip = new ZipFile(f)) {
				text += new String(zip.getInputStream(zip.getEntry("userlogs.txt")).readAllBytes(), "UTF-8");
			}
		}
		assertTrue(text, text.contains("marker-h12"));
		// After the upload, the log check for this user is expected to answer "0".
		assertEquals("0", new CReqResultDTO(HttpUtils.postRequest(HttpUtils.REQ_4_LOG_CHECK_URL, user.toNewLoginPara())
				.getResultFromServer()).getResultMsg());
	}
}
