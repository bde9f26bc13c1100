/*
 * Resets a phone account's password using an SMS code. requestResetPassword signs the request and
 * sends the new password through PasswordUtil. parseBody uses only the ok flag and the message of
 * InitResponse.
 */
package app.sdk.request;

import com.taldedor.sdk.model.InitResponse;

import core.util.Md5Util;
import app.util.PasswordUtil;
import app.util.DeviceUtil;
import login.session.SessionState;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class ResetPasswordRequest extends ApiRequestTask<InitResponse> {
    public ResetPasswordRequest(InitResponse response) {
        super(response);
    }

    public void requestResetPassword(String account, String smsCheckCode, String rawPassword) {
        String tid = DeviceUtil.getTid();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        // The sign is the lowercase MD5 of the raw password, the SMS code, the account and the
        // sign key, in that order.
        String sign = Md5Util.md5(rawPassword + smsCheckCode + account + goodSign).toLowerCase();
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("passport", account);
        httpParams.put("gameid", SessionState.getInstance().getGameId());
        httpParams.put("is_check_smscode", smsCheckCode);
        httpParams.put("sign", sign);
        // smstype is "2" for a reset, while registration sends "1".
        httpParams.put("smstype", "2");
        httpParams.put("new_pwd", PasswordUtil.encrypt(rawPassword));
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/resetPassportNewPwd");
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        if (json.getInt("ack") == 200) {
            response.setOk(true);
        } else {
            // Any ack other than 200 stores the server message and leaves ok false.
            response.setMsg(json.getString("msg"));
        }
    }
}
