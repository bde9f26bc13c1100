package app.sdk.request;

import com.taldedor.sdk.model.LoginResponse;

import app.util.DeviceUtil;
import app.util.PasswordUtil;
import core.util.Md5Util;
import login.session.SessionState;

import java.util.HashMap;

/**
 * Password login of a stored account: a phone passport or a game account. Its reply is read as
 * LoginRequest reads its own.
 */
public abstract class PasswordLoginRequest extends LoginRequest {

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
}
