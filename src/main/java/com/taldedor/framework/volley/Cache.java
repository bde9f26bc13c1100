package com.taldedor.framework.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 缓存 (the queue keeps none; requests carry the entry parsed from the reply headers)
 */
public interface Cache {

	/** 一条缓存数据及其响应头信息 */
	class Entry {
		public byte[] data;
		public String etag;
		public long serverDate;
		/** 过期时间 (毫秒时间戳) */
		public long ttl;
		public Map<String, String> responseHeaders = Collections.emptyMap();
	}
}
