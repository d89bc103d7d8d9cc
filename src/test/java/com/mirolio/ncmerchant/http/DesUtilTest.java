/*
 * Checks DesUtil's round trip on ASCII and Chinese text, and that null and empty strings both
 * encrypt to an empty string while an empty string decrypts to one.
 */
package com.mirolio.ncmerchant.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesUtilTest {
	@Test
	public void roundTripAndEmptyValues() {
		// 注销时保存 encrypt(null)，下次启动 decrypt 得到空串，不会自动登录
		assertEquals("", DesUtil.encrypt(null));
		assertEquals("", DesUtil.encrypt(""));
		assertEquals("", DesUtil.decrypt(""));
		String plain = "13800000000<reqtime>20250101120000";
		String cipher = DesUtil.encrypt(plain);
		assertNotEquals(plain, cipher);
		assertEquals(plain, DesUtil.decrypt(cipher));
		assertEquals("商户密码", DesUtil.decrypt(DesUtil.encrypt("商户密码")));
	}
}
