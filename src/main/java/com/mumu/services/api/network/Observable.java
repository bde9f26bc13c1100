/*
 * Sends a prepared ApiRequest through an HttpClient only when subscribe is called, using a shared
 * pool of daemon threads. The callback is handed to HttpClient on that worker thread, so work that
 * must happen on the main thread has to be moved there from the callback.
 */
package com.mumu.services.api.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.net.http.ApiRequest;
import app.net.http.HttpClient;
import app.net.http.ResponseCallback;

/**
 * A prepared request whose reply parses to T. Nothing is sent until subscribe, which runs the
 * request on a worker thread and reports there.
 */
public class Observable<T> {
    /**
     * A cached pool makes threads as needed and reuses idle ones, with no fixed limit on requests
     * in flight. Threads are named mumu_sdk_request and are daemons, so they do not keep the
     * process alive.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mumu_sdk_request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final HttpClient client;
    private final ApiRequest request;

    public Observable(HttpClient client, ApiRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Queues the request and returns at once. Each call sends the same request again, so
     * subscribing twice sends it twice.
     */
    public void subscribe(final ResponseCallback callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                client.execute(request, callback);
            }
        });
    }
}
