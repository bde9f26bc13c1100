package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

public class Post<T extends Response> extends Request<T> {

    /**
     * Http post请求
     * @param url 服务器地址
     */
    public Post(String url) {
        // Only POST writes the JSON content as the request body.
        super(url, POST);
    }

}
