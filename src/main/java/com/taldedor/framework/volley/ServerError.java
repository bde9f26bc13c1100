/*
 * Error type for a server reply, optionally holding the received NetworkResponse.
 */
package com.taldedor.framework.volley;

public class ServerError extends VolleyError {

	public ServerError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ServerError() {
		super();
	}
}
