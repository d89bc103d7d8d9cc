/*
 * Holds a code, its amounts and two spare fields on top of UserDTO, and uses CDesUtil to build
 * three encrypted request parameter maps from them. Each builder takes the current time as
 * yyyyMMddHHmmss and appends it to the uid after "<reqtime>". toCardInfo adds the token and sends
 * id as payId. toCardUse adds the token and sends id as code, together with money and both spare
 * fields. toTTCardUse sends the password with the same time suffix in place of the token, and id
 * as id.
 */
package com.mirolio.ncmerchant.http;

import com.welnerel.utils.CDesUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 检验卡信息
 * 
 * 
 */

public class CardVerifyDTO extends UserDTO {
	/**
	 * These are the expected values of type; nothing here checks type against them.
	 */
	public static int COUPON= 1;
	public static int DISCOUNT= 2;
	// 是否是 优惠码 1-优惠券 2-满减
	private int type;
	// 优惠码id
	private String id;
	// 标题
	private String title;
	// 满减条件
	private String meetcondition;
	// 优惠(直减)
	private float discount;
	// 金额
	private float money;
	
	private String rsv1;
	
	private String rsv2;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Map<String, String> toCardInfo(){
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = dateFormat.format(new Date());

		map.put("uid", CDesUtil.encrypt(this.getUid() + "<reqtime>" + timestamp));

		map.put("token", CDesUtil.encrypt(this.getToken()));

		map.put("payId", CDesUtil.encrypt(id));
		return map;
	}
	public Map<String, String> toCardUse(){
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = dateFormat.format(new Date());

		map.put("uid", CDesUtil.encrypt(this.getUid() + "<reqtime>" + timestamp));

		map.put("token", CDesUtil.encrypt(this.getToken()));

		map.put("code",  CDesUtil.encrypt(id));
		// The ".00" pattern gives two decimals with no leading zero below one: 12.5 becomes
		// "12.50" and 0.5 becomes ".50".
		map.put("money",  CDesUtil.encrypt(new DecimalFormat(".00").format(money)));
		map.put("rsv1",  CDesUtil.encrypt(rsv1));
		map.put("rsv2",  CDesUtil.encrypt(rsv2));
		
		return map;
	}
	public Map<String, String> toTTCardUse(){
		Map<String, String> map = new HashMap<String, String>();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		String timestamp = dateFormat.format(new Date());

		map.put("uid", CDesUtil.encrypt(this.getUid() + "<reqtime>" + timestamp));

		// pwd uses the same timestamp as uid within one call.
		map.put("pwd", CDesUtil.encrypt(this.getPwd() + "<reqtime>" + timestamp));

		map.put("id",  CDesUtil.encrypt(id));
		return map;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public String getMeetcondition() {
		return meetcondition;
	}
	public void setMeetcondition(String meetcondition) {
		this.meetcondition = meetcondition;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getRsv2() {
		return rsv2;
	}
	public void setRsv2(String rsv2) {
		this.rsv2 = rsv2;
	}
	public String getRsv1() {
		return rsv1;
	}
	public void setRsv1(String rsv1) {
		this.rsv1 = rsv1;
	}
}
