/*
 * Creates a payment order on the server and turns the reply into a checkout URL. Before posting,
 * requestCreateOrder stores the pay method, user id, token, amount and device info on the
 * response. It then gathers pay details from PayInfo and the session user, signs them and posts
 * them. parseBody relies on those stored values to choose how to read the order number and to
 * build orderResult, so requestCreateOrder must run before the reply is parsed. A created order is
 * also passed to OrderTracker.
 */
package app.sdk.request;

import android.content.Context;

import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.model.OrderResponse;

import core.util.Md5Util;
import app.util.DeviceUtil;
import app.sdk.platform.util.OrderTracker;
import login.session.SessionState;
import login.session.UserSession;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class CreateOrderTask extends ApiRequestTask<OrderResponse> {

    public CreateOrderTask(OrderResponse response) {
        super(response);
    }

    @Override
    public void parseBody(String body) throws Exception {
        JSONObject jsondata = new JSONObject(body);
        int ack = jsondata.getInt("ack");
        if (ack == 200) {
            // With ack 200, msg is read as a boolean that says whether an order was made.
            // getBoolean throws if msg is not a boolean.
            if (jsondata.getBoolean("msg")) {
                String order = "";
                String wap_result;
                // For pay method "3", data is a string rather than an object, and the order number
                // is cut out of it. Example: for data a="1"&out_trade_no="X9"&b="2", begin points
                // just after out_trade_no=" and end points at the next "&, which gives X9. The
                // value must be followed by "& for end to be found.
                if (response.payMethod.equals("3")) {
                    String alidata = jsondata.getString("data");
                    int begin = alidata.indexOf("out_trade_no=\"") + "out_trade_no=\"".length();
                    int end = alidata.indexOf("\"&", begin);
                    order = alidata.substring(begin, end);
                } else {
                    JSONObject ordersn = jsondata.getJSONObject("data");
                    // For other methods, data is an object: "2" reads order_sn and "7" reads
                    // orderNum. Any other method leaves order as an empty string.
                    if (response.payMethod.equals("2")) {
                        order = ordersn.getString("order_sn");
                    } else if (response.payMethod.equals("7")) {
                        order = ordersn.getString("orderNum");
                    }
                }
                wap_result = jsondata.optString("pay_url");
                // optString gives an empty string for a missing pay_url, so the fixed checkout
                // address is used instead.
                if (wap_result == null || "".equals(wap_result)) {
                    wap_result = "https://pay.sdkhost.example/pay/wx_checkout";
                }
                response.order = order;
                // The order number, amount, user id, token and device info saved by
                // requestCreateOrder are appended as query parameters without URL-encoding. For
                // example, order X9 and amount 6 give ...?out_trade_no=X9&total_fee=6&userid=...
                response.orderResult = wap_result + "?out_trade_no=" + order + "&total_fee=" + response.total_feel + "&userid=" + response.userid + "&token=" + response.token + "&device_info=" + response.deviceinfo;
                response.setOk(true);
                // The order is tracked only after the response is marked ok.
                OrderTracker.getInstance().trackOrder(order);
            } else {
                // A false msg flag means no order was made, so order and orderResult stay unset.
                response.setErrorMsg("订单生成有误");
            }
        } else {
            response.setOk(false);
            response.setErrorMsg(jsondata.getString("msg"));
        }
    }

    public void requestCreateOrder(PayInfo payInfo, Context context) {
        SDKUser sdkUser = UserSession.getInstance().getUser();
        String tid = DeviceUtil.getTid();
        String signKey = DeviceUtil.getSignKey(tid, SessionState.getInstance().getApiSecret());
        String gameid = SessionState.getInstance().getGameId();
        String account = sdkUser.getUserName();
        account.replace("p", "");
        String cpParams = payInfo.getCpparams();
        String amount = payInfo.getAmount();
        String paymethod = payInfo.getPayMethod();
        String type = payInfo.getPayType() + "";
        String prodid = payInfo.getProductId();
        String rolename = payInfo.getRoleName();
        String service = payInfo.getService();
        String serverArea = payInfo.getServerId();
        String roleId = payInfo.getRoleId();
        String orderid = payInfo.getCpOrderid();
        String couponids = "";
        String passport = "";
        String passport_token = "";
        String token = sdkUser.getToken();
        // Only account type 1 sends passport values; every other type sends empty strings for
        // both.
        if (sdkUser.getAccountType() == 1) {
            passport = sdkUser.getPhoneNo();
            passport_token = sdkUser.getPhoneNoToken();
        }
        // The sign covers account, charge type, product id and key only; none of the other
        // parameters are part of it.
        String sign = Md5Util.md5(account + type + prodid + signKey);
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", tid);
        params.put("account", account);
        params.put("sign", sign);
        params.put("token", token);
        params.put("couponids", couponids);
        params.put("cp_params", cpParams);
        params.put("cp_price", amount);
        params.put("pay_type", paymethod);
        params.put("gameid", gameid);
        params.put("order_desc", payInfo.getDesc());
        params.put("charge_type", type);
        params.put("cp_prodid", prodid);
        // These four values are URL-encoded with the platform default charset before posting.
        // URLEncoder.encode throws NullPointerException on a null argument.
        params.put("rolename", URLEncoder.encode(rolename));
        params.put("roleid", URLEncoder.encode(roleId));
        params.put("serviceArea", URLEncoder.encode(serverArea));
        params.put("service", URLEncoder.encode(service));
        params.put("cp_order_id", orderid);
        params.put("passport", passport);
        params.put("passport_token", passport_token);
        // couponids is always empty and credit is always "0".
        params.put("credit", "0");

        // parseBody reads these fields later: payMethod selects the reply format, and the rest
        // fill orderResult.
        response.setPayMethod(paymethod);
        response.userid = sdkUser.getUserId();
        response.token = sdkUser.getToken();
        response.total_feel = amount;
        response.deviceinfo = DeviceUtil.getDeviceInfo(context);
        String url = "https://apisdk.sdkhost.example/ApiAndroidForSdk/createOrder";
        postRequest(params, url);
    }

}
