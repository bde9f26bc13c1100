/*
 * Posts the same passport parameters as the account list request, but to accountRegister, and
 * reads only whether the reply succeeded.
 */
package app.game.sdk.request;

import com.taldedor.sdk.net.HttpResponse;

import app.sdk.request.ApiRequestTask;
import app.sdk.request.RegisterAccountTask;

import org.json.JSONObject;

/**
 * Creates one more game account under a phone passport (the accountRegister endpoint), leaving the
 * session user as it is.
 */
public abstract class CreateAccountTask extends ApiRequestTask<HttpResponse> {

    public CreateAccountTask(HttpResponse response) {
        super(response);
    }

    public void requestCreateAccount(String phoneNo, String phoneNoToken) {
        postRequest(RegisterAccountTask.passportParams(phoneNo, phoneNoToken), "https://apisdk.sdkhost.example/ApiAndroidForSdk/accountRegister");
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // The reply carries no data that is read; ack 200 marks the response ok, and anything else
        // stores msg as its error.
        if (json.getInt("ack") == 200) {
            response.setOk(true);
        } else {
            response.setErrorMsg(json.getString("msg"));
        }
    }
}
