package com.taldedor.framework.volley;

/**
 * 缓存 (the queue keeps none, so requests and replies carry no entry)
 */
public interface Cache {

	/** 一条缓存数据 */
	class Entry {
	}
}
