/*
 * Checks the amount filter with no app screen, under a plain Application set through @Config. A
 * PayEditText, its Logic and a CalculatorEditable factory are wired together, so both keypad
 * inserts and direct appends to the field pass through the filter. Only one decimal point and two
 * decimals survive.
 */
package com.mirolio.ncmerchant.cashier;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeypadFilterTest {

	@Test
	public void amountKeepsOneDotAndAtMostTwoDecimals() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayEditText field = new PayEditText(activity, null);
		Logic logic = new Logic(activity, field);
		// The factory makes the field's Editable a CalculatorEditable, which applies the same
		// rules to text appended directly to the field.
		field.setEditableFactory(new CalculatorEditable.Factory(logic));

		for (String key : new String[] {".", "5", ".", "1", "9"}) {
			logic.insert(key);
		}
		// The second dot and the third decimal digit are dropped: ".", "5", "1" remain.
		assertEquals(".51", field.getText().toString());
		logic.onClear();
		for (String key : new String[] {"1", "2", ".", "3", ".", "4", "5"}) {
			logic.insert(key);
		}
		assertEquals("12.34", field.getText().toString());
		// 实体键盘直接写进输入框的字符同样只能有一个小数点
		logic.onDelete();
		field.getText().append(".");
		// After the delete the text is "12.3", and the appended dot is refused because one is
		// already there.
		assertEquals("12.3", field.getText().toString());
	}
}
