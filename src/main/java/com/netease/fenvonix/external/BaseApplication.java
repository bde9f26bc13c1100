/*
 * Application base that installs MultiDex and then forwards its attach and create callbacks to the
 * shared HubApi.
 */
package com.netease.fenvonix.external;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class BaseApplication extends Application {

  @Override
  public void attachBaseContext(Context context) {
    super.attachBaseContext(context);
    // MultiDex is installed before the HubApi call in this method.
    MultiDex.install(context);
    Api.getInstance().applicationAttach(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Api.getInstance().applicationCreate(this);
  }
}
