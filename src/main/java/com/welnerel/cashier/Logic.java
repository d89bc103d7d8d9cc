/*
 * Drives the cashier keypad. It edits the PayEditText's text and keeps a last-result string and an
 * error flag, which CalculatorEditable consults through acceptInsert. On enter it hands a positive
 * amount to the caller's destination Intent. An empty or non-positive amount instead shows a
 * BottomDialog whose only button dismisses it.
 */
package com.welnerel.cashier;

import alert.BottomDialog;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.welnerel.commonlibrary.R;

/**
 * 收款键盘的金额输入与动作。确认时把金额（float "amount"）放进调用方给的目标 Intent 并启动它。
 */
class Logic {
    private Context mContext;
    private PayEditText mDisplay;
    private Intent mDestination;
    private String mResult = "";
    private boolean mIsError = false;

    Logic(Context context, PayEditText display, Intent destination) {
        mContext = context;
        mDisplay = display;
        mDestination = destination;
    }

    /**
     * 光标已在边上时吞掉左右移动键
     */
    boolean eatHorizontalMove(boolean toLeft) {
        int cursor = mDisplay.getSelectionStart();
        return toLeft ? cursor == 0 : cursor >= mDisplay.length();
    }

    private String getText() {
        return mDisplay.getText().toString();
    }

    /**
     * 插入符号，小数点后最多两位
     */
    void insert(String delta) {
        String text = getText();
        int dotIndex = text.indexOf(".");
        // Refuses any insertion once two digits follow the dot, wherever the cursor is. "12.34"
        // has its dot at 2 and length 5 > 4, so nothing is added, while "12.3" still takes one
        // more character.
        if (dotIndex != -1 && text.length() > dotIndex + 2)
            return;
        mDisplay.getText().insert(mDisplay.getSelectionStart(), delta);
    }

    public void onTextChanged() {
    }

    void cleared() {
        mResult = "";
        mIsError = false;
    }

    /**
     * 出错时不接受输入；显示的是结果且光标在末尾时，只接受运算符
     */
    boolean acceptInsert(String delta) {
        String text = getText();
        return !mIsError
                && (!mResult.equals(text)
                || isOperator(delta)
                || mDisplay.getSelectionStart() != text.length());
    }

    void onDelete() {
        // Deleting while the text equals the last result, or while the error flag is set, clears
        // everything instead of removing one character.
        if (getText().equals(mResult) || mIsError) {
            onClear();
        } else {
            mDisplay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mResult = "";
        }
    }

    void onClear() {
        mDisplay.setText("");
        mDisplay.setSelection(0);
        cleared();
    }

    void onEnter() {
        String money = getText();
        if (money.equals("")) {
            showMessage(R.string.money_is_empty);
            return;
        }
        // 单独一个小数点按 0 处理
        if (money.equals("."))
            money = "0.0";
        float totalAmount = Float.parseFloat(money);
        // Only a value above zero is sent: "0.00" parses to 0 and shows the zero message, while
        // "12.5" is put as a float extra and the destination is started.
        if (totalAmount > 0) {
            mDestination.putExtra("amount", totalAmount);
            mContext.startActivity(mDestination);
        } else {
            showMessage(R.string.money_is_zero);
        }
        // The field is emptied after either outcome, but not when the text was empty, because that
        // case has already returned.
        mDisplay.setText("");
    }

    private void showMessage(int msgId) {
        final BottomDialog bottomDialog = new BottomDialog(mContext, mContext.getString(msgId));
        bottomDialog.setConfirmBtn(mContext.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    void onUp() {
    }

    void onDown() {
    }

    static boolean isOperator(String text) {
        // True only for a single character that is a plus, minus sign, multiplication sign,
        // division sign, slash or asterisk.
        return text.length() == 1 && "+\u2212\u00d7\u00f7/*".indexOf(text.charAt(0)) != -1;
    }
}
