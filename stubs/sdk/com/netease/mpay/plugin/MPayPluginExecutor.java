package com.netease.mpay.plugin;

/**
 * Stand-in for the mpay plugin's executor (com.netease.mpay.plugin, no public artifact). Only the
 * members the app calls; no executor is ever handed to the app here.
 */
public interface MPayPluginExecutor {
    Action getAction();

    boolean isSupport();

    void execute(String params, Callback callback);
}
