/*
 * One bill entry for a list row, inheriting the DataInfo tag. Each record repeats the page number
 * and page count it arrived with, so paging can be read from any item.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

/**
 * 记账列表的一条记录，每条都带分页信息
 */
public class BillRecordDTO extends DataInfo {
	private int pagecount;
	private int page;
	private String remark;
	/**
	 * Amount and time are kept as the text received, not parsed into numbers or dates.
	 */
	private String paymoney;
	// 0 微信，其他为别的方式
	private int type;
	private String paytime;

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
}
