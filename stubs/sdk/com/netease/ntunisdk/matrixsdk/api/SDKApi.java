package com.netease.ntunisdk.matrixsdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.net.ServerAddress;

/**
 * Stand-in for the unisdk matrix pay SDK's entry point (com.netease.ntunisdk.matrixsdk, no public
 * artifact). Only the members the app calls now: init answers with code 0 and no channels, login
 * and the rest keep nothing, pay asks the billing server (on init's host) whether an order is paid.
 */
public class SDKApi {
    private static final SDKApi INSTANCE = new SDKApi();

    /** The config of init; its host is the billing server's. */
    private SDKInitConfig config;

    public static SDKApi getInst() {
        return INSTANCE;
    }

    public void init(Activity activity, SDKInitConfig config, SDKInitCallBack callBack) {
        this.config = config;
        if (callBack != null) {
            callBack.initCallBack(0, "", new SDKChannelEnum[0]);
        }
    }

    public void login(Activity activity, String gameUid, String matrixToken) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void exit() {
    }

    /**
     * Pays order orderId on channel. A QR channel first hands over its QR code (code 4: WeChat's
     * the code text, Alipay's an image URL), then asks the billing server the order's status
     * while qrStatusCallBack allows and reports 1 once it is paid. Another channel asks once: 1
     * if paid, else 2 (not paid yet). Callbacks arrive on the main thread.
     */
    public void pay(Activity activity, final SDKChannelEnum channel, final String orderId, double price, String currency,
                    String productId, String productName, SDKPayConfig payConfig, final SDKPayCallBack payCallBack,
                    final SDKQrStatusCallBack qrStatusCallBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String base = "https://" + (config != null && config.host != null ? config.host : "sdk.service.example") + "/matrix/pay/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (channel == SDKChannelEnum.ALISUPERQRPAY || channel == SDKChannelEnum.WEIXINQRPAY) {
                    final String qr = channel == SDKChannelEnum.WEIXINQRPAY ? "weixin://wxpay/bizpayurl?pr=" + orderId
                            : base + "qrcode?order_id=" + encode(orderId);
                    post(main, payCallBack, 4, "", qr);
                    while (qrStatusCallBack != null && qrStatusCallBack.canQueryStatus()) {
                        if (isPaid(base, orderId)) {
                            post(main, payCallBack, 1, "支付成功", "");
                            return;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                } else if (isPaid(base, orderId)) {
                    post(main, payCallBack, 1, "支付成功", "");
                } else {
                    post(main, payCallBack, 2, "未支付", "");
                }
            }
        }, "matrix_pay").start();
    }

    private static void post(Handler main, final SDKPayCallBack callBack, final int code, final String msg, final String ext) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.payCallBack(code, msg, ext);
            }
        });
    }

    /** The billing server's answer for the order; an unanswered query counts as not paid. */
    private static boolean isPaid(String base, String orderId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.resolve(base + "status?order_id=" + encode(orderId))).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return "PAID".equals(new JSONObject(out.toString("UTF-8")).optString("status"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
