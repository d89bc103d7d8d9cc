/*
 * Shows the merchant's shift-closing history as a paged list and lets the operator close the
 * current shift. The activity is its own HttpCallback, so onRequestBegin, onTaskExceuting and
 * onRequestComplete each branch on task code 21059 (fetch one history page) or 21058 (close the
 * shift). History pages are appended to the adapter, and the first row of page 1 becomes
 * latestDetailDTO, the current shift. Row drawing and the close button both compare rows against
 * it by getNum(). A successful close prints a ticket on a Sunmi POS, resets paging to 0, and
 * reloads the list through refreshHandler after a short delay.
 */
package com.mirolio.ncmerchant.account;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.launcher2.LauncherApplication;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.DialogHelper;
import com.common.GsonUtils;
import com.common.LauncherHelper;
import com.common.StringUtils;
import com.sunmi.common.AidlUtil;
import com.mirolio.ncmerchant.AbstractTaskActivity;
import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.http.CheckoutHisDetailResultDTO;
import com.mirolio.ncmerchant.http.CheckoutHistoryResultDTO;
import com.mirolio.ncmerchant.http.CheckoutResultDTO;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.PageCommonDTO;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.LogMi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as list-row binder (ListViewCallBacks), item click listener and HTTP callback. All adapter
 * rows are CheckoutHisDetailResultDTO instances, added only in the 21059 branch of
 * onRequestComplete.
 */
public class ClosingAccountActivity extends AbstractTaskActivity implements AdapterView.OnItemClickListener, CommonListAdapter.ListViewCallBacks, HttpCallback {
    private ListView accountList;
    private CommonListAdapter accountListAdapter;
    private LinearLayout loadLlayout;
    /**
     * One dialog is shared by both request kinds and kept between requests; only its message
     * changes.
     */
    private AlertDialog progressDottomDialog;
    /**
     * Paging state for the history request: onTaskExceuting advances it, checkout success resets
     * it, and AutoLoadListener compares it with the server's page count.
     */
    private PageCommonDTO pageCommonDTO = new PageCommonDTO();
    /**
     * Last parsed history page; it stays null until the first successful list response, and
     * AutoLoadListener does nothing until then.
     */
    private CheckoutHistoryResultDTO checkoutHistoryResultDTO = null;
    /**
     * Formats money with exactly two decimals: 3 becomes "3.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat daDecimalFormat = new DecimalFormat("0.00");
    /**
     * Span used by getColorPayString for the part before startPos; colorRefund is passed by every
     * caller for the part after it.
     */
    private ForegroundColorSpan colorPaySuccess = new ForegroundColorSpan(0xFF2E7D32);
    private ForegroundColorSpan colorRefund = new ForegroundColorSpan(0xFFE53935);
    private StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    /**
     * Span for the shift label text built in initConponent.
     */
    private ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF1E88E5);
    /**
     * Current shift, taken from the first entry of page 1. It is read unguarded when rows are
     * bound, when the button is clicked and when a ticket is printed.
     */
    private CheckoutHisDetailResultDTO latestDetailDTO;
    private List<String> shiftList = new ArrayList();
    private List<CheckoutHisDetailResultDTO> detailResultDTOS = new ArrayList<>();
    private int selectItem = 0;
    private int toastCount = 0;

    /**
     * Message 561 clears every loaded row and fetches the list again. It is posted after a
     * successful close, so the old pages are not mixed with the new ones.
     */
    Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 561:
                    // Items must be emptied here because the 21059 branch of onRequestComplete
                    // only appends, never replaces.
                    accountListAdapter.getItems().clear();
                    accountListAdapter.notifyDataSetChanged();
                    //重新请求数据
                    request4ChkList();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closing_account);
        setupViews();

        // The printer is initialised only on a Sunmi POS, and printCheckoutTicket is reached under
        // the same check.
        if (LauncherApplication.getDefaultApplication().isSunmiPos()) {
            AidlUtil.getInstance().initPrinter();
        }
    }

    private void setupViews() {
        //titlebar
        topBar = (TopBar) findViewById(R.id.topbar_merchant);
        initTopBar(getString(R.string.closing_account_title));

        // The adapter calls back into updateViewInfo for each row. The scroll listener drives
        // loading of the pages after the first.
        accountList = ((ListView) findViewById(R.id.accountList));
        accountListAdapter = new CommonListAdapter(this);
        accountListAdapter.setListViewCallBacks(this);
        accountList.setAdapter(accountListAdapter);
        accountList.setOnItemClickListener(this);
        accountList.setOnScrollListener(new AutoLoadListener());

        //请求结班列表
        request4ChkList();
    }

    private void request4ChkList() {
        // Task code 21059 selects the history-page branches in the three callback methods.
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(21059, this);
        // The task is registered with addAsyncTask before execute().
        this.addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
    }

    private void request4ChechkOut() {
        // Task code 21058 selects the close-shift branches in the three callback methods.
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(21058, this);
        this.addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
    }


    /**
     * Shows the shared progress dialog with a message for the given task code; other codes show
     * nothing.
     */
    public void onRequestBegin(int taskCode) {

        if (21058 == taskCode) {
            // The dialog is built on first use by whichever request comes first. The setMessage
            // call below then overwrites the message on every call, so a dialog first built for
            // one request shows the right text for the other.
            if (null == progressDottomDialog) {
                progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.on_counting).create();
            }
            progressDottomDialog.setMessage(getString(R.string.on_counting));
            progressDottomDialog.show();
        } else if (21059 == taskCode) {
            if (null == progressDottomDialog) {
                progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.will_get_history_process).create();
            }
            progressDottomDialog.setMessage(getString(R.string.will_get_history_process));
            progressDottomDialog.show();
        }
    }

    /**
     * Builds and sends the request for the task code and returns the result block that
     * onRequestComplete receives. Unknown codes return null.
     */
    public Object onTaskExceuting(int taskCode) {
        ResultBlockDTO resultBlockDTO = null;
        if (taskCode == 21058) {
            UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
            resultBlockDTO = HttpUtils.postRequest(HttpUtils.PAY_CHECK_OUT, userDTO.toNewLoginPara());
            // Records the start of a close as an operation entry in persistDomains, with the login
            // parameters as detail.
            this.persistDomains.add(LauncherHelper.
                    generateOperationDomain("REQ_4_BILL_END", getClass().getName(),
                            "Start bill end", userDTO.toNewLoginPara().toString()));
        } else if (21059 == taskCode) {
            // The page is advanced before the request is built. The page number sent is therefore
            // one past the last one loaded, and after a reset to 0 the history starts over.
            pageCommonDTO.nextPage();
            UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
            pageCommonDTO.setUid(userDTO.getUid());
            pageCommonDTO.setToken(userDTO.getToken());
            resultBlockDTO = HttpUtils.postRequest(HttpUtils.PAY_CHECK_OUT_LIST, pageCommonDTO.toPageCommonPara());
        }
        return resultBlockDTO;
    }

    /**
     * The dialog is hidden first, whatever the outcome. Each branch then checks transport success
     * (isRequestRusult) before the server's own result flag (isResultTrue).
     */
    public void onRequestComplete(int taskCode, ResultBlockDTO blockDTO) {
        if (progressDottomDialog != null) {
            progressDottomDialog.hide();
        }
        if (taskCode == 21058) {
            // A transport failure goes to handleHttpException in the else branch and is logged as
            // a "network error" operation entry.
            if (blockDTO.isRequestRusult()) {
                LogMi.w("LamicTag", "refund result:" + blockDTO.getResultFromServer());
                try {
                    ReqResultDTO reqResultDTO = new ReqResultDTO(blockDTO.getResultFromServer());
                    LogMi.w("LamicTag", "" + reqResultDTO);
                    if (reqResultDTO.isResultTrue()) {
                        // A true result with an empty message is treated as bad data, because the
                        // message carries the checkout JSON. It returns before any print, refresh
                        // or log entry.
                        if (!StringUtils.hasText(reqResultDTO.getResultMsg())) {
                            DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.result_data_error));
                            return;
                        }
                        // Parsed with fastjson; a parse failure is caught below together with the
                        // org.json exception from ReqResultDTO.
                        CheckoutResultDTO checkoutResultDTO = JSON.parseObject(reqResultDTO.getResultMsg(), CheckoutResultDTO.class);

                        //打印
                        if (LauncherApplication.getDefaultApplication().isSunmiPos()) {
                            printCheckoutTicket(checkoutResultDTO);
                        }

                        //刷新
                        pageCommonDTO.setPage(0);
                        // Paging was reset to 0 just above. The delayed 561 message then clears
                        // the rows and requests the list again, so page 1 is reloaded and
                        // latestDetailDTO is replaced by the new current shift.
                        DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.closing_account_success));
                        refreshHandler.sendEmptyMessageDelayed(561, 500);
                    } else {
                        DialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
                    }
                    // Both server outcomes, success and refusal, are logged with the raw server
                    // text. Parse failures are logged separately with a " failure" suffix.
                    this.persistDomains.add(LauncherHelper.
                            generateOperationDomain("REQ_4_BILL_END", getClass().getName(),
                                    blockDTO.getResultFromServer(), ""));
                } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                    DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.result_data_error));
                    LogMi.w("LamicTag", "bill end result=json parse error! " + e.getMessage());
                    this.persistDomains.add(LauncherHelper.
                            generateOperationDomain("REQ_4_BILL_END" + " failure", getClass().getName(),
                                    blockDTO.toString(), e.getMessage()));
                }
            } else {
                // Close requests log an operation entry on transport failure, but history requests
                // below only report the error.
                handleHttpException(blockDTO);
                this.persistDomains.add(LauncherHelper.
                        generateOperationDomain("REQ_4_BILL_END" + " failure", getClass().getName(),
                                blockDTO.toString(), "network error"));
            }
        } else if (21059 == taskCode) {
            if (blockDTO.isRequestRusult()) {
                LogMi.w("LamicTag", "pay history result:" + blockDTO.getResultFromServer());
                try {
                    ReqResultDTO reqResultDTO = new ReqResultDTO(blockDTO.getResultFromServer());
                    LogMi.w("LamicTag", "" + reqResultDTO);
                    if (reqResultDTO.isResultTrue()) {
                        // Parsed with Gson, whose list elements may not be
                        // CheckoutHisDetailResultDTO instances. The empty loop below forces the
                        // cast to find out.
                        checkoutHistoryResultDTO = GsonUtils.GsonToBean(reqResultDTO.getResultMsg(), CheckoutHistoryResultDTO.class);
                        if (StringUtils.hasChildren(checkoutHistoryResultDTO.getList()))
                            try {
                                // iterating casts each element; untyped list entries throw ClassCastException
                                for (CheckoutHisDetailResultDTO dto : checkoutHistoryResultDTO.getList()) {
                                }
                                LogMi.i("LamicTag", "checkoutHistoryResultDTO=" + checkoutHistoryResultDTO.getList().size());
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                                if (StringUtils.hasChildren(checkoutHistoryResultDTO.getList())) {
                                    // On a failed cast, the list's toString() text is parsed again
                                    // with fastjson into typed objects, and the list is replaced.
                                    List<CheckoutHisDetailResultDTO> detailResultDTOs = JSON.parseArray(checkoutHistoryResultDTO.getList().toString(), CheckoutHisDetailResultDTO.class);
                                    LogMi.i("LamicTag", "detailResultDTOs=" + (StringUtils.hasChildren(detailResultDTOs) ? detailResultDTOs.size() : 0));
                                    checkoutHistoryResultDTO.setList(detailResultDTOs);
                                }
                            }

                        // Page 1's first entry becomes the current shift, which is compared by
                        // getNum() when rows are drawn and when the button is clicked. An empty
                        // first page has no current shift and no rows to draw.
                        if (pageCommonDTO.getPage() == 1 && StringUtils.hasChildren(checkoutHistoryResultDTO.getList())) {
                            latestDetailDTO = checkoutHistoryResultDTO.getList().get(0);
                        }
                        // Rows are appended, so scrolling builds up all loaded pages in order. An
                        // empty page adds nothing.
                        accountListAdapter.getItems().addAll(checkoutHistoryResultDTO.getList());
                        accountListAdapter.notifyDataSetChanged();
                    } else {
                        DialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
                    }
                } catch (JSONException | com.google.gson.JsonSyntaxException e) {
                    DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.result_data_error));
                    e.printStackTrace();
                }

            } else {
                handleHttpException(blockDTO);
            }
        }
    }

    /**
     * Combines totals from the close response with the coupon count, coupon money and shift number
     * of latestDetailDTO. Those last values come from the first history row loaded before the
     * close.
     */
    private void printCheckoutTicket( CheckoutResultDTO checkoutResultDTO) {
        // The argument order must match the placeholders of R.string.printer_shift: merchant,
        // total, then count and amount for each payment type, then coupons, shift number, begin
        // time and end time.
        String printStr = getString(R.string.printer_shift,LauncherApplication.getDefaultApplication().getUserInfo().getMerchant(),daDecimalFormat.format(checkoutResultDTO.getTotalmoney()),
                ""+checkoutResultDTO.getWxpaynum(),daDecimalFormat.format(checkoutResultDTO.getWxtotalmoney()),
                ""+checkoutResultDTO.getAlipaynum(),daDecimalFormat.format(checkoutResultDTO.getAlitotalmoney()),
                ""+checkoutResultDTO.getYipaynum(),daDecimalFormat.format(checkoutResultDTO.getYitotalmoney()),
                ""+checkoutResultDTO.getQqpaynum(),daDecimalFormat.format(checkoutResultDTO.getQqtotalmoney()),
                ""+checkoutResultDTO.getCupwalletNum(),daDecimalFormat.format(checkoutResultDTO.getCupwalletMoney()),
                ""+latestDetailDTO.getCoupennum(),daDecimalFormat.format(latestDetailDTO.getCoupenmoney()),
                ""+latestDetailDTO.getNum(), checkoutResultDTO.getBegintime(), checkoutResultDTO.getEndtime());

        AidlUtil.getInstance().printText(printStr, 24, false, false);
    }

    /**
     * Row clicks do nothing; the only row action is the print_ticket button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public View updateViewInfo(DataInfo listItem, int position, View convertView, ViewGroup parent) {
        return initConponent(listItem, convertView, parent);
    }

    /**
     * Binds one history row, reusing a recycled view through the AccountHolder stored in its tag.
     * On the first inflate every child view is looked up once.
     */
    public View initConponent(DataInfo listItem, View convertView, ViewGroup parent) {
        CheckoutHisDetailResultDTO item = (CheckoutHisDetailResultDTO) listItem;
        AccountHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.activity_closing_account_itemview, parent, false);

            holder = new AccountHolder();
            holder.current_shift_number = (TextView) convertView.findViewById(R.id.current_shift_number);
            holder.closing_account_container = convertView.findViewById(R.id.closing_account_container);
            holder.current_shift1 = (TextView) convertView.findViewById(R.id.current_shift1);
            holder.total_amount = (TextView) convertView.findViewById(R.id.total_amount);
            holder.total_number = (TextView) convertView.findViewById(R.id.total_number);

            holder.success_number_wechat = (TextView) convertView.findViewById(R.id.success_number_wechat);
            holder.success_number_zifubao = (TextView) convertView.findViewById(R.id.success_number_zifubao);
            holder.success_money_wechat = (TextView) convertView.findViewById(R.id.success_money_wechat);
            holder.success_money_zifubao = (TextView) convertView.findViewById(R.id.success_money_zifubao);

            holder.shiftStartTime = (TextView) convertView.findViewById(R.id.shift_start_time);
            holder.print_ticket = (Button) convertView.findViewById(R.id.print_ticket);

            holder.successNumberQqPay = (TextView) convertView.findViewById(R.id.success_number_qqpay);
            holder.successMoneyQqPay = (TextView) convertView.findViewById(R.id.success_money_qqpay);
            holder.successNumberYiPay = (TextView) convertView.findViewById(R.id.success_number_yipay);
            holder.successMoneyYiPay = (TextView) convertView.findViewById(R.id.success_money_yipay);
            holder.successMoneyCard = (TextView) convertView.findViewById(R.id.success_money_card);
            holder.successMumberCard = (TextView) convertView.findViewById(R.id.success_mumber_card);


            holder.successNumberCupWallet = (TextView) convertView.findViewById(R.id.success_number_cupwallet);
            holder.successMoneyCupWallet = (TextView) convertView.findViewById(R.id.success_money_cupwallet);

            convertView.setTag(holder);
        } else {

            holder = (AccountHolder) convertView.getTag();
        }

        // Both summary lines put the formatted amount first and the count second in their format
        // resources.
        holder.total_amount.setText(getString(R.string.total_amount_item_boost,
                daDecimalFormat.format(item.getTotalmoney()),
                "" + item.getTotalnum()));
        holder.total_number.setText(getString(R.string.total_number_item_boost,
                daDecimalFormat.format(item.getTotalremoney()),
                "" + item.getTotalrenum()));

        // Count lines reuse the wechat format resource for every payment type, passing the success
        // count and the refund count.
        String tmpStr = "" + item.getWxnum();
        holder.success_number_wechat.setText(getString(R.string.success_number_wechat_boost, tmpStr, "" + item.getWxretnum()));

        tmpStr = "" + item.getAlinum();
        holder.success_number_zifubao.setText(getString(R.string.success_number_wechat_boost, tmpStr, "" + item.getAliretnum()));

        tmpStr = daDecimalFormat.format(item.getWxmoney());
        // getColorPayString returns the one shared builder, so each result is set on its view
        // before the next call clears and refills it. startPos is the formatted success amount's
        // length plus one: "12.50" gives 6.
        spannableString = getColorPayString(getString(R.string.success_money_wechat_boost, tmpStr, daDecimalFormat.format(item.getWxretmoney())), tmpStr.length() + 1, colorRefund);
        holder.success_money_wechat.setText(spannableString);

        tmpStr = daDecimalFormat.format(item.getAlimoney());
        spannableString = getColorPayString(getString(R.string.success_money_wechat_boost, tmpStr, daDecimalFormat.format(item.getAliretmoney())), tmpStr.length() + 1, colorRefund);
        holder.success_money_zifubao.setText(spannableString);

        //QQ支付
        tmpStr = "" + item.getQqpaynum();
        holder.successNumberQqPay.setText(getString(R.string.success_number_wechat_boost, tmpStr, "" + item.getQqpayretnum()));
        tmpStr = daDecimalFormat.format(item.getQqpaymoney());
        spannableString = getColorPayString(getString(R.string.success_money_wechat_boost, tmpStr, daDecimalFormat.format(item.getQqpayretmoney())), tmpStr.length() + 1, colorRefund);
        holder.successMoneyQqPay.setText(spannableString);

        //翼支付
        tmpStr = "" + item.getYipaynum();
        holder.successNumberYiPay.setText(getString(R.string.success_number_wechat_boost, tmpStr, "" + item.getYipayretnum()));
        tmpStr = daDecimalFormat.format(item.getYipaymoney());
        spannableString = getColorPayString(getString(R.string.success_money_wechat_boost, tmpStr, daDecimalFormat.format(item.getYipayretmoney())), tmpStr.length() + 1, colorRefund);
        holder.successMoneyYiPay.setText(spannableString);

        tmpStr = "" + item.getCupwalletNum();

        //云闪付
        String unionMoney = "0.00";
        // Union-wallet figures come from the payBills entry whose typename matches the label
        // below. The strings are used as received, not passed through daDecimalFormat, and all
        // four stay zero when no entry matches.
        String unionReMoney = "0.00";
        String unionNum = "0";
        String unionReNum = "0";
        if (item.getPayBills() != null) {
            for (int i = 0; i < item.getPayBills().size(); i++) {
                CheckoutHisDetailResultDTO.PayBillsBean payBillsBean = item.getPayBills().get(i);
                // When several bills have this typename, the last one wins, since the loop does
                // not stop at a match.
                if (payBillsBean.typename.equals("云闪付")) {
                    unionMoney = payBillsBean.totalmoney;
                    unionReMoney = payBillsBean.totalremoney;
                    unionNum = payBillsBean.totalnum;
                    unionReNum = payBillsBean.totalrenum;
                }
            }
        }
        // Uses the same pair format as the other payment types, but with the string values taken
        // from payBills.
        holder.successNumberCupWallet.setText(getString(R.string.success_number_wechat_boost, unionNum, unionReNum + ""));
        SpannableStringBuilder spannableString3 = getColorPayString(getString(R.string.success_money_wechat_boost, unionMoney, unionReMoney), unionMoney.length() + 1, colorRefund);
        holder.successMoneyCupWallet.setText(spannableString3);


        //卡券
        holder.successMoneyCard.setText(daDecimalFormat.format(item.getCoupenmoney()));
        // The coupon count is shown unformatted, while the coupon money goes through
        // daDecimalFormat.
        holder.successMumberCard.setText("" + item.getCoupennum());

        //打印按钮
        holder.print_ticket.setTag(item);
        // The row item travels in the button tag, so the shared printClickListener knows which
        // shift was tapped.
        holder.print_ticket.setOnClickListener(printClickListener);

        // The current shift shows its begin time up to the present moment and a visible close
        // button. Every other shift shows its stored begin and end times, with the button hidden.
        if (item.getNum() == latestDetailDTO.getNum()) {
            holder.shiftStartTime.setText(item.getV_begintime() + " - " + getDateTimeStr());
            holder.print_ticket.setText(R.string.closing_account_boost);

            // The label's first 5 characters are left out of the span for the current shift; past
            // shifts use 2 below, for their shorter label.
            spannableString3 = getColorFormatString(getString(R.string.closing_account_item) + " " + item.getNum(), 5, colorSpan);
            spannableString3.setSpan(boldSpan, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.current_shift1.setText(spannableString3);

            holder.current_shift_number.setVisibility(View.GONE);
            holder.print_ticket.setVisibility(View.VISIBLE);
        } else {
            holder.shiftStartTime.setText(item.getV_begintime() + " - " + item.getV_endtime());
            holder.print_ticket.setText(R.string.closing_account_boost_print);

            spannableString3 = getColorFormatString(getString(R.string.shift_item) + " " + item.getNum(), 2, colorSpan);
            spannableString3.setSpan(boldSpan, 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.current_shift1.setText(spannableString3);

            holder.current_shift_number.setVisibility(View.VISIBLE);
            // The background is set only for past shifts.
            holder.closing_account_container.setBackgroundResource(R.drawable.sc_brand_layout_new_two_bg);
            holder.print_ticket.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Starts a close only when the tapped row is the current shift, by number. Past rows hide the
     * button, so their taps would do nothing anyway.
     */
    View.OnClickListener printClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckoutHisDetailResultDTO hisDetailResultDTO = (CheckoutHisDetailResultDTO) v.getTag();
            if (hisDetailResultDTO.getNum() == latestDetailDTO.getNum()) {
                //结班
                request4ChechkOut();
            }
        }
    };

    /**
     * View holder kept in each recycled row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class AccountHolder {
        private TextView total_amount;
        private TextView total_number;
        private TextView success_number_wechat;
        private TextView success_number_zifubao;
        private TextView success_money_wechat;
        private TextView success_money_zifubao;
        private TextView current_shift1;
        private View closing_account_container;
        private TextView current_shift_number;
        private TextView shiftStartTime;
        private Button print_ticket;
        public TextView successMoneyCard;
        public TextView successMumberCard;
        private TextView successNumberQqPay;
        private TextView successMoneyQqPay;
        private TextView successNumberYiPay;
        private TextView successMoneyYiPay;
        private TextView successNumberCupWallet;
        private TextView successMoneyCupWallet;
    }


    /**
     * Loads the next page when scrolling stops at the last row. It stops with a toast once the
     * page reaches the server's page count. Before a list response has arrived it does nothing.
     */
    public class AutoLoadListener implements AbsListView.OnScrollListener {
        public AutoLoadListener() {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only SCROLL_STATE_IDLE may request, so no request is made while the list is
            // still moving.
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && checkoutHistoryResultDTO != null && (view.getLastVisiblePosition() == view.getCount() - 1))
                if (checkoutHistoryResultDTO.getPagecount() <= pageCommonDTO.getPage()) {
                    try {
                        accountList.removeFooterView(loadLlayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(view.getContext(), getString(R.string.page_loading_completed), 500).show();
                } else {
                    request4ChkList();
                }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

    /**
     * Fills the one shared builder and returns it, so every earlier result is overwritten. The
     * success span covers characters 0 to startPos, and the given span starts at startPos + 1.
     * With startPos 6, for example, it runs from 7 to the end, and the character at index 6 takes
     * neither span.
     */
    protected SpannableStringBuilder getColorPayString(String str, int startPos, Object colorSpan) {
        // Clearing before appending makes the spans set below the only ones on the text, with none
        // left from the previous row.
        spannableString.clear();
        spannableString.append(str);
        spannableString.setSpan(colorPaySuccess, 0, startPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(colorSpan, startPos + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
