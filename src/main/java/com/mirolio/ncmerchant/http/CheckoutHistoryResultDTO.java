/*
 * Pairs a page count with the list of CheckoutHisDetailResultDTO entries; the list has a getter
 * and a setter, while pagecount is only read.
 */
package com.mirolio.ncmerchant.http;

import java.util.List;

/**
 * 结算（交班）历史列表结果，第一条为当前班次
 */
public class CheckoutHistoryResultDTO {
	private int pagecount;
	private List<CheckoutHisDetailResultDTO> list;

	public int getPagecount() {
		return pagecount;
	}

	public List<CheckoutHisDetailResultDTO> getList() {
		return list;
	}

	public void setList(List<CheckoutHisDetailResultDTO> list) {
		this.list = list;
	}
}
