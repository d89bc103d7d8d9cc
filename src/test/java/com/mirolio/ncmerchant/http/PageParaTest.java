/*
 * Checks the request parameters built by the paging DTOs. uid, token and page are sent encrypted,
 * with uid carrying a "<reqtime>" suffix before encryption. nextPage moves from page 0 to 1. The
 * coupon list and liquidation forms send page as plain text. The liquidation dates are added only
 * when both start and end are set.
 */
package com.mirolio.ncmerchant.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class PageParaTest {
	/**
	 * Fills in the uid and token that every parameter map sends, and returns the same object so
	 * calls can be chained.
	 */
	private static <T extends PageCommonDTO> T login(T dto) {
		dto.setUid("13800000000");
		dto.setToken("tk1");
		return dto;
	}

	@Test
	public void pageCommonParaSendsNextPageWithLogin() {
		PageCommonDTO dto = login(new PageCommonDTO());
		dto.nextPage();
		Map<String, String> para = dto.toPageCommonPara();
		// Only the prefix is fixed, because the request time follows "<reqtime>".
		assertTrue(DesUtil.decrypt(para.get("uid")).startsWith("13800000000<reqtime>"));
		assertEquals("tk1", DesUtil.decrypt(para.get("token")));
		assertEquals("1", DesUtil.decrypt(para.get("page")));
		// 卡券列表的页码为明文
		assertEquals("1", dto.toPageCommonPara1().get("page"));
		// Resetting to 0 and calling nextPage again gives page 1 once more.
		dto.setPage(0);
		dto.nextPage();
		assertEquals("1", DesUtil.decrypt(dto.toPageCommonPara().get("page")));
	}

	@Test
	public void historyEncryptsPageAndLiquidationSendsDatesOnlyAsPair() {
		OrderHistoryDTO history = login(new OrderHistoryDTO());
		history.setFindtype("all");
		// Two calls from a fresh object reach page 2.
		history.nextPage();
		history.nextPage();
		Map<String, String> para = history.toPayHistoryPara();
		assertEquals("2", DesUtil.decrypt(para.get("page")));
		assertEquals("all", DesUtil.decrypt(para.get("findtype")));

		LqdPageDTO lqd = login(new LqdPageDTO());
		lqd.nextPage();
		lqd.setStartDate("2025-01-01");
		para = lqd.toLqdPara();
		assertEquals("1", para.get("page"));
		// With only a start date set, neither date is sent.
		assertFalse(para.containsKey("startDate"));
		lqd.setEndDate("2025-01-31");
		para = lqd.toLqdPara();
		assertEquals("2025-01-01", para.get("startDate"));
		assertEquals("2025-01-31", para.get("endDate"));
	}
}
