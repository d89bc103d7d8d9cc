package com.mirolio.ncmerchant.cashier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mirolio.ncmerchant.LamicPhoneActivity;

/**
 * Layout key that forwards clicks to the host activity's shared EventListener. It requires a
 * LamicPhoneActivity context.
 */
class ColorLinearLayout extends LinearLayout implements View.OnClickListener {

	OnClickListener mListener;
    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LamicPhoneActivity calc = (LamicPhoneActivity) context;
        mListener = calc.mListener;
        setOnClickListener(this);
        setOnLongClickListener(calc.mListener);
    }

	@Override
	public void onClick(View v) {
		mListener.onClick(this);
	}
}
