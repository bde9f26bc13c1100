/*
 * Process-wide holder of one request queue. init must run first, from an Application context; it
 * stores the context statically and creates the instance, and getInstance throws until then. Every
 * request added through addToRequestQueue is tagged "DEFAULT" before queuing, so all of them share
 * one tag.
 */
package app.net;

import android.app.Application;
import android.content.Context;

import com.taldedor.framework.volley.Request;

import com.taldedor.framework.volley.RequestQueue;
import com.taldedor.framework.volley.Volley;

public class RequestManager {

	public static Context appContext;
	public RequestQueue requestQueue;
	public static RequestManager instance;

	public RequestManager(Context context) {
		RequestManager.appContext = context;
		requestQueue = getRequestQueue();
	}

	public static synchronized void init(Context context) {
		// Only an Application context passes, so the static appContext always refers to the
		// application rather than a shorter-lived component.
		if (!(context instanceof Application)) {
			throw new RuntimeException("must be call on Application");
		}
		instance = new RequestManager(context);
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("must be call init() on subApplication onCreate function before call getInstance()");
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		// Created on first use; the constructor triggers this, so the queue exists once init has
		// run.
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(appContext);
		}

		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag("DEFAULT");
		getRequestQueue().add(req);
	}
}
