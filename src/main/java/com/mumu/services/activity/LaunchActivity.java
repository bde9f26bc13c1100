package com.mumu.services.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.ui.PrivacyDialogFragment;
import app.login.ui.WebViewFragment;
import app.splash.SplashAdFragment;
import pay.fragment.PayInfo2;

/**
 * Host of the login, pay, quit, privacy and web verification screens; the extra launch_type says
 * which one it was opened for.
 */
public class LaunchActivity extends PaymentActivity {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_QUIT = 3;
    public static final int TYPE_PRIVACY = 4;
    public static final int TYPE_VERIFY = 5;

    public static void start(Activity activity, int launchType) {
        activity.startActivity(intent(activity, launchType));
    }

    public static void startForPay(Activity activity, String appOrderId, String productId, String productName,
                                   String price, String callbackUrl, String customData, String serverId,
                                   String roleId, int payType) {
        Intent intent = intent(activity, TYPE_PAY);
        intent.putExtra("app_order_id", appOrderId);
        intent.putExtra("product_id", productId);
        intent.putExtra("product_name", productName);
        intent.putExtra("price", price);
        intent.putExtra("callback_url", callbackUrl);
        intent.putExtra("custom_data", customData);
        intent.putExtra("server_id", serverId);
        intent.putExtra("role_id", roleId);
        intent.putExtra("pay_type", payType);
        activity.startActivity(intent);
    }

    public static void startForQuit(Activity activity) {
        activity.startActivity(intent(activity, TYPE_QUIT));
    }

    public static void startForPrivacy(Activity activity, String content) {
        activity.startActivity(intent(activity, TYPE_PRIVACY).putExtra("privacy_content", content));
    }

    /** Opens the verification page of url; used off the UI thread by WebVerifier. */
    public static void startForVerify(Context context, String url, boolean cancelable) {
        Intent intent = intent(context, TYPE_VERIFY).putExtra("url", url).putExtra("cancelable", cancelable);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, int launchType) {
        return new Intent(context, LaunchActivity.class).putExtra("launch_type", launchType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        switch (intent.getIntExtra("launch_type", 0)) {
            case TYPE_PAY:
                payInfo = new PayInfo2(intent);
                break;
            case TYPE_QUIT:
                showFragment(SplashAdFragment.newInstance());
                break;
            case TYPE_PRIVACY: {
                PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance();
                fragment.getArguments().putString("privacy_content", intent.getStringExtra("privacy_content"));
                showFragment(fragment);
                break;
            }
            case TYPE_VERIFY:
                showFragment(WebViewFragment.newInstance(intent.getStringExtra("url"), intent.getBooleanExtra("cancelable", true)));
                break;
            default:
        }
    }

    /** The quit screen has reported the user's choice: leave. */
    public void proceed() {
        close();
    }
}
