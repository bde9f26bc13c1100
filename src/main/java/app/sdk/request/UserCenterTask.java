/*
 * Fetches the current user's balance and binding state. requestUserCenter signs the user name with
 * the derived key and posts account credentials; parseBody copies amount, bind flags and the bound
 * Alipay value into the response when ack is 200, and otherwise only sets the error message.
 */
package app.sdk.request;

import login.session.SessionState;
import login.session.UserSession;
import app.util.DeviceUtil;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.UserCenterResponse;

import core.util.Md5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户中心的请求任务
 */
public abstract class UserCenterTask extends
        ApiRequestTask<UserCenterResponse> {

    public UserCenterTask(UserCenterResponse resp) {
        super(resp);

    }

    public void requestUserCenter() {
        String tid = DeviceUtil.getTid();
        String signKey = DeviceUtil.getSignKey(
                tid, SessionState.getInstance().getApiSecret());
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String user_name = sdkUser.getUserName();
        String phone = sdkUser.getPhoneNo();
        // A null phone becomes empty, but it is only sent for type 1 accounts; others send an
        // empty passport anyway.
        if (phone == null) {
            phone = "";
        }
        String token = sdkUser.getToken();
        String phoneToken = sdkUser.getPhoneNoToken();
        String sign = Md5Util.md5(user_name + signKey);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("account", user_name);
        params.put("token", token);
        if (sdkUser.getAccountType() == 1) {
            params.put("passport_token", phoneToken);
            params.put("passport", phone);
        } else {
            params.put("passport", "");
        }
        String resURL = "https://api.gamesdk.example/ApiAndroidForSdk/userCenter";
        postRequest(params, resURL);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        if (jsonRes.getInt("ack") == 200) {
            JSONObject jsonData = jsonRes.getJSONObject("data");
            // An absent or JSON-null amount is stored as "0.00"; any present value is taken as a
            // string unchanged.
            if (jsonData.isNull("amount")) {
                response.amount = "0.00";
            } else {
                response.amount = jsonData.getString("amount");
            }
            // The bind fields arrive as strings and are parsed to int; a missing key or
            // non-numeric value throws, which ApiRequestTask turns into a failed response with a
            // parse-error message.
            response.bindType = Integer.parseInt(jsonData
                    .getString("bind_type"));
            response.isBindAlipay = Integer.parseInt(jsonData
                    .getString("is_bind_alipay"));
            response.isBindWechat = Integer.parseInt(jsonData
                    .getString("is_bind_wechat"));
            response.bind_alipay_val = jsonData.getString("bind_alipay_val");
            response.setOk(true);
        } else {
            // On a non-200 ack ok is not set here, so it keeps whatever value the response already
            // held.
            response.setErrorMsg(jsonRes.getString("msg"));
        }
    }
}
