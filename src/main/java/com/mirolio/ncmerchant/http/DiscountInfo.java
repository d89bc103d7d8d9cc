/*
 * Holds three money amounts as strings, fixed at construction because there are no setters, and
 * carries them between screens as a Parcelable; toString prints all three.
 */
package com.mirolio.ncmerchant.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠信息：原价、优惠金额、实付金额，以 "discount" 传给优惠确认页面
 */
public class DiscountInfo implements Parcelable {
	private String money;
	private String discount;
	private String relPay;

	public DiscountInfo(String money, String discount, String relPay) {
		this.money = money;
		this.discount = discount;
		this.relPay = relPay;
	}

	protected DiscountInfo(Parcel in) {
		// Java evaluates arguments left to right, so the three reads fill money, discount and
		// relPay in the order writeToParcel wrote them.
		this(in.readString(), in.readString(), in.readString());
	}

	public static final Creator<DiscountInfo> CREATOR = new Creator<DiscountInfo>() {
		@Override
		public DiscountInfo createFromParcel(Parcel in) {
			return new DiscountInfo(in);
		}

		@Override
		public DiscountInfo[] newArray(int size) {
			return new DiscountInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(money);
		dest.writeString(discount);
		dest.writeString(relPay);
	}

	public String getMoney() {
		return money;
	}

	public String getDiscount() {
		return discount;
	}

	public String getRelPay() {
		return relPay;
	}

	@Override
	public String toString() {
		return "DiscountInfo money=" + money + " discount=" + discount + " relPay=" + relPay;
	}
}
