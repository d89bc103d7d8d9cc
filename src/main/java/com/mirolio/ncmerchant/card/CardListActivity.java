/*
 * Shows the merchant's card history as a paged list and lets the user look up a single record by
 * pay id, either typed in or returned by the scanner screen. Both requests run as the base class's
 * async tasks, with id 17236 for the next list page and 17237 for a lookup. For each task,
 * onRequestBegin shows the shared progress dialog, onTaskExceuting builds and posts the request,
 * and onRequestComplete hides the dialog and fills the adapter. The page counter, the last list
 * answer and the loading footer are shared between these callbacks and the scroll listener, which
 * asks for the next page once the list is scrolled to its end.
 */
package com.mirolio.ncmerchant.card;

import alert.CDialogHelper;
import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.R;
import com.tallalix.zbar.scan.ScanInforActivity;
import com.mirolio.ncmerchant.AbstractTaskActivity;
import com.mirolio.ncmerchant.http.CardHistoryResultDTO;
import com.mirolio.ncmerchant.http.CardVerDetail;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.PageCommonDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.http.CHttpAsyncTask;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.ui.CCommonListAdapter;
import com.welnerel.ui.CDataInfo;
import com.welnerel.utils.CDesUtil;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves as its own HTTP callback and as the adapter's row builder, so the adapter calls
 * updateViewInfo for every visible row.
 */
public class CardListActivity extends AbstractTaskActivity implements AdapterView.OnItemClickListener, CHttpCallback,
                                        CCommonListAdapter.ListViewCallBacks {
    /**
     * Holds rows as CDataInfo; updateViewInfo casts each one to CardVerDetail, so only converted
     * items may be added.
     */
    private CCommonListAdapter accountListAdapter;
    /**
     * Paging state for list requests: nextPage is called before each list request, and the page is
     * stepped back by one when that request fails; uid and token are written into it before every
     * post.
     */
    private PageCommonDTO pageCommonDTO = new PageCommonDTO();
    private LinearLayout loadLlayout;
    /**
     * Last successful list answer; its page count decides whether scrolling loads more. While it
     * is null, the scroll listener never requests another page.
     */
    private CardHistoryResultDTO listResultDTO = null;
    private ListView accountList;

    /**
     * Created on the first request and reused afterwards; hidden between requests rather than
     * rebuilt.
     */
    private AlertDialog progressDottomDialog;
    private Button scanBtn;
    private Button searchBtn;
    private EditText searchText;
    /**
     * Pay id copied from the text box when a search starts, and read later by onTaskExceuting, so
     * later edits do not change a request already started.
     */
    private String currentSearchId;
    
    private int currentModel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_history);

        // 初始化各种view
        setupViews();
    }

    // 初始化各种view
    private void setupViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setBackgroundResource(R.drawable.top_bar_background4);
        initTopBar(getString(R.string.title_card_history));

        accountList = (ListView) findViewById(R.id.accounts_History_list);
        accountListAdapter = new CCommonListAdapter(this);
        accountListAdapter.setListViewCallBacks(this);
        accountList.setAdapter(accountListAdapter);
        accountList.setOnItemClickListener(null);
        // Drives paging: see AutoLoadListener, which requests further pages only when scrolling
        // stops at the last row.
        accountList.setOnScrollListener(new AutoLoadListener());
        // Shown by the ListView whenever the adapter holds no rows, e.g. before the first page
        // arrives or after an empty first page.
        accountList.setEmptyView(findViewById(R.id.empty_content));

        // The first page is requested as soon as the list is wired up; its rows arrive through
        // onRequestComplete.
        request4CardList();

        scanBtn = (Button) findViewById(R.id.scan_img);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanForResult();
            }
        });
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search is sent only when StringUtils.hasText accepts the typed text; otherwise
                // a hint toast is shown and nothing is posted.
                if (StringUtils.hasText(searchText.getText().toString()))
                    request4PayById();
                else
                    Toast.makeText(CardListActivity.this, R.string.alart_input_pay_id, 1000).show();
            }
        });
        // Looked up after the search listener is attached, which works because the listener reads
        // this field only when clicked.
        searchText = (EditText) findViewById(R.id.search_txt);
    }

    private void request4PayById() {
        currentModel = 1 ;
        currentSearchId = searchText.getText().toString();
        // Task id 17237 selects the single-record branch in onTaskExceuting and onRequestComplete.
        CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(17237, this);
        addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
    }

    private void startScanForResult() {
        Intent intent = new Intent();
        intent.setClass(this, ScanInforActivity.class);
        intent.putExtra("title", getString(R.string.scan_btn));
        // Request code 3000 is matched in onActivityResult to pick up the scanned text.
        startActivityForResult(intent, 3000);
    }

    private void request4CardList() {
        currentModel = 0 ;
        // Task id 17236 selects the paged list branch in onTaskExceuting and onRequestComplete.
        CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(17236, this);
        addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan result fills the search box and starts the lookup at once, without the text check
        // the search button applies; any other result, including a cancelled scan, is only logged.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            // 获取二维码界面扫已结束后，将二维码结果填入到界面对应控件(如果返回的是data的数据)
            String result = data.getExtras().getString("scan_result");
            searchText.setText(result);
            request4PayById();
        } else {
            LogMi.i("CardListActivity", "no refreash data again.......");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // //////handle http asyntask
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onRequestBegin(int taskId) {
        if (17236 == taskId
                || 17237 == taskId) {
            // One dialog is created on first use and shown for each list or search request;
            // onRequestComplete hides it when the request finishes and onDestroy dismisses it.
            if (progressDottomDialog == null) {
                progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(
                        R.string.searching_account_hint).create();
            }
            progressDottomDialog.setMessage(getString(R.string.searching_account_hint));
            progressDottomDialog.show();
        }
    }

    @Override
    public Object onTaskExceuting(int taskId) {
        CResultBlockDTO resultBlockDTO = null;
        if (17236 == taskId) {
            // 分页查询卡券历史记录

            pageCommonDTO.nextPage();

            // Credentials are copied from the logged-in user on every page request, so each post
            // carries the current uid and token.
            UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
            pageCommonDTO.setUid(userDTO.getUid());
            pageCommonDTO.setToken(userDTO.getToken());
            resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.REQ_4_CARD_LIST,
                    pageCommonDTO.toPageCommonPara1());
        } else if (17237 == taskId) {
            // 按支付单号单条查询
            UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
            // The lookup reuses the login parameter map and adds the pay id encrypted with
            // CDesUtil.
            Map<String, String> map = userDTO.toNewLoginPara();
            map.put("payId", CDesUtil.encrypt(currentSearchId));
            LogMi.w("CardListActivity", "currentSearchId:" + currentSearchId);
            resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.REQ_4_CARD_INFO, map);
        }
        return resultBlockDTO;
    }

    @Override
    public void onRequestComplete(int taskId, CResultBlockDTO blockDTO) {
        // Hidden rather than dismissed so onRequestBegin can show the same dialog for the next
        // request.
        if (progressDottomDialog != null)
            progressDottomDialog.hide();

        if (17236 == taskId) {
            if (blockDTO.isRequestRusult()) {
                LogMi.w("CardListActivity", "card history result:" + blockDTO.getResultFromServer());
                try {
                    CReqResultDTO reqResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
                    LogMi.w("CardListActivity", "" + reqResultDTO);
                    if (reqResultDTO.isResultTrue()) {
                        listResultDTO = JSON.parseObject(reqResultDTO.getResultMsg(),
                                CardHistoryResultDTO.class);
                        // Conversion runs only when the page has items, since updateViewInfo casts
                        // every row to CardVerDetail.
                        if (StringUtils.hasChildren(listResultDTO.getList())) {
                            handleConfuseDatas(listResultDTO);
                        }
                        // Rows of each new page are appended after those already shown, so pages
                        // accumulate in the order they were requested.
                        accountListAdapter.getItems().addAll(listResultDTO.getList());
                        accountListAdapter.notifyDataSetChanged();
                        // Example: with pagecount 3 and page 1 after the first answer, the footer
                        // is added; once page 3 arrives, 3 > 3 fails and no footer is added.
                        if (listResultDTO.getPagecount() > 1
                                && listResultDTO.getPagecount() > pageCommonDTO
                                        .getPage()) {
                            initProgressLayout();
                        }
                    } else {
                        // A server answer marked not true shows the server's message; the rows
                        // already shown stay unchanged.
                        CDialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
                    }
                } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                    CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.error_json));
                    e.printStackTrace();
                }
            } else {
                handleHttpException(blockDTO);
                // the page that failed is asked for again on the next scroll
                pageCommonDTO.setPage(pageCommonDTO.getPage() - 1);
            }
        } else if (17237 == taskId) {
            if (blockDTO.isRequestRusult()) {
                LogMi.d("CardListActivity", "card search result:" + blockDTO.getResultFromServer());
                try {
                    CReqResultDTO reqResultDTO = new CReqResultDTO(blockDTO.getResultFromServer());
                    LogMi.w("CardListActivity", "" + reqResultDTO);
                    if (reqResultDTO.isResultTrue()) {
                        CardHistoryResultDTO searchResultDTO = JSON.parseObject(
                                reqResultDTO.getResultMsg(), CardHistoryResultDTO.class);
                        // Unlike a list page, a search replaces every shown row, and does so only
                        // when something was found; an empty answer keeps the current list and
                        // shows a toast.
                        if(StringUtils.hasChildren(searchResultDTO.getList())) {
                            handleConfuseDatas(searchResultDTO);
                            accountListAdapter.clearItems();
                            accountListAdapter.getItems().addAll(searchResultDTO.getList());
                            accountListAdapter.notifyDataSetChanged();
                            // Forcing the page count to 1 makes the scroll listener's more-pages
                            // test fail for any page counter of 1 or more, so paging stops while
                            // search results are shown.
                            if (this.listResultDTO != null) {
                                this.listResultDTO.setPagecount(1);
                            }
                            //清除加载提示
                            try {
                                // The loading footer is removed because no further rows follow a
                                // search; any failure here is only logged.
                                this.accountList.removeFooterView(this.loadLlayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getBaseContext(),
                                    R.string.alert_account_history_empty, 1000).show();
                        }
                    } else {
                        CDialogHelper.showSimpleMessageDialg(this, "", reqResultDTO.getResultMsg());
                    }
                } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                    CDialogHelper.showSimpleMessageDialg(this, "", getString(R.string.error_json));
                    e.printStackTrace();
                }
            }else {
                // A failed lookup only reports the error; the list and page counter are left as
                // they were.
                handleHttpException(blockDTO);
            }
        }
    }

    // 遍历时若列表元素不是CardVerDetail会抛出ClassCastException，此时按CardVerDetail重新解析列表
    private void handleConfuseDatas(CardHistoryResultDTO cardHistoryResultDTO) {
        // The loop body is empty on purpose: the typed loop variable forces a cast of every
        // element, which is what raises the exception handled below.
        try {
            for (CardVerDetail cardVerDetail : cardHistoryResultDTO.getList()) {
            }
            LogMi.i("CardListActivity", "searchResultDTO=" + cardHistoryResultDTO.getList().size());
        } catch(ClassCastException e) {
            e.printStackTrace();
            if (StringUtils.hasChildren(cardHistoryResultDTO.getList())) {
                // The list is turned back into text and parsed again with CardVerDetail as the
                // element type.
                List<CardVerDetail> detailResultDTOs = JSON.parseArray(cardHistoryResultDTO.getList().toString(), CardVerDetail.class);
                LogMi.i("CardListActivity", "detailResultDTOs="
                        + (StringUtils.hasChildren(detailResultDTOs) ? detailResultDTOs.size() : 0));
                // The converted list replaces the DTO's list in place, so the caller's later
                // getList() returns CardVerDetail items.
                cardHistoryResultDTO.setList(detailResultDTOs);
            }
        }
    }

    private void initProgressLayout() {
        // Only one footer is ever added, so several pages with more to come do not stack loading
        // views.
        if (accountList.getFooterViewsCount() == 0) {
            this.loadLlayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.dialog_progress, null, false);
            try {
                this.accountList.addFooterView(this.loadLlayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // ///////////// implements CCommonListAdapter.ListViewCallBacks
    // ////////////////////////////////////////////////////////////////////////
    /**
     * 更新listView的1个item使用的虚函，需调用使用
     *
     * @param listItem
     *            listItem对象
     * @param position
     *            listView中虚函所在的位置，从0开始
     * @param convertView
     *            系统传过来的convertView，如果为空，需要通过注册的mInflater自己解析布局
     * @param parent
     *            当前更新listView的父view
     * @return 最终需要显示的view
     */
    @Override
    public View updateViewInfo(CDataInfo listItem, final int position, View convertView,
                               ViewGroup parent) {
        // The cast holds because every list passed to the adapter went through handleConfuseDatas
        // first.
        final CardVerDetail item = (CardVerDetail) listItem;

        final CardHolder cardHolder;
        // Standard holder reuse: a new row inflates the layout and stores its views in the tag; a
        // recycled row reads them back instead of searching again.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_card_history, parent, false);
            cardHolder = new CardHolder();
            cardHolder.payId = (TextView) convertView.findViewById(R.id.payment_txt);
            cardHolder.cardInfo = (TextView) convertView.findViewById(R.id.amount_txt);
            cardHolder.cardCode = (TextView) convertView.findViewById(R.id.trans_id_txt);
            cardHolder.merchant = (TextView) convertView.findViewById(R.id.time_txt1);
            cardHolder.payTime = (TextView) convertView.findViewById(R.id.time_txt);

            convertView.setTag(cardHolder);
        } else {
            cardHolder = (CardHolder) convertView.getTag();
        }

        // Each label is formatted from a string resource with the item's value filled in; the
        // delivery time is shown as received.
        cardHolder.payId.setText(getString(R.string.card_pay_id, item.getPayid()));
        cardHolder.cardCode
                .setText(getString(R.string.card_code, item.getCode()));
        cardHolder.merchant.setText(getString(R.string.card_merchant, item
                .getMerchantname()));
        cardHolder.payTime.setText(item.getDelivertime());
        cardHolder.cardInfo.setText(getString(R.string.card_info, item.getSell()));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        if (progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        super.onDestroy();
    }

    // 处理http请求异常的统一方法
    protected void handleHttpException(CResultBlockDTO blockDTO) {
        // Only these three error types show a dialog; any other type is ignored silently.
        if (blockDTO.getErrorType() == HttpUtils.CONNECT_ERROR) {
            CDialogHelper.showSimpleMessageDialg(this, "",
                    getString(R.string.alert_name_network_connect_exception));
        } else if (blockDTO.getErrorType() == HttpUtils.SERVER_ERROR) {
            CDialogHelper.showSimpleMessageDialg(this, "",
                    getString(R.string.alert_name_request_timeout));
        } else if (blockDTO.getErrorType() == HttpUtils.URL_PARA_ERROR) {
            CDialogHelper.showSimpleMessageDialg(this, "",
                    getString(R.string.alert_name_request_error));
        }
    }

    /**
     * 类名：AutoLoadListener
     *
     * @category 拖动加载更多
     */
    public class AutoLoadListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Loads the next page while the server reports more pages than have been
                        // fetched; otherwise (or with no list page answered yet) removes the footer
                        // and reports that everything is loaded.
                        if (listResultDTO != null && listResultDTO.getPagecount() > pageCommonDTO
                                .getPage()) {
                            // Starts the next page request; the page counter advances in
                            // onTaskExceuting, so a second idle stop before the answer can ask for
                            // the following page as well.
                            request4CardList();
                        } else {//清除加载提示
                            try {
                                accountList.removeFooterView(loadLlayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Shown every time the list comes to rest at its end with no more
                            // pages to load.
                            Toast.makeText(view.getContext(),
                                    getString(R.string.collectionhistory_loaded_all_data), 500)
                                    .show();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ////// 内部类
    // ///////////////////////////////////////////////////////////////////////////
    private class CardHolder {

        private TextView payId;
        private TextView cardInfo;
        private TextView cardCode;
        private TextView merchant;
        private TextView payTime;
    }
}
