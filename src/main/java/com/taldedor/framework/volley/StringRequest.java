/*
 * Turns a reply body into a String using the charset from Content-Type, and passes it to one
 * listener on the main thread.
 */
package com.taldedor.framework.volley;

import java.io.UnsupportedEncodingException;

/**
 * 返回结果为字符串的请求
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	/** GET请求 */
	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	public void deliverResponse(String response) {
		// A null listener means the result is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// ISO-8859-1 applies when Content-Type names no charset. A name the platform does not
			// know falls back below to the platform's default charset.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
