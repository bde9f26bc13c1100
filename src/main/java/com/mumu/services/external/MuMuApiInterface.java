/*
 * Public contract a game calls. It covers init (with or without an explicit app id, key and dev
 * flag), login, pay, event reports and logout, plus quit, exit and kill. Results come back through
 * this package's callback interfaces.
 */
package com.mumu.services.external;

import android.app.Activity;

/**
 * The SDK's public calls, implemented by sdk.impl.SdkApiImpl and handed out by MuMuApi.
 */
public interface MuMuApiInterface {
    void exit();

    void init(Activity activity, MuMuInitCallback callback);

    void init(Activity activity, String appId, String appKey, boolean isDev, MuMuInitCallback callback);

    void kill();

    void login(Activity activity, MuMuLoginCallback callback);

    void logout(Activity activity);

    /**
     * Every id and amount, price included, is passed as a string; the outcome arrives as an int
     * code on MuMuPayCallback.
     */
    void pay(Activity activity, String appOrderId, String productId, String productName, String price,
             String callbackUrl, String customData, String serverId, String roleId, MuMuPayCallback callback);

    void quit(Activity activity, MuMuQuitCallback callback);

    void registerLoginCallback();

    void setDebugMode(boolean isDebug);

    void setMuMuGlobalEventCallback(MuMuGlobalEventCallback callback);

    void splash(Activity activity);

    /**
     * Two overloads. The short one takes sessionId and subType as strings. The long one adds
     * duration, server and role ids, and a numeric session, subtype and extension.
     */
    void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String leftRole, String rightRole,
                         String sessionId, String subType, String battleType);

    void uploadGameEvent(Activity activity, MuMuGameEventType eventType, String leftRole, String rightRole,
                         long duration, String gameServerId, String leftRoleId, String rightRoleId,
                         String battleType, long sessionId, long subType, long extension);
}
