package com.mirolio.ncmerchant.cashier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mirolio.ncmerchant.LamicPhoneActivity;

/**
 * Layout key that forwards clicks to the host activity's shared EventListener, that of a
 * CashierActivity or a LamicPhoneActivity.
 */
class ColorLinearLayout extends LinearLayout implements View.OnClickListener {

	OnClickListener mListener;
    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventListener listener = context instanceof CashierActivity ? ((CashierActivity) context).mListener : ((LamicPhoneActivity) context).mListener;
        mListener = listener;
        setOnClickListener(this);
        setOnLongClickListener(listener);
    }

	@Override
	public void onClick(View v) {
		mListener.onClick(this);
	}
}
