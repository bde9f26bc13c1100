/*
 * A single shared instance queues each POST on RequestManager's queue as a FormStringRequest.
 */
package app.net;

import com.taldedor.framework.volley.Request;

import java.util.HashMap;

/**
 * PYW接口请求入口：参数以加密表单POST到url，返回内容解密后交给listener
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void post(HashMap<String, String> params, String url, ResponseListenerAdapter<String> listener) {
        // The same listener is passed twice, once for the reply and once for the error.
        RequestManager.getInstance().addToRequestQueue(
                new FormStringRequest(Request.Method.POST, url, params, listener, listener));
    }
}
