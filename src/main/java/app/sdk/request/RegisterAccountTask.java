/*
 * Registers a game account for the session user's phone passport and adopts it as the current
 * user. requestRegisterAccount posts the signed form built by passportParams. parseBody writes the
 * returned token, user id and account name onto the session's SDKUser, saves it through
 * updateUser, and returns the same object in the response.
 */
package app.sdk.request;

import android.util.Log;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.LoginResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RegisterAccountTask extends ApiRequestTask<LoginResponse> {

    public RegisterAccountTask(LoginResponse response) {
        super(response);
    }

    public void requestRegisterAccount() {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountRegister";
        // The phone number becomes passportParams' userName argument and is sent as passport.
        postRequest(passportParams(sdkUser.getPhoneNo(), sdkUser.getPhoneNoToken()), url);
    }

    /** The signed parameters of a phone passport's game-account requests. */
    public static HashMap<String, String> passportParams(String userName, String phoneNoToken) {
        String tid = DeviceUtil.getTid();
        String gameid = SessionState.getInstance().getGameId();
        // The sign is the lowercase MD5 hex of game id, then the passport value, then the
        // device-derived key. Being static, the method builds this form without needing a task
        // instance.
        String sign = Md5Util.md5(gameid + userName + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret())).toLowerCase();
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", userName);
        params.put("gameid", gameid);
        params.put("passport_token", phoneNoToken);
        return params;
    }


    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        // only the status is logged, the body carries the user's token
        Log.d("px", "CreatAccountTask response ack:" + jsondata.optInt("ack"));
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            JSONObject data = jsondata.optJSONObject("data");
            SDKUser sdkUser = UserSession.getInstance().getUser();
            // The session's own user object is changed in place. getString throws on any missing
            // field, which can leave some fields updated and others not.
            sdkUser.setToken(data.getString("token"));
            sdkUser.setUserId(data.getString("cp_uid"));
            sdkUser.setUserName(data.getString("game_account"));
            UserSession.getInstance().updateUser(sdkUser);
            response.setOk(true);
            response.setUser(sdkUser);
        } else {
            response.setErrorMsg(jsondata.getString("msg"));
        }
    }

}
