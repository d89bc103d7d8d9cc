/*
 * Lets a merchant enter an amount, choose a pay type, optionally attach a member card, submit a
 * bill, and page through past bills. Every server call runs through CHttpAsyncTask with one of
 * three task ids. onTaskExceuting and onRequestComplete both branch on that id to build the
 * request and route the reply. A member card found by phone number or scan is confirmed in
 * PointManageActivity and kept so the next bill carries its vipcardid. A successful bill resets
 * paging and reloads the list three seconds later.
 */
package com.mirolio.ncmerchant;

import alert.CDialogHelper;
import alert.HuzAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.tallalix.zbar.scan.ScanInforActivity;
import com.mirolio.ncmerchant.http.BillRecordDTO;
import com.mirolio.ncmerchant.http.CreditCard;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.PageCommonDTO;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.http.CHttpAsyncTask;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.utils.CDesUtil;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves both as the adapter's row binder through updateViewInfo and as the HTTP callback for
 * every task it starts, so a new task id needs a branch in both onTaskExceuting and
 * onRequestComplete.
 */
public class BillRecordActivity extends AbstractTaskActivity implements CommonListAdapter.ListViewCallBacks,
        CHttpCallback {
    private EditText money;
    private EditText phoneNumber;
    private EditText remarks;
    private ListView recordsList;
    private CommonListAdapter msgListAdapter;
    /**
     * Paging state shared by the list request and the scroll listener: uid and token are copied in
     * before each list request, and page and pageCount are overwritten from the first record of
     * each reply.
     */
    private PageCommonDTO pageCommonDTO = new PageCommonDTO();
    /**
     * Pay type sent with a bill: "0" while the WeChat radio button is checked, which is the start
     * state, and "1" for any other choice.
     */
    private String type = "0";
    private TextView emptyView;
    /**
     * Pay type labels loaded in onCreate; a row uses index 0 for type 0 and index 1 for any other
     * type.
     */
    private String[] payTypes;
    /**
     * Request codes told apart in onActivityResult: 1 for the member point screen, 2 for the
     * scanner.
     */
    private static final int POINT_GIVE_DUE = 1;
    private static final int POINT_QR_CODE_DUO = 2;
    // user for refresh data
    private static final int REFRESH_RECORD = 259;
    /**
     * Built on the first request and reused for later ones; hidden when a request completes and
     * dismissed in onDestroy.
     */
    private AlertDialog progressDottomDialog;
    /**
     * Card from the last successful lookup; while non-null it adds vipcardid to the next bill, and
     * it is cleared when the point screen returns without RESULT_OK.
     */
    private CreditCard creditCard;
    private ImageView scan;
    private RadioGroup selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views, and payTypes must be loaded
        // before any row is bound.
        setContentView(R.layout.bill_layout);
        payTypes = getResources().getStringArray(R.array.pay_type);
        initViews();
        // Requests the first page of bills as soon as the screen opens.
        request4BillList();
    }

    private void initViews() {
        // 返回 和 最右边的图片的显示
        TopBar localTopBar = (TopBar) findViewById(R.id.main_title_topbar);
        localTopBar.setBackgroundResource(R.drawable.top_bg);
        // 主标题
        localTopBar.setTitle(R.string.start_bill);
        ImageButton rightbtn = localTopBar.getRightImgBtn();

        localTopBar.setShowRightImgBtn(true);
        rightbtn.setImageResource(R.drawable.sender);
        rightbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hasText and the lone point are checked first so parseFloat never sees empty text
                // or ".". The amount must parse above zero, so "0", "." or "0.00" shows the
                // money_is_zero dialog instead of sending.
                if (StringUtils.hasText(money.getText().toString()) && !".".equals(money.getText().toString()) && Float
                        .parseFloat(money.getText().toString()) > 0) {
                    startBillRecord();
                } else {
                    CDialogHelper.showSimpleMessageDialg(BillRecordActivity.this, "",
                            getString(com.tallalix.zbar.scan.R.string.money_is_zero));
                }
            }
        });

        ImageButton leftButton = localTopBar.getLeftButton();
        leftButton.setImageResource(R.drawable.topbar_back);
        leftButton.setBackgroundResource(com.welnerel.commonlibrary.R.drawable.left_btn_bg);
        localTopBar.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneNumber = (EditText) findViewById(R.id.phone_number);
        // The keyboard's search action looks the typed number up as a member card; returning false
        // keeps the default editor handling.
        phoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    checkMemberCard();
                }
                return false;
            }
        });
        scan = (ImageView) findViewById(R.id.scan_phone);
        scan.setColorFilter(getResources().getColor(R.color.theme_bg));
        scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startScanForResult();
            }
        });
        recordsList = (ListView) findViewById(R.id.records_list);
        emptyView = (TextView) findViewById(R.id.empty_task_list);
        emptyView.setVisibility(View.GONE);
        recordsList.setEmptyView(emptyView);
        recordsList.setOnScrollListener(new AutoLoadListener());
        msgListAdapter = new CommonListAdapter(this);
        msgListAdapter.setListViewCallBacks(this);
        recordsList.setAdapter(msgListAdapter);

        selectType = (RadioGroup) findViewById(R.id.select_pay_type);
        // WeChat is checked before the listener is attached, so type keeps its initial "0" without
        // a callback.
        selectType.check(R.id.pay_type_wechat);
        selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pay_type_wechat) {
                    type = "0";
                } else {
                    type = "1";
                }
            }
        });

        money = (EditText) findViewById(R.id.money);
        // An "amount" extra pre-fills the amount field; 0, which is also the default when the
        // extra is absent, leaves it empty. Example: 12.5f shows as "12.5".
        if (getIntent().getFloatExtra("amount", 0) != 0) {
            money.setText(String.valueOf(getIntent().getFloatExtra("amount", 0)));
        }

        remarks = (EditText) findViewById(R.id.remarks);

    }

    /**
     * The scanner's scan_result comes back in onActivityResult under POINT_QR_CODE_DUO and is
     * looked up like a typed number.
     */
    private void startScanForResult() {
        Intent pointCode = new Intent();
        pointCode.setClass(this, ScanInforActivity.class);
        pointCode.putExtra("title", getString(com.tallalix.zbar.scan.R.string.scan_btn));
        startActivityForResult(pointCode, POINT_QR_CODE_DUO);
    }

    
    /**
     * Looks up the typed or scanned number as a member card; empty text only shows a toast and
     * sends nothing.
     */
    private void checkMemberCard() {
        String check_info = phoneNumber.getText().toString();
        if (StringUtils.hasText(check_info)) {
            startCheckUser();
        } else {
            Toast.makeText(this, R.string.phone_can_empty, 1000).show();
        }
        
    }

    /**
     * Task id for the member card lookup; 256 submits a bill and 257 fetches a page of bills.
     */
    private static final int CHECK_USER = 258;

    private void startCheckUser() {
        CHttpAsyncTask task = new CHttpAsyncTask(CHECK_USER, this);
        task.execute();
        this.addAsyncTask(task);
    }

    private static final int BIlL_RECORD = 256;

    private void startBillRecord() {
        CHttpAsyncTask task = new CHttpAsyncTask(BIlL_RECORD, this);
        task.execute();
        this.addAsyncTask(task);
    }

    private void request4BillList() {
        // The current uid and token are copied into pageCommonDTO before each page request.
        initPageDTO();
        CHttpAsyncTask task = new CHttpAsyncTask(BILL_RECORDS, this);
        task.execute();
        this.addAsyncTask(task);
    }

    private void initPageDTO() {
        pageCommonDTO.setUid(commonUserDTO.getUid());
        pageCommonDTO.setToken(commonUserDTO.getToken());
    }

    @Override
    public void onRequestBegin(int taskId) {
        // The dialog is created once; later requests only show it again.
        if (progressDottomDialog == null) {
            progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.common_handling).create();
            progressDottomDialog.show();
        } else {
            progressDottomDialog.show();
        }
    }

    private static final int BILL_RECORDS = 257;

    @Override
    public Object onTaskExceuting(int taskId) {
        CResultBlockDTO resultBlock = null;
        if (BIlL_RECORD == taskId) {
            // Bill fields are added to the login parameters, each value passed through
            // CDesUtil.encrypt; the amount goes as the text typed.
            Map<String, String> postPara = commonUserDTO.toNewLoginPara();
            postPara.put("type", CDesUtil.encrypt(type));
            postPara.put("paymoney", CDesUtil.encrypt(money.getText().toString()));
            postPara.put("remark", CDesUtil.encrypt(remarks.getText().toString()));
            if (creditCard != null) {
                postPara.put("vipcardid", CDesUtil.encrypt(creditCard.getVipcarid()));
                Log.d("BillRecordActivity", "vipcardid=" + creditCard.getVipcarid());
            }
            resultBlock = HttpUtils.postRequestCommon(HttpUtils.REQ_4_RECORD_Bill, postPara);
        } else if (BILL_RECORDS == taskId) {
            // nextPage runs before each list request, so the page asked for depends on the value
            // left by the last reply or by the reset after a bill.
            pageCommonDTO.nextPage();
            resultBlock = HttpUtils.postRequestCommon(HttpUtils.REQ_4_RECORD_Bill_LIST,
                    pageCommonDTO.toPageCommonPara());
        } else if (CHECK_USER == taskId) {
            Map<String, String> postPara = commonUserDTO.toNewLoginPara();
            // The typed or scanned number is sent as carid.
            postPara.put("carid", CDesUtil.encrypt(phoneNumber.getText().toString()));
            resultBlock = HttpUtils.postRequestCommon(HttpUtils.REQ_4_POINT_CHECK, postPara);
        }
        // Stays null for a task id none of the branches match.
        return resultBlock;
    }

    /**
     * On success the form is cleared, page is set to 0 and the refresh is posted 3000 ms later; a
     * failure or unreadable reply only shows a dialog and leaves the form as entered.
     */
    private void handleRecordResult(CResultBlockDTO result) {
        try {
            ReqResultDTO res = new ReqResultDTO(result.getResultFromServer());
            if (res.isResultTrue()) {
                CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.bill_okay));
                money.setText("");
                remarks.setText("");
                pageCommonDTO.setPage(0);
                refreshHandler.sendEmptyMessageDelayed(REFRESH_RECORD, 3000);
            } else {
                CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.bill_failed));
            }
        } catch (JSONException e) {
            CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.net_data_unnormal));
            e.printStackTrace();
        }
    }

    /**
     * Runs the delayed refresh: the adapter is emptied before request4BillList so reloaded records
     * are not appended to the old rows.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_RECORD:
                    msgListAdapter.clearItems();
                    request4BillList();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRequestComplete(int taskId, CResultBlockDTO resultDTO) {
        // hide rather than dismiss keeps the dialog for the next onRequestBegin.
        if (progressDottomDialog != null) {
            progressDottomDialog.hide();
        }
        // Replies that fail isrequestUriOk reach no handler.
        if (isrequestUriOk(resultDTO)) {
            LogMi.d("BillRecordActivity", "bill result:" + resultDTO.getResultFromServer());
            if (BIlL_RECORD == taskId) {
                handleRecordResult(resultDTO);
            } else if (BILL_RECORDS == taskId) {
                handleRecordListResult(resultDTO);
            } else if (CHECK_USER == taskId) {
                handleCheckResult(resultDTO);
            }
        }
    }

    /**
     * On success the reply message holds the card as JSON and goes to startActivity4CardInfo;
     * otherwise the message itself is shown. Any exception, including unreadable card JSON, shows
     * the generic data error.
     */
    private void handleCheckResult(CResultBlockDTO result) {
        try {
            ReqResultDTO res = new ReqResultDTO(result.getResultFromServer());
            if (res.isResultTrue()) {
                startActivity4CardInfo(res.getResultMsg());
            } else {
                CDialogHelper.showSimpleMessageDialg(this, "", res.getResultMsg());
            }
        } catch (Exception e) {
            CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.net_data_unnormal));
            e.printStackTrace();
        }
    }
    
    

    private void startActivity4CardInfo(String cardInfo) {
        // creditCard is assigned before the vipcarid check, so it is kept even when the point
        // screen is not opened.
        creditCard = JSON.parseObject(cardInfo, CreditCard.class);
        if (StringUtils.hasText(creditCard.getVipcarid())) {
            Intent pointManage = new Intent(this, PointManageActivity.class);
            pointManage.putExtra("card_info", creditCard);
            pointManage.putExtra("from", 2);
            startActivityForResult(pointManage, POINT_GIVE_DUE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK keeps the card and shows its phone number when it has one; any other result
        // drops the card and clears the number, so the next bill goes without a vipcardid.
        if (requestCode == POINT_GIVE_DUE) {
            if (resultCode == Activity.RESULT_OK && creditCard != null) {
                if (StringUtils.hasText(creditCard.getTel())) {
                    phoneNumber.setText(creditCard.getTel());
                }
            } else {
                creditCard = null;
                Log.d("BillRecordActivity", "give up point...");
                phoneNumber.setText("");
            }
        } else if (requestCode == POINT_QR_CODE_DUO) {
            // A successful scan fills the number field and looks it up at once.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("scan_result");
                phoneNumber.setText(result);
                checkMemberCard();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records are appended to the adapter, and the first record's page and pagecount update the
     * paging state the scroll listener checks. An empty or missing list changes nothing; either
     * JSON exception type shows the data error dialog.
     */
    private void handleRecordListResult(CResultBlockDTO result) {
        try {
            ReqResultDTO res = new ReqResultDTO(result.getResultFromServer());
            List<BillRecordDTO> records = JSON.parseArray(res.getResultMsg(), BillRecordDTO.class);

            if (StringUtils.hasChildren(records)) {
                pageCommonDTO.setPageCount(records.get(0).getPagecount());
                pageCommonDTO.setPage(records.get(0).getPage());
                msgListAdapter.addItems(new ArrayList<DataInfo>(records));
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.net_data_unnormal));
            e.printStackTrace();
        }
    }

    /**
     * Loads more only when scrolling stops with the last row visible. Example: page 2 with
     * pageCount 3 requests the next page; page 3 of 3 only shows the all-loaded toast.
     */
    public class AutoLoadListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {// 已经滚动到底部
                boolean hasLastPage = pageCommonDTO.getPage() >= pageCommonDTO.getPageCount();
                if (hasLastPage) {
                    Toast.makeText(view.getContext(), getString(R.string.data_all_loaded), 500).show();
                } else {
                    request4BillList();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Reuses a given row view and the RecordsViewHolder in its tag, or inflates and tags a new
     * one, then fills it from the BillRecordDTO.
     */
    @Override
    public View updateViewInfo(DataInfo listItem, int position, View contentView, ViewGroup parent) {
        RecordsViewHolder holder = null;
        if (contentView == null) {
            contentView = this.getLayoutInflater().inflate(R.layout.item_records, parent, false);
            holder = new RecordsViewHolder();
            assert contentView != null;
            holder.remarks = (TextView) contentView.findViewById(R.id.remarks);
            holder.money = (TextView) contentView.findViewById(R.id.money);
            holder.payWay = (TextView) contentView.findViewById(R.id.pay_way);
            holder.recordTime = (TextView) contentView.findViewById(R.id.record_time);
            contentView.setTag(holder);
        } else {
            holder = (RecordsViewHolder) contentView.getTag();
        }
        BillRecordDTO billRecord = (BillRecordDTO) listItem;
        holder.remarks.setText(billRecord.getRemark());
        holder.money.setText(billRecord.getPaymoney());
        // Type 0 shows the first label; every other value shows the second.
        holder.payWay.setText(billRecord.getType() == 0 ? payTypes[0] : payTypes[1]);
        holder.recordTime.setText(billRecord.getPaytime());

        return contentView;
    }

    private class RecordsViewHolder {
        TextView remarks;
        TextView money;
        TextView payWay;
        TextView recordTime;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity. A
        // pending refresh would start a request on the finished screen, so it is dropped.
        if (progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        refreshHandler.removeMessages(REFRESH_RECORD);
        super.onDestroy();
    }

}
