/*
 * Builds a RequestQueue with NETWORK_THREADS dispatchers and starts it, so requests added
 * afterwards run at once.
 */
package com.taldedor.framework.volley;

import android.content.Context;

/**
 * 创建并启动请求队列
 */
public class Volley {

	/** 网络线程数 */
	private static final int NETWORK_THREADS = 4;

	public static RequestQueue newRequestQueue(Context context) {
		RequestQueue queue = new RequestQueue(NETWORK_THREADS);
		queue.start();
		return queue;
	}
}
