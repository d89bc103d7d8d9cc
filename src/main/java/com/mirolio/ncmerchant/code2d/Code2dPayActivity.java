/*
 * Charges a customer's payment code, taken from a scan activity or a typed dialog. pay builds the
 * order and starts an HttpAsyncTask, whose executing step posts it to the server.
 * onRequestComplete then shows an error, asks a child activity to confirm a discount, or
 * continues. payOn passes a final result to the base class's state check or starts polling the
 * order, with the order and response DTOs carrying state between steps.
 */
package com.mirolio.ncmerchant.code2d;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.mirolio.ncmerchant.PayTimerActivity;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.BeOrderDTO;
import com.mirolio.ncmerchant.http.DiscountInfo;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.views.dialog.InputDialog;
import com.tallalix.zbar.scan.ScanInforActivity;
import com.welnerel.dto.CReqResultDTO;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 被扫支付：扫描（或手输）顾客的付款码，按金额向服务器发起被扫支付；服务器给出优惠时先确认优惠，
 * 之后等待支付结果。
 */
public class Code2dPayActivity extends PayTimerActivity implements View.OnClickListener, HttpCallback {
	/**
	 * Request codes of the two child activities, told apart in onActivityResult.
	 */
	private static final int REQ_SCAN = 1;
	private static final int REQ_DISCOUNT = 2;
	/**
	 * Taken from the launching intent's "amount" extra, 0 when it is absent.
	 */
	private float amount;
	private BeOrderDTO beOrderDTO;
	private AlertDialog progressDialog;
	private CReqResultDTO scanResultDTO;
	private ResultBlockDTO scanBlockDTO;

	@Override
	protected String getOperationType() {
		return "BE_SCAN";
	}

	@Override
	protected void handlePaySuccess(String resultMsg) {
	}

	@Override
	protected void handlePayWaiting() {
	}

	/**
	 * Called when the server rejects the payment; this screen adds nothing of its own.
	 */
	@Override
	protected void handlePayFailure() {
	}

	@Override
	protected void printStr() {
		DecimalFormat daDecimalFormat = new DecimalFormat("0.00");
		// Merchant discount plus fee, shown with two decimals, e.g. 0.5 + 0.06 prints as 0.56.
		double rateMoney = payResultDTO.getMerfav() + payResultDTO.getFeeMoney();
		// Arguments follow the order of the pay_receipt_format resource; beOrderDTO must still
		// hold the order sent by pay.
		String content = getString(R.string.pay_receipt_format, "示例支付", payResultDTO.getMoney(), beOrderDTO.getMoney(),
				daDecimalFormat.format(rateMoney), payResultDTO.getPayType(), beOrderDTO.getTimestamp(), payResultDTO.getOrderId(),
				"交易成功", getDateTimeStr(), "员工1");
		doPrint(content, payResultDTO.getOrderId());
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.code2d_pay);
		amount = getIntent().getFloatExtra("amount", 0);
		initTopBar(getString(R.string.code2d_pay_title));
		((TextView) findViewById(R.id.money_amount)).setText(String.valueOf(amount));
		findViewById(R.id.scan_code).setOnClickListener(this);
		findViewById(R.id.input_code).setOnClickListener(this);
		// Scanning starts as soon as the layout is set; the two buttons let the cashier rescan or
		// type the code instead.
		startScan();
	}

	private void startScan() {
		Intent intent = new Intent(this, ScanInforActivity.class);
		intent.putExtra("title", getString(R.string.code2d_scan));
		startActivityForResult(intent, REQ_SCAN);
	}

	@Override
	public void onClick(View v) {
		// Every other registered view, here only input_code, opens the manual entry dialog.
		if (v.getId() == R.id.scan_code) {
			startScan();
		} else {
			InputDialog inputDialog = new InputDialog();
			inputDialog.setListener("", new InputDialog.OnInputCodeListener() {
				@Override
				public void onInputCode(String s) {
					pay(s);
				}

				@Override
				public void closeAction() {
				}
			});
			inputDialog.show(getFragmentManager(), "inputdialog");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SCAN) {
			if (resultCode == RESULT_OK) {
				// A cancelled scan leaves the screen open without paying.
				pay(data.getStringExtra("scan_result"));
			}
		} else if (requestCode == REQ_DISCOUNT) {
			if (resultCode == RESULT_OK) {
				// Only a confirmed discount continues the payment; a cancel stops here with the
				// order as it stands.
				payOn();
			}
		} else {
			// Other request codes go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void pay(String code) {
		UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		// A new order object per attempt, so a rescan replaces the previous order, including any
		// order id set by payOn.
		beOrderDTO = new BeOrderDTO();
		beOrderDTO.setUid(userDTO.getUid());
		beOrderDTO.setPwd(userDTO.getPwd());
		beOrderDTO.setToken(userDTO.getToken());
		beOrderDTO.setMoney(String.valueOf(amount));
		beOrderDTO.setAuthCode(code);
		new HttpAsyncTask(1031, this).execute();
	}

	@Override
	public void onRequestBegin(int taskId) {
		// Built once and reused for every later request.
		if (progressDialog == null) {
			progressDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.please_wait).create();
		}
		progressDialog.show();
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		// Posts the order's pay-by-code parameters; the result block, successful or not, is passed
		// on to onRequestComplete.
		ResultBlockDTO resultBlockDTO = HttpUtils.postRequest(HttpUtils.PAY_BE_SCAN_URL, beOrderDTO.toBePayCodePara());
		// Recorded in the base class's persistDomains list after the request returns.
		persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
				"Start scan pay", ""));
		return resultBlockDTO;
	}

	@Override
	public void onRequestComplete(int taskId, ResultBlockDTO blockDTO) {
		progressDialog.hide();
		// A failed request shows the HTTP error dialog and returns before the response is logged.
		if (!blockDTO.isRequestRusult()) {
			DialogHelper.showHttpErrorMessageDialg(this, blockDTO);
			return;
		}
		try {
			scanResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
			scanBlockDTO = blockDTO;
			if (!scanResultDTO.isResultTrue()) {
				DialogHelper.showSimpleMessageDialg(this, "", scanResultDTO.getResultMsg());
				handlePayFailure();
			} else if (scanResultDTO.getMerfav() > 0) {
				// 有优惠：先请收银员确认优惠信息
				JSONObject data = new JSONObject(scanResultDTO.getData());
				// data must be JSON holding money, discount and relPay; a missing key throws
				// JSONException and shows the parse-error dialog instead.
				Intent intent = new Intent(this, DiscountInfoActivity.class);
				intent.putExtra("discount", new DiscountInfo(data.getString("money"), data.getString("discount"),
						data.getString("relPay")));
				startActivityForResult(intent, REQ_DISCOUNT);
			} else {
				payOn();
			}
		} catch (JSONException e) {
			DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.error_json));
		}
		// Logged for every request that succeeded at the HTTP level, including ones whose body
		// failed to parse.
		persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
				blockDTO.getResultFromServer(), ""));
	}

	/**
	 * 已有最终结果（成功或失败）时与轮询到的结果同样处理，否则开始轮询订单
	 */
	private void payOn() {
		if (scanResultDTO.isIsend()) {
			handlePayStateCheck(scanBlockDTO);
		} else {
			// The order id from this response is the one the polling task queries.
			beOrderDTO.setOrderId(scanResultDTO.getOrderId());
			startOrderTask(beOrderDTO);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here releases the dialog's window before the activity goes away.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
