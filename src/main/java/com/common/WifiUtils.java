/*
 * Lazily created singleton wrapping WifiManager that caches scan results and connection info.
 * Callers request startScan and later refreshWifi, which pulls results into the cache that
 * getWifiList, getSSID and getNetworkId read. Connecting takes two steps: build a configuration
 * with createWifiInfo, then pass it to addNetwork.
 */
package com.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.launcher2.LauncherApplication;

import java.util.List;

/**
 * wifi 操作（WifiManager）：扫描列表、当前连接、连接和断开
 */
public class WifiUtils {
	private static WifiUtils instance;
	private final WifiManager mWifiManager;
	/**
	 * Cached connection, captured in the constructor and replaced by refreshWifi or setWifiInfo;
	 * the getters read this copy, not the live state.
	 */
	private WifiInfo mWifiInfo;
	/**
	 * Null until refreshWifi has run once.
	 */
	private List<ScanResult> mWifiList;

	private WifiUtils(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance, built on the
	 * application context.
	 */
	public static synchronized WifiUtils getInstance() {
		if (instance == null) {
			instance = new WifiUtils(LauncherApplication.getDefaultApplication());
		}
		return instance;
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		mWifiManager.setWifiEnabled(true);
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** 重新读取扫描结果和当前连接 */
	public void refreshWifi() {
		// startScan is asynchronous, so these results come from the last completed scan, not
		// necessarily the one just requested.
		mWifiList = mWifiManager.getScanResults();
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	public void setWifiInfo(WifiInfo wifiInfo) {
		mWifiInfo = wifiInfo;
	}

	/** 当前连接的 SSID（带引号），无连接为null */
	public String getSSID() {
		return mWifiInfo == null ? null : mWifiInfo.getSSID();
	}

	public int getNetworkId() {
		// Gives -1 when no connection info is cached.
		return mWifiInfo == null ? -1 : mWifiInfo.getNetworkId();
	}

	/** 添加网络并连接 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, which skips enableNetwork; passing true to
		// enableNetwork disables the other configured networks so this one is tried.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	public void disconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/**
	 * 生成网络配置，type：1 无密码，2 WEP，3 WPA/WPA2；已保存的同名网络先删除
	 */
	public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects text SSIDs in double quotes, e.g. Shop becomes "Shop"; saved
		// networks are matched against this quoted form and removed, so a second call with the
		// same name replaces the entry.
		config.SSID = "\"" + ssid + "\"";
		List<WifiConfiguration> existing = mWifiManager.getConfiguredNetworks();
		if (existing != null) {
			for (WifiConfiguration c : existing) {
				if (config.SSID.equals(c.SSID)) {
					mWifiManager.removeNetwork(c.networkId);
				}
			}
		}
		// Any type other than 1, 2 or 3 returns a configuration with no key management set.
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			// The WEP key is quoted, so it is taken as ASCII text rather than hex digits.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}
}
