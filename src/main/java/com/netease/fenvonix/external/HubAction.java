/*
 * Declares the result callbacks. PackInApiImpl sends errCode 0 with an empty message on success
 * and a non-zero code otherwise, and sends onQuit(true) for a confirmed exit.
 */
package com.netease.fenvonix.external;

import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;

/**
 * Results of the HubApi calls, fired by the channel implementation and rebroadcast by the hub.
 */
public interface HubAction {
    void onSplash();

    void onInit(int errCode, String errMsg);

    void onLogin(int errCode, String errMsg, UserInfo userInfo);

    void onLogout();

    void onQuit(boolean confirm);

    void onPay(int errCode, String errMsg, PayInfo payInfo);

    void onIsShowingSdkUi(boolean showing);
}
