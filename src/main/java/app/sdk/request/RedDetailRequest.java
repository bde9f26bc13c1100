/*
 * Lists the envelopes the account has received for a role. requestRedDetail posts the same signed
 * parameters as the center request. parseBody maps each entry of the top-level data array to a
 * PayConfig holding the reward text, money, time and a numeric status.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.RedDetailResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;
import app.model.account.PayConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RedDetailRequest extends ApiRequestTask<RedDetailResponse> {
    public RedDetailRequest(RedDetailResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("ack") == 200) {
            // data must be an array; an empty array still gives an empty list and ok.
            JSONArray array = json.getJSONArray("data");
            ArrayList<PayConfig> configList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                PayConfig info = new PayConfig();
                JSONObject objectItem = array.getJSONObject(i);
                info.rewardInfo = objectItem.getString("reward_info");
                info.rewardMoney = objectItem.getString("reward_money");
                info.rewardTime = objectItem.getString("reward_time");
                // status arrives as a string, and a non-numeric value throws before setOk.
                info.status = Integer.parseInt(objectItem.getString("status"));
                configList.add(info);
            }

            response.list = configList;
            response.setOk(true);
        }
        // msg is read after both branches, so it is stored on success as well.
        response.setErrorMsg(json.getString("msg"));
    }

    public void requestRedDetail(String roleId) {
        SDKUser sdkUser = UserSession.getInstance().getUser();

        String tid = DeviceUtil.getTid();
        String token = sdkUser.getToken();
        String account = sdkUser.getUserName();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        String sign = Md5Util.md5(account + goodSign);

        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("sign", sign);
        httpParams.put("role_id", roleId);
        httpParams.put("account", account);
        httpParams.put("token", token);
        // Phone account fields are sent only for account type 1; other types send an empty
        // passport.
        if (sdkUser.getAccountType() == 1) {
            httpParams.put("passport", sdkUser.getPhoneNo());
            httpParams.put("passport_token", sdkUser.getPhoneNoToken());
        } else {
            httpParams.put("passport", "");
        }
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/accountReceiveRedEnvelopeDetail");
    }
}
