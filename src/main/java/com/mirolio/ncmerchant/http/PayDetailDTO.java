/*
 * Holds one payment record from the order history. It is built either from a JSON list entry or
 * from a Parcel, so it can pass between Android components. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order.
 */
package com.mirolio.ncmerchant.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.common.DataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDetailDTO extends DataInfo implements Parcelable {

    private String id;
    //金额
    private String money;
    /**
     * Optional in the JSON and left null when absent.
     */
    private String nickName;
    private String payId;
    /* 支付结果状态 */
    private String payState;
    /**
     * Kept as the server's text, with no date parsing.
     */
    private String time;
    private String payType;
    //商户优惠
    private double merfav;
    //交易商品备注
    private String tradeRemark = "";

    /**
     * Leaves every string null except tradeRemark, which starts as an empty string.
     */
    public PayDetailDTO() {

    }

    /**
     * Reads id, money, nickName, payId, payState, time, payType, merfav and tradeRemark in exactly
     * the order writeToParcel writes them, so adding a field means changing both methods.
     */
    public PayDetailDTO(Parcel in) {
        this.id = in.readString();
        this.money = in.readString();
        this.nickName = in.readString();
        this.payId = in.readString();
        this.payState = in.readString();
        this.time = in.readString();
        this.payType = in.readString();
        this.merfav = in.readDouble();
        this.tradeRemark = in.readString();
    }

    /**
     * id, money, payid, paystate, time and paytype are required and throw JSONException when
     * missing. nickname, merfav and tradeRemark are optional, so merfav stays 0.0 and tradeRemark
     * stays empty when they are absent.
     */
    public PayDetailDTO(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getString("id");
        this.money = jsonObject.getString("money");
        // The server keys here are lowercase (payid, paystate, paytype), while tradeRemark is
        // mixed case.
        this.payId = jsonObject.getString("payid");
        this.payState = jsonObject.getString("paystate");
        this.time = jsonObject.getString("time");
        this.payType = jsonObject.getString("paytype");
        if (jsonObject.has("nickname")) {
            this.nickName = jsonObject.getString("nickname");
        }
        if (jsonObject.has("merfav")) {
            this.merfav = jsonObject.getDouble("merfav");
        }
        if (jsonObject.has("tradeRemark")) {
            this.tradeRemark = jsonObject.getString("tradeRemark");
        }
    }

    /**
     * Leaves out time, merfav and tradeRemark.
     */
    @Override
    public String toString() {
        return "id=" + id + " money=" + money + " nickName=" + nickName + " payId=" + payId
                + " payState=" + payState + " payType=" + payType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getMerfav() {
        return merfav;
    }

    public void setMerfav(double merfav) {
        this.merfav = merfav;
    }

    public String getTradeRemark() {
        return tradeRemark;
    }

    public void setTradeRemark(String tradeRemark) {
        this.tradeRemark = tradeRemark;
    }

    /**
     * Parcel uses this to rebuild PayDetailDTO objects and arrays, and createFromParcel goes
     * through the Parcel constructor.
     */
    public static final Creator<PayDetailDTO> CREATOR = new Creator<PayDetailDTO>() {

        @Override
        public PayDetailDTO createFromParcel(Parcel source) {
            return new PayDetailDTO(source);
        }

        @Override
        public PayDetailDTO[] newArray(int size) {
            return new PayDetailDTO[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(money);
        dest.writeString(nickName);
        dest.writeString(payId);
        dest.writeString(payState);
        dest.writeString(time);
        dest.writeString(payType);
        dest.writeDouble(merfav);
        dest.writeString(tradeRemark);
    }
}
