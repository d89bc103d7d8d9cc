package com.welnerel.ui;

/**
 * CCommonListAdapter 列表项的基类
 */
public class CDataInfo {
}
