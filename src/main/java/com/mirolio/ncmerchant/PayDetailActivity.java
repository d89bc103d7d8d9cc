/*
 * Shows one payment's details, passed in as a PayDetailDTO extra, and lets the operator refund
 * part or all of it and print a receipt on Sunmi terminals. Network work goes through
 * HttpAsyncTask with numeric request codes: 5014 is sent once at start-up, 5012 is sent after the
 * refund dialog validates its input, and 5013 hands off to 5012 when it completes successfully.
 * Each task reports through onRequestBegin, onTaskExceuting and onRequestComplete, which switch on
 * the same codes. The refund dialog stores the password and amount in fields that the 5012 branch
 * of onTaskExceuting reads later, so both must be set before refundMoney runs.
 */
package com.mirolio.ncmerchant;

import alert.BottomInputMoreDialog;
import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.sunmi.common.AidlUtil;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.OrderDTO;
import com.mirolio.ncmerchant.http.PayDetailDTO;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.HnStringUtils;
import com.welnerel.utils.LogMi;

import org.json.JSONException;

/**
 * Acts as its own HttpCallback, so every task it queues calls back into the three request methods
 * below, and addAsyncTask registers each task with AbstractTaskActivity.
 */
public class PayDetailActivity extends AbstractTaskActivity implements HttpCallback {

    private TextView payFactMoney;
    private TextView payOrderMoney;
    private TextView payType;
    private TextView payTime;
    private TextView payOrderId;
    private TextView payPerson;
    private TextView payState;
    private TextView tradeRemark;
    private Button payRefund, printTicket;

    /**
     * Password and amount typed into the refund dialog, kept as fields because the request body is
     * built later in onTaskExceuting, not in the click handler.
     */
    private String refundPassword;
    private String rebatesMoney;
    private PayDetailDTO payDetailDTO;
    /**
     * Read once when the activity object is created. Requests 5012 and 5014 take uid and token
     * from this snapshot, while 5013 and printStr fetch the user again.
     */
    private UserDTO userInfo = LauncherApplication.getDefaultApplication().getUserInfo();
    /**
     * Single progress dialog shared by requests 5012 and 5013. It is created on first use, given a
     * new message afterwards, hidden on every completion and dismissed in onDestroy.
     */
    private AlertDialog progressDottomDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        // Must be present, because initComponents reads it immediately and the 5014 request issued
        // below uses its id.
        payDetailDTO = getIntent().getParcelableExtra("datas");
        initComponents();

        // The printer is initialised only on Sunmi hardware, the same check that decides whether
        // the print button is shown.
        if (LauncherApplication.getDefaultApplication().isSunmiPos()) {
            AidlUtil.getInstance().initPrinter();
        }

        // Issued on every creation whatever the payment state. Its completion only logs the server
        // reply.
        request4PrintMsg();

    }

	private void request4PrintMsg() {
        // 5014: fetch print message
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(5014, this);
        addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();

	}

	/**
	 * Binds the top bar and every label to the passed payment, then uses the payment state to
	 * decide which actions are offered.
	 */
	private void initComponents() {
        topBar = (TopBar) findViewById(R.id.top_bar_webView);
        topBar.setBackgroundResource(R.color.taskbar_color);

        ImageButton leftBtn = topBar.getLeftButton();
        leftBtn.setImageResource(R.drawable.btn_original_back);
        leftBtn.setBackgroundResource(com.welnerel.commonlibrary.R.drawable.left_btn_bg);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayDetailActivity.this.finish();
            }
        });

        topBar.setTitle(R.string.text_pay_detail);

        payFactMoney = (TextView) findViewById(R.id.pay_fact_money);
        payOrderMoney = (TextView) findViewById(R.id.pay_order_money);
        payOrderMoney.setText(getString(R.string.pay_order_money_txt, payDetailDTO.getMoney()));

        payType = (TextView) findViewById(R.id.pay_type);
        payType.setText(getString(R.string.pay_type_txt, payDetailDTO.getPayType()));

        payTime = (TextView) findViewById(R.id.pay_time);
        payTime.setText(getString(R.string.pay_time_txt, payDetailDTO.getTime()));

        payOrderId = (TextView) findViewById(R.id.pay_order_id);
        payOrderId.setText(getString(R.string.pay_order_id_txt, payDetailDTO.getPayId()));

        payPerson = (TextView) findViewById(R.id.pay_person);
        payPerson.setText(getString(R.string.pay_person_txt, payDetailDTO.getNickName()));

        payState = (TextView) findViewById(R.id.pay_state);
        payState.setText(getString(R.string.pay_state_txt, payDetailDTO.getPayState()));

        tradeRemark = (TextView) findViewById(R.id.trade_remark);
        tradeRemark.setText(getString(R.string.text_trade_remark) + payDetailDTO.getTradeRemark());

        payRefund = (Button) findViewById(R.id.pay_refund);
        printTicket = (Button) findViewById(R.id.print_ticket);
        // Refund and printing are offered only when the payment's state text equals the localized
        // success string. Any other state hides both buttons, and payFactMoney keeps its layout
        // text.
        if (getString(R.string.payment_state_success).equals(payDetailDTO.getPayState())) {
            payRefund.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPassworddDlgPart(payDetailDTO);
                }
            });

            // The paid amount shown is the order total, using the same format string as the
            // order-money label.
            payFactMoney.setText(getString(R.string.pay_order_money_txt, payDetailDTO.getMoney()));

            if (LauncherApplication.getDefaultApplication().isSunmiPos()) {
                printTicket.setVisibility(View.VISIBLE);
                printTicket.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        printStr();
                    }
                });
            } else {
                printTicket.setVisibility(View.GONE);
            }
        } else {
            payRefund.setVisibility(View.GONE);
            printTicket.setVisibility(View.GONE);
        }
    }


    /**
     * The button is disabled as soon as the request starts, so a second tap cannot send a
     * duplicate refund. onRequestComplete re-enables it on every failure path but not on success.
     */
    private void refundMoney() {
        // 5012: partial refund request
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(5012, this);
        addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
        payRefund.setEnabled(false);
    }

    /**
     * Collects the password and amount. Nothing is sent until both are filled and the amount
     * passes the range check.
     */
    private void showPassworddDlgPart(final PayDetailDTO payDetailDTO) {
        final BottomInputMoreDialog dialog = new BottomInputMoreDialog(this, getString(R.string.partial_refund_dialog_ttile));
        dialog.setAreaInput1(getString(R.string.hint_password), "", InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        String inputArea2 = getString(R.string.text_refund_hint_money);
        String title = getString(R.string.partial_refund_dialog_ttile);
        dialog.setTitle(title);
        dialog.setAreaInput2(inputArea2, "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefilled with the whole payment amount, so confirming it unchanged requests a full
        // refund, and lowering it makes the refund partial.
        dialog.getInput2().setText(payDetailDTO.getMoney());
        String btnText = getString(R.string.dialog_ok);
        dialog.setConfirmBtn(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before validation, so a rejected attempt still leaves the last typed
                // password in the field.
                refundPassword = dialog.getInputMsg1();
                if (HnStringUtils.hasText(refundPassword) && HnStringUtils.hasText(dialog.getInputMsg2())) {
                    rebatesMoney = dialog.getInputMsg2();
                    LogMi.d("PayDetailActivity", "rebatesMoney=" + rebatesMoney);
                    // The amount must be above zero and no more than the payment. For a payment of
                    // "10.00", "10" and "0.5" pass, while "0", "." and "10.01" are rejected.
                    if (!".".equals(rebatesMoney) && Float.parseFloat(rebatesMoney) > 0
                            && Float.parseFloat(rebatesMoney) <= Float.parseFloat(payDetailDTO.getMoney())) {
                        // refundMoney runs before dismiss, and both fields are already set for
                        // onTaskExceuting to read.
                        refundMoney();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.text_refund_money_err), 500).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.text_refund_msg), 500).show();
                }
            }
        }, false);

        dialog.show();
    }

    @Override
    public void onRequestBegin(int requestType) {
        // Only the two refund-related codes show progress. Request 5014 runs without a dialog.
        switch (requestType) {
            case 5012:
                // Built once. Later requests reuse the same dialog and just swap its message.
                if (progressDottomDialog == null) {
                    progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.dialog_refund_desc).create();
                    progressDottomDialog.show();
                } else {
                    progressDottomDialog.setMessage(getString(R.string.dialog_refund_desc));
                    progressDottomDialog.show();
                }
                break;
            case 5013:
                if (progressDottomDialog == null) {
                    progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.dialog_refund_desc_p_check).create();
                    progressDottomDialog.show();
                } else {
                    progressDottomDialog.setMessage(getString(R.string.dialog_refund_desc_p_check));
                    progressDottomDialog.show();
                }
                break;
        }
    }

    @Override
    public Object onTaskExceuting(int requestType) {
        Object result = null;
        switch (requestType) {
            case 5012:
                ResultBlockDTO resultBlockDTO = null;
                if (payDetailDTO != null) {
                    OrderDTO curOrderDTO = new OrderDTO();
                    curOrderDTO.setUid(userInfo.getUid());
                    curOrderDTO.setToken(userInfo.getToken());
                    curOrderDTO.setOrderId(payDetailDTO.getId());
                    curOrderDTO.setRebatesMoney(rebatesMoney);
                    curOrderDTO.setRetmoneypwd(refundPassword);
                    // The real request carries the session token and the refund password.
                    resultBlockDTO = HttpUtils.postRequest(HttpUtils.PAY_REFUND_PART_URL, curOrderDTO.toPayRefundParaPart());
                    // A second copy with token and password blanked is built only for the
                    // operation record. The entry added to persistDomains therefore keeps the uid,
                    // order id and amount but not the credentials.
                    OrderDTO logOrderDTO = new OrderDTO();
                    logOrderDTO.setUid(userInfo.getUid());
                    logOrderDTO.setToken("");
                    logOrderDTO.setOrderId(payDetailDTO.getId());
                    logOrderDTO.setRebatesMoney(rebatesMoney);
                    logOrderDTO.setRetmoneypwd("");
                    persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND_1", getClass().getName(), "Start rebates", logOrderDTO.toPayRefundParaPart().toString()));
                }
                result = resultBlockDTO;
                break;
            case 5013:
                if (HnStringUtils.hasText(refundPassword)) {
                    UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
                    // Checks the stored refund password against the server using the freshly read
                    // user. The actual refund follows in onRequestComplete.
                    result = HttpUtils.postRequest(HttpUtils.PAY_REFUND_URL_P_CHECK, userDTO.toRefundCheckPara(refundPassword));
                }
                break;
            case 5014:
                OrderDTO curOrderDTO = new OrderDTO();
                curOrderDTO.setUid(userInfo.getUid());
                curOrderDTO.setPwd(userInfo.getPwd());
                curOrderDTO.setToken(userInfo.getToken());
                curOrderDTO.setOrderId(payDetailDTO.getId());
                // Sends the uid, password, token and order id, in the pay-state parameter layout,
                // to the print-message endpoint.
                result = HttpUtils.postRequest(HttpUtils.REQ_4_PRINT_MSG, curOrderDTO.toPayStatePara());
                break;
        }
        return result;
    }

    @Override
    public void onRequestComplete(int requestType, ResultBlockDTO resultBlockDTO) {
        // Hidden rather than dismissed, so the same instance can be shown again by the next
        // request.
        if (progressDottomDialog != null) {
            progressDottomDialog.hide();
        }

        switch (requestType) {
            case 5012:
                // Success is checked at two levels: isRequestRusult covers the HTTP exchange, and
                // isResultTrue on the parsed reply covers the refund itself.
                if (resultBlockDTO.isRequestRusult()) {
                    LogMi.w("PayDetailActivity", "refund result:" + resultBlockDTO.getResultFromServer());
                    try {
                        ReqResultDTO curOrderResultDTO = new ReqResultDTO(resultBlockDTO.getResultFromServer());
                        LogMi.w("PayDetailActivity", "" + curOrderResultDTO);
                        if (curOrderResultDTO.isResultTrue()) {
                            // On both success and refusal, the state label shows the server's
                            // message in place of the payment state.
                            payState.setText(getString(R.string.pay_state_txt, curOrderResultDTO.getResultMsg()));
                            // RESULT_OK tells the calling screen the refund went through. The
                            // refund button stays disabled, so the same payment is not refunded
                            // twice from here.
                            setResult(RESULT_OK);
                            DialogHelper.showSimpleMessageDialg(this, "", curOrderResultDTO.getResultMsg());
                        } else {
                            payRefund.setEnabled(true);
                            payState.setText(getString(R.string.pay_state_txt, curOrderResultDTO.getResultMsg()));
                            setResult(RESULT_CANCELED);
                            DialogHelper.showSimpleMessageDialg(this, "", curOrderResultDTO.getResultMsg());
                        }
                        // The raw server reply is recorded whether the refund was accepted or
                        // refused.
                        persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND_1", getClass().getName(), resultBlockDTO.getResultFromServer(), ""));
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is treated as a failure: the button comes
                        // back and the result is cancelled.
                        payRefund.setEnabled(true);
                        DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.http_request_data_err));
                        e.printStackTrace();
                        setResult(RESULT_CANCELED);
                        persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND_1 failure", getClass().getName(), resultBlockDTO.toString(), e.getMessage()));
                    }
                } else {
                    DialogHelper.showHttpErrorMessageDialg(this, resultBlockDTO);
                    payRefund.setEnabled(true);
                    setResult(RESULT_CANCELED);
                }
                break;
            case 5013:
                if (resultBlockDTO.isRequestRusult()) {
                    LogMi.w("PayDetailActivity", "refund result:" + resultBlockDTO.getResultFromServer());
                    try {
                        ReqResultDTO orderResultDTO = new ReqResultDTO(resultBlockDTO.getResultFromServer());
                        LogMi.w("PayDetailActivity", "" + orderResultDTO);
                        if (orderResultDTO.isResultTrue()) {
                            LogMi.i("PayDetailActivity", "refund password check success!");
                            // A passed check chains straight into the 5012 refund, using the
                            // password already stored.
                            refundMoney();
                        } else {
                            DialogHelper.showSimpleMessageDialg(this, "", orderResultDTO.getResultMsg());
                        }
                    } catch (JSONException e) {
                        DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.http_request_data_err));
                        e.printStackTrace();
                    }
                } else {
                    DialogHelper.showHttpErrorMessageDialg(this, resultBlockDTO);
                }
                break;
            case 5014:
                // The print-message reply is only logged. Nothing on screen or in the receipt uses
                // it.
                if (resultBlockDTO.isRequestRusult()) {
                    LogMi.w("PayDetailActivity", "REQ_4_PRINT_MSG result:" + resultBlockDTO.getResultFromServer());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed, not just hidden, so its window does not outlive the activity.
        if (progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        super.onDestroy();
    }

    private void printStr() {
        // Ten values fill print_format in order. The total appears twice, the merchant discount is
        // parsed into a Double before formatting, and the store name and state text are fixed
        // literals rather than values read from the payment.
        String content = getString(R.string.print_format,
                "示例收银",
                payDetailDTO.getMoney(),
                payDetailDTO.getMoney(),
                Double.valueOf(payDetailDTO.getMerfav()),
                payDetailDTO.getPayType(),
                payDetailDTO.getTime(),
                payDetailDTO.getPayId(),
                "交易成功",
                getDateTimeStr(),
                LauncherApplication.getDefaultApplication().getUserInfo().getMerchant());
        AidlUtil.getInstance().printText(content, 24, false, false);
        // The QR code encodes the payment id. A failure here or in the trailing feed is only
        // logged, and by then the text above has already been sent to the printer.
        try {
            AidlUtil.getInstance().printQr(payDetailDTO.getPayId(), 8, 3);
            AidlUtil.getInstance().print3Line();
        } catch (Exception e) {
            LogMi.e("PayDetailActivity", "Print code error!");
        }
    }
}
