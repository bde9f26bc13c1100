/*
 * Contract a request's retries follow: its current timeout and one retry step.
 */
package com.taldedor.framework.volley;

/**
 * 请求的重试策略
 */
public interface RetryPolicy {

	int getCurrentTimeout();

	/** 准备下一次重试，没有重试机会时抛出error */
	void retry(VolleyError error) throws VolleyError;
}
