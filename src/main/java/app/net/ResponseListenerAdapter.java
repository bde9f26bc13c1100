/*
 * Bridges the framework's separate success and error listener interfaces onto one
 * ResponseListener, forwarding each response to onSuccess and each VolleyError to onError. The
 * callback must be non-null, since both methods call it directly.
 */
package app.net;

import com.taldedor.framework.volley.VolleyError;

import callback.ResponseListener;

import com.taldedor.framework.volley.Response;

public class ResponseListenerAdapter<T> implements Response.Listener<T>, Response.ErrorListener {
    public ResponseListener<T> callback;

    public ResponseListenerAdapter(ResponseListener<T> cb) {
        this.callback = cb;
    }

    @Override
    public void onResponse(T response) {
        this.callback.onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
