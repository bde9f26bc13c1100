/*
 * Requests an SMS verification code for a phone account and reports the result. requestSmsCode
 * signs the request and posts it with the caller's smsType. On ack 200, parseBody stores the
 * returned check code and password status; other acks are mapped to fixed error messages.
 */
package app.sdk.request;

import com.taldedor.sdk.model.SmsCodeResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class SmsCodeRequest extends ApiRequestTask<SmsCodeResponse> {
    public SmsCodeRequest(SmsCodeResponse response) {
        super(response);
    }

    public void requestSmsCode(String account, String smsType) {
        String tid = DeviceUtil.getTid();
        String gameId = SessionState.getInstance().getGameId();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        // The sign is the lowercase MD5 of the game id, the account and the sign key, in that
        // order.
        String sign = Md5Util.md5(gameId + account + goodSign).toLowerCase();
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("sign", sign);
        httpParams.put("passport", account);
        httpParams.put("smstype", smsType);
        httpParams.put("gameid", gameId);
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/getSmsCode");
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        int ack = json.getInt("ack");
        if (ack == 200) {
            JSONObject data = json.optJSONObject("data");
            response.setOk(true);
            // optString gives "" and optInt gives 0 when these keys are missing.
            response.setSmsCode(data.optString("is_check_smscode"));
            response.setState(data.optInt("is_pwd_status"));
        } else if (ack == 1001) {
            response.setErrorMsg("手机号已被注册");
        } else if (ack == 500) {
            response.setErrorMsg("验证码获取次数已达上限！");
        } else {
            response.setErrorMsg("验证码错误");
        }
    }
}
