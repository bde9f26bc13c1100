package com.mumu.services.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mumu.services.external.MuMuLoginInfo;
import com.yhzrpyw.fenvonix.mumu.R;

import app.activity.ActivityCollector;
import pay.fragment.PayInfo2;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;

/**
 * Host of the SDK's screens (InputFieldFragment pages) over the game. While any host is open the
 * game is told that SDK UI is showing (ActivityCollector).
 */
public class PaymentActivity extends FragmentActivity {
    /** The payment this host was opened for, null otherwise. */
    public PayInfo2 payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mumu_sdk_activity_host);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /** Shows the page in place of the current one. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mumu_sdk_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.mumu_sdk_fragment_container);
    }

    /** Closes the host and every page in it. */
    public void close() {
        finish();
    }

    /** A page logged the user in: the game receives the login and the host closes. */
    public void deliverLoginResult(MuMuLoginInfo info) {
        SdkApiImpl.getInstance().getHandler().notifyLoginResult(info);
        close();
    }

    /** A page that is a SupportChecker handles back itself when it answers true. */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof SupportChecker && ((SupportChecker) current).isAvailable()) {
            return;
        }
        super.onBackPressed();
    }
}
