/*
 * Builds the request parameters for one page of money-clearing records on top of the login
 * parameters.
 */
package com.mirolio.ncmerchant.http;

import com.common.StringUtils;

import java.util.Map;

public class MoneyClearPageDTO extends LqdPageDTO{
	/**
	 * -1 means no transaction-type filter is sent.
	 */
	private int transtypeflag = -1;
	
	public Map<String, String> toMoneyClearPara() {
		Map<String, String> map = toNewLoginPara();
		map.put("page", getPage() +"");
		// Dates go only as a pair. If either is empty, neither date nor transtypeflag is added,
		// only page.
		if(StringUtils.hasText(getStartDate()) && StringUtils.hasText(getEndDate()))
		{
			map.put("startDate", getStartDate());
			map.put("endDate", getEndDate());
			if(transtypeflag != -1)
				map.put("transtypeflag", transtypeflag+"");
		}
		return map;
	}

	public int getTranstypeflag() {
		return transtypeflag;
	}

	public void setTranstypeflag(int transtypeflag) {
		this.transtypeflag = transtypeflag;
	}

	
}
