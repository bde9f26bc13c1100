/*
 * Pairs with HttpClient.execute: its outcome comes back through one of these two methods.
 */
package app.net.http;

/**
 * Result of one request: the parsed response bean, or the failure. Both are called on the thread
 * that ran the request.
 */
public interface ResponseCallback {
    void onResponse(Object data);

    void onError(Exception e);
}
