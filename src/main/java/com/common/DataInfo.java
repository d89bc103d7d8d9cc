/*
 * Base type for list rows, carrying one string tag that stays null unless a constructor or the
 * setter supplies it.
 */
package com.common;

/**
 * 列表行数据的基类（CommonListAdapter 使用），可带一个标签
 */
public class DataInfo {
	private String dataTag;

	public DataInfo() {
	}

	public DataInfo(String tag) {
		this.dataTag = tag;
	}

	public String getDataTag() {
		return dataTag;
	}

	public void setDataTag(String dataTag) {
		this.dataTag = dataTag;
	}
}
