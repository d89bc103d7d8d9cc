/*
 * Turns keypad clicks, long clicks and hardware key events into calls on a Logic handler set by
 * setHandler. The delete, clear, cashier and QR-code keys map to fixed actions, and other image
 * buttons insert their tag text. Key events are either consumed here or left for the text field to
 * handle.
 */
package com.mirolio.ncmerchant.cashier;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.mirolio.ncmerchant.R;

public class EventListener
        implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {

    /**
     * Must be set before any event arrives, because every handled branch calls into it.
     */
    Logic mHandler;

    void setHandler(Logic handler) {
        mHandler = handler;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del: mHandler.onDelete(); break;
            case R.id.clear: mHandler.onClear(); break;
            case R.id.cashier: mHandler.onEnter(); break;
            case R.id.btn_qrcode: mHandler.onScan(); break;
            // Only ImageButtons insert text. A tag of two or more characters gets "(" appended, so
            // a tag "ab" is inserted as "ab(", while an empty tag inserts nothing.
            default:
                if(v instanceof ImageButton){
                    String val = v.getTag().toString();
                    if (!val.isEmpty()) {
                        if(val.length() >= 2)
                            val = val + "(";
                        mHandler.insert(val);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        switch (id) {
            // A long press on delete clears the whole amount; other long clicks are not consumed.
            case R.id.del: mHandler.onClear(); return true;
            default: return false;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        boolean consumed = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Horizontal moves are consumed only when the cursor is already at that edge of
                // the text.
                return mHandler.eatHorizontalMove(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);

            default:
                if (action == KeyEvent.ACTION_MULTIPLE
                        && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    // 多字符事件直接吞掉
                } else if (event.getUnicodeChar() == '=') {//回车
                    // Both the down and up events for '=' are consumed, but the amount is
                    // submitted only on release, so one key press submits once.
                    if(action == KeyEvent.ACTION_UP) {
                        mHandler.onEnter();
                    }
                } else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(action == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                mHandler.onEnter();
                                break;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                mHandler.onUp();
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                mHandler.onDown();
                                break;
                        }
                    }
                } else {//普通按键
                    // Other keys are returned unconsumed so the text field handles them itself;
                    // printing keys also reset the delete mode on release.
                    if(event.isPrintingKey() && action == KeyEvent.ACTION_UP){
                        mHandler.onTextChanged();
                    }
                    consumed = false;
                }
        }
        return consumed;
    }
}
