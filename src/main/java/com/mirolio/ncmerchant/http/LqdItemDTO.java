/*
 * Holds one clearing record read from a JSON object; its values are fixed at construction and only
 * read afterwards.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LqdItemDTO extends DataInfo{
	private final double clearingaMount;
	private final String clearingBatchNo;
	private final double clearingCharge;
	private final int clearingCount;
	private final double totalFee;
	private final String workDate;
	private final String acFee;

	/**
	 * JSONObject's typed getters throw JSONException when a key is absent or can't be converted,
	 * so one missing field fails the whole item. Several JSON keys differ from the field names,
	 * such as "activityFee" for acFee and "total_fee" for totalFee.
	 */
	public LqdItemDTO(JSONObject jsonObject) throws JSONException {
		this.clearingaMount = jsonObject.getDouble("clearingamount");
		this.clearingBatchNo = jsonObject.getString("clearingbatchno");
		this.clearingCharge = jsonObject.getDouble("clearingcharge");
		this.clearingCount = jsonObject.getInt("clearingcount");
		this.totalFee = jsonObject.getDouble("total_fee");
		this.workDate = jsonObject.getString("workdate");
		this.acFee = jsonObject.getString("activityFee");
	}

	public double getClearingaMount() {
		return clearingaMount;
	}

	public String getClearingBatchNo() {
		return clearingBatchNo;
	}

	public double getClearingCharge() {
		return clearingCharge;
	}

	public int getClearingCount() {
		return clearingCount;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public String getWorkDate() {
		return workDate;
	}

	public String getAcFee() {
		return acFee;
	}
	
}
