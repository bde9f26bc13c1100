/*
 * Signals a failed server response, optionally holding its NetworkResponse.
 */
package com.taldedor.framework.volley;

public class ClientError extends ServerError {

	public ClientError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public ClientError() {
		super();
	}

}
