package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (no Maven Central package): payV2 hands the order string
 * to the Alipay app (com.eg.android.AlipayGphone) in a view intent, as the SDK does when the app is
 * installed, and answers the SDK's result map. This machine has no Alipay app, so the answer is
 * resultStatus "6001" (not paid) unless a test sets resultStatus.
 */
public class PayTask {
    public static volatile String resultStatus = "6001";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startApp?orderSuffix=" + Uri.encode(orderInfo)))
                .setPackage("com.eg.android.AlipayGphone");
        activity.runOnUiThread(() -> activity.startActivity(intent));
        // Answers at once with the fixed resultStatus; the Alipay SDK's payV2 blocks its thread
        // until the payment ends.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
