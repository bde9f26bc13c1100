/*
 * Binds a phone number to the current account using an SMS code. bindPassport builds a signature
 * over SMS type, phone number and the derived key, then sends the phone, code and login token;
 * parseBody reports success when ack is 200, with msg as the message.
 */
package app.sdk.request;

import login.session.SessionState;
import login.session.UserSession;
import app.util.DeviceUtil;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

import core.util.Md5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定手机任务请求
 */
public abstract class BindPassportTask extends ApiRequestTask<HttpResponse> {

    public BindPassportTask(HttpResponse resp) {
        super(resp);
    }

    public void bindPassport(String phoneNo, boolean isPassport,
                             String smscode) {
        SDKUser sdkuser = UserSession.getInstance().getUser();
        String account_name = sdkuser.getUserName();
        String accountPwd = "";

        // When isPassport is false a random 8-character passport password is generated; when true
        // it is sent empty.
        if (!isPassport) {
            accountPwd = DeviceUtil.randomString(8);
        }

        String time = DeviceUtil.getTid();

        String smstype = "3";// 手机验证码 type

        String apikey = SessionState.getInstance().getApiSecret();
        String k = DeviceUtil.getSignKey(time, apikey);
        // For phone "555" the signed source is "3555" followed by k, so the phone number and SMS
        // type are both bound into sign.
        String source = smstype + phoneNo + k;
        String sign = Md5Util.md5(source);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", time);
        params.put("sign", sign);
        params.put("account", account_name);
        params.put("passport_pwd", accountPwd);
        // account_pwd is always sent empty.
        params.put("account_pwd", "");
        params.put("smscode", smscode);
        params.put("smstype", smstype);
        params.put("passport", phoneNo);
        params.put("token", sdkuser.getToken());
        String resURL = "https://api.gamesdk.example/ApiAndroidForSdk/accountBindToPassport";
        postRequest(params, resURL);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        response.setOk(jsonRes.getInt("ack") == 200);
        response.setErrorMsg(jsonRes.getString("msg"));
    }
}
