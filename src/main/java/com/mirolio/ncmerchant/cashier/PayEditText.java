/*
 * Can only be inflated from a layout, since its single constructor takes attributes, and focus
 * never raises the system keyboard.
 */
package com.mirolio.ncmerchant.cashier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 收款金额输入框：金额由屏幕上的键盘输入，获得焦点时不弹出系统输入法。
 */
public class PayEditText extends EditText {

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }
}
