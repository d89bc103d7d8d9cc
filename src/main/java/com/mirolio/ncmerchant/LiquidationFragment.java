/*
 * Shows two paged server lists, clearing batches and money clearing transactions, in one ListView,
 * switched by a radio group. Each list has its own request object, parsed result, adapter and
 * backup list, while the shared dataInfos holds what is shown; currentModel (0 or 1) decides which
 * list loads, which receives pages and how rows are drawn. Loads run through CHttpAsyncTask with
 * id 400 or 401: onRequestBegin shows a loading dialog, onTaskExceuting fills uid and token and
 * posts the request, and onRequestComplete parses the reply and appends the page. Scrolling to the
 * bottom fetches further pages until the page count is reached, and a filter panel sets a date
 * range shorter than 31 days, plus a flow type for money, then reloads from page 0. onResume must
 * set commonUserDTO before any request runs.
 */
package com.mirolio.ncmerchant;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.DialogHelper;
import com.common.StringUtils;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.LqdItemDTO;
import com.mirolio.ncmerchant.http.LqdPageDTO;
import com.mirolio.ncmerchant.http.LqdResultDTO;
import com.mirolio.ncmerchant.http.MoneyClearItemDTO;
import com.mirolio.ncmerchant.http.MoneyClearPageDTO;
import com.mirolio.ncmerchant.http.MoneyClearResultDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.http.CHttpAsyncTask;
import com.welnerel.http.CHttpCallback;
import com.welnerel.http.CResultBlockDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 清分
 * 
 */
public class LiquidationFragment extends AbstractTaskFragment implements CommonListAdapter.ListViewCallBacks, CHttpCallback {

	public static LiquidationFragment newInstance() {
		return new LiquidationFragment();
	}

	// 请求的参数
	private LqdPageDTO lpdReqListDTO = new LqdPageDTO();
	/**
	 * Request objects live as long as the fragment, so page number, dates and flow-type filter
	 * carry over between requests; each load sends whatever they hold at that moment.
	 */
	private MoneyClearPageDTO moneyReqListDTO = new MoneyClearPageDTO();

	// 返回的结果
	private LqdResultDTO lqdResultDTO;
	/**
	 * Latest parsed reply of each kind; AutoLoadListener reads its page count to decide whether
	 * another page exists, so a load for that mode has to have completed before scrolling asks for
	 * more.
	 */
	private MoneyClearResultDTO moneyResultDTO;

	// display data
	private List<DataInfo> dataInfos = new ArrayList<DataInfo>();

	/**
	 * Every row fetched per mode since its last reset; the confirm handler clears the current
	 * mode's backup so rows from a new date range do not mix with older ones.
	 */
	private List<DataInfo> lpdBackupDataInfos = new ArrayList<DataInfo>();
	private List<DataInfo> moneyBackupDataInfos = new ArrayList<DataInfo>();

	private ListView lqdList;
	private TextView emptyView;
	// 清分
	private CommonListAdapter lqdListAdapter;
	// 资金清分
	private CommonListAdapter moneyListAdapter;

	private View filterArea;
	private View typeArea;

	private Button btnTime1;
	private Button btnTime2;
	private Button btnCancel;
	private Button btnConfirm;

	/**
	 * 0 sends the picked date to the start button and 1 to the end button; the click handler sets
	 * it just before the picker opens.
	 */
	private int timeIndex = 0;
	/**
	 * 0 is clearing and 1 is money clearing; it selects which request the confirm and scroll
	 * handlers send, which parse call appends to dataInfos and which row layout updateViewInfo
	 * builds.
	 */
	private int currentModel = 0;
	/**
	 * Created on first use and shown again afterwards, so its initial date and maximum date stay
	 * those of the first opening.
	 */
	private DatePickerDialog datePickerDialog;

	private RadioGroup radioGroup;
	private RadioGroup typeRadioGroup;
	private View rootView;

	/**
	 * Icons for outgoing and incoming money rows; initViews gives them bounds because
	 * setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	Drawable outDraw = null;
	Drawable inDraw = null;

	/**
	 * Loading dialog built lazily by onRequestBegin and hidden, not dismissed, by
	 * onRequestComplete, so one instance serves every request.
	 */
	private AlertDialog progressDottomDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载清分
	 */
	private void loadLiquidation() {
		// Id 400 routes onTaskExceuting and onRequestComplete to the clearing request and parser;
		// the task is registered with the base fragment through addAsyncTask before it starts.
		CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(400, this);
		addAsyncTask(httpAsyncTask);
		httpAsyncTask.execute();
	}

	/**
	 * 资金清分
	 */
	private void loadMoneyClear() {
		// Id 401 selects the money clearing request and parser in the same callbacks.
		CHttpAsyncTask httpAsyncTask = new CHttpAsyncTask(401, this);
		addAsyncTask(httpAsyncTask);
		httpAsyncTask.execute();
	}

	private void initViews(View parent) {

		// Bounds of 32 by 32 pixels give both icons a fixed size beside the row text.
		outDraw = getResources().getDrawable(R.drawable.zchzc_z_icon);
		outDraw.setBounds(0, 0, 32, 32);
		inDraw = getResources().getDrawable(R.drawable.zchzc_r_icon);
		inDraw.setBounds(0, 0, 32, 32);

		filterArea = rootView.findViewById(R.id.blk_extra_filter);
		typeArea = rootView.findViewById(R.id.rg_extra_filter);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_type_checker);
		typeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_type);

		// Switching modes hides the filter panel, sets currentModel and attaches that mode's
		// adapter to the single shared ListView.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rg_option_1:
					filterArea.setVisibility(View.GONE);
					currentModel = 0;

					// Each mode keeps its fetched rows in a backup list, so switching tabs reuses
					// them. An empty backup starts a fresh load of the first page into a new
					// display list.
					if (StringUtils.hasChildren(lpdBackupDataInfos)) {
						// copy so later pages are not added twice to the same list
						dataInfos = new ArrayList<DataInfo>(lpdBackupDataInfos);
					} else {
						dataInfos = new ArrayList<DataInfo>();
						lpdReqListDTO.setPage(0);
						loadLiquidation();
					}
					lqdListAdapter.setItems(dataInfos);
					lqdList.setAdapter(lqdListAdapter);
					break;
				case R.id.rg_option_2:
					filterArea.setVisibility(View.GONE);
					currentModel = 1;

					if (StringUtils.hasChildren(moneyBackupDataInfos)) {
						dataInfos = new ArrayList<DataInfo>(moneyBackupDataInfos);
					} else {
						dataInfos = new ArrayList<DataInfo>();
						Date today = new Date();
						// A first money load with no backup uses today as both start and end date,
						// whatever the date buttons show.
						moneyReqListDTO.setStartDate(getDateTimeStr(today, "yyyy-MM-dd"));
						moneyReqListDTO.setEndDate(getDateTimeStr(today, "yyyy-MM-dd"));
						moneyReqListDTO.setPage(0);
						loadMoneyClear();
					}
					moneyListAdapter.setItems(dataInfos);
					lqdList.setAdapter(moneyListAdapter);
					break;
				default:
					break;
				}
			}
		});

		// Only records the flow filter: all maps to -1, out to 0, in to 1. No load starts here, so
		// the value reaches the server with the next money request.
		typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_type_all:
					moneyReqListDTO.setTranstypeflag(-1);
					break;
				case R.id.rb_type_out:
					moneyReqListDTO.setTranstypeflag(0);
					break;
				case R.id.rb_type_in:
					moneyReqListDTO.setTranstypeflag(1);
					break;
				default:
					break;
				}
			}
		});

		// The empty view starts hidden; setEmptyView lets the ListView show it only while the
		// adapter has no rows.
		lqdList = (ListView) rootView.findViewById(R.id.lqd_list);
		emptyView = (TextView) rootView.findViewById(R.id.tv_empty_view);
		emptyView.setVisibility(View.GONE);
		lqdList.setEmptyView(emptyView);

		// The clearing adapter is attached first, matching the initial currentModel of 0; the
		// money adapter is attached only when its tab is chosen.
		lqdListAdapter = new CommonListAdapter(getActivity());
		lqdListAdapter.setListViewCallBacks(this);
		lqdList.setAdapter(lqdListAdapter);

		moneyListAdapter = new CommonListAdapter(getActivity());
		moneyListAdapter.setListViewCallBacks(this);

		lqdList.setOnScrollListener(new AutoLoadListener());

		ImageButton menuButton = (ImageButton) rootView.findViewById(R.id.tm_ibtn_actionb);
		menuButton.setOnClickListener(onClickListener);

		btnTime1 = (Button) rootView.findViewById(R.id.ib_date_time1);
		// Both date buttons start at today in yyyy-MM-dd, the form the confirm handler parses and
		// sends as start and end dates.
		Date today = new Date();
		btnTime1.setText(getDateTimeStr(today, "yyyy-MM-dd"));
		btnTime1.setOnClickListener(onClickListener);
		btnTime2 = (Button) rootView.findViewById(R.id.ib_date_time2);
		btnTime2.setText(getDateTimeStr(today, "yyyy-MM-dd"));
		btnTime2.setOnClickListener(onClickListener);

		btnCancel = (Button) rootView.findViewById(R.id.btn_finish_cancel);
		btnCancel.setOnClickListener(onClickListener);
		btnConfirm = (Button) rootView.findViewById(R.id.btn_finish_confirm);
		btnConfirm.setOnClickListener(onClickListener);
	}

	/***
	 * 监听清分查询事件过滤
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("suzaiqiang", "v click=" + v.getId());
			switch (v.getId()) {
			case R.id.ib_date_time1:
				timeIndex = 0;
				showDatePicker();
				break;
			case R.id.ib_date_time2:
				timeIndex = 1;
				showDatePicker();
				break;
			case R.id.btn_finish_confirm:
				String time1 = btnTime1.getText().toString();
				String time2 = btnTime2.getText().toString();
				// Difference in milliseconds between end and start. A range from the 1st to the
				// 31st of a month is 30 days and passes; ending one day later gives exactly 31
				// days (2,678,400,000 ms) and is rejected, as is an end before the start.
				long timeTap = getDateTimeInMills(time2, "yyyy-MM-dd") - getDateTimeInMills(time1, "yyyy-MM-dd");
				// 31 * 24 * 3600 stays an int (2,678,400) before the multiplication by the long
				// 1000l, so the limit is computed as a long without overflow.
				if (timeTap < 0 || timeTap >= 31 * 24 * 3600 * 1000l) {// 不符合要求
					DialogHelper.showSimpleMessageDialg(getActivity(), getString(R.string.str_notice), getString(R.string.str_notice_chick_on_31days));
					break;
				}
				// A confirmed range restarts the current mode: its backup and display list are
				// emptied and its page set to 0, so the page advanced by nextPage() in
				// onTaskExceuting begins again from the start.
				if (currentModel == 0) {// 清分
					lpdBackupDataInfos.clear();
					dataInfos = new ArrayList<DataInfo>();
					lpdReqListDTO.setPage(0);
					lpdReqListDTO.setStartDate(time1);
					lpdReqListDTO.setEndDate(time2);
					loadLiquidation();
				} else {// 资金轧帐查询
					moneyBackupDataInfos.clear();
					dataInfos = new ArrayList<DataInfo>();
					moneyReqListDTO.setPage(0);
					moneyReqListDTO.setStartDate(time1);
					moneyReqListDTO.setEndDate(time2);
					loadMoneyClear();
				}
				filterArea.setVisibility(View.GONE);
				break;
			case R.id.btn_finish_cancel:
				filterArea.setVisibility(View.GONE);
				break;
			case R.id.tm_ibtn_actionb:
				// Menu button toggles the filter panel; the flow-type choices appear only in money
				// mode, since only the money request's transtypeflag is set from them.
				if (filterArea.getVisibility() == View.GONE) {
					filterArea.setVisibility(View.VISIBLE);
					if (currentModel == 0) {
						typeArea.setVisibility(View.GONE);
					} else {
						typeArea.setVisibility(View.VISIBLE);
					}
				} else {
					filterArea.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		commonUserDTO = LauncherApplication.getDefaultApplication().getUserInfo();
		// Liquidation is loaded only in clearing mode, when a user is present and nothing is
		// displayed yet. The background task reads the uid and token from commonUserDTO.
		if (null != commonUserDTO && dataInfos.isEmpty() && currentModel == 0) {
			loadLiquidation();
		} else {
			// When no load starts, the clearing adapter is refreshed with the current display
			// list; in money mode nothing is reloaded on resume.
			if (currentModel == 0) {
				lqdListAdapter.setItems(dataInfos);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initViews reads every view from rootView, so rootView has to be assigned before it runs.
		rootView = inflater.inflate(R.layout.pt_liquidation, container, false);
		TopBar topBar = (TopBar) rootView.findViewById(R.id.top_bar);
		topBar.setBackgroundResource(R.color.lamic_topbar_bg_color);
		topBar.setTitle(R.string.str_item_menu_text_liquidation_title);

		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		radioGroup.setOnCheckedChangeListener(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showDatePicker() {
		// The picker opens on the current date, and setMaxDate blocks dates after the moment the
		// dialog was built.
		Calendar cd = Calendar.getInstance();
		Date date = new Date();
		cd.setTime(date);
		if (null == datePickerDialog) {
			datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so 1 is added; a one-digit month or day
					// gets a leading zero, e.g. month index 2 and day 5 give 03 and 05, matching
					// the yyyy-MM-dd form used for the range check.
					String realMonth = (monthOfYear + 1) + "";
					String realDay = dayOfMonth + "";
					if (realMonth.length() < 2) {
						realMonth = "0" + realMonth;
					}
					if (realDay.length() < 2) {
						realDay = "0" + realDay;
					}
					String timeStr = year + "-" + realMonth + "-" + realDay;
					if (timeIndex == 0) {
						btnTime1.setText(timeStr);
					} else {
						btnTime2.setText(timeStr);
					}
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.getDatePicker().setMaxDate(cd.getTime().getTime());
			datePickerDialog.setCanceledOnTouchOutside(false);
			datePickerDialog.show();
		} else {
			datePickerDialog.show();
		}
	}

	@Override
	public void onRequestBegin(int taskId) {
		if (progressDottomDialog == null) {
			progressDottomDialog = new HuzAlertDialog.Builder(getActivity()).setMessage(R.string.ac_state_loading_net_wait_string).create();
		}
		progressDottomDialog.setMessage(getString(R.string.ac_state_loading_net_wait_string));
		progressDottomDialog.show();
	}

	@Override
	public Object onTaskExceuting(int taskId) {
		// Returns null for any task id other than 400 or 401.
		CResultBlockDTO resultBlockDTO = null;
		switch (taskId) {
		case 400:// 清分
			// Uid and token come from commonUserDTO, filled in onResume; nextPage() runs before
			// the parameters are built, so the page sent follows the value left by the previous
			// request or by a reset to 0.
			lpdReqListDTO.setUid(commonUserDTO.getUid());
			lpdReqListDTO.setToken(commonUserDTO.getToken());
			lpdReqListDTO.nextPage();
			resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.REQ_4_LIQUIDATION_LIST, lpdReqListDTO.toLqdPara());
			break;
		case 401:// 资金清分
			moneyReqListDTO.setUid(commonUserDTO.getUid());
			moneyReqListDTO.setToken(commonUserDTO.getToken());
			moneyReqListDTO.nextPage();
			resultBlockDTO = HttpUtils.postRequestCommon(HttpUtils.REQ_4_MONEY_CHANGED, moneyReqListDTO.toMoneyClearPara());
			break;
		default:
			break;
		}
		return resultBlockDTO;
	}

	@Override
	public void onRequestComplete(int taskId, CResultBlockDTO blockDTO) {
		// The loading dialog is hidden whatever the result, including when isrequestUriOk rejects
		// the reply and nothing is parsed.
		if (progressDottomDialog != null) {
			progressDottomDialog.hide();
		}
		Log.d("LiquidationTag", "blockDTO=" + blockDTO);
		if (isrequestUriOk(blockDTO)) {
			switch (taskId) {
			case 400:
				parseLqdDatas(blockDTO.getResultFromServer());
				break;
			case 401:
				parseMoneyClearDatas(blockDTO.getResultFromServer());
				break;
			default:
				break;
			}

		}
	}

	private void parseLqdDatas(String resultFromServer) {
		try {
			lqdResultDTO = new LqdResultDTO(resultFromServer);
			// Each page is appended to the backup, and to the display list only while this mode is
			// shown (a tab switch replaces it), so scrolled-in pages accumulate in both.
			if (currentModel == 0) {
				dataInfos.addAll(lqdResultDTO.getInvItemDTOs());
			}
			lpdBackupDataInfos.addAll(lqdResultDTO.getInvItemDTOs());
			lqdListAdapter.setItems(dataInfos);
		} catch (JSONException e) {
			// Malformed JSON and any other failure while parsing show the same message; rows
			// already added before the failure stay in the lists.
			DialogHelper.showSimpleMessageDialg(getActivity(), "", getString(R.string.str_dialog_msg_exception_text));
			Log.e("LiquidationTag", "parseLqdDatas e=", e);
		} catch (Exception e) {
			DialogHelper.showSimpleMessageDialg(getActivity(), "", getString(R.string.str_dialog_msg_exception_text));
			Log.e("LiquidationTag", "parseLqdDatas e=", e);
		}
	}

	private void parseMoneyClearDatas(String resultFromServer) {
		try {
			moneyResultDTO = new MoneyClearResultDTO(resultFromServer);
			// Money pages follow the same rule with currentModel 1: appended to the display list
			// only while that mode is shown, and to moneyBackupDataInfos in every case.
			if (currentModel == 1) {
				dataInfos.addAll(moneyResultDTO.getInvItemDTOs());
			}
			moneyBackupDataInfos.addAll(moneyResultDTO.getInvItemDTOs());
			moneyListAdapter.setItems(dataInfos);
		} catch (JSONException e) {
			DialogHelper.showSimpleMessageDialg(getActivity(), "", getString(R.string.str_dialog_msg_exception_text));
			Log.e("LiquidationTag", "parseMoneyClearDatas e=", e);
		} catch (Exception e) {
			DialogHelper.showSimpleMessageDialg(getActivity(), "", getString(R.string.str_dialog_msg_exception_text));
			Log.e("LiquidationTag", "parseMoneyClearDatas e=", e);
		}
	}

	@Override
	public View updateViewInfo(DataInfo listItem, int position, View convertView, ViewGroup parent) {
		// Both adapters call this one method, so currentModel alone chooses the row layout, and
		// rows are cast to LqdItemDTO or MoneyClearItemDTO to match.
		if (currentModel == 0) {
			convertView = updateLqdViews(listItem, convertView, parent);
		} else {
			convertView = updateMoneyViews(listItem, convertView, parent);
		}
		return convertView;
	}

	private View updateLqdViews(DataInfo listItem, View convertView, ViewGroup parent) {
		LqdViewHolder viewHolder = null;
		// View-holder reuse: a new row is inflated and its TextViews cached in the tag once, and a
		// recycled row takes them from the tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(R.layout.pt_liquidation_item, parent, false);
			assert convertView != null;
			viewHolder = new LqdViewHolder();
			viewHolder.lqdTitle = (TextView) convertView.findViewById(R.id.tv_lqd_name);
			viewHolder.lqdCount = (TextView) convertView.findViewById(R.id.tv_lqd_count);
			viewHolder.lqdMoneyCount = (TextView) convertView.findViewById(R.id.tv_lqd_all_money);
			viewHolder.lqdDate = (TextView) convertView.findViewById(R.id.tv_lqd_date);
			viewHolder.lqdOrderCount = (TextView) convertView.findViewById(R.id.tv_lqd_order_count);
			viewHolder.lqdChargeCount = (TextView) convertView.findViewById(R.id.tv_lqd_charge_count);
			viewHolder.lqdAcFee = (TextView) convertView.findViewById(R.id.tv_lqd_money_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LqdViewHolder) convertView.getTag();
		}
		LqdItemDTO lqdItemDTO = (LqdItemDTO) listItem;
		viewHolder.lqdTitle.setText(getString(R.string.str_lqd_name, lqdItemDTO.getClearingBatchNo()));
		viewHolder.lqdCount.setText(getString(R.string.str_lqd_count_mon, lqdItemDTO.getClearingCount() + ""));
		viewHolder.lqdMoneyCount.setText(getString(R.string.str_lqd_all_count, lqdItemDTO.getClearingaMount() + ""));
		viewHolder.lqdDate.setText(getString(R.string.str_lqd_date, lqdItemDTO.getWorkDate() + ""));
		viewHolder.lqdOrderCount.setText(getString(R.string.str_order_count, lqdItemDTO.getTotalFee() + ""));
		viewHolder.lqdChargeCount.setText(getString(R.string.str_lqd_money_count, lqdItemDTO.getClearingCharge() + ""));
		viewHolder.lqdAcFee.setText(getString(R.string.str_lqd_money_test_count, lqdItemDTO.getAcFee() + ""));
		return convertView;
	}

	private View updateMoneyViews(DataInfo listItem, View convertView, ViewGroup parent) {
		MoneyClearViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getActivity().getLayoutInflater().inflate(R.layout.pt_money_trade_item, parent, false);
			assert convertView != null;
			viewHolder = new MoneyClearViewHolder();
			viewHolder.moneyType = (TextView) convertView.findViewById(R.id.tv_money_type);
			viewHolder.moneyTransno = (TextView) convertView.findViewById(R.id.tv_trade_no);
			viewHolder.moneyCustno = (TextView) convertView.findViewById(R.id.tv_acc_no);
			viewHolder.tradeCount = (TextView) convertView.findViewById(R.id.tv_trade_count);
			viewHolder.moneyTradeType = (TextView) convertView.findViewById(R.id.tv_trade_type);
			viewHolder.moneyTradeTime = (TextView) convertView.findViewById(R.id.tv_trade_time);
			viewHolder.currentLeft = (TextView) convertView.findViewById(R.id.tv_current_money_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MoneyClearViewHolder) convertView.getTag();
		}

		MoneyClearItemDTO moneyClearItemDTO = (MoneyClearItemDTO) listItem;
		// A row counts as outgoing only when its transtypeflag text equals the str_money_out
		// string; any other value, null included, gets the incoming icon.
		if (getString(R.string.str_money_out).equals(moneyClearItemDTO.getTranstypeflag())) {
			viewHolder.moneyType.setCompoundDrawables(outDraw, null, null, null);
		} else {
			viewHolder.moneyType.setCompoundDrawables(inDraw, null, null, null);
		}
		viewHolder.moneyType.setText(moneyClearItemDTO.getTranstypeflag());
		viewHolder.moneyTransno.setText(moneyClearItemDTO.getTransno());
		viewHolder.moneyCustno.setText(getString(R.string.str_money_clear_account, moneyClearItemDTO.getCustno()));
		// Amount and balance are shown as the str_money_mon text followed directly by the raw
		// value.
		viewHolder.tradeCount.setText(getString(R.string.str_money_mon) + moneyClearItemDTO.getTransamount());
		viewHolder.moneyTradeType.setText(getString(R.string.str_money_clear_trade_type, moneyClearItemDTO.getTransname()));
		viewHolder.moneyTradeTime.setText(moneyClearItemDTO.getDate());
		viewHolder.currentLeft.setText(getString(R.string.str_money_mon) + moneyClearItemDTO.getBalance());
		return convertView;
	}

	/**
	 * Caches the seven TextViews of one clearing row, filled by updateLqdViews.
	 */
	private final class LqdViewHolder {
		TextView lqdTitle;// 清分批次号
		TextView lqdCount;// 清分总笔数
		TextView lqdMoneyCount;// 清分总金额
		TextView lqdDate;// 工作日期
		TextView lqdOrderCount;
		TextView lqdChargeCount;// 运营总费用
		TextView lqdAcFee;// 充值总金额

	}

	/**
	 * Caches the seven TextViews of one money clearing row, filled by updateMoneyViews.
	 */
	private final class MoneyClearViewHolder {
		TextView moneyType;// 资金流向 transtypeflag
		TextView moneyTransno;// 交易流水号 transno
		TextView moneyCustno;// 交易账户 custno
		TextView tradeCount;// 交易金额 transamount
		TextView moneyTradeType;// 交易类型 transname
		TextView moneyTradeTime;// 交易时间 date
		TextView currentLeft;// 账户余额 balance
	}

	/**
	 * 加载更多
	 * 
	 */
	public class AutoLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling stops with the last row visible. Example: with
			// pageCount 3 and page 2 a third page is requested; once page reaches 3 the
			// no-more-data toast appears instead.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				if (currentModel == 0) {
					// pageCount comes from the latest clearing reply and page from the request as
					// nextPage() left it.
					boolean isLastPage = lqdResultDTO.getPageCount() > lpdReqListDTO.getPage() ? false : true;
					if (isLastPage) {
						Toast.makeText(view.getContext(), getString(R.string.ac_no_more_data_string), 500).show();
					} else {
						loadLiquidation();
					}
				} else {
					boolean isLastPage = moneyResultDTO.getPageCount() > moneyReqListDTO.getPage() ? false : true;
					if (isLastPage) {
						Toast.makeText(view.getContext(), getString(R.string.ac_no_more_data_string), 500).show();
					} else {
						loadMoneyClear();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

}
