/*
 * Reads reply headers. parseCacheHeaders always returns null, so StringRequest's successes carry a
 * null cache entry.
 */
package com.taldedor.framework.volley;

import java.util.Map;

/**
 * 响应头解析
 */
public class HttpHeaderParser {

	/** The queue keeps no cache, so no reply makes a cache entry. */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		return null;
	}

	/** 从Content-Type中取出字符集，没有时返回defaultCharset */
	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				// For "text/html; charset=UTF-8", the second part trims to "charset=UTF-8", splits
				// to ["charset", "UTF-8"] and returns "UTF-8". A bare "charset" without "=" has
				// length 1 and is skipped.
				String[] pair = param.trim().split("=");
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1];
				}
			}
		}
		return defaultCharset;
	}
}
