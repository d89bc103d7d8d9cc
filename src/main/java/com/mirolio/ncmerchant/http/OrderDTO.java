/*
 * Carries one payment order's values and turns them into encrypted parameter maps for pay-code,
 * pay-state, refund, partial-refund and find requests. Each map method stamps uid with the current
 * time, so two calls give different uid values. The timestamp field is set once at construction
 * and is not put into any of these maps.
 */
package com.mirolio.ncmerchant.http;

import com.welnerel.utils.CDesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderDTO extends PageCommonDTO {
	
	private String money;
	private String type;
	
	private String orderId;
	private String timestamp;
	
	private String payId;
	/**
	 * Used only by toPayRefundParaPart, together with rebatesMoney.
	 */
	private String retmoneypwd;
	private String rebatesMoney;
	
	public OrderDTO()
	{
		super();
		// Records the creation time as yyyy-MM-dd HH:mm:ss, apart from the yyyyMMddHHmmss request
		// time each map method adds.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    timestamp = sDateFormat.format(new Date());
	}
	
	public String toString()
	{
		// Leaves out the token and the order id.
		return "OrderDTO uid=" + getUid()+" money="+money+" type="+type+" timestamp="+timestamp;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * uid encrypts the id, the literal "<reqtime>" and the call time; money and type are encrypted
	 * as the strings set, and orderId goes out as payorderid.
	 */
	public Map<String, String> toPayCodePara() {
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = df.format(new Date());
		map.put("uid", DesUtil.encrypt(getUid()+"<reqtime>"+dateStr));
		map.put("token", DesUtil.encrypt(getToken()));
		map.put("money", DesUtil.encrypt(money));
		map.put("type", DesUtil.encrypt(type));
		map.put("payorderid", DesUtil.encrypt(orderId));

		return map;
	}
	
	/**
	 * Sends orderId under the key out_trade_no.
	 */
	public Map<String, String> toPayStatePara() {
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = df.format(new Date());
		map.put("uid", DesUtil.encrypt(getUid()+"<reqtime>"+dateStr));
		map.put("token", DesUtil.encrypt(getToken()));
		map.put("out_trade_no", DesUtil.encrypt(orderId));

		return map;
	}
	
	public Map<String, String> toPayRefundPara() {
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = df.format(new Date());
		map.put("uid", DesUtil.encrypt(getUid()+"<reqtime>"+dateStr));
		map.put("token", DesUtil.encrypt(getToken()));
		map.put("orderid", DesUtil.encrypt(orderId));
		return map;
	}
	
	/**
	 * uid, orderid, retmoneypwd and rebatesMoney go through CDesUtil while token still goes
	 * through DesUtil; keep that split when changing either encoder.
	 */
	public Map<String, String> toPayRefundParaPart() {
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = df.format(new Date());
		map.put("uid", CDesUtil.encrypt(getUid()+"<reqtime>"+dateStr));
		map.put("token", DesUtil.encrypt(getToken()));
		map.put("orderid", CDesUtil.encrypt(orderId));
		
		map.put("retmoneypwd", CDesUtil.encrypt(retmoneypwd));
		map.put("rebatesMoney", CDesUtil.encrypt(rebatesMoney));
		return map;
	}

	/**
	 * Starts from toPageCommonPara's map and adds payId as findPayid, encrypted with CDesUtil.
	 */
	public Map<String, String> toFindPara() {
		Map<String, String> map = toPageCommonPara();
		map.put("findPayid", CDesUtil.encrypt(payId));
		return map;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getRetmoneypwd() {
		return retmoneypwd;
	}

	public void setRetmoneypwd(String retmoneypwd) {
		this.retmoneypwd = retmoneypwd;
	}

	public String getRebatesMoney() {
		return rebatesMoney;
	}

	public void setRebatesMoney(String rebatesMoney) {
		this.rebatesMoney = rebatesMoney;
	}
	
}
