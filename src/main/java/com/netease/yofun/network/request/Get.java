/*
 * A Request fixed to HTTP GET; the content map becomes query parameters.
 */
package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

public class Get<T extends Response> extends Request<T> {

    /**
     * Http get请求
     *
     * @param url 服务器地址
     */
    public Get(String url) {
        super(url, GET);
    }

}
