/*
 * Error type for network failures, built empty, from a cause, or from a response.
 */
package com.taldedor.framework.volley;

public class NetworkError extends VolleyError {

	public NetworkError() {
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}
	
	public NetworkError(NetworkResponse response) {
		super(response);
	}

}
