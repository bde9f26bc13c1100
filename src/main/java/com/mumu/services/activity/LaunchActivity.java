/*
 * Static starters build an intent for this host that carries launch_type and the extras each
 * screen needs. onCreate reads launch_type once to pick the first page, and a missing or unknown
 * type, read as 0, opens no page. Each page then drives the host through PaymentActivity's
 * navigation and result methods, and proceed lets the quit page close it. Only a pay launch sets
 * payInfo, and payInfo is what makes the base class report a pay result to the game when this host
 * finishes.
 */
package com.mumu.services.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.ui.AccountListFragment;
import app.login.ui.LoginFragment;
import app.login.ui.PrivacyDialogFragment;
import app.login.ui.WebViewFragment;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.splash.SplashAdFragment;
import pay.fragment.PayFragment;
import pay.fragment.PayInfo;
import sdk.impl.SdkApiImpl;

/**
 * Host of the login, pay, quit, privacy and web verification screens; the extra launch_type says
 * which one it was opened for.
 */
public class LaunchActivity extends PaymentActivity {
    /**
     * Values of the launch_type extra that onCreate switches on; every starter below goes through
     * intent so the key is always set.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_QUIT = 3;
    public static final int TYPE_PRIVACY = 4;
    public static final int TYPE_VERIFY = 5;

    public static void start(Activity activity, int launchType) {
        activity.startActivity(intent(activity, launchType));
    }

    /** The login screen with extras for its first page (default_account, prefer_mobile, prefer_id). */
    public static void start(Activity activity, int launchType, Bundle extras) {
        // putExtras copies every key of extras into the intent, so keys other than the three the
        // login page looks for ride along too.
        activity.startActivity(intent(activity, launchType).putExtras(extras));
    }

    public static void launch(Activity activity, int launchType, Bundle extras) {
        start(activity, launchType, extras);
    }

    /**
     * Everything but pay_type travels as a string extra; onCreate hands the whole intent to
     * PayInfo and reads pay_type itself.
     */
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

    /** startForPay under the wallet's name (payType 2: buying coins). */
    public static void startPay(Activity activity, String appOrderId, String productId, String productName,
                                String price, String callbackUrl, String customData, String serverId,
                                String roleId, int payType) {
        startForPay(activity, appOrderId, productId, productName, price, callbackUrl, customData, serverId, roleId, payType);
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
        // A Context that is not an Activity, such as the application context, has no task of its
        // own, so Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from it.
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
        // On re-creation the fragment manager restores the pages itself; building the first page
        // again would place a second copy over them.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        // A missing launch_type reads as 0 and falls to default, which leaves the host with an
        // empty container.
        switch (intent.getIntExtra("launch_type", 0)) {
            case TYPE_LOGIN:
                showLoginPage(intent.getExtras());
                break;
            case TYPE_PAY:
                // Set before any page can close the host, because PaymentActivity.onDestroy
                // reports a pay result only while payInfo is non-null.
                payInfo = new PayInfo(intent);
                // A missing login shows an empty user name, and a missing pay_type reads as 1, a
                // game product.
                showFragment(PayFragment.newInstance(payInfo.getLoginInfo() != null ? payInfo.getLoginInfo().getUsername() : "",
                        payInfo.getParams().productName, payInfo.getParams().price, intent.getIntExtra("pay_type", 1)));
                break;
            case TYPE_QUIT:
                showFragment(SplashAdFragment.newInstance());
                break;
            case TYPE_PRIVACY: {
                PrivacyDialogFragment fragment = PrivacyDialogFragment.newInstance();
                // getArguments is used directly, so PrivacyDialogFragment.newInstance must return
                // a fragment whose arguments bundle is already non-null.
                fragment.getArguments().putString("privacy_content", intent.getStringExtra("privacy_content"));
                showFragment(fragment);
                break;
            }
            case TYPE_VERIFY:
                // cancelable reads as true when the caller left it out.
                showFragment(WebViewFragment.newInstance(intent.getStringExtra("url"), intent.getBooleanExtra("cancelable", true)));
                break;
            default:
        }
    }

    /**
     * The saved accounts when there are any and the caller asked for nothing else; otherwise the
     * login page, given the caller's extras. Their tags are the ones the pages return to. A login
     * here also reaches the game when the SDK opened the page itself (logout, switch account).
     */
    private void showLoginPage(Bundle extras) {
        SdkApiImpl.getInstance().registerLoginCallback();
        // Example: extras holding only prefer_mobile make asked true, so the login page opens with
        // them even when accounts are saved. Null extras, or extras without any of the three keys,
        // with one saved account show the account list.
        boolean asked = extras != null && (extras.containsKey("default_account")
                || extras.containsKey("prefer_mobile") || extras.containsKey("prefer_id"));
        if (!asked && !SavedAccounts.INSTANCE.getAccounts().isEmpty()) {
            // Neither first page goes on the back stack, so back from it finds no entry and goBack
            // closes the host.
            showFragment(new AccountListFragment(), false, "ShareLoginFragment");
        } else {
            LoginFragment login = new LoginFragment();
            if (asked) {
                login.setArguments(extras);
            }
            showFragment(login, false, "SignInUpFragment");
        }
    }

    /** The quit screen has reported the user's choice: leave. */
    public void proceed() {
        // close finishes the host; a quit host has no payInfo, so onDestroy reports no pay result
        // for it.
        close();
    }
}
