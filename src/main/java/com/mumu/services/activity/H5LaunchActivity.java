/*
 * Runs a PaymentActivity subclass in one of two modes chosen by intent extras: a web page for a
 * URL, or the user-centre layout with a button that opens settings. Each starter puts exactly one
 * extra. onCreate adds the first page only on a fresh start, not when the activity is restored
 * from saved state. Results from activities the pages start are passed on to whichever fragment is
 * current.
 */
package com.mumu.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yhzrpyw.fenvonix.mumu.R;

import app.account.SettingsFragment;
import app.account.UserCenterFragment;
import app.login.ui.AnimatedWebFragment;

/**
 * Host of the SDK's in-app web pages; logout closes it (ActivityCollector.finishOneActivity).
 */
public class H5LaunchActivity extends PaymentActivity {

    /** Opens the user centre over the game (the floating ball's click); its switch button opens settings. */
    public static void startUserCenter(Activity activity) {
        activity.startActivity(new Intent(activity, H5LaunchActivity.class).putExtra("user_center", true));
    }

    /** Shows the web page of url (e.g. the agreements of the login page) with its title and close. */
    public static void launch(Activity activity, String url) {
        activity.startActivity(new Intent(activity, H5LaunchActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The savedInstanceState test limits the starting page to a fresh launch; the user-centre
        // branch applies the same guard below.
        if (savedInstanceState == null && getIntent().getStringExtra("url") != null) {
            showFragment(AnimatedWebFragment.newInstance(getIntent().getStringExtra("url")));
        }
        if (getIntent().getBooleanExtra("user_center", false)) {
            // The layout must be set before findViewById can find the switch button; the URL
            // branch sets no layout here.
            setContentView(R.layout.mumu_sdk_user_center_host);
            findViewById(R.id.mumu_sdk_switch_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(SettingsFragment.newInstance(), true);
                }
            });
            if (savedInstanceState == null) {
                showFragment(UserCenterFragment.newInstance());
            }
        }
    }

    /** A page the user centre opened (MultiLaunchActivity.start) has closed: the current page hears it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If there is no current fragment, the result goes no further than the superclass call.
        Fragment current = getCurrentFragment();
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
