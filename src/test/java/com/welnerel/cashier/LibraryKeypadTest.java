/*
 * Wires PayEditText, Logic and the CalculatorEditable factory by hand on a bare activity. It
 * checks that Enter starts the given intent with the typed amount and empties the field.
 */
package com.welnerel.cashier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryKeypadTest {

	@Test
	public void enterHandsAmountToDestination() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayEditText field = new PayEditText(activity, null);
		Logic logic = new Logic(activity, field, new Intent("com.lamicos.launcher.union_pay"));
		field.setEditableFactory(new CalculatorEditable.Factory(logic));
		// 8, ., ., 5, 0, 1 leave 8.50: the second dot is ignored and the third decimal is dropped,
		// so the amount extra is 8.5.
		for (String key : new String[] {"8", ".", ".", "5", "0", "1"}) {
			logic.insert(key);
		}
		logic.onEnter();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.lamicos.launcher.union_pay", started.getAction());
		assertEquals(8.5f, started.getFloatExtra("amount", 0), 0);
		assertEquals("", field.getText().toString());
	}
}
