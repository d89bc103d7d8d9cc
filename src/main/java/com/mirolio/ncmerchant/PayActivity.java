/*
 * Shows a payment QR code for an amount and order id taken from the launching intent, letting the
 * user switch among WeChat, Alipay and (when the user supports "tenpay") QQ. Every switch, by
 * button tap or by a swipe reported from PayContentContainer, changes curPayTypeEnum and calls
 * request3PayUrl, which starts task 1021. In that task onTaskExceuting builds a fresh OrderDTO
 * from the user's credentials, the current type, the amount and the order id and posts it.
 * onRequestComplete parses the reply, draws the QR code with the matching logo and hands the order
 * to the timer base class through startOrderTask. Each step appends an operation record, tagged
 * with getOperationType, to persistDomains.
 */
package com.mirolio.ncmerchant;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher2.LauncherApplication;
import com.common.BitmapUtils;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.common.StringUtils;
import com.google.zxing.WriterException;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.OrderDTO;
import com.mirolio.ncmerchant.http.OrderResultDTO;
import com.mirolio.ncmerchant.http.PayTypeEnum;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.LogMi;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.json.JSONException;

public class PayActivity extends PayTimerActivity implements View.OnClickListener, PayContentContainer.switchListener,
		HttpCallback {
	private ImageButton payByWeChat;
	private ImageButton payByZFB;
	private ImageButton payByQQ;
	/**
	 * Read from the "amount" extra with 0 as default; sent as String.valueOf(amount), so 12.5f
	 * becomes "12.5".
	 */
	private float amount;
	private TextView moneyAmount;
	private ImageView code2d;
	/**
	 * Replaced by every parsed task-1021 reply; printStr and handlePaySuccess read its payId, so
	 * they depend on a reply having been parsed.
	 */
	private OrderResultDTO curOrderResultDTO = null;
	/**
	 * Starts as wxpay to match the WeChat button selected in setupViews; the payBy methods compare
	 * against it to skip re-requesting the active type.
	 */
	private PayTypeEnum curPayTypeEnum = PayTypeEnum.wxpay;

	private HttpAsyncTask notifyServerTask = null;
	private OrderDTO curOrderDTO;
	private String orderId;
	private PayContentContainer container;
	private AlertDialog progressDottomDialog;
	private TextView payWayTitle;
	private UserDTO userDTO;

	@Override
	protected void printStr() {
		DecimalFormat daDecimalFormat = new DecimalFormat("0.00");
		// Rate is the sum of the two fees, shown with two decimals: merfav 0.3 plus feeMoney 0.05
		// gives "0.35".
		double rateMoney = payResultDTO.getMerfav() + payResultDTO.getFeeMoney();
		String content = getString(R.string.pay_receipt_format, "示例支付", payResultDTO.getMoney(), curOrderDTO.getMoney(),
				daDecimalFormat.format(rateMoney), payResultDTO.getPayType(), curOrderDTO.getTimestamp(), curOrderResultDTO.getPayId(),
				"交易成功", getDateTimeStr(), "员工1");
		doPrint(content, curOrderResultDTO.getPayId());
	}

	@Override
	protected String getOperationType() {
		// Tags operation records with the upper-cased type name, e.g. alipay gives "ALIPAY".
		return curPayTypeEnum.name().toUpperCase();
	}

	@Override
	protected void handlePaySuccess(String order) {
		// The notified order text only has to contain the current payId to count as this order.
		if (StringUtils.hasText(order) && order.contains(curOrderResultDTO.getPayId())) {
			Log.d("DemoTag", "The PayActivity same order pay success!");
		}
	}

	@Override
	protected void handlePayWaiting() {
	}

	@Override
	protected void handlePayFailure() {
		// all matches none of wxpay, alipay or tenpay, so the next tap on any button, even the
		// highlighted one, passes the payBy guard and requests a new code.
		curPayTypeEnum = PayTypeEnum.all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		super.onCreate(savedInstanceState);
		intentAction = getIntent().getAction();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.pay_main);
		amount = getIntent().getFloatExtra("amount", 0);
		orderId = getIntent().getStringExtra("orderId");
		setupViews();
		// The first code, for the default WeChat type, is requested as soon as the layout is
		// built.
		request3PayUrl();
	}

	/**
	 * 显示支付订单信息
	 */
	private void setupViews() {
		code2d = (ImageView) findViewById(R.id.code2d);

		container = (PayContentContainer) findViewById(R.id.container);
		container.setListener(this);

		topBar = (TopBar) findViewById(R.id.top_bar);
		initTopBar(getString(R.string.scan_pay_title));
		moneyAmount = (TextView) findViewById(R.id.money_amount);
		moneyAmount.setText(String.valueOf(amount));

		Button rifhtBtn = topBar.getRightBtn();
		// The right button is hidden but still given its pay icon.
		topBar.setShowRightBtn(false);
		rifhtBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sc_pay_icon), null, null, null);

		payWayTitle = (TextView) findViewById(R.id.pay_way);
		payWayTitle.setText(R.string.pay_way_wechat);

		payByWeChat = (ImageButton) findViewById(R.id.pay_by_wechat);
		payByZFB = (ImageButton) findViewById(R.id.pay_by_zfb);
		payByQQ = (ImageButton) findViewById(R.id.pay_by_qq);

		payByWeChat.setSelected(true);
		payByZFB.setSelected(false);
		payByWeChat.setOnClickListener(this);
		payByZFB.setOnClickListener(this);
		// The QQ button is shown and listened to only for users supporting "tenpay"; otherwise it
		// is GONE and has no listener.
		if (userDTO.isSupportPayType("tenpay")) {
			payByQQ.setVisibility(View.VISIBLE);
			payByQQ.setSelected(false);
			payByQQ.setOnClickListener(this);
		} else {
			payByQQ.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestBegin(int taskId) {
		switch (taskId) {
		// 1021 is the id request3PayUrl uses; only it shows the wait dialog.
		case 1021:
			if (progressDottomDialog == null) {
				progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.please_wait).create();
				progressDottomDialog.show();
			} else {
				progressDottomDialog.show();
			}
			break;
		}
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		ResultBlockDTO resultBlockDTO = null;
		// This local copy, read fresh from the application, shadows the field for the rest of the
		// method.
		UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		switch (taskId) {
		case 1021:
			// Each request replaces curOrderDTO with a new order, sent with the intent's order id,
			// not an id from an earlier reply.
			curOrderDTO = new OrderDTO();
			curOrderDTO.setUid(userDTO.getUid());
			curOrderDTO.setPwd(userDTO.getPwd());
			curOrderDTO.setToken(userDTO.getToken());
			curOrderDTO.setType(curPayTypeEnum.name());
			curOrderDTO.setMoney(String.valueOf(amount));
			curOrderDTO.setOrderId(orderId);
			LogMi.i("DemoTag", "orderId=" + orderId + " curPayTypeEnum=" + curPayTypeEnum.name());
			resultBlockDTO = HttpUtils.postRequest(HttpUtils.PAY_CODE_URL, curOrderDTO.toPayCodePara());
			persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
					"Start pay, obtain pay url", ""));
			break;
		}
		return resultBlockDTO;
	}

	@Override
	public void onRequestComplete(int taskId, ResultBlockDTO blockDTO) {
		if (progressDottomDialog != null) {
			// The dialog is hidden rather than dismissed so the same instance can be shown again
			// for the next request; onDestroy dismisses it.
			progressDottomDialog.hide();
		}
		switch (taskId) {
		case 1021:
			if (blockDTO.isRequestRusult()) {
				LogMi.w("DemoTag", "pay result:" + blockDTO.getResultFromServer());
				try {
					curOrderResultDTO = new OrderResultDTO(blockDTO.getResultFromServer());
					LogMi.w("DemoTag", "" + curOrderResultDTO);
					if (curOrderResultDTO.isResultTrue()) {
						// The server's order id replaces the one sent, so the order handed to
						// startOrderTask carries the id the server assigned.
						curOrderDTO.setOrderId(curOrderResultDTO.getOrderId());
						genarateCode2d();
						startOrderTask(curOrderDTO);
					} else {
						DialogHelper.showSimpleMessageDialg(this, "", curOrderResultDTO.getResultMsg());
					}
					// Recorded for both accepted and refused replies; the parse-error branch
					// records the exception message and the HTTP-error branch records the whole
					// result block.
					persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
							blockDTO.getResultFromServer(), ""));
				} catch (JSONException e) {
					DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.error_json));
					Log.w("DemoTag", "pay result=json parse error, task has cancel! ", e);
					persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
							blockDTO.getResultFromServer(), e.getMessage()));
				}
			} else {
				DialogHelper.showHttpErrorMessageDialg(this, blockDTO);
				persistDomains.add(LauncherHelper.generateOperationDomain(getOperationType(), getClass().getName(),
						blockDTO.toString(), ""));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Any pending notify task is stopped before a pay type is handled, and the timer too unless
		// the selected button is tapped again: its code stays shown and polled.
		if (notifyServerTask != null) {
			LogMi.i("DemoTag", "notifyServerTask onClick.......");
			boolean result = notifyServerTask.cancel(true);
			LogMi.i("DemoTag", "notifyServerTask onClick result=" + result);
			notifyServerTask = null;
		}
		if (!v.isSelected()) {
			cancelTimerTask();
		}
		switch (v.getId()) {
		case R.id.pay_by_wechat:
			payByWeChat();
			break;
		case R.id.pay_by_zfb:
			payByZFB();
			break;
		case R.id.pay_by_qq:
			payByQQ();
			break;

		default:
			break;
		}
	}

	private void payByWeChat() {
		// Tapping the type already in effect does nothing, so the shown code is kept.
		if (curPayTypeEnum != PayTypeEnum.wxpay) {
			curPayTypeEnum = PayTypeEnum.wxpay;
			request3PayUrl();
			payByWeChat.setSelected(true);
			payByZFB.setSelected(false);
			payByQQ.setSelected(false);
			payWayTitle.setText(R.string.pay_way_wechat);
		}
	}

	private void payByZFB() {
		if (curPayTypeEnum != PayTypeEnum.alipay) {
			curPayTypeEnum = PayTypeEnum.alipay;
			request3PayUrl();
			payByWeChat.setSelected(false);
			payByZFB.setSelected(true);
			payByQQ.setSelected(false);
			payWayTitle.setText(R.string.pay_way_alipay);
		}
	}

	private void payByQQ() {
		if (curPayTypeEnum != PayTypeEnum.tenpay) {
			curPayTypeEnum = PayTypeEnum.tenpay;
			request3PayUrl();
			payByWeChat.setSelected(false);
			payByZFB.setSelected(false);
			payByQQ.setSelected(true);
			payWayTitle.setText(R.string.pay_way_qq);
		}
	}

	private void request3PayUrl() {
		// A new task is created on every call; the pay type in effect when onTaskExceuting runs
		// decides the order type.
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(1021, this);
		httpAsyncTask.execute();
	}

	/**
	 * 生成交易二维码
	 */
	private void genarateCode2d() {
		String content = curOrderResultDTO.getCodeUrl();
		if (StringUtils.hasText(content)) {
			try {
				// WeChat logo is the default, so a type of all also gets it.
				int iconRes = R.drawable.logo_wx;
				if (curPayTypeEnum == PayTypeEnum.alipay) {
					iconRes = R.drawable.logo_zfb;
				} else if (curPayTypeEnum == PayTypeEnum.tenpay) {
					iconRes = R.drawable.logo_qq;
				}
				Bitmap typeIcon = BitmapFactory.decodeResource(getResources(), iconRes);
				Bitmap bitmap = BitmapUtils.cretaeCode2dBitmap(this, new String(content.getBytes(), "UTF-8"), typeIcon);
				code2d.setImageBitmap(bitmap);
			} catch (UnsupportedEncodingException e) {
				Log.d("DemoTag", e.getMessage());
				// Encoding and QR-writing failures show the same message; an empty code URL shows
				// a separate one.
				DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.code2d_fail));
			} catch (WriterException e) {
				Log.d("DemoTag", e.getMessage());
				DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.code2d_fail));
			}
		} else {
			DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.code2d_empty));
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDottomDialog != null) {
			progressDottomDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPageChanged(int direction) {
		// 1: swiped to the next page, otherwise to the previous one
		if (direction == 1) {
			// Next cycles WeChat, Alipay, QQ (skipped when "tenpay" is unsupported), back to
			// WeChat; previous goes QQ to Alipay, WeChat to QQ (or Alipay), anything else to
			// WeChat.
			if (curPayTypeEnum == PayTypeEnum.wxpay) {
				payByZFB();
			} else if (curPayTypeEnum == PayTypeEnum.alipay) {
				if (userDTO.isSupportPayType("tenpay")) {
					payByQQ();
				} else {
					payByWeChat();
				}
			} else {
				payByWeChat();
			}
		} else {
			if (curPayTypeEnum == PayTypeEnum.tenpay) {
				payByZFB();
			} else if (curPayTypeEnum == PayTypeEnum.wxpay) {
				if (userDTO.isSupportPayType("tenpay")) {
					payByQQ();
				} else {
					payByZFB();
				}
			} else {
				payByWeChat();
			}
		}
	}
}
