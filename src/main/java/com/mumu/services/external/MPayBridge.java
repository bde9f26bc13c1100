/*
 * Process-wide singleton whose Impl forwards support checks and payments to one PayPluginBridge,
 * created along with the Impl. pay returns the bridge's boolean as is. NCallback adapts the
 * plugin's Callback interface to PayPluginBridge.PayResultCallback, passing code and message
 * through unchanged and dropping them when no callback was given.
 */
package com.mumu.services.external;

import com.netease.mpay.plugin.Callback;

import sdk.impl.PayPluginBridge;

/**
 * Pays through the mpay plugin when the host app has handed the SDK a plugin executor (through the
 * impl's PayPluginBridge); otherwise the bridge is unsupported.
 */
public class MPayBridge {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one Impl.
     */
    private static final MPayBridge INSTANCE = new MPayBridge();

    private final Impl impl = new Impl();

    public static MPayBridge getInstance() {
        return INSTANCE;
    }

    public Impl getImpl() {
        return impl;
    }

    public static class Impl {
        public final PayPluginBridge bridge = new PayPluginBridge();

        public boolean isSupported() {
            return bridge.isExecutorSupported();
        }

        public boolean pay(String payParams, PayPluginBridge.PayResultCallback callback) {
            return bridge.pay(payParams, callback);
        }
    }

    /** Hands the plugin's result to the SDK's callback. */
    public static class NCallback implements Callback {
        public final PayPluginBridge.PayResultCallback callback;

        public NCallback(PayPluginBridge.PayResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int code, String msg) {
            if (callback != null) {
                callback.onResult(code, msg);
            }
        }
    }
}
