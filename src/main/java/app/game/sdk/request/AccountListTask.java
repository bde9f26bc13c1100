package app.game.sdk.request;

import com.taldedor.sdk.model.AccountListResponse;

import account.model.ValueHolder;
import app.sdk.request.ApiRequestTask;
import app.util.DeviceUtil;
import core.util.Md5Util;
import login.session.SessionState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the game accounts under a phone passport (data.game_account[].account).
 */
public abstract class AccountListTask extends ApiRequestTask<AccountListResponse> {

    public AccountListTask(AccountListResponse response) {
        super(response);
    }

    public void requestAccountList(String phoneNo, String phoneNoToken) {
        postRequest(passportParams(phoneNo, phoneNoToken), "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountList");
    }

    /** The signed passport parameters that the account list and account creation both send. */
    static HashMap<String, String> passportParams(String phoneNo, String phoneNoToken) {
        String tid = DeviceUtil.getTid();
        String gameid = SessionState.getInstance().getGameId();
        String sign = Md5Util.md5(gameid + phoneNo + DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret())).toLowerCase();
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("sign", sign);
        params.put("passport", phoneNo);
        params.put("gameid", gameid);
        params.put("passport_token", phoneNoToken);
        return params;
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("ack") == 200) {
            JSONArray array = json.getJSONObject("data").getJSONArray("game_account");
            ArrayList<ValueHolder> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ValueHolder holder = new ValueHolder();
                holder.setValue(array.getJSONObject(i).getString("account"));
                list.add(holder);
            }
            response.accountList = list;
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
