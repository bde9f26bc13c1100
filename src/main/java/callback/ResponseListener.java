/*
 * Generic callback that receives either a response of type T or a Volley error.
 */
package callback;

import com.taldedor.framework.volley.VolleyError;

/**
 * @ Desc 接口响应监听器
 **/
public interface ResponseListener<T> {
    void onSuccess(T response);
    void onError(VolleyError error);
}
