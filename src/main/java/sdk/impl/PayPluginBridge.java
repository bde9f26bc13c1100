/*
 * Sends a pay request either through the process-wide MPayBridge implementation, using the static
 * methods, or through a plugin executor held by the instance. The instance path needs setExecutor
 * first. pay then checks support, wraps the caller's PayResultCallback in an MPayBridge.NCallback
 * and executes it. Any Throwable on that path ends in false.
 */
package sdk.impl;

import com.mumu.services.external.MPayBridge;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;

public final class PayPluginBridge {
    public MPayPluginExecutor executor = null;

    public static boolean isBridgeSupported() {
        return MPayBridge.getInstance().getImpl().isSupported();
    }

    public final void setExecutor(MPayPluginExecutor executor) {
        // Null and non-PAY executors are ignored, and any earlier executor stays in place.
        if (executor == null) {
            return;
        }
        if (Action.PAY == executor.getAction()) {
            this.executor = executor;
        }
    }

    public static boolean payThroughBridge(String payParams, PayResultCallback callback) {
        return MPayBridge.getInstance().getImpl().pay(payParams, callback);
    }

    public final boolean isExecutorSupported() {
        if (null == executor) {
            return false;
        }
        // Any Throwable from the plugin here, including linkage errors, counts as unsupported.
        try {
            return executor.isSupport();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the executor accepted the request. Returns false if this bridge's
     * executor is missing or unsupported, or execute throws.
     */
    public final boolean pay(String payParams, final PayResultCallback callback) {
        if (!isExecutorSupported()) {
            return false;
        }
        // Checks that the plugin's callback class can be loaded
        try {
            Class.forName("com.netease.mpay.plugin.Callback");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            executor.execute(payParams, new MPayBridge.NCallback(callback));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface PayResultCallback{
        void onResult(int resultcode, String msg);
    }
}
