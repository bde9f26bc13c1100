/*
 * Fetches customer-service contact details. requestCustomerService posts only the device tid, with
 * no sign, and parseBody copies phone, qq and time from the reply's data object into the shared
 * response.
 */
package app.sdk.request;

import com.taldedor.sdk.model.ContactInfoResponse;

import app.util.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CustomerServiceTask extends ApiRequestTask<ContactInfoResponse> {

    public CustomerServiceTask(ContactInfoResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            JSONObject data = jsondata.getJSONObject("data");
            // getString throws on any missing field, so ok is set only after all three have been
            // read.
            response.phone = data.getString("phone");
            response.qq = data.getString("qq");
            response.time = data.getString("time");
            response.setOk(true);
        } else {
            response.setErrorMsg(jsondata.getString("msg"));
        }
    }

    /**
     * 客服联系信息
     */
    public void requestCustomerService() {
        // No sign or user data is sent, so this call reads nothing from UserSession.
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", DeviceUtil.getTid());
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/customerService";
        postRequest(params, url);
    }

}
