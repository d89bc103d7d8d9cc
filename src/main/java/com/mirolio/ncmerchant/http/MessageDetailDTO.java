/*
 * Parses one message from a JSON object. Every field except the read flag is final, and setIsnew
 * lets the read state change after parsing.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的一条消息
 */
public class MessageDetailDTO extends DataInfo {
	private final String title;
	private final String time;
	private final String content;
	// 消息类型 "1"~"4"，决定图标
	private final String type;
	// 是否未读
	private boolean isnew;

	/**
	 * Throws JSONException if any of the five keys is missing or cannot be converted to the
	 * requested type.
	 */
	public MessageDetailDTO(JSONObject jsonObject) throws JSONException {
		this.title = jsonObject.getString("title");
		this.time = jsonObject.getString("time");
		this.content = jsonObject.getString("content");
		this.type = jsonObject.getString("type");
		this.isnew = jsonObject.getBoolean("isnew");
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public boolean getIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}
}
