/*
 * Callback for a failed request, given a numeric code and a message.
 */
package com.netease.yofun.network.request;

public interface Fail {
    void onFail(int code, String msg);
}
