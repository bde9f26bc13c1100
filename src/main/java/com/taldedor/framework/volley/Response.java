/*
 * Holds either a parsed result or a VolleyError; it is built only through success or error, since
 * the constructor is private.
 */
package com.taldedor.framework.volley;

/**
 * 解析后的请求结果：成功时为result，失败时为error
 */
public class Response<T> {

	/** 成功回调 */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** 失败回调 */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	public final T result;

	public final Cache.Entry cacheEntry;

	public final VolleyError error;

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	/**
	 * Success is judged by error alone, so success(null, ...) still counts and reaches
	 * deliverResponse with null.
	 */
	public boolean isSuccess() {
		return error == null;
	}
}
