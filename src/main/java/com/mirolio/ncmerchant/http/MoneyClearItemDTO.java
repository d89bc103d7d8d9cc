/*
 * Holds one money-clearing transaction read from a JSON object, with values fixed at construction.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyClearItemDTO extends DataInfo{

	private final double balance ;
	private final String transname ;
	private final String transno;
	private final String currencytype;
	private final double transamount;
	private final String transtypeflag;
	private final String date;
	private final String custno;
	
	/**
	 * Each key matches its field name. A missing or unconvertible value throws JSONException,
	 * which MoneyClearResultDTO does not catch, so one bad item fails the whole page. Only balance
	 * and transamount are read as doubles; the rest, transtypeflag included, are strings.
	 */
	public MoneyClearItemDTO(JSONObject jsonObject) throws JSONException {
		this.balance = jsonObject.getDouble("balance");
		this.transname = jsonObject.getString("transname");
		this.transno = jsonObject.getString("transno");
		this.currencytype = jsonObject.getString("currencytype");
		this.transamount = jsonObject.getDouble("transamount");
		this.transtypeflag = jsonObject.getString("transtypeflag");
		this.date = jsonObject.getString("date");
		this.custno = jsonObject.getString("custno");
	}

	public double getBalance() {
		return balance;
	}

	public String getTransname() {
		return transname;
	}

	public String getTransno() {
		return transno;
	}

	public String getCurrencytype() {
		return currencytype;
	}

	public double getTransamount() {
		return transamount;
	}

	public String getTranstypeflag() {
		return transtypeflag;
	}

	public String getDate() {
		return date;
	}

	public String getCustno() {
		return custno;
	}
	
}
