/*
 * Sets a new password after SMS verification. resetPasswordBySms signs the plain new password, SMS
 * code, phone and derived key, but sends the password only in PasswordUtil's encrypted form;
 * parseBody reports success on ack 200 with msg as the message.
 */
package app.sdk.request;

import login.session.SessionState;
import login.session.UserSession;
import app.util.DeviceUtil;
import app.util.PasswordUtil;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

import core.util.Md5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 重置密码的请求任务
 */
public abstract class ResetPasswordTask extends
        ApiRequestTask<HttpResponse> {

    public ResetPasswordTask(HttpResponse resp) {
        super(resp);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        response.setOk(jsonRes.getInt("ack") == 200);
        response.setErrorMsg(jsonRes.getString("msg"));
    }

    public void resetPasswordBySms(String newPassword, String sms_code) {
        SDKUser user = UserSession.getInstance().getUser();
        String accountName = user.getUserName();
        String passport = user.getPhoneNo();
        String passport_token = user.getPhoneNoToken();

        String time = DeviceUtil.getTid();
        final String api_key = DeviceUtil.getSignKey(time,
                SessionState.getInstance().getApiSecret());
        String newPswd = PasswordUtil.encrypt(newPassword);
        // For password "p", code "c" and phone "n", the signed string is "pcn" followed by the
        // key.
        String signstr = Md5Util.md5(newPassword + sms_code + passport + api_key);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", time);
        params.put("sign", signstr);
        params.put("account", accountName);
        params.put("smscode", sms_code);
        params.put("smstype", "2");
        // The phone goes into both passport and phone; for non-type-1 accounts passport is
        // overwritten with an empty string below while phone keeps the number.
        params.put("passport", passport);
        params.put("phone", passport);
        params.put("new_pwd", newPswd);
        params.put("token", user.getToken());
        // Only type 1 accounts get passport_token.
        if (user.getAccountType() != 1) {
            params.put("passport", "");
        } else {
            params.put("passport_token", passport_token);
        }
        postRequest(params,
                "https://api.gamesdk.example/ApiAndroidForSdk/setSmsCodeNewPwd");
    }
}
