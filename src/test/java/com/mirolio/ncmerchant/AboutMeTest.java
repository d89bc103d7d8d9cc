/*
 * Exercises the about-me tab and the screens it opens against the server Host logs into: merchant
 * header, feedback, shop QR code, a download receiver, password change, account switches, cloud
 * speaker binding, app update and logout. Helpers host a fragment inside a bare FragmentActivity
 * or build an activity from an intent, read the message of the showing dialog or a visible tip,
 * and drain the main looper. Host.runUntil repeats until a background reply has been applied. The
 * password test changes state on the server and puts it back in a finally block, so a failure
 * there does not break later logins.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.common.SharedPrefHelper;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.start.Host;
import com.mirolio.ncmerchant.views.dialog.InputDialog;
import com.mirolio.ncmerchant.views.SettingItemView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnerel.http.CResultBlockDTO;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** About me, shop QR code and account settings against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

	private static UserDTO login(String uid, String pwd) throws Exception {
		UserDTO user = Host.login(uid, pwd);
		idle(); // the Sunmi printer stand-in connects
		return user;
	}

	/**
	 * executePendingTransactions makes the fragment's views exist before the test looks them up by
	 * id.
	 */
	private static FragmentActivity aboutMeTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AboutMeFragment.newInstance()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/**
	 * Returns the intent the click started and removes it from the queue, or null if the click
	 * started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Returns an empty string when no dialog is showing, so polling conditions can compare text
	 * without null checks.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(com.welnerel.commonlibrary.R.id.message);
		return msg == null ? "" : msg.getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A hidden tip counts as empty, so "" means no error is shown.
	 */
	private static String tip(Activity a, int id) {
		TextView tip = (TextView) a.findViewById(id);
		return tip.getVisibility() == TextView.VISIBLE ? tip.getText().toString() : "";
	}

	@Test
	public void aboutMeShowsMerchantAndOpensItsScreens() throws Exception {
		final UserDTO user = login("1001", "123456");
		FragmentActivity tab = aboutMeTab();
		SettingItemView header = (SettingItemView) tab.findViewById(R.id.about_me);
		// The header icon arrives in the background, so the test waits for it before comparing.
		Host.runUntil(() -> user.getHeaderIcon() != null);
		assertTrue(Host.screen(tab), Host.screen(tab).contains("[示例便利店] [1001]"));
		// assertSame requires the header to draw the very bitmap object the user holds, not a
		// copy.
		assertSame(user.getHeaderIcon(), ((BitmapDrawable) header.getLeftIcon().getDrawable()).getBitmap());

		assertEquals("tel:" + tab.getString(R.string.service_phone), click(tab, R.id.item_service).getDataString());
		assertEquals(AboutMeAcvitiy.class.getName(), click(tab, R.id.item_about_lamic).getComponent().getClassName());
		assertEquals(AccountManagerActivity.class.getName(), click(tab, R.id.item_account_manager).getComponent().getClassName());
		// The feedback intent is kept so the feedback screen can be opened with the same extras.
		Intent feedback = click(tab, R.id.item_feedback);
		assertEquals(FeedbackAcvitiy.class.getName(), feedback.getComponent().getClassName());

		AboutMeAcvitiy about = open(AboutMeAcvitiy.class, null);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
		// The about screen's phone number starts ACTION_CALL, while the tab's service item only
		// hands over a tel: URI.
		assertEquals(Intent.ACTION_CALL, click(about, R.id.lamic_phone_txt).getAction());

		final FeedbackAcvitiy fb = open(FeedbackAcvitiy.class, feedback);
		((EditText) fb.findViewById(R.id.edit_input)).setText("收款到账提醒很好用");
		fb.findViewById(R.id.feedback_submit_btn).performClick();
		final String thanks = fb.getString(R.string.suggest_submission_success);
		// Submission finishes in the background, so the test waits for the thank-you dialog.
		Host.runUntil(() -> thanks.equals(dialogText()));
		assertEquals(thanks, dialogText());
	}

	@Test
	public void feedbackTextMustHoldOneToTwoHundredCharacters() {
		FeedbackAcvitiy fb = open(FeedbackAcvitiy.class, null);
		EditText input = (EditText) fb.findViewById(R.id.edit_input);
		// Empty text is refused with the suggest_content tip.
		input.setText("");
		fb.findViewById(R.id.feedback_submit_btn).performClick();
		assertEquals(fb.getString(R.string.suggest_content), tip(fb, R.id.tip_txt));
		// 201 characters, one over the limit: new char[201] gives 201 NUL characters, each
		// replaced by 好.
		input.setText(new String(new char[201]).replace('\0', '好'));
		fb.findViewById(R.id.feedback_submit_btn).performClick();
		assertEquals(fb.getString(R.string.suggest_maxcontent), tip(fb, R.id.tip_txt));
		// Neither refused input starts a request.
		assertTrue(fb.asyncTasks.isEmpty());
	}

	@Test
	public void shopQrCodeIsFetchedSavedAndShared() throws Exception {
		login("1001", "123456");
		final FragmentActivity tab = aboutMeTab();
		tab.findViewById(R.id.item_download).performClick();
		// The QR code is fetched in the background, so the test waits until the tab starts the QR
		// screen.
		Host.runUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
		ShopQrCodeOpActivity qr = open(ShopQrCodeOpActivity.class, shadowOf(tab).getNextStartedActivity());
		// The PNG bytes carried in the intent are compared later with the shared image.
		byte[] png = qr.getIntent().getByteArrayExtra("imageData");
		assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_imageV)).getDrawable()).getBitmap());

		qr.findViewById(R.id.qrcode_down_bt).performClick();
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Saving writes exactly one non-empty file, named with the tfqrcode prefix, into the
		// public pictures directory.
		assertTrue(saved.length == 1 && saved[0].getName().startsWith("tfqrcode") && saved[0].length() > 0);
		assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());

		idle(); // ButterKnife's click debounce re-arms on the next loop
		qr.findViewById(R.id.qrcode_share_bt).performClick();
		// Without the com.tencent.mm package installed, sharing only shows a toast and sends
		// nothing.
		assertEquals("该手机没有安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(qr.getPackageManager()).installPackage(wechat);
		// WXAPIFactory.SENT records sent requests; clearing it makes index 0 this share.
		WXAPIFactory.SENT.clear();
		idle();
		qr.findViewById(R.id.qrcode_share_bt).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The share goes to a chat session and carries the same bytes that were fetched.
		assertArrayEquals(png, req.message.mediaObject.imageData);
	}

	/** Waits for a reply a background thread posts to the main looper. */
	private static void posted() throws InterruptedException {
		// Sleeps in 20 ms steps while the looper stays idle, for at most 500 × 20 ms = 10 s; it
		// returns as soon as something is posted, and returns quietly after the limit.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void shopQrCodeArrivingAfterTheTabIsGoneOpensNothing() throws Exception {
		login("1001", "123456");
		FragmentActivity tab = aboutMeTab();
		tab.findViewById(R.id.item_download).performClick();
		android.support.v4.app.FragmentManager fm = tab.getSupportFragmentManager();
		fm.beginTransaction().remove(fm.findFragmentById(android.R.id.content)).commit();
		fm.executePendingTransactions(); // the user left: the tab is gone
		posted(); // the query's reply
		idle();
		posted(); // the image
		idle();
		// No started activity means the late reply was dropped after the fragment was removed.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void qrCodeDownloadReleasesItsReceiverWhenDone() throws Exception {
		login("1001", "123456");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Baseline count, so the end of the test can show the callback's receiver was removed.
		int receivers = shadowOf(a.getApplication()).getRegisteredReceivers().size();
		DownloadCode2dCallback callback = new DownloadCode2dCallback(a);
		// The callback's request steps are driven by hand on the test thread, with the same
		// request id in each call: begin, then execute, then complete with the executed result.
		callback.onRequestBegin(74785);
		callback.onRequestComplete(74785, (CResultBlockDTO) callback.onTaskExceuting(74785));
		// The test takes the newest download request's id as the request count minus one.
		long id = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() - 1;
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		assertEquals(a.getString(R.string.download_complete), dialogText());
		// Back to the baseline count: the receiver was unregistered once the download finished.
		assertEquals(receivers, shadowOf(a.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void inputDialogWithoutListenerClosesOnItsCloseButton() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// An InputDialog shown with no listener set must still close from its own button.
		new InputDialog().show(a.getFragmentManager(), "input");
		a.getFragmentManager().executePendingTransactions();
		idle();
		((InputDialog) a.getFragmentManager().findFragmentByTag("input")).getDialog().findViewById(R.id.ll_close).performClick();
		idle(); // ButterKnife's click debounce re-arms
		// Commits the pending removal so the lookup below sees the fragment gone.
		a.getFragmentManager().executePendingTransactions();
		assertNull(a.getFragmentManager().findFragmentByTag("input"));
	}

	@Test
	public void passwordChangeIsCheckedLocallyThenSentToTheServer() throws Exception {
		UserDTO user = login("1002", "654321");
		ModifyPassAcvitiy a = open(ModifyPassAcvitiy.class, null);
		EditText oldPass = (EditText) a.findViewById(R.id.old_pass_edt), newPass = (EditText) a.findViewById(R.id.new_pass_edt);
		// input and tips are parallel: a wrong old password, a 5-character new one, then a new one
		// equal to the old; 0 in tips means that tip stays hidden.
		String[][] input = { { "111111", "7654321" }, { "654321", "12345" }, { "654321", "654321" } };
		int[][] tips = { { R.string.old_pass_error, 0 }, { 0, R.string.new_pass_too_short }, { 0, R.string.new_pass_same_as_old } };
		for (int i = 0; i < 3; i++) {
			oldPass.setText(input[i][0]);
			newPass.setText(input[i][1]);
			a.findViewById(R.id.modify).performClick();
			assertEquals(tips[i][0] == 0 ? "" : a.getString(tips[i][0]), tip(a, R.id.old_pass_tip));
			assertEquals(tips[i][1] == 0 ? "" : a.getString(tips[i][1]), tip(a, R.id.new_pass_tip));
		}
		// None of the three refused inputs sends a request.
		assertTrue(a.asyncTasks.isEmpty());

		// changed, then back: the server takes the new password as the old one the second time
		try {
			for (String[] change : new String[][] { { "654321", "654322" }, { "654322", "654321" } }) {
				oldPass.setText(change[0]);
				newPass.setText(change[1]);
				a.findViewById(R.id.modify).performClick();
				// Waits until a dialog other than the please-wait one shows, which is the server's
				// answer.
				Host.runUntil(() -> !dialogText().isEmpty() && !dialogText().equals(a.getString(R.string.please_wait)));
				assertEquals("密码修改成功", dialogText());
				// On success the logged-in user object holds the new password.
				assertEquals(change[1], user.getPwd());
				ShadowDialog.getLatestDialog().dismiss();
			}
		} finally { // back to the seeded password if a step failed half-way (else refused as a wrong old one)
			user.setPwd("654322");
			HttpUtils.postRequestCommon(HttpUtils.PASS_MODIFY_URL, user.toModifyPara("654321"));
		}
	}

	@Test
	public void accountSettingsCloudSpeakerUpdateAndLogout() throws Exception {
		login("1001", "123456");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<AccountManagerActivity> screen = Robolectric.buildActivity(AccountManagerActivity.class).setup();
		final AccountManagerActivity a = screen.get();
		// The latest dialog right after setup is the loading dialog; once it hides, the screen's
		// first query is done.
		final Dialog loading = ShadowDialog.getLatestDialog();
		Host.runUntil(() -> !loading.isShowing());
		a.findViewById(R.id.account_inner_btn).performClick();
		// The inner-printer button stores print method 2.
		assertEquals(2, SharedPrefHelper.getCurrentPrintMethod());
		((Switch) a.findViewById(R.id.account_speech_status_check)).setChecked(false);
		// Unchecking the switch writes 0 to preferences at once, with no server call.
		assertEquals(0, SharedPrefHelper.getSpeechStatus());
		((Switch) a.findViewById(R.id.account_push_status_check)).setChecked(false);
		assertEquals(0, SharedPrefHelper.getPushStatus());

		// cloud speaker: the SN typed in InputDialog is bound on the server, then unbound
		final Switch speaker = (Switch) a.findViewById(R.id.account_yunbugle_check);
		// Checking the speaker switch opens an InputDialog tagged "inputdialog" to ask for the
		// speaker's serial number.
		speaker.setChecked(true);
		a.getFragmentManager().executePendingTransactions();
		idle(); // drawn, as before a user's tap (ButterKnife's click debounce re-arms through the drawn view)
		InputDialog input = (InputDialog) a.getFragmentManager().findFragmentByTag("inputdialog");
		((EditText) input.getDialog().findViewById(R.id.et_input_code)).setText(" SPK000111 ");
		input.getDialog().findViewById(R.id.btn_confirm).performClick();
		// Binding finishes when the switch label shows the serial number.
		Host.runUntil(() -> speaker.getText().toString().contains("SPK000111"));
		assertEquals("开启云喇叭成功", ShadowToast.getTextOfLatestToast());
		// a new screen reads the binding back from the server
		final Switch again = (Switch) open(AccountManagerActivity.class, null).findViewById(R.id.account_yunbugle_check);
		Host.runUntil(again::isChecked);
		// back on the first screen (it reads the binding again), the next toggle still reaches the server
		screen.pause().resume();
		Host.runUntil(() -> !loading.isShowing());
		// Unchecking sends the unbind request, which is confirmed by its own toast.
		speaker.setChecked(false);
		Host.runUntil(() -> "关闭云喇叭成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once unbound, the label goes back to the server notice text.
		assertEquals(a.getString(R.string.account_yunbugle_server_notice), speaker.getText().toString());

		// update: check -> install dialog -> download -> installer
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Write permission is granted first so the update download can go ahead.
		a.findViewById(R.id.account_up_btn).performClick();
		// Waits for the update dialog, recognised by part of its release text.
		Host.runUntil(() -> dialogText().contains("支持云喇叭"));
		// Pressing OK enqueues the download with DownloadManager.
		ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.dialog_ok).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
		// the system's download service (not in Robolectric) fetches the apk from the server
		long id = downloads.getRequestCount() - 1;
		// The newest request is the apk download just enqueued.
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			// The test fetches the apk from the request's URI itself, writes it to the request's
			// destination and records the copied size as the total.
			request.setTotalSize(Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING));
		}
		// Bytes so far equal to the total means the download is complete.
		request.setBytesSoFar(request.getTotalSize());
		// 50 ms of looper time lets the progress check run and show 100%.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		assertEquals(a.getString(R.string.downloading_lamic_app_txt, 100), dialogText());
		// The completion broadcast carries the request's id, which leads to the installer intent.
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		Intent install = shadowOf(a).getNextStartedActivity();
		// The installer gets the downloaded file's URI and the apk MIME type.
		assertEquals(request.getDestination(), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		a.findViewById(R.id.account_setting_btn).performClick();
		// Logout clears the current user but keeps the last uid with an empty password, then
		// finishes the screen and kills the process.
		assertNull(LauncherApplication.getDefaultApplication().getUserInfo());
		assertEquals("1001", SharedPrefHelper.findLastUserInfo().getUid());
		assertEquals("", SharedPrefHelper.findLastUserInfo().getPwd());
		assertTrue(a.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
