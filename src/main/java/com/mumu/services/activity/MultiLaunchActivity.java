/*
 * Starters put launch_type and the page's data into an intent for this host, and onCreate builds
 * the matching page once. Upgrade data cannot ride in the intent, so it goes through the static
 * pendingUpgrade instead. showPopups fetches the user's popups and starts one host per popup, so
 * several instances can be open at once. start opens a web page for result with request code
 * TYPE_WEB, so the caller's onActivityResult can tell this page apart from others.
 */
package com.mumu.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mumu.services.api.envelope.PopupsBubblesEnvelope;
import com.mumu.services.api.envelope.UpgradeEnvelope;

import api.service.ServiceClient;
import app.login.ui.PopupFragment;
import app.login.ui.WebPageFragment;
import app.ralmenix.WarningFragment;
import app.sdk.util.ActivityCallback;
import app.upgrade.UpgradeFragment;

/**
 * Host of the upgrade, anti-addiction warning and popup screens, opened over the game while another
 * SDK host may be open.
 */
public class MultiLaunchActivity extends PaymentActivity {
    /**
     * Values of the launch_type extra that onCreate switches on.
     */
    public static final int TYPE_UPGRADE = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_POPUP = 4;

    /** The upgrade the next upgrade screen shows (the envelope is not parcelable). */
    public static UpgradeEnvelope pendingUpgrade;

    public static void startUpgrade(Activity activity, UpgradeEnvelope envelope) {
        pendingUpgrade = envelope;
        activity.startActivity(new Intent(activity, MultiLaunchActivity.class).putExtra("launch_type", TYPE_UPGRADE));
    }

    public static void showWarning(Activity activity, String content, boolean needLogout) {
        activity.startActivity(new Intent(activity, MultiLaunchActivity.class).putExtra("launch_type", TYPE_WARNING)
                .putExtra("warning_content", content).putExtra("need_logout", needLogout));
    }

    /** Opens url in a web page of its own (a link tapped in a popup); the popup stays. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(activity, MultiLaunchActivity.class).putExtra("launch_type", TYPE_WEB)
                .putExtra("url", url));
    }

    /** After a login: each popup the server has for the user opens over the game. Errors are ignored. */
    public static void showPopups(final Activity activity) {
        ServiceClient.getInstance().fetchNotifications(new ActivityCallback<PopupsBubblesEnvelope>(activity) {
            @Override
            public void showError(int errCode, String message) {

            }

            @Override
            public void onSuccess(PopupsBubblesEnvelope data) {
                // Each popup starts its own host, so three popups give three stacked activities,
                // with the last one started on top.
                for (PopupsBubblesEnvelope.Popup popup : data.popups) {
                    activity.startActivity(new Intent(activity, MultiLaunchActivity.class).putExtra("launch_type", TYPE_POPUP)
                            .putExtra("popup_data", popup.content).putExtra("popup_id", popup.id));
                }
            }
        });
    }

    /** The user centre's VIP and menu links: the user centre hears when the page closes (onActivityResult). */
    public static void start(Activity activity, String url, int launchType) {
        // The request code TYPE_WEB (3) is what the caller's onActivityResult receives when the
        // page closes.
        activity.startActivityForResult(new Intent(activity, MultiLaunchActivity.class).putExtra("launch_type", TYPE_WEB)
                .putExtra("url", url), TYPE_WEB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the restored page stays; building it again would add a duplicate over it.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        switch (intent.getIntExtra("launch_type", 0)) {
            case TYPE_UPGRADE:
                // Uses pendingUpgrade as it stands when this host is created.
                showFragment(UpgradeFragment.newInstance(pendingUpgrade));
                break;
            case TYPE_WARNING:
                // need_logout reads as false when the caller left it out.
                showFragment(WarningFragment.newInstance(intent.getStringExtra("warning_content"),
                        intent.getBooleanExtra("need_logout", false)));
                break;
            case TYPE_WEB:
                showFragment(WebPageFragment.newInstance(intent.getStringExtra("url")));
                break;
            case TYPE_POPUP:
                showFragment(PopupFragment.newInstance(intent.getStringExtra("popup_data"), intent.getStringExtra("popup_id")));
                break;
            default:
        }
    }
}
