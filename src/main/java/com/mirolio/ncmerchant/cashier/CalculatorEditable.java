/*
 * The factory creates these for amount fields, and every edit passes through replace. An insert is
 * first offered to Logic, then checked so the amount keeps at most one decimal point.
 */
package com.mirolio.ncmerchant.cashier;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * 金额输入框的 Editable：每次插入先问 Logic.acceptInsert；不接受时（如显示的是上次结果）
 * 清掉旧内容，新输入从头开始。金额里只能有一个小数点。删除不受限制。
 */
class CalculatorEditable extends SpannableStringBuilder {
    private final Logic mLogic;

    private CalculatorEditable(CharSequence source, Logic logic) {
        super(source);
        mLogic = logic;
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // Only inserts are checked; a pure deletion has tbend equal to tbstart and goes straight
        // to the base replace.
        if (tbend > tbstart) {
            String delta = tb.subSequence(tbstart, tbend).toString();
            if (!mLogic.acceptInsert(delta)) {
                mLogic.cleared();
                // Widening the range to the whole text makes the insert replace the old content,
                // e.g. typing 5 while 12.30 is shown leaves 5.
                start = 0;
                end = length();
            }
            // rest is the text that survives the edit; if both it and the insert contain a point,
            // the edit is dropped, e.g. inserting "." into 3.5 leaves 3.5, while replacing a
            // selected "3.5" with "." is allowed.
            String rest = toString().substring(0, start) + toString().substring(end);
            if (delta.contains(".") && rest.contains(".")) {
                return this;
            }
        }
        return super.replace(start, end, tb, tbstart, tbend);
    }

    /**
     * Produces CalculatorEditable instances that all share the one Logic passed in.
     */
    public static class Factory extends Editable.Factory {
        private final Logic mLogic;

        public Factory(Logic logic) {
            mLogic = logic;
        }

        @Override
        public Editable newEditable(CharSequence source) {
            return new CalculatorEditable(source, mLogic);
        }
    }
}
