/*
 * Runs the QR pay screen PayActivity and the scan pay screen Code2dPayActivity after @Before logs
 * in user 1001. A test reads the QR code the screen draws by decoding its bitmap with ZXing. It
 * then plays the customer by calling that code's URL with a result parameter, and waits for the
 * result dialog while idling the main looper. The screen under test is kept in a field so that
 * @After can destroy it unless the test already did. Printed text is read from the printer object
 * the test application holds.
 */
package com.mirolio.ncmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher2.TestLauncherApplication;
import com.common.SharedPrefHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirolio.ncmerchant.start.Host;
import com.mirolio.ncmerchant.code2d.Code2dPayActivity;
import com.mirolio.ncmerchant.code2d.DiscountInfoActivity;
import com.mirolio.ncmerchant.http.OrderTimerTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import woyou.aidlservice.jiuiv5.SunmiPrinterStandIn;

/** QR pay and scan pay against the running server stand-in (user 1001 of its seed). */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
	/**
	 * Set by each test when it builds its screen, and read by closeScreen.
	 */
	private ActivityController<? extends Activity> screen;

	@After
	public void closeScreen() {
		// aPollAnsweredAfterLeavingIsDropped destroys its screen itself, so a second destroy is
		// avoided.
		if (!screen.get().isDestroyed()) {
			screen.destroy();
		}
	}

	@Before
	public void login() throws Exception {
		// Zeroed before logging in, so the static delay is already 0 for anything the login or the
		// screens start.
		OrderTimerTask.START_DELAY = 0;
		Host.login("1001", "123456");
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each of up to 200 rounds idles the main looper so posted results run, then sleeps 50 ms
		// of real time so background requests can answer, about 10 s in all. The final assert
		// fails the test on timeout.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns empty text when no dialog has been shown or it has no message view, so callers
		// can compare without null checks.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(com.welnerel.commonlibrary.R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	/** The text of the QR code on screen, once one is shown. */
	private static String shownCode(Activity pay) throws Exception {
		final ImageView code2d = (ImageView) pay.findViewById(R.id.code2d);
		waitFor(() -> code2d.getDrawable() != null);
		// Pixels are copied as ARGB ints, the form RGBLuminanceSource takes. HybridBinarizer turns
		// them into the black-and-white matrix that QRCodeReader decodes.
		Bitmap qr = ((BitmapDrawable) code2d.getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		qr.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}

	/** The customer scans the code with the payment app: a call to the stand-in. */
	private static void customerScans(String url) throws Exception {
		// The decoded code text is itself a URL with a query, so callers append &result=... to
		// choose the outcome. Any response other than HTTP 200 fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void qrPayIsPaidPrintedTwiceAndReportedToOuterCaller() throws Exception {
		SunmiPrinterStandIn printer = ((TestLauncherApplication) RuntimeEnvironment.getApplication()).printer;
		// Set before the screen starts; with this print method the test expects the receipt to
		// print twice.
		SharedPrefHelper.modifyPrintMethod(2);
		final PayActivity pay = (PayActivity) (screen = Robolectric.buildActivity(PayActivity.class,
				new Intent("START_4_OUTER_PAY").putExtra("amount", 12.5f)).setup()).get();

		String code = shownCode(pay);
		pay.findViewById(R.id.pay_by_wechat).performClick(); // the selected type again: its code is still polled
		customerScans(code + "&result=paid");
		waitFor(() -> dialogText().equals(pay.getString(R.string.pay_success_tip)));
		ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.dialog_ok).performClick();
		assertTrue(pay.isFinishing());
		// Started with the START_4_OUTER_PAY action, the screen hands its result back to the
		// caller. payresult 0, with -1 as the default, shows the extra was set.
		assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("payresult", -1));
		// split drops trailing empty strings, so 3 pieces fit two copies of the amount line, each
		// followed by more text. The printed text serves as the failure message.
		assertEquals(printer.printed(), 3, printer.printed().split("订单金额：12.5元").length);
	}

	@Test
	public void failedPaymentShowsReasonAndAnotherTypeGetsNewCode() throws Exception {
		final PayActivity pay = (PayActivity) (screen = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("amount", 3f)).setup()).get();
		String wechatCode = shownCode(pay);
		customerScans(wechatCode + "&result=failed");
		waitFor(() -> dialogText().contains("用户取消支付"));
		assertFalse(pay.isFinishing());

		pay.findViewById(R.id.pay_by_zfb).performClick();
		// Switching to Alipay must draw a new code; shownCode is read again each round until it
		// differs from the WeChat one.
		waitFor(() -> !shownCode(pay).equals(wechatCode));
		assertEquals(pay.getString(R.string.pay_way_alipay), ((TextView) pay.findViewById(R.id.pay_way)).getText().toString());
	}

	@Test
	public void theCodeAreaPassesTapsOnAndSwipesToTheNextType() throws Exception {
		final PayActivity pay = (PayActivity) (screen = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("amount", 3f)).setup()).get();
		View area = pay.findViewById(R.id.container), code = pay.findViewById(R.id.code2d);
		final boolean[] tapped = { false };
		code.setOnClickListener(v -> tapped[0] = true);
		// The tap lands on the middle of the code image and is sent to the container as a press
		// and a release at the same point, 10 ms apart.
		float x = code.getLeft() + code.getWidth() / 2f, y = code.getTop() + code.getHeight() / 2f;
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// The click is posted rather than run inside the touch event, so the looper is idled
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tapped[0]);
		// A drag across the container from its right edge to x = 1 counts as a swipe to the next
		// type, Alipay after WeChat.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.getWidth() - 1, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, y, 0));
		assertEquals(pay.getString(R.string.pay_way_alipay), ((TextView) pay.findViewById(R.id.pay_way)).getText().toString());
	}

	@Test
	public void aPollAnsweredAfterLeavingIsDropped() throws Exception {
		final PayActivity pay = (PayActivity) (screen = Robolectric.buildActivity(PayActivity.class,
				new Intent().putExtra("amount", 4f)).setup()).get();
		customerScans(shownCode(pay) + "&result=paid");
		Thread.sleep(3000);
		// Pending checks are removed, then the loop waits up to 10 s for a fresh PAY_STATE_CHECK,
		// so the destroy below happens while an answered poll is still queued.
		pay.mPrintHandler.removeMessages(OrderTimerTask.PAY_STATE_CHECK);
		for (int i = 0; i < 200 && !pay.mPrintHandler.hasMessages(OrderTimerTask.PAY_STATE_CHECK); i++) {
			Thread.sleep(50);
		}
		screen.destroy();
		// Idling after the destroy runs that queued message, which must not bring up the success
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialogText().equals(pay.getString(R.string.pay_success_tip)));
	}

	@Test
	public void scanPaySettlesTheCustomersCodeOrRejectsABadOne() throws Exception {
		final Code2dPayActivity scanPay = (Code2dPayActivity) (screen = Robolectric.buildActivity(Code2dPayActivity.class,
				new Intent().putExtra("amount", 12.5f)).setup()).get();
		// The scanner the screen started answers with 12345, which the test expects to be refused.
		shadowOf(scanPay).receiveResult(shadowOf(scanPay).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("scan_result", "12345"));
		waitFor(() -> dialogText().startsWith("付款码无效"));

		// a UnionPay code carries the stand-in's promotion (10% off): confirmed on the discount screen first
		scanPay.findViewById(R.id.scan_code).performClick();
		// Builds an 18-digit code that starts with 62 and changes on each run. Adding 10^16 and
		// dropping the first digit zero-pads the remainder to 16 digits; for example, a remainder
		// of 123 gives 620000000000000123 (for a non-negative nanoTime).
		String code = "62" + String.valueOf(System.nanoTime() % 10000000000000000L + 10000000000000000L).substring(1);
		shadowOf(scanPay).receiveResult(shadowOf(scanPay).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("scan_result", code));
		// The discount screen starts only after the code is checked, so the test waits until an
		// activity start is queued before taking it.
		waitFor(() -> shadowOf(scanPay).peekNextStartedActivity() != null);
		Intent toDiscount = shadowOf(scanPay).getNextStartedActivity();
		DiscountInfoActivity confirm = Robolectric.buildActivity(DiscountInfoActivity.class, toDiscount).setup().get();
		// 12.5 with 10% off is 12.5 × 0.9 = 11.25.
		assertEquals("11.25", ((TextView) confirm.findViewById(R.id.factPay)).getText().toString());
		confirm.findViewById(R.id.confrim).performClick();
		// The confirm screen's result code and intent are handed back to the scan pay screen by
		// hand.
		shadowOf(scanPay).receiveResult(toDiscount, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		waitFor(() -> dialogText().equals(scanPay.getString(R.string.pay_success_tip)));
	}
}
