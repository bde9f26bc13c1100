/*
 * A VolleyError subtype with only a no-argument constructor and no fields.
 */
package com.taldedor.framework.volley;

/**
 * Thrown when a request's headers, params or body cannot be supplied (e.g. missing credentials).
 */
public class AuthFailureError extends VolleyError {

	public AuthFailureError() {
	}
}
