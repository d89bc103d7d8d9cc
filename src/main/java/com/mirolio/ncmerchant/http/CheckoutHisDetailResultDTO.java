/*
 * Carries a settlement result for a time range: overall settled and refunded totals, money and
 * counts per payment channel, and a list of per-bill rows. Every field is stored as given and read
 * back by its getter. Nothing is computed from other fields, so the totals agree with the channel
 * figures only if whoever fills the object makes them agree. Money is double and counts are int in
 * this class, while the nested bill rows keep everything as strings.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

import java.util.List;

public class CheckoutHisDetailResultDTO extends DataInfo {
	/**
	 * "num":"结算总笔数",
	 * 
	 * "alimoney":"支付宝二维码结算金额",
	 * "alinum":"支付宝二维码结算笔数",
	 * "aliretmoney":"支付宝二维码结算退款金额",
	 * "aliretnum":"支付宝二维码结算退款笔数",
	 * "wxmoney":"微信二维码结算金额",
	 * "wxnum":"微信二维码结算笔数",
	 * "wxretmoney":"微信二维码结算退款金额",
	 * "wxretnum":"微信二维码结算退款笔数",
	 */
	private int num;
	/**
	 * The explicit zeros equal Java's default, so fields below without an initializer also start
	 * at 0 until set.
	 */
	private double totalmoney = 0;
	private int totalnum = 0;
	/**
	 * totalremoney and totalrenum are the refund amount and refund count that sit beside the
	 * settled totalmoney and totalnum.
	 */
	private double totalremoney = 0;
	private int totalrenum = 0;
	private double alimoney = 0;
	private int alinum = 0;
	private double wxmoney = 0;
	private int wxnum = 0;
	private double aliretmoney = 0;
	private int aliretnum = 0;

	/**
	 * The WeChat refund pair is declared count first; declaration order has no effect on the
	 * accessors.
	 */
	private int wxretnum = 0;
	private double wxretmoney = 0;
	/**
	 * These are plain strings; no date format is parsed or checked here.
	 */
	private String v_begintime;
	private String v_endtime;

	/**
	 * The yipay, qqpay and cupwallet groups each follow the same four-part pattern: settled money,
	 * settled count, refund money, refund count.
	 */
	private double yipaymoney;// 银联二维码结算金额
	private int yipaynum;// 银联扫码结算笔数
	private double yipayretmoney;// 银联扫码结算退款金额
	private int yipayretnum;// 银联扫码结算退款笔数

	private double qqpaymoney;// QQ二维码结算金额
	private int qqpaynum;// QQ二维码结算笔数
	private double qqpayretmoney;// QQ扫码结算退款金额
	private int qqpayretnum;// QQ扫码结算退款笔数
	/**
	 * The cupwallet fields use camelCase while the rest are all lower case, and their accessors
	 * follow each spelling, for example getCupwalletNum beside getQqpaynum.
	 */
	private double cupwalletMoney;// cup钱包结算金额
	private int cupwalletNum;// cup钱包结算笔数
	private double cupwalletRetmoney;// cup钱包结算退款金额
	private int cupwalletRetnum;// cup钱包结算退款笔数
	
	/**
	 * Coupons have only a settled money and count, with no refund pair.
	 */
	private double coupenmoney;//  优惠券结算金额,
	private int coupennum;//优惠券 结算笔数
	
	/**
	 * Null until setPayBills is called; there is no default list.
	 */
	private List<PayBillsBean> payBills;
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public double getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}
	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public double getAlimoney() {
		return alimoney;
	}
	public void setAlimoney(double alimoney) {
		this.alimoney = alimoney;
	}
	public int getAlinum() {
		return alinum;
	}
	public void setAlinum(int alinum) {
		this.alinum = alinum;
	}
	public double getWxmoney() {
		return wxmoney;
	}
	public void setWxmoney(double wxmoney) {
		this.wxmoney = wxmoney;
	}
	public int getWxnum() {
		return wxnum;
	}
	public void setWxnum(int wxnum) {
		this.wxnum = wxnum;
	}
	public double getAliretmoney() {
		return aliretmoney;
	}
	public void setAliretmoney(double aliretmoney) {
		this.aliretmoney = aliretmoney;
	}
	public int getAliretnum() {
		return aliretnum;
	}
	public void setAliretnum(int aliretnum) {
		this.aliretnum = aliretnum;
	}
	public int getWxretnum() {
		return wxretnum;
	}
	public void setWxretnum(int wxretnum) {
		this.wxretnum = wxretnum;
	}
	public double getWxretmoney() {
		return wxretmoney;
	}
	public void setWxretmoney(double wxretmoney) {
		this.wxretmoney = wxretmoney;
	}
	public String getV_begintime() {
		return v_begintime;
	}
	public void setV_begintime(String v_begintime) {
		this.v_begintime = v_begintime;
	}
	public String getV_endtime() {
		return v_endtime;
	}
	public void setV_endtime(String v_endtime) {
		this.v_endtime = v_endtime;
	}
	public double getYipaymoney() {
		return yipaymoney;
	}
	public void setYipaymoney(double yipaymoney) {
		this.yipaymoney = yipaymoney;
	}
	public int getYipaynum() {
		return yipaynum;
	}
	public void setYipaynum(int yipaynum) {
		this.yipaynum = yipaynum;
	}
	public double getYipayretmoney() {
		return yipayretmoney;
	}
	public void setYipayretmoney(double yipayretmoney) {
		this.yipayretmoney = yipayretmoney;
	}
	public int getYipayretnum() {
		return yipayretnum;
	}
	public void setYipayretnum(int yipayretnum) {
		this.yipayretnum = yipayretnum;
	}
	public double getQqpaymoney() {
		return qqpaymoney;
	}
	public void setQqpaymoney(double qqpaymoney) {
		this.qqpaymoney = qqpaymoney;
	}
	public int getQqpaynum() {
		return qqpaynum;
	}
	public void setQqpaynum(int qqpaynum) {
		this.qqpaynum = qqpaynum;
	}
	public double getQqpayretmoney() {
		return qqpayretmoney;
	}
	public void setQqpayretmoney(double qqpayretmoney) {
		this.qqpayretmoney = qqpayretmoney;
	}
	public int getQqpayretnum() {
		return qqpayretnum;
	}
	public void setQqpayretnum(int qqpayretnum) {
		this.qqpayretnum = qqpayretnum;
	}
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
	public double getCupwalletRetmoney() {
		return cupwalletRetmoney;
	}
	public void setCupwalletRetmoney(double cupwalletRetmoney) {
		this.cupwalletRetmoney = cupwalletRetmoney;
	}
	public int getCupwalletRetnum() {
		return cupwalletRetnum;
	}
	public void setCupwalletRetnum(int cupwalletRetnum) {
		this.cupwalletRetnum = cupwalletRetnum;
	}
	public double getCoupenmoney() {
		return coupenmoney;
	}
	public void setCoupenmoney(double coupenmoney) {
		this.coupenmoney = coupenmoney;
	}
	public int getCoupennum() {
		return coupennum;
	}
	public void setCoupennum(int coupennum) {
		this.coupennum = coupennum;
	}
	public double getTotalremoney() {
		return totalremoney;
	}
	public void setTotalremoney(double totalremoney) {
		this.totalremoney = totalremoney;
	}
	public int getTotalrenum() {
		return totalrenum;
	}
	public void setTotalrenum(int totalrenum) {
		this.totalrenum = totalrenum;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<PayBillsBean> getPayBills() {
		return payBills;
	}
	public void setPayBills(List<PayBillsBean> payBills) {
		this.payBills = payBills;
	}
	/**
	 * Each entry is one settlement bill. Amounts and counts here are strings, unlike the numeric
	 * fields of the outer class, so callers must parse them. The class is static, so rows can be
	 * built without an outer instance.
	 */
	public static class PayBillsBean{
		public String billid;//结算单据ID
		public String totalmoney;// 结算金额
		public String totalnum;// 结算笔数
		public String totalremoney;// 结算退款金额
		public String totalrenum;// 结算退款笔数
		public String paytype; // 支付方式
		public String typename; // 支付方式名称
	}

}
