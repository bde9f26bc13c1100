package com.mumu.services.activity;

import android.app.Activity;
import android.content.Intent;

import com.mumu.services.api.envelope.UpgradeEnvelope;

/**
 * Host of the upgrade and anti-addiction warning screens, opened over the game while another SDK
 * host may be open.
 */
public class MultiLaunchActivity extends PaymentActivity {
    public static final int TYPE_UPGRADE = 1;
    public static final int TYPE_WARNING = 2;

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
}
