/*
 * Builds a signed login post and turns the reply into an SDKUser that is stored in the
 * UserSession. requestLogin adds the encrypted password and the type to the parameters that
 * accountParams signs. It also keeps the plain password so that parseBody can pass it to readUser.
 * On ack 200 the session user and its saved game accounts are replaced and the response is marked
 * ok; otherwise only the error message is set. accountParams and readUser are shared with the
 * other requests in this package.
 */
package app.sdk.request;

import android.text.TextUtils;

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
 * Game-account login: type 1 registers a guest account (the reply carries its new password),
 * type 2 logs in with account and password.
 */
public abstract class LoginRequest extends ApiRequestTask<LoginResponse> {

    /** The password sent, kept for the session user when the reply carries none. */
    public String password;

    public LoginRequest(LoginResponse response) {
        super(response);
    }

    public void requestLogin(String account, String pwd, int type) {
        // The type, for example "2", is used both as signMiddle in the sign and as the type field.
        HashMap<String, String> httpParams = accountParams(account, String.valueOf(type));
        httpParams.put("password", PasswordUtil.encrypt(pwd));
        httpParams.put("type", String.valueOf(type));
        // Set before postRequest, so the value is in place whenever the reply is parsed.
        this.password = pwd;
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/accountLogin");
    }

    /**
     * What the account requests send: tid, account, gameid and sign, the MD5 of game id, account,
     * signMiddle and the signing key.
     */
    static HashMap<String, String> accountParams(String account, String signMiddle) {
        String tid = DeviceUtil.getTid();
        String gameId = SessionState.getInstance().getGameId();
        // The signing key comes from the tid and the session's API secret, so SessionState must
        // already hold the secret.
        String key = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("account", account);
        httpParams.put("gameid", gameId);
        // For example, game 7, account a and signMiddle 2 give the MD5 of the text 7a2 followed by
        // the key.
        httpParams.put("sign", Md5Util.md5(gameId + account + signMiddle + key));
        return httpParams;
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.getInt("ack") == 200) {
            // getJSONObject and getJSONArray throw when data or game_account is missing, so such a
            // 200 reply fails before setOk is reached.
            SDKUser user = readUser(json.getJSONObject("data"), password);
            UserSession.getInstance().updateUser(user);
            UserSession.getInstance().setSavedAccounts(json.getJSONObject("data").getJSONArray("game_account"));
            response.setUser(user);
            response.setOk(true);
        } else {
            // Non-200 replies leave ok unset. A reply without msg throws here.
            response.setErrorMsg(json.getString("msg"));
        }
    }

    /**
     * The user of a login reply (the fields mobileRegister also sends): the password is the
     * reply's when it has one, else the one the user gave.
     */
    static SDKUser readUser(JSONObject data, String password) throws Exception {
        SDKUser user = new SDKUser();
        String replyPassword = data.optString("password");
        // For example, an empty reply password with a given password "abc" yields "abc". When a
        // guest account is registered, the reply's new password wins.
        user.setPwd(TextUtils.isEmpty(replyPassword) ? password : replyPassword);
        // account_type 2 carries a game token. Any other type carries a phone passport token,
        // which is stored in its own field.
        int accountType = data.getInt("account_type");
        if (accountType == 2) {
            user.setToken(data.getString("token"));
        } else {
            user.setPhoneNoToken(data.getString("passport_token"));
        }
        user.setShouldShowVerify(data.optBoolean("id_verify_show"));
        user.setUserId(data.optString("cp_uid"));
        user.setPhoneNo(data.getString("passport"));
        user.setUserName(data.getString("username"));
        user.setAntiIndulgence(data.optBoolean("AntiIndulgence"));
        user.setImmaturity(data.optBoolean("Immaturity"));
        JSONObject idInfo = data.optJSONObject("id_info");
        // A missing id_info counts as not verified.
        user.setVerifyed(idInfo != null && idInfo.optBoolean("is_verify"));
        // Skipped when the key is absent or JSON null, leaving the nickname at SDKUser's default.
        if (!data.isNull("nickname")) {
            user.setNickName(data.getString("nickname"));
        }
        // Only exactly 1 means a pay password is set. A missing key reads as 0.
        user.setHavePayPsw(data.optInt("have_pay_pwd") == 1);
        user.setAccountType(accountType);
        return user;
    }
}
