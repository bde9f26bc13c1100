/*
 * Base for one API call: a subclass fills a parameter map, calls postRequest, and receives the
 * shared response object back in onComplete. postRequest adds a channel_id chosen from
 * ChannelConfig, sends the map through ApiClient, and routes success to parseBody and failure to
 * an error message. onComplete runs once per request on either path, so follow-up work belongs
 * there rather than in parseBody.
 */
package app.sdk.request;

import callback.ResponseListener;
import app.net.ApiClient;
import app.net.ResponseListenerAdapter;
import app.session.ChannelConfig;

import com.taldedor.framework.volley.VolleyError;
import com.taldedor.sdk.net.HttpResponse;

import java.util.HashMap;

/**
 * 一个网络请求数据模板类
 */
public abstract class ApiRequestTask<T extends HttpResponse> {

    /**
     * Shared result object, written by parseBody and the error handler, then handed to onComplete;
     * reusing a task keeps writing into the same instance.
     */
    public T response;

    public ApiRequestTask(T response) {
        this.response = response;

    }

    /**
     * Parses the server reply into the response object.
     */
    public  abstract void  parseBody(String  res)  throws  Exception;


    public  abstract  void  onComplete(T response);

    /**
     * params must be a mutable, non-null map, since channel_id is inserted into it here.
     */
    public void postRequest(HashMap<String, String> params, String resturl) {

        // Channel type "7" gets channel_id "24"; every other type gets "17".
        if (ChannelConfig.getChannelType().equals("7")) {
            params.put("channel_id", "24");
        }else {
            params.put("channel_id", "17");
        }

        ApiClient.getInstance().post(params, resturl,
                new ResponseListenerAdapter<String>(new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A parse exception marks the response failed with a parse-error
                            // message instead of reaching onError; finally still calls onComplete.
                            parseBody(response);
                        } catch (Exception e) {
                            ApiRequestTask.this.response
                                    .setOk(false);
                            ApiRequestTask.this.response
                                    .setErrorMsg("数据解析异常");
                            e.printStackTrace();
                        } finally {
                            ApiRequestTask.this
                                    .onComplete(ApiRequestTask.this.response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ApiRequestTask.this.response.setOk(false);
                        // A non-null error without a network response leaves the error message
                        // unchanged; only ok is set false.
                        if (error != null) {
                            if (error.networkResponse != null) {
                                ApiRequestTask.this.response
                                        .setErrorMsg("error:" + error.toString());
                            }
                        } else {
                            ApiRequestTask.this.response.setErrorMsg("网络错误");
                        }
                        ApiRequestTask.this
                                .onComplete(ApiRequestTask.this.response);
                    }
                }));
    }
}
