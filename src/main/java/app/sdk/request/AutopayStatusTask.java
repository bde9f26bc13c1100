/*
 * Asks the server whether a given game account has autopay membership and records the answer on
 * the shared response. requestAutopayStatus builds a signed form from the session user's phone
 * passport and posts it. parseBody then reads the JSON reply into that same response object, so
 * callers find the outcome in the response passed to the constructor.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.SuperResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AutopayStatusTask extends ApiRequestTask<SuperResponse> {

    public AutopayStatusTask(SuperResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            JSONObject data = jsondata.optJSONObject("data");
            response.setOk(true);
            // The sign flag is stored in the response's sing field and the expiry string in time.
            // optBoolean and optString give false and an empty string when a key is absent.
            response.sing = data.optBoolean("sign");
            response.time = data.optString("expire");
        } else {
            response.setErrorMsg(jsondata.getString("msg"));
        }
    }

    public void requestAutopayStatus(String account) {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String tid = DeviceUtil.getTid();
        String passport = sdkUser.getPhoneNo();
        // The signature is the lowercase MD5 hex of passport, then account, then the key
        // DeviceUtil derives from the device tid and the session API secret. Changing the order or
        // the casing changes the signature.
        String sign = Md5Util.md5(passport + account + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret())).toLowerCase();
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", passport);
        params.put("gameid", SessionState.getInstance().getGameId());
        params.put("account", account);
        params.put("passport_token", sdkUser.getPhoneNoToken());
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/getAutopayMemberStatus";
        postRequest(params, url);
    }
}
