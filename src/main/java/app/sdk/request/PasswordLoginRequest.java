package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;

import app.util.DeviceUtil;
import app.util.PasswordUtil;
import core.util.Md5Util;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Password login of a stored account: a phone passport or a game account.
 */
public abstract class PasswordLoginRequest extends ApiRequestTask<LoginResponse> {

    public String password;

    public PasswordLoginRequest(LoginResponse response) {
        super(response);
    }

    public void requestPasswordLogin(String account, String pwd) {
        String tid = DeviceUtil.getTid();
        String gameId = SessionState.getInstance().getGameId();
        String key = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        String sign = Md5Util.md5(gameId + account + key);
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("account", account);
        httpParams.put("password", PasswordUtil.encrypt(pwd));
        httpParams.put("gameid", gameId);
        httpParams.put("sign", sign);
        this.password = pwd;
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/passwordLogin");
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.getInt("ack") == 200) {
            SDKUser user = LoginRequest.readUser(json.getJSONObject("data"), password);
            UserSession.getInstance().updateUser(user);
            UserSession.getInstance().setSavedAccounts(json.getJSONObject("data").getJSONArray("game_account"));
            response.setUser(user);
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
