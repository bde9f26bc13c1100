package com.netease.fenvonix.wrapper;

import android.app.Activity;
import android.app.Application;

import com.netease.fenvonix.external.GameEventInfo;
import com.netease.fenvonix.external.HubAction;
import com.netease.fenvonix.external.HubApi;
import com.netease.fenvonix.external.data.ApiInfo;
import com.netease.fenvonix.external.data.PayInfo;

/**
 * The channel implementation the hub loads by name: the mumu channel, packed in as a plugin. Its
 * results go to the registered HubAction (the hub). The calls are joined to the mumu SDK
 * (sdk.impl.SdkApiImpl) later; until then they forward nothing.
 */
public class PackInApiImpl implements HubApi {
    private final ApiInfo info = new ApiInfo();
    private Application application;
    private HubAction action;

    public PackInApiImpl() {
        info.setChannel("mumu");
        info.setChannelVersion("3.2.26");
    }

    @Override
    public void setDebugMode(boolean debug) {
        // To be forwarded to the mumu SDK.
    }

    @Override
    public void applicationAttach(Application application) {
        this.application = application;
    }

    @Override
    public void applicationCreate(Application application) {
        // To be forwarded to the mumu SDK.
    }

    @Override
    public void splashCreate(Activity activity) {
        // The mumu SDK's splash gives no callback, so the splash ends here.
        if (action != null) {
            action.onSplash();
        }
    }

    /**
     * Packed in, not a plugin: the hub hands over the splash only once the config has given the
     * app id and key that the mumu SDK is initialised with.
     */
    @Override
    public boolean isPlugin() {
        return false;
    }

    @Override
    public void login(Activity activity) {
        // To be forwarded to the mumu SDK's login, whose result comes back through onLogin.
    }

    @Override
    public void logout(Activity activity) {
        // To be forwarded to the mumu SDK's logout.
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        // To be forwarded to the mumu SDK's pay.
    }

    @Override
    public void quit(Activity activity) {
        // To be forwarded to the mumu SDK's quit.
    }

    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        // To be forwarded to the mumu SDK's game event upload.
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public ApiInfo getInfo() {
        return info;
    }

    @Override
    public void register(HubAction action) {
        this.action = action;
    }

    @Override
    public void unregister(HubAction action) {
        if (this.action == action) {
            this.action = null;
        }
    }
}
