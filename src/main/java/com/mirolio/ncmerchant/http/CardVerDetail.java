/*
 * Holds six string fields on top of CDataInfo, with getters and setters and no other logic.
 */
package com.mirolio.ncmerchant.http;

import com.welnerel.ui.CDataInfo;

public class CardVerDetail extends CDataInfo {
	/**
	 * These fields are public, so callers can read or write them directly as well as through the
	 * accessors; both routes reach the same storage.
	 */
	public String payid;
	public String code;
	public String sell;
	public String title;
	public String merchantname;
	public String delivertime;
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSell() {
		return sell;
	}
	public void setSell(String sell) {
		this.sell = sell;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMerchantname() {
		return merchantname;
	}
	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}
	public String getDelivertime() {
		return delivertime;
	}
	public void setDelivertime(String delivertime) {
		this.delivertime = delivertime;
	}
	
	
}
