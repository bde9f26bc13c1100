/*
 * Implements the SDK's HubAction callbacks with empty bodies, so an abstract subclass such as the
 * anonymous listener in LdChannel.init overrides only the events it handles and inherits a no-op
 * for the rest.
 */
package com.zalnevex.plugin.qk;

import android.support.annotation.NonNull;

import com.netease.fenvonix.external.HubAction;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {
    @Override
    public void onSplash() {

    }

    @Override
    public void onInit(int errCode, String errMsg) {

    }

    @Override
    public void onLogin(int errCode, String errMsg, @NonNull UserInfo userInfo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onQuit(boolean confirm) {

    }

    @Override
    public void onPay(int errCode, String errMsg, @NonNull PayInfo payInfo) {

    }

    @Override
    public void onIsShowingSdkUi(boolean showing) {

    }
}
