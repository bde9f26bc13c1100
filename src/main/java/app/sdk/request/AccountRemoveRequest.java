package app.sdk.request;

import com.taldedor.sdk.model.InitResponse;

import app.util.DeviceUtil;
import core.util.Md5Util;
import login.session.SessionState;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Tells the server a stored account was removed from this device: its login token ends.
 */
public abstract class AccountRemoveRequest extends ApiRequestTask<InitResponse> {

    public AccountRemoveRequest(InitResponse response) {
        super(response);
    }

    public void requestRemoveAccount(String account) {
        String tid = DeviceUtil.getTid();
        String gameId = SessionState.getInstance().getGameId();
        String key = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("account", account);
        httpParams.put("gameid", gameId);
        httpParams.put("sign", Md5Util.md5(gameId + account + key));
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/accountRemove");
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.getInt("ack") == 200) {
            response.setOk(true);
        } else {
            response.setMsg(json.getString("msg"));
        }
    }
}
