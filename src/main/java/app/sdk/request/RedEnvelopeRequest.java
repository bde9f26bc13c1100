/*
 * Claims one red envelope by its reward id for the current role. requestRedEnvelope combines the
 * UserSession user, the role from getRoleInfo and a signed tid. parseBody reads only the success
 * flag and the message.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

import account.model.AccountInfo;
import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RedEnvelopeRequest extends ApiRequestTask<HttpResponse> {
    public RedEnvelopeRequest(HttpResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // ok is true exactly when ack is 200, and msg is stored in both cases.
        response.setOk(json.getInt("ack") == 200);
        response.setErrorMsg(json.getString("msg"));
    }

    public void requestRedEnvelope(String rewardId) {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        // Role info must already be set in the session, since its id, name and level are sent.
        AccountInfo viewRole = UserSession.getInstance().getRoleInfo();

        String userName = sdkUser.getUserName();
        String account = sdkUser.getPhoneNo();
        String token = sdkUser.getToken();
        String phoneNoToken = sdkUser.getPhoneNoToken();

        String tid = DeviceUtil.getTid();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        String sign = Md5Util.md5(userName + goodSign);

        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("reward_id", rewardId);
        httpParams.put("sign", sign);
        httpParams.put("role_id", viewRole.roleId);
        httpParams.put("role_name", viewRole.roleName);
        httpParams.put("game_level", viewRole.roleLevel);

        httpParams.put("account", userName);
        httpParams.put("token", token);
        // create_role_time is always sent empty.
        httpParams.put("create_role_time", "");

        // Only account type 1 sends the phone number and phone token.
        if (sdkUser.getAccountType() == 1) {
            httpParams.put("passport", account);
            httpParams.put("passport_token", phoneNoToken);
        } else {
            httpParams.put("passport", "");
        }
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/getRedEnvelope");
    }
}
