/*
 * Order data for a payment made with a scanned authorization code. It adds that code, two spare
 * fields, a vipCardId and a goods list to what OrderDTO holds. toBePayCodePara turns these into
 * request parameters, passing every value through DesUtil.encrypt and tagging the uid with the
 * request time. The remaining methods are plain accessors.
 */
package com.mirolio.ncmerchant.http;

import android.util.Log;

import com.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 被扫订单模型
 * 
 * 
 */

public class BeOrderDTO extends OrderDTO {
	private final static String TAG = "BeOrderDTO";

	// 实体授权码
	private String authCode;
	// 动态二维码地址
	private String codeUrl;
	// 顾客扫码时，提供一些预留信息字段
	private String rsv1;
	private String rsv2;
	private String vipCardId;
	// 多个商品之间以|分割 ，参数为 货号,名称,数量,单价|货号,名称,数量,单价|......
	private String goodsList;
	// 商家商品优惠
	private double merfav;

	@Override
	public String toString() {
		// Only authCode is added here; the other fields of this class are not printed.
		return "BeOrderDTO authCode=" + authCode + " \n" + super.toString();
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	/**
	 * 被扫二维码生成参数Map
	 * 
	 * @return
	 */
	public Map<String, String> toBePayCodePara() {
		Map<String, String> map = new HashMap<String, String>();
		// Each call takes a fresh 14-digit yyyyMMddHHmmss timestamp and appends it to the uid
		// after "<reqtime>" before encryption, so the encrypted uid differs on every request.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = dateFormat.format(new Date());
		map.put("uid",
				DesUtil.encrypt(this.getUid() + "<reqtime>" + timestamp));

		map.put("token", DesUtil.encrypt(this.getToken()));
		map.put("money", DesUtil.encrypt(this.getMoney()));

		// These four keys are put on every call, whatever their values; only gc depends on a
		// check.
		map.put("rsv1", DesUtil.encrypt(rsv1));
		map.put("rsv2", DesUtil.encrypt(rsv2));
		map.put("vipcardid", DesUtil.encrypt(vipCardId));
		map.put("code", DesUtil.encrypt(authCode));
		if (StringUtils.hasText(goodsList))
			map.put("gc", DesUtil.encrypt(goodsList));

		Log.d(TAG, "uid=" + this.getUid()
				+ " code=" + authCode + " money=" + this.getMoney()
				+ " vipCardId=" + vipCardId + " rsv1=" + rsv1 + " rsv2=" + rsv2);
		return map;
	}

	public String getRsv1() {
		return rsv1;
	}

	public void setRsv1(String rsv1) {
		this.rsv1 = rsv1;
	}

	public String getRsv2() {
		return rsv2;
	}

	public void setRsv2(String rsv2) {
		this.rsv2 = rsv2;
	}

	public String getVipCardId() {
		return vipCardId;
	}

	public void setVipCardId(String vipCardId) {
		this.vipCardId = vipCardId;
	}

	public String getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(String goodsList) {
		this.goodsList = goodsList;
	}

	public double getMerfav() {
		return merfav;
	}

	public void setMerfav(double merfav) {
		this.merfav = merfav;
	}

}
