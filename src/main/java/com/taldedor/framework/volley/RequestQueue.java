/*
 * Runs HTTP requests on a pool of daemon threads and hands the results back on the main thread.
 * add stamps each request with this queue and a sequence number and puts it in a
 * PriorityBlockingQueue. Each thread from start takes one request; perform sends it over
 * HttpURLConnection, retrying on socket timeouts, and the request parses the resulting
 * NetworkResponse. deliver then posts the listener call to the main Looper. Nothing queued runs
 * until start has been called.
 */
package com.taldedor.framework.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.net.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列：网络线程按优先级取出请求、执行HTTP请求并解析，结果在主线程分发
 */
public class RequestQueue {

	/**
	 * Starts at 0, so the first request added gets sequence 1.
	 */
	private final AtomicInteger sequenceGenerator = new AtomicInteger();

	private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<Request<?>>();

	/**
	 * Bound to the main Looper, so every listener and finish call runs on the UI thread, whichever
	 * network thread handled the request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final int threadCount;

	public RequestQueue(int threadCount) {
		this.threadCount = threadCount;
	}

	/** 启动网络线程 */
	public void start() {
		for (int i = 0; i < threadCount; i++) {
			Thread dispatcher = new Thread("volley-network-" + i) {
				@Override
				public void run() {
					// Blocks in take until work arrives; an interrupt is the only way out of this
					// loop.
					while (true) {
						Request<?> request;
						try {
							request = networkQueue.take();
						} catch (InterruptedException e) {
							return;
						}
						process(request);
					}
				}
			};
			// Daemon threads, so dispatchers blocked forever in take do not keep the process from
			// exiting.
			dispatcher.setDaemon(true);
			dispatcher.start();
		}
	}

	public <T> Request<T> add(Request<T> request) {
		request.setRequestQueue(this);
		request.setSequence(sequenceGenerator.incrementAndGet());
		request.addMarker("add-to-queue");
		networkQueue.add(request);
		return request;
	}

	/** 请求完成时由Request.finish调用 */
	public void finish(Request<?> request) {
		request.notifyRequestFinished();
	}

	private <T> void process(Request<T> request) {
		// A request cancelled before a thread reaches it is finished without touching the network
		// or calling any listener.
		if (request.isCanceled()) {
			request.finish("network-discard-cancelled");
			return;
		}
		long start = SystemClock.elapsedRealtime();
		Response<T> response;
		try {
			NetworkResponse networkResponse = perform(request);
			request.addMarker("network-http-complete");
			response = request.parseNetworkResponse(networkResponse);
			request.addMarker("network-parse-complete");
			request.postResponse(response);
		} catch (VolleyError error) {
			error.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
			response = Response.error(request.parseNetworkError(error));
		} catch (Exception e) {
			response = Response.error(new VolleyError(e));
		}
		deliver(request, response);
	}

	private <T> void deliver(final Request<T> request, final Response<T> response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because cancel can happen while this runnable waits on the main
				// queue; a cancelled request gets no listener call.
				if (request.isCanceled()) {
					request.finish("canceled-at-delivery");
					return;
				}
				synchronized (request.mutex) {
					request.responseDelivered = true;
				}
				if (response.isSuccess()) {
					request.deliverResponse(response.result);
				} else {
					request.deliverError(response.error);
				}
				// finish runs after the listener, for both success and error.
				request.finish("done");
			}
		});
	}

	/** 执行HTTP请求；超时按重试策略重试 */
	private NetworkResponse perform(Request<?> request) throws VolleyError {
		long start = SystemClock.elapsedRealtime();
		// Each pass is one attempt. Only a socket timeout loops back; every other outcome returns
		// or throws.
		while (true) {
			HttpURLConnection connection = null;
			try {
				// The one place the stack opens connections: the URL keeps its literal and the
				// server setting may point its host elsewhere.
				connection = (HttpURLConnection) new URL(ServerAddress.resolve(request.getUrl())).openConnection();
				// The connect and read timeouts use the same value.
				connection.setConnectTimeout(request.getTimeoutMs());
				connection.setReadTimeout(request.getTimeoutMs());
				connection.setUseCaches(false);
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				// Only POST sends a body; every other method value is sent as GET.
				if (request.getMethod() == Request.Method.POST) {
					connection.setRequestMethod("POST");
					byte[] body = request.getBody();
					// A null body sends a POST with no output stream and no Content-Type set here.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", request.getBodyContentType());
						OutputStream out = connection.getOutputStream();
						out.write(body);
						out.close();
					}
				} else {
					connection.setRequestMethod("GET");
				}
				int status = connection.getResponseCode();
				// -1 means the reply was not valid HTTP; it surfaces as a NetworkError through the
				// IOException catch below.
				if (status == -1) {
					throw new IOException("Could not retrieve response code");
				}
				// Case-insensitive, so HttpHeaderParser's get("Content-Type") finds the header
				// whatever case the server used. Only the first value per name is kept, and the
				// status line's null key is skipped.
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
					if (header.getKey() != null && !header.getValue().isEmpty()) {
						headers.put(header.getKey(), header.getValue().get(0));
					}
				}
				// Bodies of 4xx and 5xx replies come from the error stream. That stream can be
				// null, which gives an empty array rather than null data.
				InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
				NetworkResponse response = new NetworkResponse(status, in == null ? new byte[0] : readAll(in),
						headers, SystemClock.elapsedRealtime() - start);
				// A 2xx status returns. A 4xx throws ClientError, and anything else (1xx, 3xx,
				// 5xx) throws ServerError; each carries the response already read.
				if (status >= 200 && status <= 299) {
					return response;
				}
				if (status >= 400 && status <= 499) {
					throw new ClientError(response);
				}
				throw new ServerError(response);
			} catch (SocketTimeoutException e) {
				// Throws once the policy has no attempt left.
				request.getRetryPolicy().retry(new NetworkError(e));
				// Reached only when the policy allows another attempt, after which the loop
				// reconnects. This catch must come before the IOException one, because
				// SocketTimeoutException is an IOException.
				request.addMarker("socket-timeout-retry");
			} catch (IOException e) {
				// Any other I/O failure, connect errors included, ends the request with no retry.
				throw new NetworkError(e);
			} finally {
				// Runs after every attempt, including those that return or throw.
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		// Closes the stream once it is fully read; the connection itself is disconnected by the
		// caller's finally.
		in.close();
		return out.toByteArray();
	}
}
