/*
 * Market screen that fetches the app list from HttpUtils.MARKET_APPS_URL, shows it in a ListView
 * through CommonListAdapter, and opens AppInfoActivity for a tapped row. The HttpAsyncTask tagged
 * REQ_3_APP_LIST drives this activity's three HttpCallback methods. onRequestBegin shows a loading
 * dialog, onTaskExceuting posts an empty parameter map, and onRequestComplete parses the reply
 * into marketItems, fills the adapter and starts a thread that downloads the icons. marketItems
 * keeps the full list, while the search box only swaps filtered copies into the adapter.
 * mHandler's REFRESH_LIST message redraws the rows; it is sent by the icon thread and by
 * AppReceiver install notifications, whose callback is registered in onCreate and removed in
 * onDestroy.
 */
package com.mirolio.ncmerchant;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.DialogHelper;
import com.common.LauncherHelper;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.MarketDTO;
import com.mirolio.ncmerchant.http.ReqResultDTO;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.LogMi;
import com.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 市场
 */

public class LamicMarketActivity extends AbstractTaskActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonListAdapter.ListViewCallBacks, AppReceiver.AppInstallCallback, HttpCallback {

    private static final String TAG = "LamicMarketActivity";

    private ListView listView;
    private EditText searchEdit;
    private ImageButton searchApp;
    private TextView emptyView;

    /**
     * Full unfiltered list. setFilterText reads from it and clearTextFilter hands it back to the
     * adapter; searches never replace it.
     */
    private List<DataInfo> marketItems = new ArrayList<DataInfo>();

    /**
     * Task id for the list request; REFRESH_LIST is the message code that mHandler treats as a
     * redraw.
     */
    private final int REQ_3_APP_LIST = 13330;
    private final int REFRESH_LIST = 13331;
    private CommonListAdapter listAdapter;

    private AlertDialog progressDottomDialog;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lamic_mall);
        listView = (ListView)findViewById(R.id.lamic_market_listview);
        initEvent();
        // marketItems stays empty until the reply arrives, so an install reported before then
        // matches nothing in containsApp.
        requestAppList();
        
        AppReceiver.addInstallCallback(this);
    }

    private void initEvent() {
        topBar = (TopBar)findViewById(R.id.topbar);
        topBar.setBackgroundResource(R.drawable.topbar_blue);
        topBar.getLeftButton().setBackgroundResource(R.drawable.ic_topbar_back);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topBar.setTitle(R.string.lamic_market);
        // This later lookup is the view that receives the adapter, the item click listener and the
        // empty view.
        listView = (ListView)findViewById(R.id.list);
        listAdapter = new CommonListAdapter(LamicMarketActivity.this);
        listAdapter.setListViewCallBacks(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        emptyView = (TextView)findViewById(R.id.common_empty);
        emptyView.setVisibility(View.GONE);
        // The list shows common_empty whenever the adapter has no rows, for instance when a search
        // matches nothing.
        listView.setEmptyView(emptyView);

        searchEdit = (EditText)findViewById(R.id.search_input_edit);
        searchApp = (ImageButton)findViewById(R.id.start_search_app);
        searchApp.setOnClickListener(this);

        initSerchView();
    }

    private void initSerchView(){
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Text that fails hasText restores the full list; any other text filters on every
                // keystroke. For example, typing "m" and then "ma" filters twice, each time from
                // the whole of marketItems.
                if (StringUtils.hasText(charSequence) && charSequence.length() != 0) {
                    setFilterText(charSequence.toString());
                } else {
                    clearTextFilter();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds a new list of the items whose MarketDTO.contains accepts the lower-cased filter and
     * gives it to the adapter; setAdapter is called again to redraw. When marketItems is empty
     * nothing changes, so a search made before the list loads leaves the view as it is.
     */
    public void setFilterText(String filterText) {
        if (StringUtils.hasChildren(marketItems)) {
            ArrayList<DataInfo> tmpList = new ArrayList<DataInfo>();
            for (DataInfo dataInfo : marketItems) {
                MarketDTO marketDTO = (MarketDTO)dataInfo;
                if (marketDTO.contains(filterText.toLowerCase())) {
                    tmpList.add(marketDTO);
                }
            }
            listAdapter.setItems(tmpList);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Hands marketItems itself back to the adapter, undoing any filter.
     */
    public void clearTextFilter() {
        listAdapter.setItems(marketItems);
        listView.setAdapter(listAdapter);
    }

    private void requestAppList() {
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(REQ_3_APP_LIST, this);
        addAsyncTask(httpAsyncTask);
        httpAsyncTask.execute();
    }

    @Override
    public void notifyAppInstall(String packageName) {
    	// containsApp updates the matching item in place, so only a redraw is needed, and mHandler
    	// performs it on the main thread.
    	if (containsApp(packageName)) {
            mHandler.sendEmptyMessage(REFRESH_LIST);
            LogMi.i(TAG, "notifyAppInstall reload");
    	}
	}

	/**
	 * Marks the first item with this package name as installed and copies its server version code
	 * and name into the local fields, so its row then shows the installed label. Returns false
	 * when nothing matches or the list is empty, and then no redraw is sent.
	 */
	private boolean containsApp(String packageName) {
		if (StringUtils.hasChildren(marketItems)){
			for (DataInfo marketItem : marketItems) {
				MarketDTO marketDTO = (MarketDTO)marketItem;
				if (marketDTO.getPackageName().equals(packageName)) {
					marketDTO.setLocalVersionCode(marketDTO.getVersionCode());
					marketDTO.setLocalVersionName(marketDTO.getVersionName());
					marketDTO.setInstalled(true);
					return true;
				}
			}
		}
		return false;
	}

	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_search_app:
                // The search button filters the same way typing does; with no text it only shows a
                // toast and keeps the current list.
                if (StringUtils.hasText(searchEdit.getText().toString())) {
                    setFilterText(searchEdit.getText().toString());
                } else {
                	Toast.makeText(this, R.string.checkout_input_search_string, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private class MarketiewHolder {
        public ImageView marketIcon;
        public TextView appName;
        public TextView appInstalled;
        public TextView downTimes;
        public ImageButton appInfo;
    }

    @Override
    public View updateViewInfo(DataInfo listItem, int position, View convertView, ViewGroup parent) {
    	// A new row inflates lamicmarket_layout and stores its child views in a holder set as the
    	// row's tag; a recycled row reads that holder back from the tag.
    	MarketiewHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.lamicmarket_layout, parent, false);
            holder = new MarketiewHolder();
            assert convertView != null;
            holder.marketIcon = (ImageView)convertView.findViewById(R.id.icon_iv);
            holder.appName = (TextView)convertView.findViewById(R.id.app_name);
            holder.appInstalled = (TextView)convertView.findViewById(R.id.app_installed);
            holder.downTimes = (TextView)convertView.findViewById(R.id.down_times);
            holder.appInfo = (ImageButton)convertView.findViewById(R.id.app_info);
            convertView.setTag(holder);
        } else {
        	holder = (MarketiewHolder)convertView.getTag();
        }
        
        MarketDTO item = (MarketDTO)listItem;
        holder.appName.setText(item.getAppName());
        // down_times is a format string, filled here with the item's download count.
        holder.downTimes.setText(getString(R.string.down_times, item.getDownloadTimes()));
        if (item.isInstalled()) {
        	holder.appInstalled.setVisibility(View.VISIBLE);
        } else {
    		holder.appInstalled.setVisibility(View.GONE);
    	}
        // ic_def_logo stays in place until the icon thread has set a drawable and a REFRESH_LIST
        // redraw follows.
        if (item.getAppIcon() == null) {
            holder.marketIcon.setImageResource(R.drawable.ic_def_logo);
        } else {
            holder.marketIcon.setImageDrawable(item.getAppIcon());
        }

        return convertView;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the adapter rather than from marketItems, so with a filter active
        // the position maps into the filtered list.
        MarketDTO marketDTO = (MarketDTO)listAdapter.getItem(position);
        Intent intent = new Intent(getBaseContext(), AppInfoActivity.class);
        intent.putExtra("app", marketDTO);
        startActivity(intent);
    }

    /**
     * Created with the activity, so it is bound to the main thread's looper; notifyDataSetChanged
     * therefore runs there even when the message comes from the icon thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case REFRESH_LIST:
                    listAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestBegin(int taskId) {
        switch (taskId) {
            case REQ_3_APP_LIST:
                // The loading dialog is built once and reused, and its message is set again before
                // each later show.
                if(progressDottomDialog == null){
                    progressDottomDialog = new HuzAlertDialog.Builder(this)
                    .setMessage(R.string.loading_app_list)
                    .create();
                    progressDottomDialog.show();
                }else {
                    progressDottomDialog.setMessage(getString(R.string.loading_app_list));
                    progressDottomDialog.show();
                }
                break;
            default:
        }
    }

    @Override
    public Object onTaskExceuting(int taskId) {
        ResultBlockDTO resultBlockDTO = null;
        switch (taskId) {
            case REQ_3_APP_LIST:
                // The list request sends no parameters.
                Map<String, String> paramsMap = new HashMap<String, String>();
                resultBlockDTO = HttpUtils.postRequest(HttpUtils.MARKET_APPS_URL, paramsMap);
                break;
            default:
        }
        return resultBlockDTO;
    }

    @Override
    public void onRequestComplete(int taskId, ResultBlockDTO blockDTO) {
        // Dismissed, so no window is left when the screen goes; the same dialog is shown again on
        // the next load.
        if(progressDottomDialog != null){
            progressDottomDialog.dismiss();
        }
        switch (taskId) {
            case REQ_3_APP_LIST:
                // A transport failure goes to handleHttpException. Otherwise the body is parsed as
                // a ReqResultDTO, and a JSONException from that parse shows resolve_result_error.
                if(blockDTO.isRequestRusult()){
                    String resultFromServer = blockDTO.getResultFromServer();
                    LogMi.w(TAG, "pay history result:" + resultFromServer);
                    try {
                        ReqResultDTO resultDTO = new ReqResultDTO(resultFromServer);
                        LogMi.w(TAG, "" + resultDTO);
                        if(resultDTO.isResultTrue()){
                            // On success, the result message carries the app list as a JSON array,
                            // which fastjson parses into MarketDTO objects.
                            final List<MarketDTO> marketDTOs = JSON.parseArray(resultDTO.getResultMsg(), MarketDTO.class);
                            // New items are appended to marketItems, and the adapter then receives
                            // marketItems through addItems.
                            marketItems.addAll(marketDTOs);
                            listAdapter.addItems(marketItems);
                            if (StringUtils.hasChildren(marketDTOs)) {
                                // load the app icons in the background and refresh the list after each one
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Each downloaded icon sends its own REFRESH_LIST, so the
                                        // list redraws once per app as the icons arrive.
                                        for (MarketDTO marketDTO : marketDTOs) {
                                            Drawable drawable = LauncherHelper.loadImageFromNetwork(marketDTO.getAppIconUrl());
                                            marketDTO.setAppIcon(drawable);
                                            mHandler.sendEmptyMessage(REFRESH_LIST);
                                        }
                                    }
                                }.start();
                            }
                        }else {
                        	DialogHelper.showSimpleMessageDialg(this, "", resultDTO.getResultMsg());
                        }
                    } catch (JSONException e) {
                    	DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.resolve_result_error));
                        e.printStackTrace();
                    }
                }else {
                    handleHttpException(blockDTO);
                }
                break;
            default:
        }
    }

    @Override
	protected void onDestroy(){
		// Unregisters from AppReceiver, so later installs no longer call into this destroyed
		// activity.
		AppReceiver.removeInstallCallback(this);
		super.onDestroy();
	}
}
