/*
 * Binds an Alipay account to the logged-in user. bindAlipay reads the session user and API secret,
 * signs the account name, and posts the account name, Alipay value and login token through
 * postRequest; parseBody marks success when ack is 200 and always copies msg as the message.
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
 * 绑定支付宝任务请求
 */
public abstract class BindAlipayTask extends ApiRequestTask<HttpResponse> {

    public BindAlipayTask(HttpResponse resp) {
        super(resp);

    }

    public void bindAlipay(String account_name, String alipayAccount) {
        SDKUser sdkuser = UserSession.getInstance().getUser();
        String time = DeviceUtil.getTid();
        String token = sdkuser.getToken();
        String account = sdkuser.getUserName();
        String api_key = SessionState.getInstance().getApiSecret();
        // k is derived from the tid value and the API secret, and the same tid is sent; sign is
        // the MD5 of the account name followed by k.
        String k = DeviceUtil.getSignKey(time, api_key);
        String sign = Md5Util.md5(account + k);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", time);
        params.put("sign", sign);
        params.put("account", account);
        params.put("token", token);
        params.put("name", account_name);
        params.put("bind_val", alipayAccount);

        // Only account type 1 sends the phone number and its token; other types send an empty
        // passport and no passport_token.
        if (sdkuser.getAccountType() == 1) {
            params.put("passport", sdkuser.getPhoneNo());
            params.put("passport_token", sdkuser.getPhoneNoToken());
        } else {
            params.put("passport", "");
        }

        String resURL = "https://api.gamesdk.example/ApiAndroidForSdk/accountBindAlipayInfo";
        postRequest(params, resURL);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        response.setOk(jsonRes.getInt("ack") == 200);
        response.setErrorMsg(jsonRes.getString("msg"));
    }
}
