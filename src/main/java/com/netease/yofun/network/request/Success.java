/*
 * Callback handed the parsed reply, typed as a Response subclass, on success.
 */
package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

public interface Success<T extends Response> {
    void onSuccess(T response);
}
