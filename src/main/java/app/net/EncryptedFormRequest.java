/*
 * A string request that posts a mutable form map and reads replies that arrive Base64-wrapped and
 * encrypted. parseNetworkResponse Base64-decodes the body, passes the bytes to CryptUtil.decrypt,
 * strips NUL padding and logs the text. Any failure yields a fixed error string.
 */
package app.net;

import com.taldedor.framework.volley.AuthFailureError;

import android.util.Base64;

import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.Response;
import com.taldedor.framework.volley.HttpHeaderParser;
import com.taldedor.framework.volley.StringRequest;
import core.util.CryptUtil;
import core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class EncryptedFormRequest extends StringRequest {

    /**
     * Callers fill this map before the request is queued; getParams creates it if it is still
     * null.
     */
    public HashMap<String, String> params;

    public EncryptedFormRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String output;
        try {
            byte[] decrypt = CryptUtil.decrypt(Base64.decode(response.data, Base64.DEFAULT));
            output = new String(decrypt).replaceAll("\0", "");
            LogUtil.log("response", output);
        } catch (Exception ex) {
            // Failures are not reported through the error listener: this text reaches the success
            // listener via Response.success below.
            output = "解密出错";
        }
        return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A null map is replaced by an empty one and kept, so later calls return the same
        // instance.
        if (params == null)
            return params = new HashMap<String, String>();
        else
            return params;
    }
}
