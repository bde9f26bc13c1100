/*
 * Builds analytics events for account, security, payment, game and screen-time flows. Most methods
 * fill a JSONObject with fixed property keys and hand it, with an event name, to
 * UniversalSensorsDataAPI.d0(). The payment events share a step that adds goods_type when the
 * passed activity is a PaymentActivity whose payInfo has params. Each method that builds
 * properties catches JSONException and only prints it, so that event is skipped; other runtime
 * exceptions are not caught. Most events go through e; the game-logout event uses f, and the
 * screen-time logout uses h with no properties.
 */
package app.sdk.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.data.bean.UserCenterInfo;
import com.netease.ntunisdk.matrixsdk.api.SDKChannelEnum;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

import pay.fragment.PayInfo;
import sdk.account.AccountManager;

public class SensorsTracker {

    /**
     * 验证码回流点上报
     * @param validStyle 验证码类型
     */
    public static void trackVerificationFlush(String validStyle) {
        // The first switch maps the five known names to 0–4 and leaves -1 otherwise; the second
        // maps back. So "psw_change" becomes 1 and is reported as "psw_change", while any other
        // name, such as "sms", is reported as "unknown". A null validStyle throws
        // NullPointerException at the string switch.
        JSONObject properties = new JSONObject();
        try {
            int style = -1;
            switch (validStyle) {
                case "login":
                    style = 0;
                    break;
                case "psw_change":
                    style = 1;
                    break;
                case "mobi_change":
                    style = 2;
                    break;
                case "pay_psw_change":
                    style = 3;
                    break;
                case "weixin_bind":
                    style = 4;
                    break;
            }
            switch (style) {
                case 0:
                    properties.put("verification_code_type", "login");
                    break;
                case 1:
                    properties.put("verification_code_type", "psw_change");
                    break;
                case 2:
                    properties.put("verification_code_type", "mobi_change");
                    break;
                case 3:
                    properties.put("verification_code_type", "pay_psw_change");
                    break;
                case 4:
                    properties.put("verification_code_type", "weixin_bind");
                    break;
                default:
                    properties.put("verification_code_type", "unknown");
                    break;
            }
            // Always sent as the string "120", whatever the code type.
            properties.put("verification_code_validity", "120");
            UniversalSensorsDataAPI.d0().e("VerificationFlush", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 账户安全-解绑手机埋点
     * @param origin_number 原手机号
     */
    public static void trackUnbindPhone(String origin_number) {
        JSONObject properties = new JSONObject();
        try {
            // In Android's org.json, putting a null value removes the key, so a null number sends
            // the event without original_mobile.
            properties.put("original_mobile", origin_number);
            UniversalSensorsDataAPI.d0().e("UnbindPhoneNumber", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏-登出统计
     * @param method 登出方式
     */
    public static void trackGameLogout(String method) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("logout_type", method);
            // Looks up the profile for the current uid. vip_level needs both the profile and its
            // VIP info; current_user_id needs only the profile.
            UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
            if(userCenterInfo != null && userCenterInfo.getVipInfo() != null) {
                properties.put("vip_level", userCenterInfo.getVipInfo().getLevel());
            }
            if(userCenterInfo != null) {
                properties.put("current_user_id", userCenterInfo.getUid());
            }
            // game_user_id is added only when a valid login exists and has a non-empty game uid.
            // getValidLogin is called up to three times here.
            if(AccountManager.getInstance().getValidLogin() != null && !TextUtils.isEmpty(AccountManager.getInstance().getValidLogin().getGameUid())) {
                properties.put("game_user_id", AccountManager.getInstance().getValidLogin().getGameUid());
            }
            // Unlike the other property events, this one goes through f.
            UniversalSensorsDataAPI.d0().f("GameLogout", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能页面漏斗-点击记录
     *
     * @param type 功能页面类型
     */
    public static void trackFunctionPageView(String type) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("function_page_type", type);
            UniversalSensorsDataAPI.d0().e("FunctionPageView", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 心跳上报
     * @param time 上报时间间隔
     */
    public static void trackHeartbeat(int time) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("trigger_interval", time);
            UniversalSensorsDataAPI.d0().e("heartbeat", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信二维码加载成功失败记录
     *
     * @param isloadSuccess 是否加载成功
     * @param reason        加载失败原因
     */
    public static void trackWechatCodeLoad(Boolean isloadSuccess, String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("is_load_success", isloadSuccess);
            // isloadSuccess must be non-null, since this negation unboxes it. A failure reason is
            // attached only to failed loads, and only when it is non-empty.
            if (!isloadSuccess) {
                if (!TextUtils.isEmpty(reason)) {
                    properties.put("load_failure_reason", reason);
                }
            }
            UniversalSensorsDataAPI.d0().e("ObtainWechatVerificationCode", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 密码输入
     * @param type 密码类型
     * @param length 密码长度
     */
    public static void trackPasswordInput (String type, int length) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("password_type", type);
            // Only the length is reported, never the password text.
            properties.put("password_length", length);
            UniversalSensorsDataAPI.d0().e("PasswordInput", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换账号切换的对象
     * @param uId 用户ID
     */
    public static void trackAccountSwitch(int uId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("switch_user_id", uId);
            UniversalSensorsDataAPI.d0().e("HistoryAccountClick", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏幕时间统计
     *
     * @param accumulated_duration 累计屏幕时长
     * @param remain_time          剩余时间
     */
    public static void trackScreenTime(long accumulated_duration, long remain_time) {
        JSONObject properties = new JSONObject();
        try {
            // The accumulated duration is sent under the key screen_time, next to the remaining
            // time.
            properties.put("screen_time", accumulated_duration);
            properties.put("remain_time", remain_time);
            UniversalSensorsDataAPI.d0().e("ScreenTimeUpdate", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏幕时间超过退出埋点
     */
    public static void trackScreenTimeLogout() {
        // Sent through h with no properties.
        UniversalSensorsDataAPI.d0().h("ScreenTimeLogout");
    }

    /**
     * 支付页面进入
     * @param activity Activity页面
     * @param goods_id 商品id
     * @param goods_name 商品名称
     */
    public static void trackPayPageView(FragmentActivity activity, String goods_id, String goods_name) {
        JSONObject properties = new JSONObject();
        try {
            // goods_type is added only for a PaymentActivity with payInfo params. Any other
            // activity sends just the product id and name.
            if (activity instanceof PaymentActivity) {
                PayInfo payInfo = ((PaymentActivity) activity).payInfo;
                if (payInfo != null && payInfo.getParams() != null) {
                    properties.put("goods_type", payInfo.getParams().goodsType);
                }
            }
            properties.put("product_id", goods_id);
            properties.put("product_name", goods_name);
            UniversalSensorsDataAPI.d0().e("PayPageView", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pay code回调
     * @param activity Activity页面
     * @param payCode SDK Pay状态码
     * @param reason 调用失败原因
     */
    public static void trackPayApiCall(Activity activity, int payCode, String reason) {
        boolean isCallSuccess = true;
        // Codes 1, 2 and 3 replace the caller's reason with a fixed text. Code 0 and unknown codes
        // keep the caller's reason and count as failure. For example, payCode 5 is logged, marked
        // failed and sent with the given reason.
        switch (payCode) {
            case 0:
                isCallSuccess = false;
                break;
            case 1:
                isCallSuccess = true;
                reason = "支付成功";
                break;
            case 2:
                isCallSuccess = false;
                reason = "用户没有点击确认支付按钮";
                break;
            case 3:
                isCallSuccess = false;
                reason = "用户取消支付";
                break;
            default:
                Logger.log("pay code not supported");
                isCallSuccess = false;
                break;
        }

        JSONObject properties = new JSONObject();
        try {
            if (activity instanceof PaymentActivity) {
                PayInfo payInfo = ((PaymentActivity) activity).payInfo;
                if (payInfo != null && payInfo.getParams() != null) {
                    properties.put("goods_type", payInfo.getParams().goodsType);
                }
            }
            properties.put("is_call_successful", isCallSuccess);
            // When code 0 or an unknown code arrives with a null reason, putting null drops
            // call_fail_reason from the event.
            properties.put("call_fail_reason", reason);
            UniversalSensorsDataAPI.d0().e("PayApiCall", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MuCoinRecharge埋点
     * @param activity Activity页面
     * @param payInfo 充值信息
     */
    public static void trackMuCoinRecharge(Activity activity, PayInfo payInfo) {
        // Nothing is sent when the payInfo argument or its params is missing.
        if (payInfo != null && payInfo.getParams() != null) {
            JSONObject properties = new JSONObject();
            try {
                // goods_type comes from the activity's own payInfo, not the payInfo argument. The
                // order, coin and amount fields below all come from the argument.
                if (activity instanceof PaymentActivity) {
                    PayInfo payInfoParam = ((PaymentActivity) activity).payInfo;
                    if (payInfoParam != null && payInfoParam.getParams() != null) {
                        properties.put("goods_type", payInfoParam.getParams().goodsType);
                    }
                }
                properties.put("recharge_order_id", payInfo.getParams().orderId);
                // The activity name embeds the paid and bonus coin amounts into a fixed phrase.
                properties.put("activity_name", "充值"+payInfo.getParams().payCoin+"Mu币送"+payInfo.getParams().freeCoin+"Mu币");
                properties.put("total_coin", payInfo.getParams().payCoin + payInfo.getParams().freeCoin);
                properties.put("free_coin", payInfo.getParams().freeCoin);
                properties.put("recharge_choice_id", payInfo.getParams().choiceId);
                properties.put("coin_balance", payInfo.getParams().coinBalance);
                properties.put("custom_recharge_amount", payInfo.getParams().customRechargeAmount);
                properties.put("sum_recharge_amount", Double.valueOf(payInfo.getParams().price));
                UniversalSensorsDataAPI.d0().e("MuCoinRecharge", properties);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏内支付订单发起记录
     * @param activity 支付页面
     * @param payInfo 支付信息
     * @param pay_method 支付渠道
     * @param payType 支付类型
     */
    public static void trackInGamePayment(FragmentActivity activity, PayInfo payInfo, SDKChannelEnum pay_method, int payType) {
        // Nothing is sent for payType 2, or when payInfo or its params is missing.
        if (payInfo != null && payInfo.getParams() != null && payType != 2) {
            JSONObject properties = new JSONObject();
            try {
                if (activity instanceof PaymentActivity) {
                    PayInfo payInfoParam = ((PaymentActivity) activity).payInfo;
                    if (payInfoParam != null && payInfoParam.getParams() != null) {
                        properties.put("goods_type", payInfoParam.getParams().goodsType);
                    }
                }
                properties.put("order_id", payInfo.getParams().orderId);

                /* 支付类型2为平台币充值，其余为游戏内消费 */
                if (payType == 2) {
                    properties.put("product_type", "平台币充值");
                } else {
                    properties.put("product_type", "新版本消费默认值,包含平台币消费");
                }

                properties.put("pay_sum_money", Double.valueOf(payInfo.getParams().price));
                // Coin payment, a missing order, or a coupon face value of 0 all send no coupon
                // fields, and pay_money is then the full price. Otherwise the deduction, amount
                // due and face value come from the order, so a face value of 500 is sent as 5.00.
                if (SDKChannelEnum.SDKCOINPAY == pay_method || payInfo.getOrder() == null || payInfo.getOrder().getCouponPar() == 0) {
                    properties.put("pay_money", Double.valueOf(payInfo.getParams().price));
                    properties.put("is_coupon", false);
                } else {
                    // Cents to two decimals, rounding half up, so 1999 becomes 19.99.
                    properties.put("pay_free_money", (new BigDecimal(payInfo.getOrder().getDeductPrice())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
                    properties.put("pay_money", (new BigDecimal(payInfo.getOrder().getShouldPay())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
                    properties.put("is_coupon", true);
                    properties.put("coupon_name", payInfo.getOrder().getCouponName());
                    properties.put("coupon_id", payInfo.getOrder().getCouponId());
                    properties.put("par_value", (new BigDecimal(payInfo.getOrder().getCouponPar())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
                }
                // pay_method must be non-null by this point, since getName is called on it.
                properties.put("payment_method", pay_method.getName());
                UniversalSensorsDataAPI.d0().e("InGamePaymentOrder", properties);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按钮点击
     *
     * @param page_type    页面类型
     * @param button_type  按钮类型
     */
    public static void trackFunctionButtonClick(String page_type, String button_type) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("button_page_type", page_type);
            properties.put("button_type", button_type);
            UniversalSensorsDataAPI.d0().e("FunctionButtonClick", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏事件角色数据收集埋点
     * @param event_type 事件类型
     * @param account uid
     * @param role_id 角色ID
     * @param role_name 角色名称
     * @param role_level 角色等级
     * @param server_id 角色游戏区服ID
     * @param server_name 角色游戏区服名称
     * @param role_type 角色所属阵营
     * @param party_name 角色所属帮派
     * @param combat_effectiveness 战斗力
     * @param vip_level 游戏内VIP等级
     * @param gold_balance 金币余额
     */
    public static void trackGameEvent(String event_type, String account, String role_id, String role_name, long role_level,
                                      String server_id, String server_name, String role_type, String party_name, long combat_effectiveness,
                                      long vip_level, long gold_balance) {
        JSONObject properties = new JSONObject();
        try {
            // Every argument is copied through unchanged. Combat effectiveness, VIP level and gold
            // balance go out as power_num, game_vip_level and game_money.
            properties.put("event_type", event_type);
            properties.put("account_id", account);
            properties.put("role_id", role_id);
            properties.put("role_name", role_name);
            properties.put("role_level", role_level);
            properties.put("server_id", server_id);
            properties.put("server_name", server_name);
            properties.put("role_type", role_type);
            properties.put("party_name", party_name);
            properties.put("power_num", combat_effectiveness);
            properties.put("game_vip_level", vip_level);
            properties.put("game_money", gold_balance);
            UniversalSensorsDataAPI.d0().e("GameEventInfo", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码加载埋点
     * @param activity 支付页面
     * @param isLoadQrSuccess 是否加载成功
     * @param qrType 二维码类型
     */
    public static void trackQrCodeLoading(FragmentActivity activity, boolean isLoadQrSuccess, String qrType) {
        JSONObject properties = new JSONObject();
        try {
            // goods_type follows the same PaymentActivity rule as the other payment events. The
            // load result is always sent, and qr_type is sent unless qrType is null.
            if (activity instanceof PaymentActivity) {
                PayInfo payInfo = ((PaymentActivity) activity).payInfo;
                if (payInfo != null && payInfo.getParams() != null) {
                    properties.put("goods_type", payInfo.getParams().goodsType);
                }
            }
            properties.put("is_load_qr_success", isLoadQrSuccess);
            properties.put("qr_type", qrType);
            UniversalSensorsDataAPI.d0().e("QRCodeLoading", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mu币密码输入页面-进入
     * @param activity 支付页面
     * @param isHasPayPassword true - 输了密码，false - 没输密码
     */
    public static void trackMuCoinPasswordEntry(FragmentActivity activity, boolean isHasPayPassword) {
        JSONObject properties = new JSONObject();
        try {
            // Only a PaymentActivity with payInfo params adds goods_type; the password flag is
            // always sent.
            if (activity instanceof PaymentActivity) {
                PayInfo payInfo = ((PaymentActivity) activity).payInfo;
                if (payInfo != null && payInfo.getParams() != null) {
                    properties.put("goods_type", payInfo.getParams().goodsType);
                }
            }
            properties.put("is_input_password", isHasPayPassword);
            UniversalSensorsDataAPI.d0().e("EnterMuCoinPayPassword", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
