/*
 * Fetches the red envelope center for a role. It maps the reply onto RedpacketResponse: the
 * status, the activity text and share links, the remaining reward money with its countdown, and
 * the list of per-level envelopes. requestRedCenter signs with the current UserSession user and
 * the SessionState API secret, and parseBody handles the reply.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.RedpacketResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;
import app.model.account.ServerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RedCenterRequest extends ApiRequestTask<RedpacketResponse> {
    public RedCenterRequest(RedpacketResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject rootObject = new JSONObject(body);
        if (rootObject.getInt("ack") == 200) {
            JSONObject dataObject = rootObject.getJSONObject("data");
            // Each getter below throws JSONException on a missing key before setOk is reached.
            response.status = dataObject.getInt("status");
            JSONObject activityInfoObject = dataObject.getJSONObject("activity_info");
            response.content = activityInfoObject.getString("content");
            response.title = activityInfoObject.getString("title");
            response.shareGmaeLinks = activityInfoObject.getString("share_game_links");
            response.shareGameQrcode = activityInfoObject.getString("share_game_qrcode");

            JSONObject rewardInfoObject = dataObject.getJSONObject("reward_info");
            response.surplusMoney = rewardInfoObject.getString("surplus_money");
            // countdown arrives as a string and is parsed to an int.
            response.countdown = Integer.parseInt(rewardInfoObject.getString("countdown"));

            JSONArray levelArray = dataObject.getJSONArray("level_red_envelope_info");
            // Each level entry becomes a ServerInfo holding money, id, text and status, kept in
            // reply order; an empty array gives an empty list.
            List<ServerInfo> list = new ArrayList<>(levelArray.length());
            for (int i = 0; i < levelArray.length(); i++) {
                ServerInfo info = new ServerInfo();
                JSONObject objectItem = levelArray.getJSONObject(i);
                info.rewardMoney = objectItem.getString("reward_money");
                info.rewardId = objectItem.getString("reward_id");
                info.rewardInfo = objectItem.getString("reward_info");
                info.status = Integer.parseInt(objectItem.getString("status"));
                list.add(info);
            }
            response.list = list;
            response.setOk(true);
        }
        // Runs after both branches, so msg is stored on success too, and a missing msg throws even
        // after setOk.
        response.setErrorMsg(rootObject.getString("msg"));
    }

    public void requestRedCenter(String roleId) {
        SDKUser sdkUser = UserSession.getInstance().getUser();

        String tid = DeviceUtil.getTid();
        String token = sdkUser.getToken();
        String account = sdkUser.getUserName();
        String goodSign = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        // The sign is the MD5 of the username followed by the sign key, and it is not lowercased
        // here.
        String sign = Md5Util.md5(account + goodSign);

        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("tid", tid);
        httpParams.put("sign", sign);
        httpParams.put("role_id", roleId);
        httpParams.put("account", account);
        httpParams.put("token", token);

        // Account type 1 adds the phone number and phone token; every other type sends an empty
        // passport and no passport_token.
        if (sdkUser.getAccountType() == 1) {
            httpParams.put("passport", sdkUser.getPhoneNo());
            httpParams.put("passport_token", sdkUser.getPhoneNoToken());
        } else {
            httpParams.put("passport", "");
        }
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/redEnvelopeCenter");
    }
}
