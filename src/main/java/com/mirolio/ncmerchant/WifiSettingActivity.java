/*
 * Shows nearby Wi-Fi networks and lets the user connect to one with a password or disconnect the
 * current one. onCreate registers a receiver for four Wi-Fi broadcasts. initEvent then binds the
 * list, starts a background thread that turns Wi-Fi on and scans, and shows a wait dialog. Each
 * broadcast posts a delayed message 1 to mHandler. On the main thread, the handler hides the
 * dialog, reads the current SSID and the scan results from the shared WifiUtils instance, and
 * fills the adapter, which calls updateViewInfo for each row. currentWifiSid is shared by the
 * handler, the receiver, the rows and the dialog to mark the connected network.
 */
package com.mirolio.ncmerchant;

import alert.BottomInputDialog;
import alert.HuzAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.StringUtils;
import com.common.WifiUtils;
import com.mirolio.ncmerchant.http.WifiDTO;
import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *          类功能：wifi连接界面
 */
public class WifiSettingActivity extends Activity implements AdapterView.OnItemClickListener, CommonListAdapter.ListViewCallBacks {

		/**
		 * Assigned in initEvent. The receiver is registered first, but broadcasts are delivered on
		 * the main thread after onCreate returns, so this is set by the time they arrive.
		 */
		private WifiUtils								wifiUtils;
		//wifi扫描广播接收者
	    private WifiReceiver                            wifiReceiver;
	    //wifi信息列表-adapter
		private CommonListAdapter						wifiListAdapter;
	    //wifi信息列表
		private ListView								wifiList;
		//当前连接的wifi 的 名称
		private String 									currentWifiSid;
		
		/**
		 * Created once. Each refresh hides it, and onDestroy dismisses it.
		 */
		private AlertDialog 							progressDottomDialog;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				
				setContentView(R.layout.activity_wifisetting_main);
				
				
				//注册wifi扫描广播接收者
				wifiReceiver = new WifiReceiver();
				// All four actions schedule the same delayed refresh, so the list is redrawn on
				// scan results, signal, connection and on/off changes.
				IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);   
				filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);  
				filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  
				registerReceiver(wifiReceiver, filter); 

				
				initEvent();
		}

		private void initEvent() {
				
				wifiList = (ListView) findViewById(R.id.list_witifs);
				wifiList.setEmptyView(findViewById(R.id.tv_no_date));
				wifiListAdapter = new CommonListAdapter(this);
				wifiListAdapter.setListViewCallBacks(this);
				wifiList.setAdapter(wifiListAdapter);
				
				wifiList.setOnItemClickListener(this);
				
				wifiUtils = WifiUtils.getInstance();
				
				// Enabling and scanning run off the main thread. Their results come back only
				// through the broadcasts registered in onCreate.
				new Thread(){
						public void run() {
								if (!wifiUtils.isWifiEnabled()) {
									wifiUtils.openWifi();
								}
								wifiUtils.startScan();
						}
				}.start();
				
				// Guarded, so the dialog is built only if it does not exist yet.
				if(progressDottomDialog == null){
						progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.app_request_msg).create();
				}
				progressDottomDialog.show();
				
		}

		/**
		 * Stored in each row's tag, so recycled rows skip the findViewById lookups.
		 */
		private final class WifiViewHolder{
				TextView wifiId;
				TextView wifiConnected;
				ImageView wifiIcon;
		}
		
		@Override
		public View updateViewInfo(DataInfo listItem, int postion, View convertView, ViewGroup parent) {
				
				final WifiViewHolder holder;
				if (convertView == null){
						convertView = getLayoutInflater().inflate(R.layout.list_item_wifi_listv, parent, false);
						holder = new WifiViewHolder();
						assert convertView != null;
						holder.wifiId = (TextView) convertView.findViewById(R.id.wifi_id);
						holder.wifiConnected = (TextView) convertView.findViewById(R.id.wifi_connected);
						holder.wifiIcon = (ImageView) convertView.findViewById(R.id.wifi_icon);
						convertView.setTag(holder);
				} else
						holder = (WifiViewHolder)convertView.getTag();
				
				WifiDTO wifiDTO = (WifiDTO)listItem;
				holder.wifiId.setText(wifiDTO.getScanResult().SSID);
				
				// currentWifiSid has had its quotes stripped, so it can match the plain scan SSID.
				// When it is null, every row shows the connect label.
				if (wifiDTO.getScanResult().SSID.equals(currentWifiSid)) {
						holder.wifiConnected.setText(getString(R.string.app_wifi_has_connected));
				}else{
						holder.wifiConnected.setText(getString(R.string.app_wifi_connect));
				}
				LogMi.i("WifiSettingActivity", "level=" + wifiDTO.getScanResult().level + " freq=" + wifiDTO.getScanResult().frequency);
				// Signal buckets: -45 dBm gives icon 3; -50 fails the first test and gives icon 2;
				// -65 and -70 give icon 1.
				if (wifiDTO.getScanResult().level > -50) {
					holder.wifiIcon.setImageResource(R.drawable.wifi_icon_3);
				}else if(wifiDTO.getScanResult().level > -65 && wifiDTO.getScanResult().level <= -50) {
					holder.wifiIcon.setImageResource(R.drawable.wifi_icon_2);
				} else {
					holder.wifiIcon.setImageResource(R.drawable.wifi_icon_1);
				}
				
				return convertView;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 // position indexes the adapter's items, which are the WifiDTOs built in
					 // mHandler.
					 final WifiDTO wifiDTO = (WifiDTO) wifiListAdapter.getItem(position);
					 showWifiLoginDlg(wifiDTO);
		}


		/**
		 * @Description:
		 * @方法描述：弹出输入密码框
		 */
		private void showWifiLoginDlg(final WifiDTO wifiDTO) {
				final String title = getString(R.string.app_please_enter_password_connect, wifiDTO.getScanResult().SSID);
				
				final BottomInputDialog dialog = new BottomInputDialog(this, title);
				dialog.setInputTxtEnable(true);
				dialog.setInputTxt("");
				String btnText = getString(R.string.app_wifi_connect);
				// For the connected network, the button becomes disconnect and the input is locked
				// with fixed text; the disconnect branch never reads that text.
				if(wifiDTO.getScanResult().SSID.equals(currentWifiSid)){
						btnText = getString(R.string.app_wifi_disconnect);
						dialog.setInputTxtEnable(false);
						dialog.setInputTxt("11111111");
				}
				dialog.setConfirmBtn(btnText,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								
								// The branch is chosen by comparing the button label with the
								// string resources, so the connect and disconnect texts must stay
								// different.
								if(getString(R.string.app_wifi_connect).equals(((Button) v).getText().toString())){
										   LogMi.i("WifiSettingActivity", "connect start...");
										   final String password = dialog.getInputMsg();
										   // An empty password shows a toast and leaves the dialog
										   // open for another try.
										   if(StringUtils.hasText(password)) {
												   new Thread(){
														   public void run() {
																   LogMi.i("WifiSettingActivity", "SSID=" + wifiDTO.getScanResult().SSID);
						                                   // The outcome is reported later, by a
						                                   // NETWORK_STATE_CHANGED broadcast that triggers a
						                                   // refresh.
						                                   wifiUtils.addNetwork(wifiUtils.createWifiInfo(wifiDTO.getScanResult().SSID, password, 3));
						                           };
						                   }.start();
						                   dialog.dismiss();
				                   } else {
						           		   Toast.makeText(WifiSettingActivity.this, R.string.app_please_enter_password, 2000).show();
				                   }
				           		   LogMi.i("WifiSettingActivity", "connect end...");
								}else if (getString(R.string.app_wifi_disconnect).equals(((Button) v).getText().toString())) {
										dialog.dismiss();
										LogMi.i("WifiSettingActivity", "disconnect start...");
										new Thread(){
												public void run() {
														// Runs on a worker thread; the receiver then clears
														// currentWifiSid when the DISCONNECTED state
														// arrives.
														wifiUtils.disconnectWifi(wifiUtils.getNetworkId());
												};
										}.start();
										LogMi.i("WifiSettingActivity", "disconnect end...");
								}
						}
				}, false);
				
				dialog.show();
		}

		
		/**
		 * @描述:刷新当前连接的wifi与wifi列表
		 */
		private Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Every branch of the receiver sends what 1 with a 1000 ms delay. Messages are
					// not merged, so several broadcasts within a second cause several refreshes.
					if (1 == msg.what) {
							progressDottomDialog.hide();
							wifiUtils.refreshWifi();
							currentWifiSid = wifiUtils.getSSID();
							// Removes every double quote, so a quoted name such as "Shop" becomes
							// Shop and can match ScanResult.SSID in updateViewInfo and
							// showWifiLoginDlg.
							if(StringUtils.hasText(currentWifiSid)&&currentWifiSid.contains("\"")){
									currentWifiSid = currentWifiSid.replaceAll("\"","");
							}
							List<ScanResult> wifiList = wifiUtils.getWifiList();
							List<DataInfo> wifiDTOs = new ArrayList<DataInfo>();
							// A null or empty scan list clears the adapter, and the list then
							// shows the empty view set in initEvent.
							if (StringUtils.hasChildren(wifiList)) {
								for (ScanResult wifi : wifiList) {
									wifiDTOs.add(new WifiDTO(wifi));
								}
								wifiListAdapter.setItems(wifiDTOs);
							} else{
									wifiListAdapter.clearItems();
							}
					}
				}
		};

		/**
		 * Unregisters the receiver registered in onCreate. Dismissing the dialog keeps its window
		 * from outliving the activity.
		 */
		@Override
		protected void onDestroy() {
				// 注销wifi扫描广播接收者
				unregisterReceiver(wifiReceiver);
				if(progressDottomDialog != null){
						progressDottomDialog.dismiss();
				}
				super.onDestroy();
		}
		
		/**
		 * @描述：wifi扫描的广播接收者
		 */
		public class WifiReceiver extends BroadcastReceiver{
				@Override
                public void onReceive(Context context, Intent intent) {
                		
                		// Signal changes and new scan results only need a redraw, so they simply
                		// schedule a refresh.
                		if(intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION) || intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
                        		LogMi.i("WifiSettingActivity", "wifi signal changed!");
                        		mHandler.sendEmptyMessageDelayed(1, 1000);
                        }else if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                        		NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        		// A disconnect clears both the cached WifiInfo and currentWifiSid,
                        		// so no row stays marked as connected.
                        		if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
                        				LogMi.i("WifiSettingActivity", "wifi disconnected");
                        				wifiUtils.setWifiInfo(null);
                        				mHandler.sendEmptyMessageDelayed(1, 1000);
                        				currentWifiSid = null;
                        		}else if(info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        				// Stores the live connection info in wifiUtils, which the
                        				// delayed refresh uses to find the current SSID.
                        				WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                        				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        				wifiUtils.setWifiInfo(wifiInfo);
                        				LogMi.i("WifiSettingActivity", "wifi connected " + wifiInfo.getSSID());
                        				mHandler.sendEmptyMessageDelayed(1, 1000);
                        		}
                        }else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                        		// If the extra is missing, the state counts as disabled.
                        		// Intermediate states such as enabling or disabling schedule no
                        		// refresh.
                        		int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                        		if(wifistate == WifiManager.WIFI_STATE_DISABLED){//1代表关闭，3代表已开启
                        				LogMi.i("WifiSettingActivity", "wifi close!");
                        				mHandler.sendEmptyMessageDelayed(1, 1000);
                        				currentWifiSid = null;
                        		} else if(wifistate == WifiManager.WIFI_STATE_ENABLED) {
                        				LogMi.i("WifiSettingActivity", "wifi open!");
                        				mHandler.sendEmptyMessageDelayed(1, 1000);
                        		}
                        }
                }
        
		}

}
