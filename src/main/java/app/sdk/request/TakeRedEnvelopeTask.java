/*
 * Claims a red envelope of a given amount for the session user's current role. requestRedEnvelope
 * signs the account name, adds role details from the session's role info and passport data, and
 * posts the form. parseBody sets ok from the ack and copies msg in every case.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.net.HttpResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import account.model.AccountInfo;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class TakeRedEnvelopeTask extends ApiRequestTask<HttpResponse> {

    public TakeRedEnvelopeTask(HttpResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsonobject = new JSONObject(body);
        // ok is true only for ack 200. msg is read with getString, so a reply without msg throws
        // after ok is already set.
        response.setOk(jsonobject.getInt("ack") == 200);
        response.setErrorMsg(jsonobject.getString("msg"));
    }

    public void requestRedEnvelope(String money) {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        AccountInfo accountInfo = UserSession.getInstance().getRoleInfo();
        String tid = DeviceUtil.getTid();
        String token = sdkUser.getToken();
        String account = sdkUser.getUserName();
        // The sign covers only account plus key; money and the role fields are not part of it.
        String sign = Md5Util.md5(account + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret()));
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("money", money);
        // The role id and name come from the session's role info.
        params.put("role_id", accountInfo.roleId);
        params.put("role_name", accountInfo.roleName);
        params.put("account", account);
        params.put("token", token);
        // Only account type 1 sends the phone passport and its token. Other types send an empty
        // passport and no passport_token key at all.
        if (sdkUser.getAccountType() == 1) {
            params.put("passport", sdkUser.getPhoneNo());
            params.put("passport_token", sdkUser.getPhoneNoToken());
        } else {
            params.put("passport", "");
        }
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/takeRedEnvelope";
        postRequest(params, url);
    }

}
