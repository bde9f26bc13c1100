/*
 * Declares what a channel implementation offers: hooks for application and splash startup,
 * account, pay, quit and game-event calls, and register/unregister for the HubAction that receives
 * every result. In PackInApiImpl, getApplication returns null until applicationAttach has run, and
 * login, logout, pay and quit answer at once until init has succeeded.
 */
package com.netease.fenvonix.external;

import android.app.Activity;
import android.app.Application;

import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.fenvonix.external.data.PayInfo;

/**
 * The hub's calls: the game side makes them on Api.getInstance(), and the hub forwards them to the
 * channel implementation. Results come back through the registered HubAction listeners.
 */
public interface HubApi {
    void setDebugMode(boolean debug);

    void applicationAttach(Application application);

    void applicationCreate(Application application);

    void splashCreate(Activity activity);

    boolean isPlugin();

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, PayInfo payInfo);

    void quit(Activity activity);

    void uploadGameEventInfo(Activity activity, GameEventInfo info);

    Application getApplication();

    ApiInfo getInfo();

    void register(HubAction action);

    void unregister(HubAction action);
}
