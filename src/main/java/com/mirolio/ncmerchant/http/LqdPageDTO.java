/*
 * Builds the form for the Lqd list request from the superclass login parameters, the current page
 * and, optionally, a date range.
 */
package com.mirolio.ncmerchant.http;

import com.common.StringUtils;

import java.util.Map;

/**
 * 清算列表分页请求，起止日期都有时才按日期查询
 */
public class LqdPageDTO extends PageCommonDTO {
	private String startDate;
	private String endDate;

	public Map<String, String> toLqdPara() {
		Map<String, String> map = toNewLoginPara();
		// The page goes in as plain text, as in toPageCommonPara1, not through DesUtil.
		map.put("page", getPage() + "");
		if (StringUtils.hasText(startDate) && StringUtils.hasText(endDate)) {
			map.put("startDate", startDate);
			map.put("endDate", endDate);
		}
		return map;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
