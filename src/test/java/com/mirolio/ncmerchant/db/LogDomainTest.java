/*
 * Writes two operation logs through the DatabaseManager singleton, reads them back as text, and
 * deletes them by timestamp. A record without a uid is not stored, and persistOperation then
 * returns false. Reading the empty table gives null rather than an empty list. The table is
 * emptied first because the singleton's data outlives a single test.
 */
package com.mirolio.ncmerchant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogDomainTest {
	/**
	 * Each log gets a uuid and timestamp from time, with fixed token, class and operation type, so
	 * only uid and data differ between records.
	 */
	private static LogDomain log(String uid, long time, String data) {
		LogDomain domain = new LogDomain();
		domain.setUuid("u-" + time);
		domain.setTimeStamp(time);
		domain.setUid(uid);
		domain.setToken("tk1");
		domain.setClassName("PayActivity");
		domain.setOperationType("QR_PAY");
		domain.setData(data);
		return domain;
	}

	@Test
	public void persistedLogsReadBackAsUploadText() {
		DatabaseManager db = DatabaseManager.getInstance();
		// 单例库在同一进程的测试之间保留，先清空
		db.deleteLogByTime(Long.MAX_VALUE);
		List<LogDomain> list = new ArrayList<LogDomain>();
		list.add(log("13800000000", 1000L, "order paid"));
		list.add(log("", 2000L, "no user"));
		// 无 uid 的记录不写入，结果为 false
		assertFalse(db.persistOperation(list));

		List<LogDomain> stored = db.fetchAllLog();
		// Only the record with a uid was stored.
		assertEquals(1, stored.size());
		String text = stored.toString();
		assertTrue(text, text.contains("uid=13800000000") && text.contains("operationType=QR_PAY")
				&& text.contains("data=order paid") && text.contains("timeStamp=1000"));

		// Deletes rows stamped before 1001, which removes the one stamped 1000 and leaves the
		// table empty.
		assertTrue(db.deleteLogByTime(1001L));
		assertNull(db.fetchAllLog());
	}
}
