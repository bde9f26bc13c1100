package com.taldedor.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.GameEventInfo;
import com.netease.fenvonix.external.GameEventType;
import com.netease.fenvonix.external.HubApi;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;
import com.taldedor.sdk.web.interfaces.HybridCallback;

import app.common.dialog.SdkDialog;
import fenvonix.core.HubDelegate;
import login.session.UserSession;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives AndroidTaldeDor as the game page does; the hub's channel implementation only records calls. */
@RunWith(RobolectricTestRunner.class)
public class PYWH5PlamformTest {
    final List<String> urls = new ArrayList<>();
    final List<Object[]> hubCalls = new ArrayList<>();
    int logouts;
    HubDelegate hub;
    HubApi savedImpl;
    PYWH5Plamform platform;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // a complete cached hub config (login and pay allowed) answers without the network
        app.getSharedPreferences("netease_fenvonix_s_config", 0).edit()
                .putString("netease_fenvonix_s_config_sign", "sig").putBoolean("netease_fenvonix_s_config_login", false)
                .putBoolean("netease_fenvonix_s_config_pay", false).putString("netease_fenvonix_s_app_id", "1")
                .putString("netease_fenvonix_s_app_key", "k").commit();
        UserSession.UserSessionHolder.instance = new UserSession(); // other classes' logins live on in this JVM
        hub = (HubDelegate) Api.getInstance();
        hub.application = app;
        hub.listeners.clear();
        savedImpl = hub.hubImpl;
        hub.hubImpl = (HubApi) Proxy.newProxyInstance(HubApi.class.getClassLoader(), new Class[]{HubApi.class},
                (p, m, a) -> {
                    hubCalls.add(new Object[]{m.getName(), a == null || a.length < 2 ? null : a[1]});
                    return m.getReturnType() == boolean.class ? false : null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = PYWH5Plamform.getInstance(activity);
        platform.reset();
        platform.setHybridCall(new HybridCallback() {
            public void webViewLoad(String url) { urls.add(url); }
            public void onLogout() { logouts++; }
            public void showAppFloatView() { }
            public void showMask() { }
            public void showWarnning(String warnning) { }
            public void noWarnning() { }
        });
    }

    @After
    public void tearDown() {
        hub.hubImpl = savedImpl; // the hub is one instance for every test in this JVM
        hub.listeners.clear();
    }

    List<Object> hubArgs(String method) {
        List<Object> args = new ArrayList<>();
        for (Object[] call : hubCalls) {
            if (call[0].equals(method)) args.add(call[1]);
        }
        return args;
    }

    String lastUrl() {
        return urls.get(urls.size() - 1);
    }

    @Test
    public void initAnswersOnceAndLoginWithoutChannelUserOpensPywLogin() {
        platform.init("{}");
        platform.init("{}");
        assertTrue(platform.isInit());
        assertEquals(2, urls.size()); // one initCallback a call
        assertEquals("javascript:window.H5Sdk.initCallback({\"code\":0,\"msg\":\"\"})", lastUrl());
        assertEquals(1, hub.listeners.size());

        platform.login("{}");
        assertEquals(1, hubArgs("login").size());
        hub.onLogin(9006, "登录已关闭", new UserInfo());
        assertEquals(2, urls.size()); // the PYW login answers the page, not the channel
        assertTrue(ShadowDialog.getLatestDialog() instanceof SdkDialog);
    }

    @Test
    public void payBuildsHubPayInfoAndBadPriceFails() {
        platform.pay("{\"price\":\"6.00\",\"orderID\":\"o1\",\"productId\":\"p1\",\"productName\":\"60元宝\","
                + "\"channel_order_sn\":\"sn1\",\"channel_order_info\":\"x\"}");
        PayInfo info = (PayInfo) hubArgs("pay").get(0);
        assertEquals(6, info.getActualPrice());
        assertEquals("sn1", info.getGameOrderId());
        assertEquals("p1", info.getGoodsId());

        platform.pay("{\"price\":\"6.50\"}");
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:window.H5Sdk.payCallback({\"code\":-1,"));
    }

    @Test
    public void roleReportUploadsAndExitQuits() {
        platform.getRoleMessage("{\"serverArea\":\"3\",\"roleid\":\"r1\",\"roleName\":\"勇者\",\"serverAreaName\":\"三区\","
                + "\"roleLevel\":\"1\",\"roleCreateTime\":{\"vipLevel\":\"2\",\"coin\":\"100\",\"power\":\"300\"}}");
        List<Object> events = hubArgs("uploadGameEventInfo");
        assertEquals(GameEventType.ROLE_CREATE_SUCCESS, ((GameEventInfo) events.get(0)).getEventType());
        GameEventInfo info = (GameEventInfo) events.get(1);
        assertEquals(GameEventType.ROLE_UPGRADE, info.getEventType());
        assertEquals(100, info.getGameMoney());
        assertEquals("3", info.getServerId());

        platform.exitOnly();
        assertEquals(1, hubArgs("quit").size());
    }

    @Test
    public void channelLogoutReachesPageAndShell() {
        platform.init("{}");
        platform.logout("{}");
        assertEquals(1, hubArgs("logout").size());
        hub.onLogout();
        assertEquals("javascript:window.H5Sdk.logoutCallback({\"code\":0,\"msg\":\"\"})", lastUrl());
        assertEquals(1, logouts);
    }
}
