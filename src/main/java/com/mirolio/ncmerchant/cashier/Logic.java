/*
 * Holds the rules for amount entry in one EditText: insertion limited to two decimal places,
 * delete and clear, and submitting the amount. onEnter and onScan parse the display text as a
 * float, treating a lone dot as zero. They start the payment or QR-code activity with an "amount"
 * extra, then empty the display. mResult and mIsError decide whether delete clears everything, and
 * every edit resets the delete mode.
 */
package com.mirolio.ncmerchant.cashier;

import alert.BottomDialog;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.PayActivity;
import com.mirolio.ncmerchant.code2d.Code2dPayActivity;
import com.common.StringUtils;

class Logic {
    private Context mContext;

    private EditText mDisplay;
    private String mResult = "";
    private boolean mIsError = false;
    private int mLineLength = 0;
    private int mDeleteMode = 0;
    private final String mErrorString;

    public interface Listener {
        void onDeleteModeChange();
    }
    private Listener mListener;

    Logic(Context context, EditText display) {
        mContext = context;
        mErrorString = mContext.getResources().getString(R.string.error);
        mDisplay = display;
    }

    public void setDeleteMode(int deleteMode) {
        if (mDeleteMode != deleteMode) {
            mDeleteMode = deleteMode;
            mListener.onDeleteModeChange();
        }
    }

    /**
     *  避免因光标在限定之外而造成删除其他符号(只对输入法适用)
     *  @param toLeft 方向
     * @return 是否接受KeyEvent
     */
    boolean eatHorizontalMove(boolean toLeft) {
        boolean eat = false;
        int cursor = mDisplay.getSelectionStart();
        if (toLeft) {
             // Left is eaten only at position 0 and right only at or past the end, so moves inside
             // the text still reach the field.
             eat |= cursor == 0;
        } else {
            eat |= cursor >= mDisplay.length();
        }

        return eat;
    }

    private String getText() {
        return mDisplay.getText().toString();
    }

    /**
     * 插入符号，小数点后最多两位
     * @param delta
     */
    void insert(String delta) {
        int cursor = mDisplay.getSelectionStart();
        String text = mDisplay.getText().toString();
        int p = text.indexOf(".");
        int length = text.length();
        // Rejects any insert once two digits follow the dot, wherever the cursor is. For "12.34",
        // p is 2 and length 5 > 4, so nothing is added, while "12.3" still accepts one more
        // character.
        if(p != -1 && length > p + 2)
            return;
        mDisplay.getText().insert(cursor, delta);
        setDeleteMode(0);
    }

    /**
     * 光标位置可能改变
     */
    public void onTextChanged() {
        setDeleteMode(0);
    }

    private void clear(boolean canUndo) {
        mDisplay.setText("");
        mDisplay.setSelection(0);
        cleared();
    }

    void cleared() {
        mResult = "";
        mIsError = false;
        updateHistory();
        setDeleteMode(0);
    }

    boolean acceptInsert(String delta) {
        String text = getText();
        return !mIsError
                && (!mResult.equals(text)
                || isOperator(delta)
                || mDisplay.getSelectionStart() != text.length());
    }

    void onDelete() {
        String text = getText();
        // mResult only ever holds "", so this clears when the display is empty or in error.
        // Otherwise a DEL key-down is sent to the field, which removes the character before the
        // cursor.
        if (text.equals(mResult) || mIsError) {
            clear(false);
        } else {
        	mDisplay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL));
            mResult = "";
        }
    }

    void onClear() {
        clear(mDeleteMode == 1);
    }

    void onEnter() {
        if (mDisplay.getText().toString().equals("")) {
            final BottomDialog bottomDialog = new BottomDialog(mContext, mContext.getString(R.string.money_is_empty));
            bottomDialog.setConfirmBtn(mContext.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }
            });
            bottomDialog.show();
        } else {
            String money = mDisplay.getText().toString();
            if(money.equals("."))
                money = "0.0";
            float totalAmount = StringUtils.hasText(money) ? Float.parseFloat(money) : 0.0f;
            // Zero or negative amounts, including "." read as 0.0, show the money-is-zero dialog
            // instead of opening payment.
            if (totalAmount > 0) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("amount", totalAmount);
                mContext.startActivity(intent);
                StatService.onEvent(mContext, "bePayId", "bePayLabel", 1);
            }else{
                final BottomDialog bottomDialog = new BottomDialog(mContext, mContext.getString(R.string.money_is_zero));
                bottomDialog.setConfirmBtn(mContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.show();
            }
            // Reached for both the payment and the zero-amount case, so the entry always starts
            // over after a non-empty submit.
            mDisplay.setText("");
        }
    }

    void onScan() {
        String money = mDisplay.getText().toString();
        if(money.equals("."))
            money = "0.0";
        // Unlike onEnter, an empty, dot-only or zero amount is still passed on, as 0.0, to the
        // QR-code payment screen.
        float totalAmount = StringUtils.hasText(money) ? Float.parseFloat(money) : 0.0f;
        Intent intent = new Intent();
        intent.setClass(mContext, Code2dPayActivity.class);
        // CLEAR_TOP brings an existing Code2dPayActivity in the task back to the top, finishing
        // the activities above it, instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("amount", totalAmount);
        mContext.startActivity(intent);
        mDisplay.setText("");
        StatService.onEvent(mContext, "scanPayId", "scanPayLabel", 1);
    }

    void onUp() {
    }

    void onDown() {
    }

    void updateHistory() {
    }

    static boolean isOperator(String text) {
        // An operator is exactly one character from the set of plus, minus sign, multiplication
        // sign, division sign, slash or asterisk; "+" passes, "+-" does not.
        return text.length() == 1 && isOperator(text.charAt(0));
    }

    static boolean isOperator(char c) {
        return "+\u2212\u00d7\u00f7/*".indexOf(c) != -1;
    }

}
