/*
 * Nests the RequestFlag enum that ApiHttp.postToList and ApiCallback pass along.
 */
package com.mirolio.ncmerchant.http.hlhttp;

/**
 * 请求标记，发请求时传入，回调时原样带回
 */
public class ApiRequest {
	public enum RequestFlag {
	}
}
