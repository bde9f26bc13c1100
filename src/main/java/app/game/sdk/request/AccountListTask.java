/*
 * Posts the passport parameters built by RegisterAccountTask.passportParams to the accountList
 * endpoint, then turns the JSON reply into a list of ValueHolders stored on the response object.
 */
package app.game.sdk.request;

import com.taldedor.sdk.model.AccountListResponse;

import account.model.ValueHolder;
import app.sdk.request.ApiRequestTask;
import app.sdk.request.RegisterAccountTask;

import java.util.ArrayList;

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
        postRequest(RegisterAccountTask.passportParams(phoneNo, phoneNoToken), "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountList");
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // Only ack 200 counts as success; any other ack stores the reply's msg as the error. A
        // missing key makes the org.json getters throw out of parseBody.
        if (json.getInt("ack") == 200) {
            JSONArray array = json.getJSONObject("data").getJSONArray("game_account");
            ArrayList<ValueHolder> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ValueHolder holder = new ValueHolder();
                holder.setValue(array.getJSONObject(i).getString("account"));
                list.add(holder);
            }
            // The list is set before setOk, and it keeps the server's order; an empty game_account
            // array gives an empty list, not null.
            response.accountList = list;
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
