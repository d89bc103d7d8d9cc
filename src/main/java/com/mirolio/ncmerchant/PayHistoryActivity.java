/*
 * Shows the merchant's payment history as a paged list, with search by payment id (typed or
 * scanned), a detail screen and partial refunds. Each network call is an HttpAsyncTask keyed by an
 * integer id: 2000 loads a history page, 2004 a search page, 2002 posts a refund and 2003 checks
 * the refund password. onRequestBegin shows a shared progress dialog, onTaskExceuting builds and
 * posts the request, and onRequestComplete hides the dialog and updates the list or reports the
 * error. Paging state lives in pageHistoryDTO and searchOrderDTO, currentModel selects which one
 * scrolling continues, and a successful refund or a confirmed detail screen reloads history from
 * the first page.
 */
package com.mirolio.ncmerchant;

import alert.BottomDialog;
import alert.BottomInputMoreDialog;
import alert.HuzAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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

import com.android.launcher2.LauncherApplication;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.tallalix.zbar.scan.ScanInforActivity;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.OrderDTO;
import com.mirolio.ncmerchant.http.OrderHistoryDTO;
import com.mirolio.ncmerchant.http.OrderHistoryResultDTO;
import com.mirolio.ncmerchant.http.PayDetailDTO;
import com.mirolio.ncmerchant.http.PayTypeEnum;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.HnStringUtils;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import org.json.JSONException;

/**
 * Acts as the list adapter's row binder, the list's click handler and the HTTP callback for every
 * task it starts, so all task ids are dispatched through the switch statements below.
 */
@SuppressWarnings("deprecation")
public class PayHistoryActivity extends AbstractTaskActivity implements AdapterView.OnItemClickListener,
		CommonListAdapter.ListViewCallBacks, HttpCallback {
	private TextView emptyView;
	private ListView payList;
	private CommonListAdapter payListAdapter;
	private LinearLayout loadLlayout;
	private AlertDialog progressDottomDialog;
	/**
	 * Last search response, or the "record" extra parsed in onCreate; its page count decides
	 * whether search mode can load another page.
	 */
	private OrderHistoryResultDTO findResultList;

	private Button searchBtn;
	private Button scanBtn;
	private EditText searchText;

	/**
	 * Paging request for history mode: uid, token and an "all" find type are set once in
	 * initPageDTO, and only the page changes afterwards.
	 */
	private OrderHistoryDTO pageHistoryDTO = new OrderHistoryDTO();
	/**
	 * Last history page response; AutoLoadListener compares its page count with pageHistoryDTO's
	 * page, and a null value means no further page is offered.
	 */
	private OrderHistoryResultDTO curOrderResultDTO = null;

	/**
	 * Written by the refund dialog's confirm button and read when tasks 2002 and 2003 build their
	 * requests.
	 */
	private String rebatesMoney;
	private String refundPassword;
	/**
	 * The row whose refund button was tapped, taken from that button's tag; task 2002 sends its id
	 * as the order id.
	 */
	private PayDetailDTO curRefundPayDetailDTO;
	private RefundListener refundListener = new RefundListener();

	private OrderDTO searchOrderDTO = new OrderDTO();
	private String currentSearchId;
	/**
	 * 0 means history mode and 1 means search mode; set by request4PayHistory and request4PayById
	 * so that scrolling continues the list that was loaded last.
	 */
	private int currentModel = 0;
	UserDTO userInfo = LauncherApplication.getDefaultApplication().getUserInfo();
	// 图标
	private Drawable qtIcon;
	private Drawable tfyhIcon;
	private Drawable faceIcon;
	private Drawable zfbIcon;
	private Drawable wxIcon;
	private Drawable ylIcon;
	private Drawable ylskIcon;
	private Drawable qqIcon;
	private Drawable yzfIcon;
	private Drawable xjzfIcon;
	private Drawable lamicIcon;
	private Drawable kqIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_history);
		String data = this.getIntent().getStringExtra("record");
		initEvent();
		// initPageDTO must run before a request, because task 2000 posts pageHistoryDTO with the
		// uid and token copied here. A "record" extra with text is shown as a search result
		// without a network call.
		initPageDTO();
		if(StringUtils.hasText(data)){
			handleSearchSuccess(data);
		}else{
			request4PayHistory();
		}
		// Icons are read only when rows are bound, which happens in a later layout pass, so
		// loading them after the first request is started still has them ready.
		initDrawables();
	}

	private void initDrawables() {
		qtIcon = this.getResources().getDrawable(R.drawable.restu_qita_icon);
		faceIcon = this.getResources().getDrawable(R.drawable.restu_face);
		wxIcon = this.getResources().getDrawable(R.drawable.restu_wechat_icon);
		ylskIcon = this.getResources().getDrawable(R.drawable.restu_yunshangue_icon);
		zfbIcon = this.getResources().getDrawable(R.drawable.restu_zhifubao_icon);
		qqIcon = this.getResources().getDrawable(R.drawable.restu_qq_icon);
		yzfIcon = this.getResources().getDrawable(R.drawable.restu_yizhuangfu_icon);
		ylIcon = this.getResources().getDrawable(R.drawable.restu_yinlian_icon);
		lamicIcon = this.getResources().getDrawable(R.drawable.c1);
		tfyhIcon = this.getResources().getDrawable(R.drawable.tfyh);
		kqIcon = this.getResources().getDrawable(R.drawable.kq);
		xjzfIcon = this.getResources().getDrawable(R.drawable.a1);
	}

	/**
	 * Maps a payment type label to its row icon, testing the cases in order and returning the
	 * first match. The zfb, wx and yizhuangfu checks use contains, so a label such as the zfb
	 * string plus extra text still gets zfbIcon, and those checks win over the exact-match checks
	 * that follow. An empty or null type, or one matching nothing, falls back to qtIcon, so the
	 * result is never null once initDrawables has run.
	 */
	private Drawable getIconByType(String type) {
		Drawable icon = null;
		if (!StringUtils.hasText(type)) {
			icon = qtIcon;
		} else if (type.equals(getString(R.string.pay_face))) {
			icon = faceIcon;
		} else if (type.contains(getString(R.string.pay_type_zfb))) {
			icon = zfbIcon;
		} else if (type.contains(getString(R.string.pay_type_wx))) {
			icon = wxIcon;
		} else if (getString(R.string.cloudFlash).equals(type)) {
			icon = ylskIcon;
		} else if (getString(R.string.unionpay).equals(type)) {
			icon = ylIcon;
		} else if (getString(R.string.qq).equals(type)) {
			icon = qqIcon;
		} else if (type.contains(getString(R.string.yizhuangfu_scan))) {
			icon = yzfIcon;
		} else if (type.equals(getString(R.string.lamic))) {
			icon = lamicIcon;
		} else if (type.equals(getString(R.string.tfyh))) {
			icon = tfyhIcon;
		} else if (type.equals(getString(R.string.kq))) {
			icon = kqIcon;
		} else if (type.equals(getString(R.string.svipadsVip))) {
			icon = xjzfIcon;
		} else {
			icon = qtIcon;
		}
		return icon;
	}

	/**
	 * The search DTO gets the same uid and token; its page and pay id are set for each search.
	 */
	private void initPageDTO() {

		pageHistoryDTO.setUid(userInfo.getUid());
		pageHistoryDTO.setToken(userInfo.getToken());
		pageHistoryDTO.setFindtype(PayTypeEnum.all.name());

		searchOrderDTO.setUid(userInfo.getUid());
		searchOrderDTO.setToken(userInfo.getToken());
	}

	private void initEvent() {
		topBar = (TopBar) findViewById(R.id.top_bar);
		initTopBar(getString(R.string.pay_history_title));

		payList = (ListView) findViewById(R.id.pay_list);
		emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		payListAdapter = new CommonListAdapter(this);
		payListAdapter.setListViewCallBacks(this);
		payList.setAdapter(payListAdapter);
		payList.setOnItemClickListener(this);
		// Scroll events drive paging and the pull-to-top reload; see AutoLoadListener.
		payList.setOnScrollListener(new AutoLoadListener());

		scanBtn = (Button) findViewById(R.id.scan_btn);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScanForResult();
			}
		});

		searchBtn = (Button) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast. Otherwise the search page is reset to 0, so a
				// new search starts again from its first page.
				if (StringUtils.hasText(searchText.getText().toString())) {
					searchOrderDTO.setPage(0);
					request4PayById();
				} else {
					Toast.makeText(PayHistoryActivity.this, R.string.notshi, 1000).show();
				}
			}
		});
		searchText = (EditText) findViewById(R.id.ed_search);
	}

	private void request4PayById() {
		currentModel = 1;
		// Reads the search box each time, including for page loads, so the id posted is whatever
		// the box holds when the request starts.
		currentSearchId = searchText.getText().toString();
		HttpAsyncTask http = new HttpAsyncTask(2004, this);
		addAsyncTask(http);
		http.execute();
	}

	// 扫描二维码
	private void startScanForResult() {
		Intent newIntent = new Intent();
		newIntent.setClass(this, ScanInforActivity.class);
		newIntent.putExtra("title", getString(com.tallalix.zbar.scan.R.string.scan_btn));
		// Request code 3000 is matched in onActivityResult, which takes the "scan_result" extra as
		// the payment id to search.
		startActivityForResult(newIntent, 3000);
	}

	@Override
	public void onRequestBegin(int taskId) {
		switch (taskId) {
		case 2000:
		case 2004:
			// A single dialog serves every task. It is built with the first message needed, and
			// the message is set again on each show so that a dialog created for one task shows
			// the right text for another.
			if (progressDottomDialog == null) {
				progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.pay_history_tips).create();
			}
			progressDottomDialog.setMessage(getString(R.string.pay_history_tips));
			progressDottomDialog.show();
			break;
		case 2002:
			if (progressDottomDialog == null) {
				progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.pay_refund_tips).create();
			}
			progressDottomDialog.setMessage(getString(R.string.pay_refund_tips));
			progressDottomDialog.show();
			break;
		case 2003:
			if (progressDottomDialog == null) {
				progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.pay_refund_tips2).create();
			}
			progressDottomDialog.setMessage(getString(R.string.pay_refund_tips2));
			progressDottomDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		ResultBlockDTO result = null;
		switch (taskId) {
		case 2000:
			// The page is advanced here, just before posting. Callers that want the first page
			// therefore reset it to 0 rather than 1.
			pageHistoryDTO.nextPage();
			result = HttpUtils.postRequest(HttpUtils.PAY_HISTORY_URL, pageHistoryDTO.toPayHistoryPara());
			break;
		case 2002:
			// Without a selected row no refund is posted and null is returned.
			if (curRefundPayDetailDTO != null) {
				OrderDTO curOrderDTO = new OrderDTO();
				curOrderDTO.setUid(userInfo.getUid());
				curOrderDTO.setToken(userInfo.getToken());
				curOrderDTO.setOrderId(curRefundPayDetailDTO.getId());
				curOrderDTO.setRebatesMoney(rebatesMoney);
				curOrderDTO.setRetmoneypwd(refundPassword);
				result = HttpUtils.postRequest(HttpUtils.PAY_REFUND_PART_URL, curOrderDTO.toPayRefundParaPart());
				// The refund parameters, without the token and refund password, are written to the
				// operation log before the result is known.
				curOrderDTO.setToken("");
				curOrderDTO.setRetmoneypwd("");
				persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND", getClass().getName(),
						"Start rebates", curOrderDTO.toPayRefundParaPart().toString()));
			}
			break;
		case 2003:
			// No password means no check request, and the task returns null.
			if (HnStringUtils.hasText(refundPassword)) {
				result = HttpUtils.postRequest(HttpUtils.PAY_REFUND_URL_P_CHECK, userInfo.toRefundCheckPara(refundPassword));
			}
			break;
		case 2004:
			// Advances the search page and sets the pay id captured by request4PayById before
			// posting.
			searchOrderDTO.nextPage();
			searchOrderDTO.setPayId(currentSearchId);
			result = HttpUtils.postRequest(HttpUtils.PAY_HISTORY_SEARCH_URL, searchOrderDTO.toFindPara());
			break;
		default:
			break;
		}
		// Null for any task id not handled above.
		return result;
	}

	@Override
	public void onRequestComplete(int taskId, ResultBlockDTO result) {
		// Hidden before the result is handled, so a message dialog opened below is not stacked
		// behind the progress dialog.
		if (progressDottomDialog != null) {
			progressDottomDialog.hide();
		}
		switch (taskId) {
		case 2000:
			if (result.isRequestRusult()) {
				LogMi.w("LamicTag", "pay history result:" + result.getResultFromServer());
				try {
					curOrderResultDTO = new OrderHistoryResultDTO(result.getResultFromServer());
					LogMi.w("LamicTag", "" + curOrderResultDTO);

					if (curOrderResultDTO.isResultTrue()) {
						payListAdapter.addItems(curOrderResultDTO.getPayDetailDTOs());
						// The empty hint is shown only when a successful page brings no rows; it
						// is never hidden again in the shown code.
						if (curOrderResultDTO.getPayDetailDTOs().size() <= 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
					} else {
						DialogHelper.showSimpleMessageDialg(this, "", curOrderResultDTO.getResultMsg());
					}
				} catch (JSONException e) {
					DialogHelper.showSimpleMessageDialg(this, "", this.getString(R.string.json_error));
					e.printStackTrace();
				}
			} else {
				handleHttpException(result);
			}
			break;
		case 2002:
			if (result.isRequestRusult()) {
				LogMi.w("LamicTag", "refund result:" + result.getResultFromServer());
				try {
					ReqResultDTO orderResultDTO = new ReqResultDTO(result.getResultFromServer());
					LogMi.w("LamicTag", "" + orderResultDTO);
					if (orderResultDTO.isResultTrue()) {
						final BottomDialog dialog = new BottomDialog(this, orderResultDTO.getResultMsg());
						dialog.setConfirmBtn(getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LogMi.i("LamicTag", "refreash data again.......");
								dialog.dismiss();
							}
						});
						dialog.setCancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
						dialog.show();

						// Three seconds after a successful refund, message 8484 reloads history
						// from the first page so the row shows its new state; onDestroy removes it
						// if the screen closes first.
						refreshHandler.sendEmptyMessageDelayed(8484, 3000);
					} else {
						DialogHelper.showSimpleMessageDialg(this, "", orderResultDTO.getResultMsg());
					}
					// The server's raw reply is logged whether the refund was accepted or
					// rejected; parse and network failures are logged separately under a failure
					// tag.
					persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND", getClass().getName(),
							result.getResultFromServer(), ""));
				} catch (JSONException e) {
					DialogHelper.showSimpleMessageDialg(this, "", this.getString(R.string.json_error));
					Log.w("LamicTag", "rebates end result=json parse error! ", e);
					persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND failure", getClass()
							.getName(), result.toString(), e.getMessage()));
				}
			} else {
				handleHttpException(result);
				persistDomains.add(LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND failure", getClass()
						.getName(), result.toString(), "network error"));
			}
			break;
		case 2003:
			if (result.isRequestRusult()) {
				LogMi.w("LamicTag", "refund result:" + result.getResultFromServer());
				try {
					ReqResultDTO orderResultDTO = new ReqResultDTO(result.getResultFromServer());
					LogMi.w("LamicTag", "" + orderResultDTO);
					if (orderResultDTO.isResultTrue()) {
						LogMi.i("LamicTag", "refund password check success!");
						// Only an accepted password goes on to post the refund as task 2002.
						refundMoney();
					} else {
						DialogHelper.showSimpleMessageDialg(this, "", orderResultDTO.getResultMsg());
					}
				} catch (JSONException e) {
					DialogHelper.showSimpleMessageDialg(this, "", this.getString(R.string.json_error));
					e.printStackTrace();
				}
			} else {
				handleHttpException(result);
			}
			break;
		case 2004:
			// The outcome of a search page is handled the same way as the "record" extra passed in
			// onCreate.
			handleSearchResult(result);
			break;
		default:
			break;
		}
	}

	private void handleSearchResult(ResultBlockDTO result) {
		if (result.isRequestRusult()) {
			handleSearchSuccess(result.getResultFromServer());
		} else {
			handleHttpException(result);
		}
	}

	private void handleSearchSuccess(String result) {
		LogMi.d("LamicTag", "pay history search result:" + result);
		try {
			findResultList = new OrderHistoryResultDTO(result);
			LogMi.d("LamicTag", "findResultList=" + findResultList);

			if (findResultList.isResultTrue()) {
				// A successful reply with no rows leaves the current list as it is and only shows
				// a toast.
				if (StringUtils.hasChildren(findResultList.getPayDetailDTOs())) {
					// Page 1 means a fresh search, which replaces the list. Later pages are
					// appended below the rows already shown.
					if (searchOrderDTO.getPage() == 1) {
						payListAdapter.clearItems();
					}
					LogMi.d("LamicTag", "findResultList=" + findResultList.getPayDetailDTOs());
					payListAdapter.addItems(findResultList.getPayDetailDTOs());
					payListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getBaseContext(), R.string.no_data, 1000).show();
				}
			} else {
				DialogHelper.showSimpleMessageDialg(this, "", findResultList.getResultMsg());
			}
		} catch (JSONException e) {
			DialogHelper.showSimpleMessageDialg(this, "", this.getString(R.string.json_error));
			e.printStackTrace();
		}
	}

	/**
	 * Posts the partial refund as task 2002 using curRefundPayDetailDTO, rebatesMoney and
	 * refundPassword, which must all be set before this call.
	 */
	private void refundMoney() {
		LogMi.i("LamicTag", curRefundPayDetailDTO.toString());
		HttpAsyncTask http = new HttpAsyncTask(2002, this);
		addAsyncTask(http);
		http.execute();
	}

	private void request4PayHistory() {
		// Switching to history mode makes the next bottom-of-list scroll continue history paging.
		currentModel = 0;
		HttpAsyncTask http = new HttpAsyncTask(2000, this);
		addAsyncTask(http);
		http.execute();
	}

	public class AutoLoadListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// At rest, the last row visible loads the next page of the current mode while pages
			// remain. The first row visible in history mode clears the list and reloads from page
			// 1. Search mode has no pull-to-top reload. A mode with no page answered yet has no more.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

					boolean isLastPage = true;

					if (currentModel == 0) {
						// For example, a page count of 3 with page 2 loaded allows a third
						// request, while page 3 of 3 ends paging with the "no more data" toast.
						if (curOrderResultDTO != null && curOrderResultDTO.getPageCount() > pageHistoryDTO.getPage()) {
							isLastPage = false;
						}
					} else {
						if (findResultList != null && findResultList.getPageCount() > searchOrderDTO.getPage()) {
							isLastPage = false;
						}
					}

					if (isLastPage) {
						try {
							// Any exception from removing the footer is caught and printed, so
							// reaching the end still shows the toast.
							payList.removeFooterView(loadLlayout);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(view.getContext(), getString(R.string.no_more_data), 500).show();
					} else {
						if (currentModel == 0) {
							request4PayHistory();
						} else {
							request4PayById();
						}
					}
				} else if (view.getFirstVisiblePosition() == 0) {
					LogMi.i("LamicTag", "currentModel=" + currentModel + " page=" + pageHistoryDTO.getPage());
					if (currentModel == 0) {
						// Rows are cleared and the page reset to 0, so the reload fetches page 1
						// and its rows become the whole list.
						payListAdapter.clearItems();
						LogMi.i("LamicTag", "size=" + payListAdapter.getCount());
						pageHistoryDTO.setPage(0);
						request4PayHistory();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	private final class HistoryViewHolder {
		TextView payId;
		Button refundBtn;
		TextView payMoney;
		TextView payTime;
		TextView tradeRemark;
		TextView payType;
	}

	@Override
	protected void onDestroy() {
		// A pending delayed reload must not fire once the activity is being destroyed.
		refreshHandler.removeMessages(8484);
		if (progressDottomDialog != null) {
			progressDottomDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public View updateViewInfo(DataInfo listItem, int position, View view, ViewGroup parent) {
		HistoryViewHolder holder = null;
		// A recycled row keeps its holder in the view tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (view == null) {
			view = this.getLayoutInflater().inflate(R.layout.pay_history_item, parent, false);
			holder = new HistoryViewHolder();
			assert(view != null);
			holder.payId = (TextView) view.findViewById(R.id.pay_id);
			holder.payMoney = (TextView) view.findViewById(R.id.pay_money);
			holder.payTime = (TextView) view.findViewById(R.id.pay_time);
			holder.payType = (TextView) view.findViewById(R.id.pay_method);
			holder.tradeRemark = (TextView) view.findViewById(R.id.trade_remark);
			holder.refundBtn = (Button) view.findViewById(R.id.refundbtn);
			view.setTag(holder);
		} else {
			holder = (HistoryViewHolder) view.getTag();
		}
		PayDetailDTO curDetailDTO = (PayDetailDTO) listItem;
		holder.payId.setText(curDetailDTO.getPayId());
		// The amount is passed as a format argument to the right_symbol string rather than shown
		// raw.
		holder.payMoney.setText(getString(R.string.right_symbol, curDetailDTO.getMoney()));
		holder.payTime.setText(curDetailDTO.getTime());
		holder.payType.setText(curDetailDTO.getPayType());
		holder.tradeRemark.setText(this.getString(R.string.trade_remark_tag) + curDetailDTO.getTradeRemark());

		Drawable icon = getIconByType(curDetailDTO.getPayType());
		// Compound drawables need bounds; every icon is drawn 30 by 30 pixels to the left of the
		// type text.
		icon.setBounds(0, 0, 30, 30);
		holder.payType.setCompoundDrawables(icon, null, null, null);

		// The row's DTO rides on the button so RefundListener knows which payment was tapped, even
		// after the row is recycled.
		holder.refundBtn.setTag(curDetailDTO);
		// Refund is offered only when the state equals the success or the partially refunded label
		// and the amount is above zero. A success row of "0.00", or a row in any other state, gets
		// a disabled button whose label is its state.
		if (!(getString(R.string.pay_state_success).equals(curDetailDTO.getPayState()) || getString(
				R.string.pay_state_part).equals(curDetailDTO.getPayState()))
				|| !(Float.parseFloat(curDetailDTO.getMoney()) > 0)) {
			holder.refundBtn.setOnClickListener(null);
			holder.refundBtn.setText(curDetailDTO.getPayState());
			holder.refundBtn.setEnabled(false);
		} else {
			holder.refundBtn.setOnClickListener(refundListener);
			holder.refundBtn.setText(getString(R.string.pay_refund));
			holder.refundBtn.setEnabled(true);
		}
		return view;
	}

	private class RefundListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Remembered in a field because the refund request is built later from it, after the
			// dialog is confirmed.
			curRefundPayDetailDTO = (PayDetailDTO) v.getTag();
			showPassworddDlgPart(curRefundPayDetailDTO);
		}
	}

	private void showPassworddDlgPart(final PayDetailDTO payDetailDTO) {
		final BottomInputMoreDialog dialog = new BottomInputMoreDialog(this, getString(R.string.pay_refund_title));
		dialog.setAreaInput1(getString(R.string.refund_password), "",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		String inputArea2 = getString(R.string.refund_money);
		String title = getString(R.string.pay_refund_title);
		dialog.setTitle(title);
		dialog.setAreaInput2(inputArea2, "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// The amount field starts at the payment's full amount, which is also the upper limit
		// checked on confirm.
		dialog.getInput2().setText(payDetailDTO.getMoney());

		String btnText = getString(R.string.ok);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refundPassword = dialog.getInputMsg1();
				// Both a password and an amount are required; otherwise a toast is shown and the
				// dialog stays open.
				if (!(HnStringUtils.hasText(refundPassword)) || !HnStringUtils.hasText(dialog.getInputMsg2())) {
					Toast.makeText(getBaseContext(), getString(R.string.not_pass_word), 500).show();
					return;
				} else {
					rebatesMoney = dialog.getInputMsg2();
					LogMi.d("LamicTag", "rebatesMoney=" + rebatesMoney);
					// The refund amount must be above zero and no more than the payment's own
					// amount. For a 50.00 payment, 50 is accepted and 50.01, 0 or "." is rejected.
					if (!".".equals(rebatesMoney) && Float.parseFloat(rebatesMoney) > 0
							&& Float.parseFloat(rebatesMoney) <= Float.parseFloat(payDetailDTO.getMoney())) {
						refundMoney();
						dialog.dismiss();
					} else {
						Toast.makeText(getBaseContext(), getString(R.string.not_money), 500).show();
					}
				}
			}
		};
		dialog.setConfirmBtn(btnText, listener, false);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogMi.i("LamicTag", "onItemClick.......");
		PayDetailDTO curOrderyDetailDTO = (PayDetailDTO) payListAdapter.getItem(position);

		Intent intent = new Intent(getApplicationContext(), PayDetailActivity.class);
		// The DTO is passed whole under "datas"; request code 2001 makes a RESULT_OK return reload
		// the history.
		intent.putExtra("datas", curOrderyDetailDTO);

		startActivityForResult(intent, 2001);
	}

	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8484:
				LogMi.d("LamicTag", "refreash data again.......");
				// Same reload as a confirmed detail screen: reset to page 0, start task 2000 and
				// clear the rows.
				pageHistoryDTO.setPage(0);
				request4PayHistory();
				payListAdapter.clearItems();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returned OK, so history is reloaded from page 1. Any other result
		// keeps the current list.
		if (2001 == requestCode && resultCode == Activity.RESULT_OK) {
			LogMi.i("LamicTag", "refreash data again.......");
			pageHistoryDTO.setPage(0);
			request4PayHistory();
			payListAdapter.clearItems();
		} else if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
			// The scanned text is placed in the search box as well, because request4PayById reads
			// the id from that box and later page loads read it again.
			String result = data.getExtras().getString("scan_result");
			searchText.setText(result);
			searchOrderDTO.setPage(0);
			request4PayById();
		} else {
			LogMi.i("LamicTag", "no refreash data again.......");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
