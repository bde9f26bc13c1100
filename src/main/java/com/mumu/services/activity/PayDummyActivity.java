/*
 * Runs without a page of its own. onCreate opens the pay SDK session with the current login,
 * builds an SDKPayConfig from the Option and hands the order to SDKApi.pay. The pay callback
 * writes code, message and channel under the caller's own keys and finishes, so the caller reads
 * them in onActivityResult. With no Option or no valid login it finishes at once without a result,
 * which the caller receives as RESULT_CANCELED.
 */
package com.mumu.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mumu.services.data.bean.LoginInfo;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.netease.ntunisdk.matrixsdk.api.SDKPayCallBack;
import com.netease.ntunisdk.matrixsdk.api.SDKPayConfig;
import com.netease.ntunisdk.matrixsdk.api.SDKQrStatusCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

import sdk.account.AccountManager;

/**
 * Hands a pay app its payment (Alipay app, WeChat H5) through the matrix pay SDK and returns the
 * SDK's answer to the page that started it for result: the extras named by the Option's result
 * keys hold the code (0 failed, 1 paid, 2 still paying, 3 cancelled), the message and the channel.
 */
public class PayDummyActivity extends Activity {
    private static final String EXTRA_OPTION = "pay_option";

    /** What to pay and where to put the answer. */
    public static class Option implements Serializable {
        public SDKChannelEnum SDKChannel;
        public String customData;
        public String serverId;
        public String roleId;
        public String callbackUrl;
        public String orderId;
        public String price;
        public String productId;
        public String productName;
        /**
         * Extra names chosen by the caller, so it reads the answer back under its own keys.
         */
        public String resultCodeKey;
        public String resultMsgKey;
        public String resultChannelKey;
        public String couponId;
        public int couponRebate;
        /**
         * 2 buys coins and sends product type point; any other value is a game product and may
         * carry a coupon.
         */
        public int payType;
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult with
     * requestCode.
     */
    public static void startForResult(Fragment target, int requestCode, Option option) {
        target.startActivityForResult(new Intent(target.getActivity(), PayDummyActivity.class)
                .putExtra(EXTRA_OPTION, option), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created instance returns here so the payment is not started a second time.
        if (savedInstanceState != null) {
            return;
        }
        final Option option = (Option) getIntent().getSerializableExtra(EXTRA_OPTION);
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (option == null || loginInfo == null) {
            finish();
            return;
        }
        // The pay apps pay the matrix SDK's session, so it is opened with the current game login.
        SDKApi.getInst().login(this, loginInfo.getGameUid(), loginInfo.matrixToken);

        SDKPayConfig config = new SDKPayConfig();
        config.setProductCount(1);
        config.setServerId(option.serverId);
        config.setRoleId(option.roleId);
        config.setReserved(option.customData);
        config.setNotifyUrl(option.callbackUrl);
        // Coins use product type point; game products send an empty product type.
        config.setProductType(option.payType == 2 ? "point" : "");
        // Example: payType 1 with a couponId sends one entry holding user_coupon_id and
        // coupon_rebate; payType 2, or an empty couponId, sends no coupons.
        if (option.payType != 2 && !TextUtils.isEmpty(option.couponId)) {
            JSONArray coupons = new JSONArray();
            try {
                coupons.put(new JSONObject().put("user_coupon_id", option.couponId).put("coupon_rebate", option.couponRebate));
            } catch (Exception e) {
            }
            config.setCoupons(coupons);
        }
        // price must be a decimal string, such as 6.00, because Double.valueOf throws before the
        // payment starts on anything else; the amount is sent in CNY.
        SDKApi.getInst().pay(this, option.SDKChannel, option.orderId, Double.valueOf(option.price), "CNY",
                option.productId, option.productName, config,
                new SDKPayCallBack() {
                    @Override
                    public void payCallBack(int code, String msg, String ext) {
                        // RESULT_OK is set for every SDK answer, so the caller tells paid, failed,
                        // pending and cancelled apart only by the code extra. The channel goes
                        // back as the enum itself.
                        setResult(RESULT_OK, new Intent().putExtra(option.resultCodeKey, code)
                                .putExtra(option.resultMsgKey, msg)
                                .putExtra(option.resultChannelKey, option.SDKChannel));
                        finish();
                    }
                },
                new SDKQrStatusCallBack() {
                    @Override
                    public boolean canQueryStatus() {
                        // Answers false to every query about QR payment status.
                        return false;
                    }
                });
    }
}
