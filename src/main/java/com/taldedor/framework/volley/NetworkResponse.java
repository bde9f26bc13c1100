/*
 * Final-field holder of one HTTP reply as RequestQueue.perform builds it: status, body bytes
 * (empty, not null, when there is no stream), a case-insensitive header map, and time measured
 * from the first attempt, so retries are included.
 */
package com.taldedor.framework.volley;

import java.util.Map;

/**
 * 网络请求的原始返回：状态码、数据和响应头
 */
public class NetworkResponse {

	/** HTTP状态码 */
	public final int statusCode;

	/** 返回的原始数据 */
	public final byte[] data;

	/** 响应头 (键不区分大小写) */
	public final Map<String, String> headers;

	/** 网络请求耗时 */
	public final long networkTimeMs;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
		this.networkTimeMs = networkTimeMs;
	}
}
