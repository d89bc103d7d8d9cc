/*
 * Turns the JSON text of a server reply into a mutable result object. The string constructor
 * parses the text and hands the JSONObject to initProperties, which fills the fields; getters and
 * setters then expose all fifteen of them. Only "isResultTrue" is required. Every other key is
 * copied only when present, so absent keys keep the Java defaults (false, null, 0.0) and type
 * keeps -1. Once the keys are read, payType and orderId are derived from resultMsg instead of
 * being read from the JSON.
 */
package com.welnerel.dto;

import com.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调接口的返回值
 */
public class CReqResultDTO {
	private boolean isResultTrue; // 请求结果
	private boolean isend; // 是否轮循结束
	private String resultMsg; // 返回信息
	private String iconUrl;
	private String data; // 返回的信息，url等
	
	private String codeUrl;//二维码扫码的字符串
	/**
	 * 通道的数据
	 */
	private double merfav;//商户费率
	private double alifav;//阿里费率
	private double feeMoney;//费用
	private double money;//总共金额
	/**
	 * 支付的返回信息，由 resultMsg 按 "|" 拆分得到
	 */
	private String payType;
	private String orderId;
	
	
	/**
	 * 类型，未返回时为 -1
	 */
	private int type = -1;

	/**
	 * 终端号  私钥
	 */
	private String terminalNo;
	private String privateKey;
	
	
	public CReqResultDTO() {
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object or when initProperties fails, so a
	 * half-filled object is never returned to the caller.
	 */
	public CReqResultDTO(String resultFromServer) throws JSONException {
		JSONObject jsonObject = new JSONObject(resultFromServer);
		initProperties(jsonObject);
	}

	/**
	 * Protected, so a subclass can read extra keys. "isResultTrue" is read with no has() guard, so
	 * getBoolean throws if that key is missing or cannot be read as a boolean. The JSON key for
	 * codeUrl is "code_url", unlike the camel-case names used for the other fields.
	 */
	protected void initProperties(JSONObject jsonObject) throws JSONException {
		this.isResultTrue = jsonObject.getBoolean("isResultTrue");
		if (jsonObject.has("isend")) {
			this.isend = jsonObject.getBoolean("isend");
		}
		if (jsonObject.has("resultMsg")) {
			this.resultMsg = jsonObject.getString("resultMsg");
		}
		if (jsonObject.has("iconUrl")) {
			this.iconUrl = jsonObject.getString("iconUrl");
		}
		if (jsonObject.has("data")) {
			this.data = jsonObject.getString("data");
		}
		if (jsonObject.has("type")) {
			this.type = jsonObject.getInt("type");
		}
		if(jsonObject.has("code_url")){
			this.codeUrl = jsonObject.getString("code_url");
		}
		if(jsonObject.has("merfav")){
			this.merfav = jsonObject.getDouble("merfav");
		}
		if(jsonObject.has("alifav")){
			this.alifav = jsonObject.getDouble("alifav");
		}
		if(jsonObject.has("feeMoney")){
			this.feeMoney = jsonObject.getDouble("feeMoney");
		}
		if(jsonObject.has("money")){
			this.money = jsonObject.getDouble("money");
		}
		if(jsonObject.has("terminalNo")){
			this.terminalNo = jsonObject.getString("terminalNo");
		}
		if(jsonObject.has("privateKey")){
			this.privateKey = jsonObject.getString("privateKey");
		}
		// This runs last because it parses the resultMsg set above, and split takes a regex, which
		// is why the bar is escaped. "A|1001|x" gives payType "A" and orderId "1001", and the
		// extra part is ignored. "A|" splits to a single element because trailing empty strings
		// are dropped, so both fields stay null.
		if(StringUtils.hasText(this.resultMsg) && this.resultMsg.contains("|")) {
			String[] results = this.resultMsg.split("\\|");
			if(results.length>1) {
				this.orderId = results[1];
				this.payType = results[0];
			}
		}
	}
	
	/**
	 * Leaves out iconUrl, data, type, codeUrl, alifav, orderId, terminalNo and privateKey.
	 */
	@Override
	public String toString() {
		StringBuilder json = new StringBuilder();
		json.append("isResultTrue=" + this.isResultTrue);
		json.append(" isend=" + this.isend);
		json.append(" resultMsg=" + this.resultMsg);
		json.append(" merfav=" + this.merfav);
		json.append(" feeMoney=" + this.feeMoney);
		json.append(" money=" + this.money);
		json.append(" payType=" + this.payType);
		return json.toString();
	}
	
	
	

	public boolean isResultTrue() {
		return isResultTrue;
	}

	public void setResultTrue(boolean isResultTrue) {
		this.isResultTrue = isResultTrue;
	}

	public boolean isIsend() {
		return isend;
	}

	public void setIsend(boolean isend) {
		this.isend = isend;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public double getMerfav() {
		return merfav;
	}

	public void setMerfav(double merfav) {
		this.merfav = merfav;
	}

	public double getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(double feeMoney) {
		this.feeMoney = feeMoney;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getAlifav() {
		return alifav;
	}

	public void setAlifav(double alifav) {
		this.alifav = alifav;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
