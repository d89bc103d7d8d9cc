/*
 * Plain record of one logged operation: the user's uid and token, the class and operation type, a
 * millisecond timestamp plus a text time, and free-form data and extra. toString joins every
 * field, token included, into one line.
 */
package com.mirolio.ncmerchant.db;

/**
 * 操作日志记录，对应日志表的一行
 */
public class LogDomain {
	/**
	 * Filled with a random UUID by generateOperationDomain, so each record is told apart by this
	 * value.
	 */
	private String uuid;
	// 时间戳，包含毫秒数
	private long timeStamp;
	/**
	 * Text form of the time; with only a setter, it is read back only through toString.
	 */
	private String time;
	private String uid;
	private String token;
	private String className;
	private String operationType;
	// 请求的一些参数信息
	private String data;
	// 其他扩展字段
	private String extra;

	/** 上传的日志文本即此内容 */
	@Override
	public String toString() {
		// Null fields print as "null", and the field order here fixes the layout of the text.
		return "LogDomain [uuid=" + uuid + ", timeStamp=" + timeStamp + ", time=" + time
				+ ", uid=" + uid + ", token=" + token + ", className=" + className
				+ ", operationType=" + operationType + ", data=" + data + ", extra=" + extra + "]";
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
