/*
 * Base class for one HTTP request. It carries the method, URL, retry policy, cache settings and a
 * queue sequence number. The queue calls setRequestQueue and setSequence, then orders requests
 * with compareTo. A POST body is built from getParams by encodeParameters as one encrypted
 * "param=" form field. Cancel, delivery and listener state are guarded by mutex, and listeners are
 * called only after the lock is released. finish reports back to the queue and, in debug builds,
 * writes the marker log on the main thread.
 */
package com.taldedor.framework.volley;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import core.util.CryptUtil;
import core.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类为请求的上层抽象
 * 
 */
public abstract class Request<T> implements Comparable<Request<T>> {

	/** 请求方法 */
	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	/** 请求调试用log类 */
	public final VolleyLog.MarkerLog eventLog = VolleyLog.MarkerLog.DEBUG ? new VolleyLog.MarkerLog() : null;

	/** 请求方法（指GET,POST方法） */
	public final int method;

	/** 请求地址 */
	public final String url;

	/** 请求失败回调 */
	public Response.ErrorListener errorListener;

	/** 请求锁 */
	public final Object mutex = new Object();

	/** 是否支持cache. */
	public boolean shouldCache = true;

	/** 返回结果是否已经有了 */
	public boolean responseDelivered = false;

	/** 该请求是否被取消了. */
	public boolean canceled = false;

	/** 优先级 */
	public enum Priority {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}

	/** 重试机制 */
	public RetryPolicy retryPolicy;

	/** 序列号 */
	public Integer sequence;

	/** Request的请求状态监听器 */
	public interface RequestFinishedListener {

		public void onRequestFinished(Request<?> paramRequest);

		public void onRequestResponse(Request<?> paramRequest, Response<?> paramResponse);
	}

	/** 请求完成时需要通知的请求队列 */
	public RequestQueue requestQueue;

	/** Request的请求状态监听器 */
	public RequestFinishedListener requestFinishedListener;

	/** 是否跳过缓存 */
	public boolean skipCache = false;

	/**
	 * Set through setCacheEntry and read back by getCacheEntry; it stays null until then.
	 */
	public Cache.Entry cacheEntry = null;

	/** 缺省TrafficStats标签 */
	public final int defaultTrafficStatsTag;

	/**
	 * An arbitrary caller object; nothing in this class reads it.
	 */
	public Object tag;

	/**
	 * 请求初始化
	 *
	 * @param method 请求方法(GET POST)
	 * @param url    请求地址
	 * @param listener   请求失败返回
	 */
	public Request(int method, String url, Response.ErrorListener listener) {
		this.method = method;
		this.url = url;
		this.errorListener = listener; // 设置错误监听
		setRetryPolicy(new DefaultRetryPolicy()); // 设置重试策略
		// Computed once from the URL given here, so getTrafficStatsTag always reflects this URL
		// even if getUrl is overridden.
		this.defaultTrafficStatsTag = computeUrlHash(url);
	}

	/**
	 * 根据请求地址的host计算出HASH　值
	 */
	public static int computeUrlHash(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if (uri != null) {
				String host = uri.getHost();
				if (host != null) {
					return host.hashCode();
				}
			}
		}
		return 0;
	}

	public static VolleyLog.MarkerLog getEventLog(Request<?> request) {
		return request.eventLog;
	}

	/**
	 * 设置请求的重试机制
	 */
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
		return this;
	}

	/**
	 * 获取请求的Cache Key
	 */
	public String getCacheKey() {
		String urlKey = getUrl();
		int method = getMethod();
		// 方法为0或-1时直接使用url作为key
		if (method == 0 || method == -1) {
			return urlKey;
		}

		return Integer.toString(method) + "-" + urlKey;
	}

	/**
	 * 返回Http请求头 可重写
	 */
	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/**
	 * 请求方法  如:GET POST
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * 返回Http请求参数 可重写
	 * 参数为null表示没有参数 BODY
	 */
	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/**
	 * 获取Http请求参数
	 */
	@Deprecated
	public Map<String, String> getParamsLegacy() throws AuthFailureError {
		return getParams();
	}

	/**
	 * 通过Map转换为BODY字节流
	 */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		// Null or empty params give a null body, so no body is sent.
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncoding());
		}
		return null;
	}

	/**
	 * Each key is URL-encoded and each value is put in as-is. The object is wrapped in a
	 * one-element JSON array, such as [{"k":"v"}], and logged as plain text. The text is then
	 * turned into bytes in paramsEncoding, encrypted, and sent as one URL-encoded "param=" field.
	 */
	public final byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				json.put(URLEncoder.encode(entry.getKey(), paramsEncoding),
						entry.getValue());
			}
			array.put(json);
			String content = array.toString();
			// 发送请求的json明文
			LogUtil.log("request", content);

			byte[] bytes;
			String newStr;
			// The JSON text is sent in paramsEncoding (UTF-8), so non-Latin values survive.
			bytes = content.getBytes(paramsEncoding);
			bytes = CryptUtil.encrypt(bytes);

			// ISO-8859-1 maps each byte to one char and back, so the encrypted bytes survive the
			// String round trip below unchanged.
			// 加密后的内容以param参数发送
			newStr = new String(bytes,"ISO-8859-1");
			newStr = "param=" + URLEncoder.encode(newStr,"ISO-8859-1");
			// URLEncoder output is plain ASCII, so the default charset yields the same bytes.
			return newStr.getBytes();
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: "
					+ paramsEncoding, uee);
		} catch (Exception ex){
			return "加密出错".getBytes();
		}
	}

	/**
	 * 返回参数的编码方式
	 */
	public String getParamsEncoding() {
		return "UTF-8";
	}

	/**
	 *返回Bode编码方式
	 */
	public String getBodyContentType() {
		// Matches the single "param=" form field that encodeParameters builds.
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	/**
	 * @deprecated Use {@link #getBody()} .
	 */
	@Deprecated
	public byte[] getBodyLegacy() throws AuthFailureError {
		Map<String, String> params = getParamsLegacy();
		if (params != null && params.size() > 0) {
			return encodeParameters(params, getParamsEncodingLegacy());
		}
		return null;
	}

	/**
	 * @deprecated Use {@link #getBodyContentType()} .
	 */
	@Deprecated
	public String getBodyContentTypeLegacy() {
		return getBodyContentType();
	}

	/**
	 * @deprecated Use {@link #getParamsEncoding()} .
	 */
	@Deprecated
	public String getParamsEncodingLegacy() {
		return getParamsEncoding();
	}

	/**
	 * 返回优先级
	 */
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/**
	 * 获取重试策略
	 */
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	/**
	 * 获取请求的过期时间
	 */
	public final int getTimeoutMs() {
		// The constructor installs a DefaultRetryPolicy, so this works unless setRetryPolicy was
		// given null.
		return getRetryPolicy().getCurrentTimeout();
	}

	/**
	 * 返回请求时TrafficStats tag.
	 */
	public int getTrafficStatsTag() {
		return defaultTrafficStatsTag;
	}

	/**
	 * 获取请求地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 判断是否取消请求
	 */
	public boolean isCanceled() {
		synchronized (mutex) {
			return canceled;

		}
	}

	/**
	 * 请求是否已经回调了返回接口数据
	 */
	public boolean isResponseDelivered() {
		synchronized (mutex) {
			return responseDelivered;

		}
	}

	/**
	 * 取消掉当前的请求
	 */
	public void cancel() {
		synchronized (mutex) {
			canceled = true;
			return;
		}
	}

	/**
	 * 重写Object的toString方法
	 */
	@Override
	public String toString() {
		String trafficStatsTag = "0x" + Integer.toHexString(getTrafficStatsTag());
		// "[X] " marks a request whose response was delivered. The sequence prints as null until
		// the queue sets it.
		return (isResponseDelivered() ? "[X] " : "[ ] ")
				+ getUrl() + " " + trafficStatsTag + " "
				+ getPriority() + " "
				+ sequence;
	}

	/**
	 * 抽象方法解析返回的数据
	 */
	public abstract Response<T> parseNetworkResponse(
			NetworkResponse response);

	/**
	 * 解析VolleyError 可重写用于自定义
	 */
	public VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	/**
	 * 通知请求已经完毕
	 */
	public void notifyRequestFinished() {
		// The listener is copied under the lock and called outside it, so the callback never runs
		// while holding mutex.
		RequestFinishedListener l;
		synchronized (mutex) {
			l = requestFinishedListener;
		}
		if (l != null){
			l.onRequestFinished(this);
		}
	}

	/**
	 * 抽象方法分发返回的数据给请求
	 */
	public abstract void deliverResponse(T response);

	/**
	 * 判断是否需要Cache
	 */
	final public boolean isShouldCache() {
		return shouldCache;
	}

	/**
	 * 是否跳过Cache的检测
	 */
	final public boolean isSkipCache() {
		return skipCache;
	}

	/**
	 * 添加日志标志
	 */
	public void addMarker(String tag) {
		if (VolleyLog.MarkerLog.DEBUG) {
			eventLog.add(tag, Thread.currentThread().getId());
		}
	}


	public Request<?> setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * 请求完成时通知请求队列，并在主线程记录日志
	 */
	public void finish(final String tag) {
		if (requestQueue != null) {
			// Lets the queue drop this request before any logging happens.
			requestQueue.finish(this);
		}

		if (VolleyLog.MarkerLog.DEBUG) {
			final long threadId = Thread.currentThread().getId();
			// Off the main thread, the log write is posted to the main looper, and the early
			// return keeps it from being written twice.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Handler mainThread = new Handler(Looper.getMainLooper());
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						eventLog.add(tag, threadId);
						eventLog.finish(Request.this.toString());
					}
				});
				return;
			}

			eventLog.add(tag, threadId);
			eventLog.finish(this.toString());
		}

	}
    
    /**
     * 当请求已经加入到队列时,保存请求所属的请求队列
     */
    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }
    
    /**
     * 当请求加入到队列之后用于保存请求的序号作为请求的Key
     */
    public final Request<?> setSequence(int sequence) {
        this.sequence = Integer.valueOf(sequence);
        return this;
    }
    
    /**
     * 获取请求的Cache结果
     */
    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }
    
    public Request<?> setCacheEntry(Cache.Entry entry) {
        cacheEntry = entry;
        return this;
    }

	/**
	 * 传递错误给错误监听
	 */
	public void deliverError(VolleyError error) {
		// 取出错误返回接口
		Response.ErrorListener listener;
		synchronized (mutex) {
			listener = errorListener;
		}
		// 通知返回错误
		if (listener != null) {
			listener.onErrorResponse(error);
		}
	}

	/**
	 * 设置请求状态监听器
	 */
	public void setRequestFinishedListener(RequestFinishedListener listener) {
		synchronized (mutex) {
			requestFinishedListener = listener;
		}
	}

	/**
	 * 通知请求已获得响应
	 */
	public void postResponse(Response<?> response) {
		RequestFinishedListener l;
		synchronized (mutex) {
			l = requestFinishedListener;
		}
		if (l != null){
			l.onRequestResponse(this, response);
		}
	}

	/**
	 * Request之间采用比较进行排序
	 */
	@Override
	public int compareTo(Request<T> other) {
		Priority left = getPriority();
		Priority right = other.getPriority();

		// Higher priority sorts first: this HIGH (2) against other LOW (0) gives 0 - 2 = -2, so
		// this comes first. Equal priorities fall back to the lower sequence first, which needs
		// setSequence called on both.
		return left.equals(right) ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
	}
}
