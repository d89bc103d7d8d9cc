/*
 * Records whether the merchant can take one payment type by scanned code. UserDTO.initUserInfo
 * fills a list of these through fastjson.
 */
package com.mirolio.ncmerchant.http;

/**
 * 用户支持的支付的类型信息
 */
public class PayTypeSupport {

    private String paytype;
    /* 是否支持扫码支付 */
    private boolean isSupportCode;
    private int referenceNum;
    /* 展示名字：微信，支付宝 */
    private String typename;

    @Override
    public String toString() {
        return "[" + "typename=" + typename + " paytype=" + paytype
                + " referenceNum=" + referenceNum + " isSupportCode=" + isSupportCode + "]";
    }

    /**
     * UserDTO.isSupportPayType returns this value for the entry whose paytype matches.
     */
    public boolean getIsSupportCode() {
        return isSupportCode;
    }

    public void setIsSupportCode(boolean supportCode) {
        this.isSupportCode = supportCode;
    }

    /**
     * UserDTO.isSupportPayType compares this with equals, so the match is exact and
     * case-sensitive.
     */
    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public int getReferenceNum() {
        return referenceNum;
    }

    public void setReferenceNum(int referenceNum) {
        this.referenceNum = referenceNum;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
