/*
 * Wraps pay content in a LinearLayout that turns horizontal swipes into page-change calls on its
 * listener. dispatchTouchEvent stores the x of each down and, on the matching up, reports
 * direction 1 for a leftward swipe and 0 for a rightward one once the distance exceeds the
 * snap_distance dimension.
 */
package com.mirolio.ncmerchant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PayContentContainer extends LinearLayout {
	public PayContentContainer(Context context) {
		this(context, null);
	}

	public interface switchListener {
		// direction: 1 = next page, 0 = previous page
		public void onPageChanged(int direction);
	}

	private switchListener listener;

	public void setListener(switchListener listener) {
		this.listener = listener;
	}

	public PayContentContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PayContentContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private float downX;
	/**
	 * Read once per instance, in pixels, after the LinearLayout constructor has run.
	 */
	private int snapDis = getResources().getDimensionPixelOffset(R.dimen.snap_distance);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// With snapDis 50, down at x=300 and up at x=200 give 100 > 50 and downX > up, so
			// onPageChanged(1); a move of exactly 50 triggers nothing.
			float swipeDistance = Math.abs(downX - ev.getX());
			if (swipeDistance > snapDis && listener != null) {
				if (downX > ev.getX()) {
					listener.onPageChanged(1);
				} else {
					listener.onPageChanged(0);
				}
			}
			break;
		default:

			break;
		}
		// Child views receive every event through super; the container claims them all, so it
		// still sees the up of a swipe.
		super.dispatchTouchEvent(ev);
		return true;
	}
}
