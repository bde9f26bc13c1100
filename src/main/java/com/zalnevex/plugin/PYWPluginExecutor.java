/*
 * Builds the LdChannel plugin once and dispatches the page's operations to it by method name. A
 * reflection failure never reaches the caller as an exception: it is turned into
 * onExecutionFailure with code -1, and the page gets that as its failure answer.
 */
package com.zalnevex.plugin;

import android.content.Context;
import android.util.Log;

import com.zalnevex.plugin.qk.LdChannel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Holds the app's channel plugin (LdChannel) and calls its operations by name.
 */
public class PYWPluginExecutor {
    public static final String TAG = "PYWPluginExecutor";

    /**
     * Result of one plugin operation.
     */
    public interface executeCallback {
        void onExecutionSuccess(Object result);

        void onExecutionFailure(int code, String message);
    }

    /**
     * Event the plugin reports on its own (the channel's logout).
     */
    public interface Callback {
        void onCallback(Object result);
    }

    public final PYWPlugin plugin;

    public PYWPluginExecutor(Context context, Callback logoutCallback) {
        LdChannel channel = new LdChannel();
        // onCreate runs before setCallback, so the channel is created before its logout callback
        // is set.
        channel.onCreate(context);
        channel.setCallback(context, logoutCallback);
        plugin = channel;
    }

    /**
     * Calls the plugin's public method(Context, HashMap, executeCallback). A missing method or one
     * that throws is reported through cb.onExecutionFailure.
     */
    public void execute(Context context, String method, HashMap<String, Object> params, executeCallback cb) {
        try {
            // getMethod finds only public methods, inherited ones included, and needs these exact
            // parameter types, so a plugin method that takes Map instead of HashMap is not found.
            plugin.getClass().getMethod(method, Context.class, HashMap.class, executeCallback.class)
                    .invoke(plugin, context, params, cb);
        } catch (NoSuchMethodException e) {
            cb.onExecutionFailure(-1, "渠道不支持该功能：" + method);
        } catch (InvocationTargetException e) {
            Log.e(TAG, method + " fail", e.getCause());
            // The cause's text goes into the message the page receives.
            cb.onExecutionFailure(-1, "渠道调用失败：" + e.getCause());
        } catch (IllegalAccessException e) {
            cb.onExecutionFailure(-1, "渠道调用失败：" + e);
        }
    }
}
