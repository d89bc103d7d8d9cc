/*
 * Builds two operation log entries while a user is logged in, writes them through DatabaseManager
 * and checks the table grows by two and holds the logged-in user's uid and token with the given
 * class, operation type and data.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.db.LogDomain;
import com.mirolio.ncmerchant.http.UserDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherHelperTest {

	@Test
	public void operationLogOfLoggedInUserIsPersisted() {
		UserDTO user = new UserDTO();
		user.setUid("13800000000");
		user.setToken("tk9");
		// The generated entries take uid and token from the application's current user, so it must
		// be set before they are built.
		LauncherApplication.getDefaultApplication().setUserInfo(user);
		// The fourth argument is null here and empty in the next call, so both forms must be
		// accepted.
		LogDomain a = LauncherHelper.generateOperationDomain("REQ_3_PAY_REFUND", "PayHistoryActivity", "payid=1", null);
		LogDomain b = LauncherHelper.generateOperationDomain("Login Result", "MainActivity", "ok", "");
		// Two entries made back to back must still get distinct uuids, and each needs a positive
		// timestamp.
		assertTrue(!a.getUuid().equals(b.getUuid()) && a.getTimeStamp() > 0);
		// Rows are counted beforehand instead of assuming an empty table, and a null result counts
		// as zero.
		List<LogDomain> before = DatabaseManager.getInstance().fetchAllLog();
		assertTrue(DatabaseManager.getInstance().persistOperation(Arrays.asList(a, b)));
		List<LogDomain> stored = DatabaseManager.getInstance().fetchAllLog();
		assertEquals((before == null ? 0 : before.size()) + 2, stored.size());
		String text = stored.toString();
		// The match depends on the field order of LogDomain's toString output; the full text is
		// the failure message.
		assertTrue(text, text.contains("uid=13800000000, token=tk9, className=PayHistoryActivity, operationType=REQ_3_PAY_REFUND, data=payid=1"));
	}
}
