/*
 * Carries one result page of card verification records: pagecount beside a list of CardVerDetail
 * entries, each set and read through plain accessors without checks.
 */
package com.mirolio.ncmerchant.http;

import java.util.List;

/**
 * 卡券核销记录列表结果
 */
public class CardHistoryResultDTO {
	private int pagecount;
	private List<CardVerDetail> list;

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public List<CardVerDetail> getList() {
		return list;
	}

	public void setList(List<CardVerDetail> list) {
		this.list = list;
	}
}
