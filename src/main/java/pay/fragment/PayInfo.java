/*
 * Holds one payment: the caller's PayParams, a device and login snapshot, an optional coupon order
 * and a paying flag. The Intent constructor parses extras into a PayParams and hands it to the
 * PayParams constructor, which writes the device fields into that object and reads the current
 * login. isValid depends only on the five required PayParams fields, so device and login values
 * never make a payment invalid. Nothing here sets paying to true; construction and resetPaying
 * both leave it false.
 */
package pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.data.bean.DeviceInfo;
import com.mumu.services.data.bean.LoginInfo;

import sdk.account.AccountManager;

/**
 * Holds the state of one payment: the caller's parameters, a device and login snapshot taken at
 * construction, an optional coupon order, and the paying flag that gates SDK callbacks.
 */
public class PayInfo {

    /**
     * The constructor writes deviceId and deviceKey into this object, so a PayParams passed in by
     * a caller is changed in place.
     */
    public PayParams params;
    public LoginInfo loginInfo;
    public String description = "";
    public boolean paying;
    /**
     * Stays null until setOrder is called, which means no coupon is applied.
     */
    public CouponsChoiceEnvelope.Order order = null;

    public PayInfo(Intent intent) {
        // Delegates so that both construction paths fill the device and login fields the same way.
        this(new PayParams().fromIntent(intent));
    }

    public PayParams getParams() {
        return params;
    }

    /**
     * Only the five fields checked by isComplete are required; every other parameter may be null
     * or 0.
     */
    public boolean isValid() {
        return params != null && params.isComplete();
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public CouponsChoiceEnvelope.Order getOrder() {
        return order;
    }

    public void resetPaying() {
        // Other code uses this flag to gate SDK callbacks; clearing it lets the next callback
        // through.
        paying = false;
    }

    /**
     * info must be non-null. Device and login are read once here, so later changes in
     * AccountManager are not seen. Without device info, both device fields are null.
     */
    public PayInfo(PayParams info) {
        params = info;
        // The device info is read once, so a device registered after construction is not seen by
        // this payment.
        DeviceInfo deviceInfo = AccountManager.getInstance().getDeviceInfo();
        params.deviceId = deviceInfo != null ? deviceInfo.deviceId : null;
        params.deviceKey = deviceInfo != null ? deviceInfo.deviceKey : null;

        loginInfo = AccountManager.getInstance().getCurrentLogin();
        paying = false;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(CouponsChoiceEnvelope.Order order) {
        this.order = order;
    }

    //////////// params ////////////

    public static class PayParams {
        public String deviceId;
        public String deviceKey;

        public String orderId;
        public String productId;
        public String productName;
        public String price;
        public String callbackUrl;

        public String customData;
        public String serverId;
        public String roleId;
        public int payCoin;
        public int freeCoin;
        public int coinBalance;
        public String resultTitle;
        public String resultContent;
        public int customRechargeAmount;
        public int choiceId;
        /**
         * Used unless the custom_other_data bundle carries goods_type.
         */
        public String goodsType = "game_product";

        /**
         * An absent string extra becomes null and an absent int extra becomes 0.
         */
        public PayParams fromIntent(Intent intent) {
            orderId = intent.getStringExtra("app_order_id");
            productId = intent.getStringExtra("product_id");
            productName = intent.getStringExtra("product_name");
            price = intent.getStringExtra("price");
            callbackUrl = intent.getStringExtra("callback_url");

            customData = intent.getStringExtra("custom_data");
            serverId = intent.getStringExtra("server_id");
            roleId = intent.getStringExtra("role_id");
            // An int extra that was stored as a string reads as 0 here, because getIntExtra falls
            // back to the default on a type mismatch.
            payCoin = intent.getIntExtra("pay_coin", 0);
            freeCoin = intent.getIntExtra("free_coin", 0);

            String balance = intent.getStringExtra("coin_balance");
            String rechargeAmount = intent.getStringExtra("custom_recharge_amount");
            // Both values arrive as strings. An empty or absent value leaves the field at 0. A
            // non-numeric balance throws before the recharge amount is parsed, so "abc" leaves
            // both at 0.
            try {
                if (!TextUtils.isEmpty(balance)) {
                    // For example, balance "120" with recharge "50" gives 120 and 50, while
                    // balance "12.5" throws and leaves both at 0.
                    coinBalance = Integer.parseInt(balance);
                }
                if (!TextUtils.isEmpty(rechargeAmount)) {
                    customRechargeAmount = Integer.parseInt(rechargeAmount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without this bundle, resultTitle and resultContent stay null.
            Bundle bundle = intent.getBundleExtra("custom_other_data");
            if (bundle != null) {
                resultTitle = bundle.getString("pay_result_title");
                resultContent = bundle.getString("pay_result_content");
                // A bundle without goods_type keeps the "game_product" default.
                goodsType = bundle.getString("goods_type", goodsType);
            }
            return this;
        }

        public boolean isComplete() {
            // The five fields are order id, product id, product name, price and callback URL; " "
            // passes as filled.
            return !hasBlank(orderId, productId, productName, price, callbackUrl);
        }

        /**
         * Returns true for a null array or for any null or zero-length element. Whitespace-only
         * text counts as filled, and an empty argument list returns false.
         */
        public final boolean hasBlank(String... s) {
            if (s == null) return true;

            for (String value : s) {
                if (TextUtils.isEmpty(value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
