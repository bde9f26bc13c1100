/*
 * Loads gift-code info for the session user in the current game. requestGiftCode signs the account
 * name with the device-derived key and posts it along with passport details. parseBody fills the
 * shared GiftInfo response only when the reply contains a gift code.
 */
package app.sdk.request;

import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.GiftInfo;

import core.util.Md5Util;
import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.UserSession;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GiftCodeTask extends ApiRequestTask<GiftInfo> {

    public GiftCodeTask(GiftInfo response) {
        super(response);
    }


    public void requestGiftCode() {

        String tid = DeviceUtil.getTid();
        SDKUser user = UserSession.getInstance().getUser();

        String passport = user.getPhoneNo();
        String account = user.getUserName();
        String gameid = SessionState.getInstance().getGameId();
        String token = user.getToken();
        String passport_token = user.getPhoneNoToken();
        // The sign is computed before the null checks below and covers only account plus key.
        String sign = Md5Util.md5(account + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret()));

        // A missing phone passport or passport token is sent as an empty string rather than as
        // null.
        if (passport == null) {
            passport = "";
        }
        if (passport_token == null) {
            passport_token = "";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("passport", passport);
        params.put("account", account);
        params.put("gameid", gameid);
        params.put("token", token);
        params.put("passport_token", passport_token);
        params.put("sign", sign);
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/getGiftCodeInfo";
        postRequest(params, url);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            JSONObject json = jsondata.getJSONObject("data");
            // A null or absent gift_code ends parsing early without marking the response ok. A
            // non-200 ack has the same result, and neither case sets an error message.
            if (json.isNull("gift_code")) {
                return;
            }
            // Once a code is present, icon, name and info are all required; getString throws if
            // any of them is missing.
            response.gift_code = json.getString("gift_code");
            response.gift_icon = json.getString("gift_icon");
            response.gift_name = json.getString("gift_name");
            response.gift_info = json.getString("gift_info");

            response.setOk(true);
        }
    }
}
