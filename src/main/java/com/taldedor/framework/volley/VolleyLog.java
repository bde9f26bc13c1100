/*
 * Collects timestamped stage markers for one request and writes them to the log under the Volley
 * tag when the request finishes.
 */
package com.taldedor.framework.volley;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求调试日志
 */
public class VolleyLog {

	public static final String TAG = "Volley";

	/** 记录一个请求经过的各个阶段及耗时 */
	public static class MarkerLog {

		/**
		 * Evaluated once when MarkerLog is first loaded, so a later change to the Volley log level
		 * is not reflected until the process restarts.
		 */
		public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

		private final List<String> markers = new ArrayList<String>();
		private final long startTime = SystemClock.elapsedRealtime();
		private boolean finished;

		public synchronized void add(String name, long threadId) {
			// Markers added after finish are dropped. Each marker shows the milliseconds since
			// this log was created and the caller's thread id, for example "(+12 ms) [5]
			// add-to-queue".
			if (!finished) {
				markers.add("(+" + (SystemClock.elapsedRealtime() - startTime) + " ms) [" + threadId + "] " + name);
			}
		}

		public synchronized void finish(String header) {
			finished = true;
			Log.d(TAG, "(" + (SystemClock.elapsedRealtime() - startTime) + " ms) " + header);
			for (String marker : markers) {
				Log.d(TAG, marker);
			}
		}
	}
}
