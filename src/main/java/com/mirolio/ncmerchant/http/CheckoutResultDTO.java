/*
 * Holds a settlement summary: a name, an overall total, and settled money and counts per payment
 * channel, plus begin and end times as strings. It has no parent class and no logic; every field
 * is set and read through plain accessors. The block comment inside the class shows a sample of
 * the data it holds.
 */
package com.mirolio.ncmerchant.http;

public class CheckoutResultDTO {
	/**
	 * {"name":"张三",
	 * "totalmoney":4205350.89,
	 * "wxtotalmoney":234173.01,
	 * "wxpaynum":2612,
	 * "alitotalmoney":3971177.88,
	 * "alipaynum":2426, "statusdesc":"服务处理成功", "status":0}
	 */
	private String name;
	/**
	 * Stored as given, not summed here. In the sample above it equals the two channel totals:
	 * 234173.01 + 3971177.88 = 4205350.89.
	 */
	private double totalmoney;
	private double wxtotalmoney;
	private int wxpaynum;
	private double alitotalmoney;
	private int alipaynum;
	/**
	 * begintime and endtime are absent from the sample and stay null unless set.
	 */
	private String begintime;
	private String endtime;
	private int qqpaynum;
	private double qqtotalmoney;
	private int yipaynum;
	private double yitotalmoney;
	/**
	 * The cup wallet pair uses camelCase Num and Money, where the other channels use lower-case
	 * paynum and totalmoney, and the accessor names follow each spelling.
	 */
	private int cupwalletNum;// cup钱包结算笔数
	private double cupwalletMoney;
	
	public int getCupwalletNum() {
		return cupwalletNum;
	}
	public void setCupwalletNum(int cupwalletNum) {
		this.cupwalletNum = cupwalletNum;
	}
	public double getCupwalletMoney() {
		return cupwalletMoney;
	}
	public void setCupwalletMoney(double cupwalletMoney) {
		this.cupwalletMoney = cupwalletMoney;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}
	public double getWxtotalmoney() {
		return wxtotalmoney;
	}
	public void setWxtotalmoney(double wxtotalmoney) {
		this.wxtotalmoney = wxtotalmoney;
	}
	public int getWxpaynum() {
		return wxpaynum;
	}
	public void setWxpaynum(int wxpaynum) {
		this.wxpaynum = wxpaynum;
	}
	public double getAlitotalmoney() {
		return alitotalmoney;
	}
	public void setAlitotalmoney(double alitotalmoney) {
		this.alitotalmoney = alitotalmoney;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getAlipaynum() {
		return alipaynum;
	}
	public void setAlipaynum(int alipaynum) {
		this.alipaynum = alipaynum;
	}
	public int getQqpaynum() {
		return qqpaynum;
	}
	public void setQqpaynum(int qqpaynum) {
		this.qqpaynum = qqpaynum;
	}
	public double getQqtotalmoney() {
		return qqtotalmoney;
	}
	public void setQqtotalmoney(double qqtotalmoney) {
		this.qqtotalmoney = qqtotalmoney;
	}
	public int getYipaynum() {
		return yipaynum;
	}
	public void setYipaynum(int yipaynum) {
		this.yipaynum = yipaynum;
	}
	public double getYitotalmoney() {
		return yitotalmoney;
	}
	public void setYitotalmoney(double yitotalmoney) {
		this.yitotalmoney = yitotalmoney;
	}
	
	
}
