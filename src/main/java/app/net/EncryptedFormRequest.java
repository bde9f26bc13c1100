package app.net;

import com.taldedor.framework.volley.AuthFailureError;

import app.util.DeviceUtil;

import codec.Base64Codec;

import core.net.NetworkResponse;
import core.net.Response;
import core.net.toolbox.HttpHeaderParser;
import core.net.toolbox.StringRequest;
import core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class EncryptedFormRequest extends StringRequest {

    public HashMap<String, String> params;

    public EncryptedFormRequest(String url, Response.Listener<String> bListener, Response.ErrorListener errorListener) {
        super(url, bListener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String output;
        try {
            byte[] aEnbyte = response.data;
            byte[] decrypt = DeviceUtil.decrypt(Base64Codec.decode(aEnbyte));
            output = new String(decrypt).replaceAll("\0", "");
            LogUtil.log("response", output);
        } catch (Exception ex) {
            output = "解密出错";
        }
        return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        if (params == null)
            return params = new HashMap<String, String>();
        else
            return params;
    }
}
