/*
 * A string request that takes the HTTP method and form parameters at construction and decrypts
 * reply bytes directly with CryptUtil.decrypt, with no Base64 step and no NUL stripping. On
 * failure the raw body is logged and a fixed error string is returned as a success, so listeners
 * must check the text rather than rely on the error path.
 */
package app.net;

import com.taldedor.framework.volley.AuthFailureError;

import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.Response;
import com.taldedor.framework.volley.HttpHeaderParser;
import com.taldedor.framework.volley.StringRequest;
import core.util.CryptUtil;
import core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FormStringRequest extends StringRequest {

  public HashMap<String, String> params;

  public FormStringRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {

    super(method, url, listener, errorListener);
    super.getRetryPolicy();
    this.params = params;
  }

  @Override
  public Response<String> parseNetworkResponse(NetworkResponse response) {

    String output;

    try {

      byte[] decrypt = CryptUtil.decrypt(response.data);
      output = new String(decrypt);
      LogUtil.log("response", output);
    } catch (Exception ex) {
      LogUtil.log("response", new String(response.data));
      output = "解密出错";
    }

    return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  public Map<String, String> getParams() throws AuthFailureError {
    // A null map is replaced by an empty one and kept, so later calls return the same instance.
    if (params == null)
      return params = new HashMap<String, String>();
    else
      return params;
  }
}
