/*
 * Switches the current session user to a game account. The request signs the game account and adds
 * the session's phone passport and its token. On ack 200, the reply's token, id, name and
 * verification flags are written into the same session user object, which is then stored again and
 * returned in the response.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;

import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Logs the session's phone passport into one of its game accounts.
 */
public abstract class TokenLoginRequest extends ApiRequestTask<LoginResponse> {

    public TokenLoginRequest(LoginResponse response) {
        super(response);
    }

    public void requestTokenLogin(String gameAccount) {
        // Needs a logged-in session user holding a phone passport and token. A null user fails
        // here.
        SDKUser user = UserSession.getInstance().getUser();
        HashMap<String, String> httpParams = LoginRequest.accountParams(gameAccount, "");
        httpParams.put("passport", user.getPhoneNo());
        httpParams.put("passport_token", user.getPhoneNoToken());
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/tokenLogin");
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.getInt("ack") == 200) {
            JSONObject data = json.getJSONObject("data");
            // The existing user object is updated in place, so fields from the phone login, such
            // as the passport, stay.
            SDKUser user = UserSession.getInstance().getUser();
            user.setToken(data.getString("token"));
            user.setUserId(data.getString("cp_uid"));
            // The reply's game_account becomes the user name.
            user.setUserName(data.getString("game_account"));
            user.setShouldShowVerify(data.optBoolean("id_verify_show"));
            user.setImmaturity(data.optBoolean("Immaturity"));
            // is_verify is read at the top level of data here, while readUser reads it from
            // id_info.
            user.setVerifyed(data.optBoolean("is_verify"));
            UserSession.getInstance().updateUser(user);
            response.setUser(user);
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
