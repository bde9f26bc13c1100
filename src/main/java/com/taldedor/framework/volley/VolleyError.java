/*
 * Base exception for request failures. Only the NetworkResponse constructor sets networkResponse;
 * every other constructor leaves it null. The network time is a separate mutable field that
 * callers set after construction.
 */
package com.taldedor.framework.volley;

/**
 * 包装错误类
 */
public class VolleyError extends Exception {

	/** 包装StatusCode还有返回数据 */
	public final NetworkResponse networkResponse;

	/**
	 * Stays 0 until setNetworkTimeMs is called, since no constructor sets it.
	 */
	public long networkTimeMs;

	/**
	 * 默认初始化
	 */
	public VolleyError() {
		networkResponse = null;
	}

	/**
	 * 网络请求耗时
	 */
	public long getNetworkTimeMs() {
		return networkTimeMs;
	}

	/**
	 * 设置网络请求耗时
	 */
	public void setNetworkTimeMs(long networkTimeMs) {
		this.networkTimeMs = networkTimeMs;
	}

	/**
	 * 服务器返回
	 */
	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	/**
	 * 设置错误信息
	 */
	public VolleyError(String exceptionMessage) {
		super(exceptionMessage);
		networkResponse = null;
	}

	/**
	 * 设置错误信息和原因
	 */
	public VolleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		networkResponse = null;
	}

	/**
	 * 设置错误触发的异常
	 */
	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

}
