package com.netease.mpay.plugin;

/**
 * Stand-in for the mpay plugin's result callback (com.netease.mpay.plugin, no public artifact).
 */
public interface Callback {
    void onResult(int code, String msg);
}
