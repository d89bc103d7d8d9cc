/*
 * Holds the outcome of one request: a success flag, the server's raw response text and an error
 * type code. Until they are set, these default to false, null and 0.
 */
package com.welnerel.http;

public class CResultBlockDTO {
	private boolean requestRusult; // 请求结果
	private String resultFromServer; // 返回的信息
	private int errorType;   //异常类型
	
	

	/**
	 * The line break puts resultFromServer on its own line, after the flag and the error type.
	 */
	public String toString(){
		StringBuilder json = new StringBuilder();
		json.append("requestRusult=" + this.requestRusult);
		json.append(" errorType=" + this.errorType + "\n");
		json.append("resultFromServer="+ this.resultFromServer);
		return json.toString();
	}
	
	public boolean isRequestRusult() {
		return requestRusult;
	}

	public void setRequestRusult(boolean requestRusult) {
		this.requestRusult = requestRusult;
	}

	public String getResultFromServer() {
		return resultFromServer;
	}

	public void setResultFromServer(String resultFromServer) {
		this.resultFromServer = resultFromServer;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
}
