/*
 * Turns a response body into text: the raw bytes become a String in the platform default charset,
 * NUL characters are removed, and the result is delivered as a success with cache headers parsed
 * from the response.
 */
package app.net;

import com.taldedor.framework.volley.NetworkResponse;
import com.taldedor.framework.volley.Response;
import com.taldedor.framework.volley.HttpHeaderParser;
import com.taldedor.framework.volley.StringRequest;

public class DecryptStringRequest extends StringRequest {

    
    public DecryptStringRequest(String url  , Response.Listener<String> listener , Response.ErrorListener errorListener) {
        super(url  , listener , errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(
            NetworkResponse response) {

        // Fallback text the listener receives if the conversion below throws; it still arrives
        // through the success path.
        String output = "解密出错";

        try {

            output = new String(response.data).replaceAll("\0", "");
            
        } catch (Exception ex) {
        }

        return Response.success(output, HttpHeaderParser.parseCacheHeaders(response));

    }

}
