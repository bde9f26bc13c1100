/*
 * Process-wide singleton shared by request code. Callers read the default header map when they
 * build a request, run the HTTP call through runOnBackground, and post the result back with
 * runOnMain or postDelayed. setDeviceKey must have run before a request needs the sign key.
 */
package sdk.base.lib.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The hub's request runtime: default headers copied into every new request, the device key that
 * signs requests, a background executor for the HTTP calls and the main thread for their results.
 */
public final class HeaderStore {
    private static final HeaderStore INSTANCE = new HeaderStore();

    /**
     * Synchronized map, so single puts and gets are thread-safe, but code that iterates
     * getDefaultHeaders must hold the map's lock while it does so.
     */
    private final Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * A cached pool creates threads on demand; daemon threads do not keep the process alive.
     */
    private final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hub-request");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * volatile so a key set on one thread is seen by the background request threads.
     */
    private volatile String deviceKey = "";

    public static HeaderStore getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getDefaultHeaders() {
        return headers;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setDeviceKey(String key) {
        deviceKey = key;
    }

    /**
     * The device key given by device init.
     */
    public String getSignKey() {
        return deviceKey;
    }

    public void runOnBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public void runOnMain(Runnable runnable) {
        // Posts through a Handler on the main looper, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
