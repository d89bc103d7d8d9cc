/*
 * Exercises the cashier keypad in LamicPhoneActivity and in standalone CashierActivity. Keys are
 * pressed by their tags and the amount is read from the money_amount field. The amount must keep
 * at most two decimals, and a delete can remove one character or, on long press, everything. Each
 * pay button must start its screen with the amount as the float extra "amount", and an empty or
 * zero amount raises its own dialog instead. The shared host field must be set at the start of
 * each test before any helper runs.
 */
package com.mirolio.ncmerchant.cashier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirolio.ncmerchant.BillRecordActivity;
import com.mirolio.ncmerchant.LamicPhoneActivity;
import com.mirolio.ncmerchant.PayActivity;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.code2d.Code2dPayActivity;
import com.welnerel.commonlibrary.views.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashierFragmentTest {
	/**
	 * Set at the top of each test; every helper reads views and started intents from it.
	 */
	private Activity host;

	/**
	 * Keys are found by tag from the window's root view. Calling it with no keys just reads the
	 * field.
	 */
	private String type(String... keys) {
		for (String key : keys) {
			host.findViewById(R.id.money_amount).getRootView().findViewWithTag(key).performClick();
		}
		return ((EditText) host.findViewById(R.id.money_amount)).getText().toString();
	}

	private Intent started(Class<?> screen) {
		Intent intent;
		// Skips starts for other screens. If the queue runs out first, intent is null and the loop
		// fails the test.
		do {
			intent = shadowOf(host).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(screen.getName()));
		return intent;
	}

	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.welnerel.commonlibrary.R.id.message)).getText().toString();
	}

	@Test
	public void keypadEntersAmountAndOpensPayScreens() {
		host = Robolectric.buildActivity(LamicPhoneActivity.class).setup().get();
		// The sixth key is dropped because the amount already has two decimals.
		assertEquals("12.34", type("1", "2", ".", "3", "4", "5"));
		host.findViewById(R.id.del).performClick();
		assertEquals("12.3", type());
		((TopBar) host.findViewById(R.id.top_bar)).getRightBtn().performClick();
		assertEquals(12.3f, started(BillRecordActivity.class).getFloatExtra("amount", 0), 0);
		host.findViewById(R.id.cashier).performClick();
		assertEquals(12.3f, started(PayActivity.class).getFloatExtra("amount", 0), 0);
		// Opening the pay screen empties the amount field.
		assertEquals("", type());
		type("8", ".", "5");
		host.findViewById(R.id.btn_qrcode).performClick();
		assertEquals(8.5f, started(Code2dPayActivity.class).getFloatExtra("amount", 0), 0);
	}

	@Test
	public void emptyOrZeroAmountShowsItsDialogAndLongDeleteClears() {
		host = Robolectric.buildActivity(LamicPhoneActivity.class).setup().get();
		host.findViewById(R.id.cashier).performClick();
		// An empty field gives money_is_empty.
		assertEquals(host.getString(R.string.money_is_empty), dialogText());
		type("0", ".");
		host.findViewById(R.id.cashier).performClick();
		// "0." parses to zero and gives money_is_zero instead.
		assertEquals(host.getString(R.string.money_is_zero), dialogText());
		type("7", "6");
		host.findViewById(R.id.del).performLongClick();
		assertEquals("", type());
	}

	@Test
	public void standaloneCashierScreenHandsItsAmountOn() {
		host = Robolectric.buildActivity(CashierActivity.class).setup().get();
		// The standalone screen hides the top bar's right button, which in LamicPhoneActivity
		// opens the bill screen.
		assertEquals(View.GONE, ((TopBar) host.findViewById(R.id.top_bar)).getRightBtn().getVisibility());
		assertEquals("19.99", type("1", "9", ".", "9", "9", "9"));
		host.findViewById(R.id.cashier).performClick();
		assertEquals(19.99f, started(PayActivity.class).getFloatExtra("amount", 0), 0);
	}
}
