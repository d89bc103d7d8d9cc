/*
 * Shows a discount handed in by the caller and sends it back when the user confirms. onCreate
 * reads the "discount" Parcelable extra before setting the layout. initLayout then fills the
 * original price, discount and amount-to-pay views from it and routes both buttons to onClick.
 * Confirm returns the same object under the same "discount" key with RESULT_OK. Cancel finishes
 * without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.mirolio.ncmerchant.code2d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirolio.ncmerchant.AbstractTaskActivity;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.DiscountInfo;
import com.welnerel.utils.LogMi;

/**
 * 优惠信息界面
 */
public class DiscountInfoActivity extends AbstractTaskActivity implements
		View.OnClickListener {

	private DiscountInfo discountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must supply this extra, because initLayout reads from it without a null check.
		discountInfo = this.getIntent().getParcelableExtra("discount");
		LogMi.d("DiscountInfoActivity", "discountInfo=" + discountInfo);
		setContentView(R.layout.discount_info);

		initLayout();
	}

	protected void initLayout() {
		initTopBar(getString(R.string.discount_info));
		Button confrim = (Button) this.findViewById(R.id.confrim);
		confrim.setOnClickListener(this);

		Button cancel = (Button) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		TextView originalPrice = (TextView) this
				.findViewById(R.id.originalPrice);
		originalPrice.setText(discountInfo.getMoney());
		TextView discountPrice = (TextView) this
				.findViewById(R.id.discountPrice);
		discountPrice.setText(discountInfo.getDiscount());
		TextView factPay = (TextView) this.findViewById(R.id.factPay);
		factPay.setText(discountInfo.getRelPay());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			this.finish();
		} else if (v.getId() == R.id.confrim) {
			Intent intent = new Intent();
			// Uses the same key as the incoming extra, so the caller reads the result the same way
			// it wrote the request.
			intent.putExtra("discount", discountInfo);
			setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

}
