/*
 * Checks whether a passport value is bound to the session user's account. requestCheckPassport
 * signs and posts the account, passport and token, and parseBody stores the server's is_passport
 * answer on the shared response.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.CheckPassportResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CheckPassportTask extends ApiRequestTask<CheckPassportResponse> {

    public CheckPassportTask(CheckPassportResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            response.setOk(true);
            JSONObject data = jsondata.getJSONObject("data");
            // getJSONObject and getBoolean throw on a missing or mistyped field, and parseBody
            // passes the exception on.
            response.is_passport = data.getBoolean("is_passport");
        }
        // The msg text is copied for every ack, including 200, so a successful response also
        // carries the server's message.
        response.setErrorMsg(jsondata.getString("msg"));
    }

    public void requestCheckPassport(String pass) {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String account = sdkUser.getUserName();
        String tid = DeviceUtil.getTid();
        // Only the account name plus the derived key is hashed, and no toLowerCase is applied to
        // the digest.
        String sign = Md5Util.md5(account + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret()));
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("account", account);
        params.put("passport", pass);
        params.put("token", sdkUser.getToken());
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountBindCheckIsPassport";
        postRequest(params, url);
    }
}
