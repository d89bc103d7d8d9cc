package com.sunmi.common;

/**
 * 打印监听回调
 */

public interface PrinterCallback {

    /**
     * 回传字符串
     */
    void onReturnString(String orderNo);

    /**
     * 获取打印结果
     */
    String getResult();
}
