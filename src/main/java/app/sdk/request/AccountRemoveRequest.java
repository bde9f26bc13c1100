/*
 * Posts the account with the shared signed parameters. When the reply's ack is 200 it marks the
 * InitResponse ok; otherwise it copies the reply's msg.
 */
package app.sdk.request;

import com.taldedor.sdk.model.InitResponse;

import org.json.JSONObject;

/**
 * Tells the server a stored account was removed from this device: its login token ends.
 */
public abstract class AccountRemoveRequest extends ApiRequestTask<InitResponse> {

    public AccountRemoveRequest(InitResponse response) {
        super(response);
    }

    public void requestRemoveAccount(String account) {
        // An empty signMiddle goes into the sign, because this request sends no type.
        postRequest(LoginRequest.accountParams(account, ""), "https://api.sdkservice.example/ApiAndroidForSdk/accountRemove");
    }

    @Override
    public void parseBody(String content) throws Exception {
        JSONObject json = new JSONObject(content);
        // A reply without ack, or a non-200 reply without msg, makes getInt or getString throw out
        // of parseBody.
        if (json.getInt("ack") == 200) {
            response.setOk(true);
        } else {
            response.setMsg(json.getString("msg"));
        }
    }
}
