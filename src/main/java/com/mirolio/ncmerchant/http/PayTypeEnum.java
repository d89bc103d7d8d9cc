/*
 * Lists the payment types; the constant names are lowercase, so name() returns these exact
 * spellings.
 */
package com.mirolio.ncmerchant.http;

public enum PayTypeEnum {
    alipay, wxpay, tenpay, all // all代表全部支付类型
}
