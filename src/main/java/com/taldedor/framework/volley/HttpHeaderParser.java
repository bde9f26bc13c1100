package com.taldedor.framework.volley;

import java.util.Map;

/**
 * 响应头解析
 */
public class HttpHeaderParser {

	/** 由响应头生成缓存信息 (Date, Cache-Control max-age, ETag) */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Map<String, String> headers = response.headers;
		long maxAge = 0;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (NumberFormatException ignored) {
					}
				}
			}
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.serverDate = headers.containsKey("Date") ? now : 0;
		entry.ttl = now + maxAge * 1000;
		entry.responseHeaders = headers;
		return entry;
	}

	/** 从Content-Type中取出字符集，没有时返回defaultCharset */
	public static String parseCharset(Map<String, String> headers, String defaultCharset) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=");
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1];
				}
			}
		}
		return defaultCharset;
	}
}
