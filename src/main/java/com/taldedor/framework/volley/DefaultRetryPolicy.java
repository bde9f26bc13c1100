/*
 * Counts retries and grows the timeout on each call to retry. The first call doubles 2500 to 5000
 * and returns; the second makes the count 2, which exceeds maxNumRetries of 1, so the given error
 * is thrown.
 */
package com.taldedor.framework.volley;

/**
 * 默认重试策略：超时2500毫秒，重试1次，每次超时时间翻倍
 */
public class DefaultRetryPolicy implements RetryPolicy {

	private int currentTimeoutMs = 2500;
	private int currentRetryCount;
	private final int maxNumRetries = 1;
	private final float backoffMultiplier = 1f;

	@Override
	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		if (currentRetryCount > maxNumRetries) {
			throw error;
		}
	}
}
