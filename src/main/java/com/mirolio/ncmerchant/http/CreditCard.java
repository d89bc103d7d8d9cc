/*
 * Member card data passed between screens as a Parcelable. All five fields are strings, written
 * and read in one fixed order, and they are also reachable through plain getters and setters.
 */
package com.mirolio.ncmerchant.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会员卡信息（会员查询结果），以 "card_info" 传给积分页面
 */
public class CreditCard implements Parcelable {
	private String vipcarid;
	private String tel;
	private String name;
	private String vipLevel;
	private String credit;

	public CreditCard() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes (vipcarid, tel, name, vipLevel, credit); a
	 * new field must go at the same position in both, or every later field shifts.
	 */
	protected CreditCard(Parcel in) {
		vipcarid = in.readString();
		tel = in.readString();
		name = in.readString();
		vipLevel = in.readString();
		credit = in.readString();
	}

	/**
	 * Android finds this field by its name when it rebuilds the object, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
		@Override
		public CreditCard createFromParcel(Parcel in) {
			return new CreditCard(in);
		}

		@Override
		public CreditCard[] newArray(int size) {
			return new CreditCard[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vipcarid);
		dest.writeString(tel);
		dest.writeString(name);
		dest.writeString(vipLevel);
		dest.writeString(credit);
	}

	public String getVipcarid() {
		return vipcarid;
	}

	public void setVipcarid(String vipcarid) {
		this.vipcarid = vipcarid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}
}
