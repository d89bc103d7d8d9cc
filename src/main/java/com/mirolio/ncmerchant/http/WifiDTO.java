/*
 * Wraps a single Wi-Fi ScanResult in a DataInfo so it can serve as a list item; the wrapped result
 * is fixed at construction.
 */
package com.mirolio.ncmerchant.http;

import android.net.wifi.ScanResult;

import com.common.DataInfo;

/**
 * Wi-Fi 列表的一行，包装扫描结果
 */
public class WifiDTO extends DataInfo {
	private final ScanResult scanResult;

	public WifiDTO(ScanResult scanResult) {
		this.scanResult = scanResult;
	}

	public ScanResult getScanResult() {
		return scanResult;
	}
}
