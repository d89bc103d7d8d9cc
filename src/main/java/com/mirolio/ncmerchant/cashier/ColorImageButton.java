/*
 * A keypad image button that reports each click to the host activity's shared EventListener,
 * passing itself so the listener can read its id and tag. It also tracks a short click-feedback
 * animation: onTouchEvent records the release time, and onDraw keeps redrawing every 10 ms until
 * 350 ms have passed.
 */
package com.mirolio.ncmerchant.cashier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.LamicPhoneActivity;

class ColorImageButton extends ImageButton implements View.OnClickListener {
    Paint mFeedbackPaint;
    int CLICK_FEEDBACK_COLOR;
    /**
     * Start time of the feedback animation in milliseconds, or -1 when none is running.
     */
    long mAnimStart;
    View.OnClickListener mListener;

    public ColorImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The keys take the listener of the hosting activity: CashierActivity or LamicPhoneActivity.
        init();
        mListener = context instanceof CashierActivity ? ((CashierActivity) context).mListener : ((LamicPhoneActivity) context).mListener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(this);
    }

    private void init() {
        CLICK_FEEDBACK_COLOR = getResources().getColor(R.color.magic_flame);
        mFeedbackPaint = new Paint();
        mFeedbackPaint.setStyle(Paint.Style.STROKE);
        mFeedbackPaint.setStrokeWidth(2);
        mAnimStart = -1;
    }

    private void drawMagicFlame(int dt, Canvas canvas) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimStart != -1) {
            final int DURATION = 350;
            // For example, a redraw 120 ms after the release gives dt 120, draws that frame and
            // schedules another; a redraw at 360 ms resets mAnimStart and stops the loop.
            int dt = (int) (System.currentTimeMillis() - mAnimStart);
            if (dt < DURATION) {
                drawMagicFlame(dt, canvas);
                postInvalidateDelayed(10);
            } else {
                mAnimStart = -1;
            }
        } else if (isPressed()) {
            // normal mode
            drawMagicFlame(0, canvas);
        }
    }

    public void animateClickFeedback() {
        mAnimStart = System.currentTimeMillis();
        invalidate();
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        switch (event.getAction()) {
            // A new press or a cancelled gesture drops any running animation, so a fresh touch
            // starts without leftover feedback.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mAnimStart = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release that still counts as pressed starts the feedback; otherwise the
                // view is just redrawn.
                if (isPressed()) {
                    animateClickFeedback();
                } else {
                    invalidate();
                }
                break;
        }
        return ret;
    }
}
