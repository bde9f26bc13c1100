/*
 * Splash screen base that shows a layout looked up by name at runtime and builds a HubAction whose
 * callbacks call the subclass hooks. The action is registered, and only then is the activity
 * passed to splashCreate. It is unregistered when the activity is destroyed.
 */
package com.netease.fenvonix.external;

import android.app.Activity;
import android.os.Bundle;

import com.zalnevex.plugin.qk.HubActionAdapter;

public abstract class BaseSplashActivity extends Activity {

  public HubAction mAction;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getIdentifier returns 0 when no layout of that name exists, and setContentView(0) then
    // throws Resources.NotFoundException.
    setContentView(
        getResources().getIdentifier("netease_fenvonix_splash_activity_layout", "layout",
            getPackageName()));
    mAction = new HubActionAdapter() {
      @Override
      public void onQuit(boolean success) {
        // A failed quit is ignored, so onQuit runs only when success is true.
        if (success) {
          BaseSplashActivity.this.onQuit();
        }
      }

      @Override
      public void onSplash() {
        // onSplashEnd runs before finish, so a subclass can start its next screen while this
        // activity still exists.
        BaseSplashActivity.this.onSplashEnd();
        BaseSplashActivity.this.finish();
      }
    };
    Api.getInstance().register(mAction);
    Api.getInstance().splashCreate(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAction != null) {
      Api.getInstance().unregister(mAction);
    }
  }

  public abstract void onQuit();

  public abstract void onSplashEnd();
}
