/*
 * Turns keypad taps and hardware keys on the amount field into calls on Logic. The delete, clear
 * and cashier buttons each have their own call, and any other Button inserts its label. A long
 * press on delete clears. Left and right keys are consumed only when Logic accepts the move. '=',
 * up, down, center and enter are consumed on both press and release but acted on only on release.
 * Printing keys that are not consumed notify Logic of a text change on release. setHandler must be
 * called before any event arrives.
 */
package com.welnerel.cashier;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.welnerel.commonlibrary.R;

class EventListener implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {
    Logic mHandler;

    void setHandler(Logic handler) {
        mHandler = handler;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.del) {
            mHandler.onDelete();
        } else if (id == R.id.clear) {
            mHandler.onClear();
        } else if (id == R.id.cashier) {
            mHandler.onEnter();
        } else if (view instanceof Button) {
            String txt = ((Button) view).getText().toString();
            // A label of two or more characters gets "(" appended: "7" or "." is inserted as is,
            // while a label such as "00" becomes "00(".
            if (txt.length() >= 2) {
                txt = txt + "(";
            }
            mHandler.insert(txt);
        }
    }

    public boolean onLongClick(View view) {
        boolean eventConsumed = false;
        int id = view.getId();
        if (id == R.id.del) {
            mHandler.onClear();
            eventConsumed = true;
        }
        // Only the long press on delete is consumed; returning false for other views lets their
        // normal click still run.
        return eventConsumed;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        int action = event.getAction();
        boolean up = action == KeyEvent.ACTION_UP;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right go through to the field for cursor movement unless Logic reports
                // that it ate them.
                eventConsumed = mHandler.eatHorizontalMove(keyCode == KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            case KeyEvent.KEYCODE_UNKNOWN:
                // With an unknown key code, ACTION_MULTIPLE carries a character string rather than
                // a single key; it is swallowed without action, and other actions fall through.
                if (action == KeyEvent.ACTION_MULTIPLE) {
                    eventConsumed = true;
                    break;
                }
                // falls through
            default:
                // '=' is matched by character, so any key that produces it triggers enter; the
                // press is consumed too, so the field never receives the character.
                if (event.getUnicodeChar() == '=') {
                    if (up) {
                        mHandler.onEnter();
                    }
                    eventConsumed = true;
                    break;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (up) {
                            mHandler.onUp();
                        }
                        eventConsumed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (up) {
                            mHandler.onDown();
                        }
                        eventConsumed = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (up) {
                            mHandler.onEnter();
                        }
                        eventConsumed = true;
                        break;

                    default:
                        break;
                }
                // Printing keys stay unconsumed so the field still inserts the character itself;
                // Logic is told only on release, after the text has changed.
                if (!eventConsumed) {

                    if (event.isPrintingKey()) {
                        if (up) {
                            mHandler.onTextChanged();
                        }
                    }
                }
                break;
        }
        return eventConsumed;
    }
}
