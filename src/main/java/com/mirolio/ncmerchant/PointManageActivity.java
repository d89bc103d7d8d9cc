/*
 * Shows a member card's name, VIP level, phone and credit from the "card_info" extra, and returns
 * RESULT_OK with no data when the submit button is pressed.
 */
package com.mirolio.ncmerchant;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mirolio.ncmerchant.http.CreditCard;

public class PointManageActivity extends AbstractTaskActivity {

	private AlertDialog progressDottomDialog;
	
	private CreditCard creditCard;
	
	/**
	 * 1，全积分过来的，2，出售积分过来的，其他是charge
	 */
	private int from = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_manage);
		creditCard = getIntent().getParcelableExtra("card_info");
		// Without the extra the page closes, and the return keeps initComponent from reading a
		// null card.
		if(creditCard == null){
			Toast.makeText(this, R.string.dialog_failed_tip, 1000).show();
			finish();
			return;
		}
		from = getIntent().getIntExtra("from", 0);
		initTopBar(getString(R.string.cpmpany_point));
		initComponent();
	}
	
	private void initComponent() {
		Button submit = (Button) findViewById(R.id.submit_btn);
		// 1 shows the use_point label and 2 shows confirm; any other value keeps the label from
		// the layout.
		if(from == 1)
			submit.setText(R.string.use_point);
		else if(from == 2){
			submit.setText(R.string.confirm_text);
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller learns only that the user confirmed; no card data is sent back.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		TextView userName = (TextView) findViewById(R.id.user_name_tv);
		TextView level = (TextView) findViewById(R.id.level_tv);
		TextView tel = (TextView) findViewById(R.id.tel_tv);
		TextView point = (TextView) findViewById(R.id.point_tv);
		
		userName.setText(creditCard.getName());
		level.setText(creditCard.getVipLevel());
		tel.setText(creditCard.getTel());
		point.setText(creditCard.getCredit());
	}
	
	@Override
	protected void onDestroy() {
		if(progressDottomDialog != null){
			progressDottomDialog.dismiss();
			progressDottomDialog = null;
		}
		super.onDestroy();
	}

}
