/*
 * Creates a payment order for the current user and turns the server reply into an order number and
 * checkout address. submitPayment gathers game, role, server and product details from PayInfo plus
 * session credentials, pre-fills the response with user id, token, amount and device info, and
 * posts; parseBody then fills the order fields. The pre-filled values stay on the response for
 * onComplete whatever the server answers.
 */
package app.sdk.request;

import android.content.Context;

import login.session.SessionState;
import login.session.UserSession;
import app.util.DeviceUtil;

import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.OrderResponse;

import core.util.Md5Util;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class PaymentOrderTask extends
        ApiRequestTask<OrderResponse> {

    public PaymentOrderTask(OrderResponse resp) {
        super(resp);
    }

    @Override
    public void parseBody(String res) throws Exception {
        JSONObject jsonRes = new JSONObject(res);
        // Three outcomes: ack 200 with a true msg yields an order; ack 200 with a false msg sets
        // only an error text; any other ack sets ok false and copies msg.
        if (jsonRes.getInt("ack") == 200) {
            // getBoolean throws unless msg is a boolean or the text "true" or "false", which sends
            // the reply down the parse-error path.
            if (jsonRes.getBoolean("msg")) {
                JSONObject data_order = jsonRes.getJSONObject("data");
                String orderId = data_order.optString("order_sn");
                response.order = orderId;
                // order_sn is appended without encoding; a missing one gives an empty string from
                // optString, leaving the address ending at the equals sign.
                response.orderResult = "https://pay.gamesdk.example/pay/wx_checkout?out_trade_no="
                        + orderId;
                response.setOk(true);
            } else {
                response.setErrorMsg("订单生成有误");
            }
        } else {
            response.setOk(false);
            response.setErrorMsg(jsonRes.getString("msg"));
        }
    }


    public void submitPayment(PayInfo inf, Context context) {
        SDKUser sdkUser = UserSession.getInstance().getUser();

        String time = DeviceUtil.getTid();
        String api_key = DeviceUtil.getSignKey(time,
                SessionState.getInstance().getApiSecret());
        String game_id = SessionState.getInstance().getGameId();
        String account_name = sdkUser.getUserName();
        String cp_price = inf.getAmount();
        String role_name = inf.getRoleName();
        String server_name = inf.getService();
        String server_id = inf.getServerId();
        String role_id = inf.getRoleId();
        String token = sdkUser.getToken();
        String cp_params = inf.getCpparams();
        // Concatenating with an empty string turns whatever getPayType returns into text.
        String chargeType = "" + inf.getPayType();

        // Phone and its token stay empty unless the account type is 1, and the empty phone still
        // takes part in the signature.
        String phone = "", phone_token = "";
        if (sdkUser.getAccountType() == 1) {
            phone = sdkUser.getPhoneNo();
            phone_token = sdkUser.getPhoneNoToken();
        }
        String cp_pro_id = inf.getProductId();
        // sign is the lowercased MD5 of phone, account name and derived key concatenated; for a
        // non-phone account it reduces to the MD5 of account name plus key.
        String signString = Md5Util.md5(phone + account_name + api_key)
                .toLowerCase();
        String cp_orderid = inf.getCpOrderid();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", time);
        params.put("account", account_name);
        params.put("sign", signString);
        params.put("token", token);
        params.put("cp_params", cp_params);
        params.put("cp_price", cp_price);
        // pay_type is always "6" here, matching setPayMethod below, while charge_type carries the
        // value from PayInfo.
        params.put("pay_type", "6");
        params.put("gameid", game_id);
        params.put("order_desc", inf.getDesc());
        params.put("charge_type", chargeType);
        params.put("cp_prodid", cp_pro_id);
        // Role and server fields are URL-encoded with the platform default charset; the other
        // PayInfo fields are sent raw.
        params.put("rolename", URLEncoder.encode(role_name));
        params.put("roleid", URLEncoder.encode(role_id));
        params.put("serviceArea", URLEncoder.encode(server_id));
        params.put("service", URLEncoder.encode(server_name));
        params.put("passport", phone);
        params.put("cp_order_id", cp_orderid);
        params.put("passport_token", phone_token);
        response.setPayMethod("6");
        response.userid = sdkUser.getUserId();
        response.token = sdkUser.getToken();
        response.total_feel = cp_price;
        response.deviceinfo = DeviceUtil.getDeviceInfo(context);
        String resURL = "https://api.gamesdk.example/ApiAndroidForSdk/signAndPay";
        postRequest(params, resURL);
    }
}
