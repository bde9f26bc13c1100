/*
 * Gets the privacy-policy URL for a game key. requestPrivacy posts the key with the device tid,
 * and parseBody stores the returned privacy_url on the shared InitResponse.
 */
package app.sdk.request;

import com.taldedor.sdk.model.InitResponse;

import app.util.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class PrivacyTask extends ApiRequestTask<InitResponse> {

    public PrivacyTask(InitResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        int ack = json.getInt("ack");
        if (ack == 200) {
            JSONObject data = json.optJSONObject("data");
            // The URL is stored through the response's setLogin_pic. optString yields an empty
            // string if privacy_url is absent.
            response.setLogin_pic(data.optString("privacy_url"));
            response.setOk(true);
        } else {
            // Failure text goes through setMsg, not setErrorMsg as in the other tasks. optString
            // gives an empty string when msg is absent.
            response.setMsg(json.optString("msg"));
        }
    }

    /**
     * 隐私协议
     */
    public void requestPrivacy(String game_key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gamekey", game_key);
        params.put("tid", DeviceUtil.getTid());
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/privacy";
        postRequest(params, url);
    }


}
