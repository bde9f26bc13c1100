package app.game.sdk.request;

import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.ApiRequestTask;
import app.util.DeviceUtil;
import core.util.Md5Util;
import login.session.SessionState;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Creates one more game account under a phone passport (the accountRegister endpoint), leaving the
 * session user as it is.
 */
public abstract class CreateAccountTask extends ApiRequestTask<HttpResponse> {

    public CreateAccountTask(HttpResponse response) {
        super(response);
    }

    public void requestCreateAccount(String phoneNo, String phoneNoToken) {
        String tid = DeviceUtil.getTid();
        String gameid = SessionState.getInstance().getGameId();
        String sign = Md5Util.md5(gameid + phoneNo + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret())).toLowerCase();
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", phoneNo);
        params.put("gameid", gameid);
        params.put("passport_token", phoneNoToken);
        postRequest(params, "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountRegister");
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("ack") == 200) {
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
