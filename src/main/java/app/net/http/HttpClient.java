/*
 * Declares how a request is run; the outcome comes back through a ResponseCallback, not as a
 * return value.
 */
package app.net.http;

/**
 * Runs one request and reports its outcome to the callback.
 */
public interface HttpClient {
    void execute(ApiRequest request, ResponseCallback callback);
}
