/*
 * Parses the SDK init reply and sends the init call. requestInit posts the game key and the device
 * tid, and the reply body is handed to parseBody. parseBody fills the InitResponse, gives the
 * prompt delay settings to the TipsScheduler singleton and gives the payment settings to the
 * SessionState singleton. setOk is only reached after every required field has been read, so a
 * missing or non-numeric field throws first and leaves the response not ok.
 */
package app.sdk.request;

import com.taldedor.sdk.model.InitResponse;

import app.util.DeviceUtil;
import login.session.SessionState;
import login.session.TipsScheduler;
import app.model.account.TipsConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InitRequest extends ApiRequestTask<InitResponse> {
    public InitRequest(InitResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject rootObject = new JSONObject(body);
        // getInt throws if ack is absent; any ack other than 200 stores msg through getString,
        // which also throws when msg is missing.
        if (rootObject.getInt("ack") == 200) {
            JSONObject dataObject = rootObject.optJSONObject("data");
            // A 200 reply with no data object stores the message and returns early without setOk.
            if (dataObject == null) {
                response.setMsg(rootObject.optString("msg"));
                return;
            }

            response.setApisecret(dataObject.getString("apisecret"));
            response.setGameId(dataObject.getString("gameid"));
            // auto_login, fast_reg and w_red_envelopes arrive as strings, and parseInt throws
            // NumberFormatException on text such as "" or "yes".
            response.auto_login = Integer.parseInt(dataObject.getString("auto_login"));

            // optBoolean gives false when reg_open is absent or not a boolean, so such a reply
            // stores 0.
            boolean reg_open = dataObject.optBoolean("reg_open");
            response.reg_open = reg_open ? 1 : 0;

            response.fast_reg = Integer.parseInt(dataObject.getString("fast_reg"));
            response.w_red_envelopes = Integer.parseInt(dataObject.getString("w_red_envelopes"));
            // The value is read from the key logo_pic.
            response.setLogin_pic(dataObject.optString("logo_pic"));

            JSONObject tipObject = dataObject.getJSONObject("tip");

            // Each tip array is a pair: index 0 feeds the login delay and index 1 the session
            // delay, and getString throws if either entry is missing.
            JSONArray useBindIdcardVerify = tipObject.getJSONArray("use_bind_idcard_verify");
            TipsConfig tipsConfig = new TipsConfig();
            tipsConfig.idVerifyLoginDelay = useBindIdcardVerify.getString(0);
            tipsConfig.idVerifySessionDelay = useBindIdcardVerify.getString(1);

            JSONArray useBindPhone = tipObject.getJSONArray("use_bind_phone");
            tipsConfig.bindPhoneLoginDelay = useBindPhone.getString(0);
            tipsConfig.bindPhoneSessionDelay = useBindPhone.getString(1);

            // Both use_fcm entries must be present, but their values are not used
            JSONArray useFcm = tipObject.getJSONArray("use_fcm");
            useFcm.getString(0);
            useFcm.getString(1);

            JSONArray usePerfectInfo = tipObject.getJSONArray("use_perfect_info");
            tipsConfig.fillInfoLoginDelay = usePerfectInfo.getString(0);
            tipsConfig.fillInfoSessionDelay = usePerfectInfo.getString(1);

            // Each successful init replaces the scheduler's config with this one.
            TipsScheduler.getInstance().setConfig(tipsConfig);

            // discount and transtype go to the session.
            // Without a payment object the session keeps its trans type and discount.
            JSONObject paymentObject = dataObject.optJSONObject("payment");
            if (paymentObject != null) {
                String discount = paymentObject.optString("discount");
                String transType = paymentObject.optString("transtype");
                SessionState.getInstance().setTransType(transType);
                SessionState.getInstance().setDiscount(discount);
            }
            // Reached only after every required field above has parsed.
            response.setOk(true);
        } else {
            response.setMsg(rootObject.getString("msg"));
        }
    }

    public void requestInit(String gamekey) {
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("gamekey", gamekey);
        httpParams.put("tid", DeviceUtil.getTid());
        postRequest(httpParams, "https://api.sdkservice.example/ApiAndroidForSdk/init");
    }
}
