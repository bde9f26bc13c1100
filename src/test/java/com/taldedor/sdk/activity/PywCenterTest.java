/*
 * Drives the PYW user centre, pay centre and super-member pay end to end under Robolectric,
 * starting each screen through PYWH5Plamform as the game page would, with every request answered
 * by StandInServer. setUp starts the server, sets PywStandIn's tip settings, clears PYW state and
 * routes the platform's hybrid calls into urls, which paged later searches for callbacks. login
 * runs init, login and the role report in that order. open follows each started Intent by building
 * that activity and moving top to it, so view and text always look in the newest screen. tearDown
 * restores the shared singletons so the next test starts clean.
 */
package com.taldedor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.click;
import static sdk.impl.GamePage.paged;
import static sdk.impl.GamePage.toast;
import static sdk.impl.GamePage.type;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.web.PYWH5Plamform;

import app.account.ui.AccountManageFragment;
import app.account.ui.RedpacketFragment;
import app.model.account.ServerInfo;
import app.sdk.request.PasswordLoginRequest;
import app.sdk.core.adapter.RedDetailAdapter;
import app.sdk.core.adapter.RedpacketAdapter;
import login.session.SessionState;
import login.session.UserSession;
import pyw.ui.dialog.ErrorDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sdk.impl.GamePage;
import stubs.server.PywCenterStandIn;
import stubs.server.PywStandIn;
import stubs.server.StandInServer;

/** The PYW user centre, pay centre and super-member pay, opened as the game page does, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PywCenterTest {
    /**
     * Used for the SMS-code login; the user centre shows it with the middle four digits masked,
     * keeping the first three and last four.
     */
    static final String PHONE = "13800138000";
    /**
     * Role report handed to getRoleMessage as the last step of login, after the game is entered.
     */
    static final String ROLE = "{\"serverArea\":\"1\",\"roleid\":\"r1\",\"roleName\":\"勇者\",\"serverAreaName\":\"一区\","
            + "\"roleLevel\":\"30\",\"roleCreateTime\":{}}";
    /**
     * Order handed to pay; the price reappears in the pay centre as ¥6.00 and channel_order_sn
     * comes back to the page in payCallback as sdk_extra_orderid.
     */
    static final String PAY = "{\"price\":\"6.00\",\"productId\":\"p1\",\"productName\":\"元宝\",\"channel_order_sn\":\"sn1\"}";
    /**
     * Every string the platform sends to the page, in order; paged checks it for a callback with a
     * given prefix.
     */
    final List<String> urls = new ArrayList<>();
    StandInServer server;
    Activity game;
    /**
     * The activity whose views view and text search; it starts as game, open moves it forward, and
     * tests that go back to the game reset it to game by hand.
     */
    Activity top;
    PYWH5Plamform platform;

    @Before
    public void setUp() throws Exception {
        // Started before anything else so every SDK request made in the test reaches it.
        server = StandInServer.start();
        PywStandIn.tipRealName = new String[]{"*", "*"};
        PywStandIn.tipBindPhone = new String[]{"*", "*"};
        // Runs before the host activity and platform are built so they start from cleared PYW
        // state.
        GamePage.resetPyw();
        // game keeps the blank host activity so a test can return to it after top has moved on.
        game = top = Robolectric.buildActivity(Activity.class).setup().get();
        platform = PYWH5Plamform.getInstance(game);
        platform.setHybridCall(GamePage.page(urls::add));
        platform.setKey("hyrbird");
    }

    @After
    public void tearDown() {
        // The singletons are reset and a fresh UserSession installed before the server stops, so
        // the next test sees neither this login nor this platform setup.
        GamePage.restoreHub();
        platform.reset();
        UserSession.UserSessionHolder.instance = new UserSession();
        server.stop();
    }

    /**
     * Finds a view by its resource name inside whichever activity top currently holds.
     */
    View view(String id) {
        return GamePage.view(top, id);
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** init, then a phone user by SMS code (phone) or a fast-registered game account (null), then the role. */
    void login(String phone) throws Exception {
        // init answers asynchronously, so the login screen is only opened once SessionState
        // reports initialised.
        platform.init("{}");
        waitFor("init", () -> SessionState.getInstance().isInitialized());
        GamePage.pywLogin(platform);
        // null takes the fast-registration path and confirms it; any phone goes through the
        // SMS-code entry instead.
        if (phone == null) {
            click(view("pywx_fast_re"));
            click(view("pyw_btn_exit_ensure"));
        } else {
            GamePage.enterByPhone(top, phone);
        }
        // The welcome shows as an ErrorDialog; its enter button completes the login before the
        // role is reported.
        waitFor("welcome", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        click(view("pywx_btn_entergame"));
        platform.getRoleMessage(ROLE);
    }

    /** Opens the activity the top one started and makes it the top one. */
    <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        // peek leaves the Intent in place, so getNextStartedActivity below can still take the same
        // one.
        waitFor("start " + type.getSimpleName(), () -> {
            Intent next = shadowOf(top).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        // Building with the started Intent passes on its extras; setup runs the activity through
        // create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(top).getNextStartedActivity()).setup();
        top = controller.get();
        return controller;
    }

    ActivityController<UserCenterActivity> openUserCentre() throws Exception {
        platform.showFloatView("{}");
        // The float view is added through a posted task, so the main looper is drained before the
        // click can find it.
        shadowOf(Looper.getMainLooper()).idle();
        click(view("pyw_float_view"));
        return open(UserCenterActivity.class);
    }

    @Test
    public void floatButtonOpensUserCentreWhichSwitchesGameAccount() throws Exception {
        platform.showFloatView("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the float button before any login only toasts the log-in-first message and
        // starts nothing.
        click(view("pyw_float_view"));
        assertEquals("请先登录", toast());
        login(PHONE);
        openUserCentre();
        // The user name is the phone with its middle digits masked.
        assertEquals("138****8000", text("pyw_tv_username"));
        String first = UserSession.getInstance().getUser().getUserName();

        click(view("pyw_view_item0"));
        AbsListView grid = (AbsListView) view("pyw_view_grid");
        // Both the adapter count and the laid-out children are awaited, since performItemClick
        // below needs the child view at index 1.
        waitFor("accounts", () -> grid.getCount() == 2 && grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Position 1 is the add-account entry, whose button reads "add game account".
        assertEquals("添加游戏账号", text("pyw_btn_ensure"));
        click(view("pyw_btn_ensure"));
        waitFor("new account", () -> grid.getCount() == 3 && grid.getChildCount() == 3);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The fragment's selectedUserName records which account was picked; the new account must
        // differ from the logged-in one.
        String second = ((AccountManageFragment) ((UserCenterActivity) top).getSupportFragmentManager().getFragments().get(0)).selectedUserName;
        assertFalse(first.equals(second));
        click(view("pyw_btn_ensure"));
        // Confirming the switch closes the user centre and tells the page the old account logged
        // out with code 0.
        click(view("pyw_btn_exit_ensure"));
        assertTrue(top.isFinishing());
        assertEquals(40963, UserSession.getInstance().refreshState());
        assertTrue(paged(urls, "logoutCallback({\"code\":0"));
    }

    @Test
    public void realNameAndAlipayBindingReachTheServer() throws Exception {
        login(PHONE);
        openUserCentre();
        // The real-name form reuses the phone and SMS fields for name and ID number.
        click(view("pyw_view_item2"));
        type(view("pyw_et_phone"), "张三");
        type(view("pyw_et_sms"), "110105194912310021");
        click(view("pyw_btn_ensure"));
        // The first number is refused with the ID-number error tip; the second, differing only in
        // its last character, is accepted.
        waitFor("refused", () -> "身份证号码有误".equals(text("pyw_tv_tips")));
        type(view("pyw_et_sms"), "11010519491231002X");
        click(view("pyw_btn_ensure"));
        waitFor("verified", () -> view("pyw_layout_authed").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("pyw_auth_bg").getVisibility());
        assertTrue(UserSession.getInstance().getUser().isVerifyed());

        // The Alipay binding reuses the same two fields, for name and account.
        click(view("pyw_btn_bind"));
        type(view("pyw_et_phone"), "张三");
        type(view("pyw_et_sms"), "zhangsan@alipay.example");
        click(view("pyw_btn_ensure"));
        // the user centre reloads from the server once the binding is done
        waitFor("bound", () -> "zhangsan@alipay.example".equals(text("pyw_tv_bindali")));
        // Once bound, the bind button stays disabled.
        assertFalse(view("pyw_btn_bind").isEnabled());
    }

    @Test
    public void guestBindsPhoneThenSetsPasswordBySms() throws Exception {
        login(null);
        openUserCentre();
        // A fast-registered account has no phone, so the password item only toasts the
        // bind-phone-first message.
        click(view("pyw_view_item1"));
        assertEquals("请先绑定手机", toast());
        String phone = "13900139000";
        click(view("pyw_view_item0"));
        waitFor("gift", () -> text("pyw_tv_gift_name").length() > 0);
        type(view("pyw_et_phone"), phone);
        click(view("pyw_btn_sms"));
        // Binding asks for SMS type "3"; PywStandIn.smsCode returns null until that code has been
        // sent.
        waitFor("bind sms", () -> PywStandIn.smsCode(phone, "3") != null);
        type(view("pyw_et_sms"), PywStandIn.smsCode(phone, "3"));
        click(view("pyw_btn_ensure"));
        waitFor("bound", () -> view("pyw_layout_gift").getVisibility() == View.VISIBLE);
        assertEquals(phone, UserSession.getInstance().getUser().getPhoneNo());

        click(view("pyw_view_item1"));
        click(view("pyw_btn_sms"));
        // Setting a password asks for SMS type "2".
        waitFor("password sms", () -> PywStandIn.smsCode(phone, "2") != null);
        // The new password goes into the et_phone field, which this form reuses for it.
        type(view("pyw_et_phone"), "newpass1");
        click(view("pyw_btn_ensure"));
        // Confirming without the code toasts the fill-in-code message and sends nothing.
        assertEquals("请先填写验证码", toast());
        type(view("pyw_et_sms"), PywStandIn.smsCode(phone, "2"));
        click(view("pyw_btn_ensure"));
        waitFor("set", () -> "设置完成".equals(toast()));
        // A one-element array lets the anonymous callback hand its response back to the waiting
        // test.
        LoginResponse[] login = new LoginResponse[1];
        new PasswordLoginRequest(new LoginResponse()) {
            public void onComplete(LoginResponse response) { login[0] = response; }
        }.requestPasswordLogin(UserSession.getInstance().getUser().getUserName(), "newpass1");
        waitFor("password login", () -> login[0] != null);
        // A direct password login with the new password must succeed; the server's error message
        // is the assertion message.
        assertTrue(login[0].getErrorMsg(), login[0].isOk());
    }

    @Test
    public void redPacketsFillTheBalanceWhichExchangesForCash() throws Exception {
        login(PHONE);
        ActivityController<UserCenterActivity> centre = openUserCentre();
        click(view("pyw_tv_redpack_enter"));
        AbsListView list = (AbsListView) view("pyw_layout_list");
        // The level-packet list holds three packets.
        waitFor("packets", () -> list.getCount() == 3);
        // performItemClick with a null view: the list's listener goes by position only.
        list.performItemClick(null, 2, 2);
        // The third packet is refused with the role-level-not-reached toast and claims nothing.
        waitFor("level not reached", () -> "角色等级未达到".equals(toast()));
        list.performItemClick(null, 1, 1);
        // A claimed packet's ServerInfo status turns to 2 and the balance becomes ¥5.00.
        waitFor("taken", () -> ((ServerInfo) list.getItemAtPosition(1)).status == 2);
        assertEquals("￥5.00元", text("pyw_tv_money_num"));
        click(view("pyw_tv_pack_detail"));
        waitFor("history", () -> list.getAdapter() instanceof RedDetailAdapter);
        assertEquals(1, list.getCount());
        // A history row claims nothing, so no loading dialog appears.
        list.performItemClick(null, 0, 0); // the first packet is still to take: a history row claims nothing
        assertFalse(((RedpacketFragment) centre.get().getSupportFragmentManager().getFragments().get(0)).loadingDialog.isShowing());
        click(view("pyw_tv_level_pack"));
        waitFor("packets again", () -> list.getAdapter() instanceof RedpacketAdapter);
        list.performItemClick(null, 0, 0);
        waitFor("taken too", () -> ((ServerInfo) list.getItemAtPosition(0)).status == 2);
        // The first packet adds 2.00, so the balance goes from 5.00 to 7.00.
        assertEquals("￥7.00元", text("pyw_tv_money_num"));

        click(view("pyw_btn_exchange"));
        // The fourth exchange option asks for more than the balance and is refused with the
        // insufficient-balance toast.
        click(view("pyw_tv_item3"));
        click(view("pyw_btn_ensure"));
        waitFor("too much", () -> "余额不足".equals(toast()));
        click(view("pyw_tv_item1"));
        click(view("pyw_btn_ensure"));
        waitFor("exchanged", () -> "兑换成功".equals(toast()));
        // The second option exchanges 5.00, so 7.00 − 5.00 leaves ¥2.00.
        assertEquals("￥2.00元", text("pyw_tv_money_num"));
        centre.get().finish();
        top = game;
        // Reopening from the game reloads the centre from the server, which must keep the ¥2.00
        // balance.
        openUserCentre();
        waitFor("balance", () -> "￥2.00元".equals(text("pyw_tv_money_num")));
    }

    @Test
    public void redCentreReplyAfterTheScreenClosedStartsNoCountdown() throws Exception {
        login(PHONE);
        ActivityController<UserCenterActivity> centre = openUserCentre();
        view("pyw_tv_redpack_enter").performClick();
        // Runs the pending transaction so the red-packet fragment exists before it is read back.
        centre.get().getSupportFragmentManager().executePendingTransactions();
        RedpacketFragment page = (RedpacketFragment) centre.get().getSupportFragmentManager().getFragments().get(0);
        centre.pause().stop().destroy(); // closed before the red centre's reply
        // A real wait, so the background request can finish and post its answer.
        Thread.sleep(500); // its reply
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer, run on the idled looper, must not start a countdown on the closed
        // screen.
        assertNull(page.countdownTimer);
    }

    @Test
    public void contactShowsTheServiceAndOpensQq() throws Exception {
        login(PHONE);
        openUserCentre();
        click(view("pyw_view_item3"));
        // The QQ number comes from the server's contact reply.
        waitFor("contact", () -> text("pyw_tv_qq").equals("QQ: 800000000"));
        click(view("pyw_btn_contact"));
        Intent qq = shadowOf(top).getNextStartedActivity();
        // The contact button starts a view Intent on the mqqwpa chat link carrying that number.
        assertTrue(qq.getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=800000000"));
    }

    @Test
    public void payCentreCreatesTheOrderAndHandsAlipayItsIntent() throws Exception {
        login(PHONE);
        ActivityController<PCenterActivity> controller;
        platform.pay(PAY);
        controller = open(PCenterActivity.class);
        PCenterActivity pay = controller.get();
        // The order's 6.00 price is shown with a yuan sign.
        assertEquals("¥6.00", text("pyw_tv_money"));
        click(view("pyw_layout_ali"));
        click(view("pyw_btn_ensure"));
        waitFor("pay page", () -> pay.webView != null && shadowOf(pay.webView).getLastLoadedUrl() != null);
        // the WebView's part: the pay page sends it on to the pay app's link
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(pay.webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, page.getHeaderField("Location"));
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        // That link becomes an Intent with the alipays scheme, its data containing PYW, and the
        // pay centre finishes.
        assertEquals("alipays", alipay.getData().getScheme());
        assertTrue(alipay.getDataString().contains("PYW"));
        assertTrue(pay.isFinishing());
        // The finishing pay centre is destroyed before the test waits for payCallback with the
        // order's sn1.
        controller.destroy();
        waitFor("pay closed", () -> paged(urls, "payCallback({\"code\":0,\"msg\":\"\",\"data\":{\"sdk_extra_orderid\":\"sn1\"}})"));
    }

    @Test
    public void superMemberPayHandsTheOrderToAlipayAndAPaidMemberGetsThePayCentre() throws Exception {
        // With transtype "4", pay opens SuperPayActivity rather than the pay centre.
        PywStandIn.transtype = "4";
        login(PHONE);
        platform.pay(PAY);
        SuperPayActivity pay = open(SuperPayActivity.class).get();
        click(view("pyw_btn_ensure"));
        waitFor("pay app", () -> pay.isFinishing());
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        // The Intent is aimed at the Alipay app package and carries the order number
        // PywCenterStandIn last recorded for this account.
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
        String account = UserSession.getInstance().getUser().getUserName();
        String order = PywCenterStandIn.lastOrder(account);
        assertTrue(alipay.getDataString().contains(order));

        // Marks that order paid on the server, so a new pay call opens the pay centre, which shows
        // the membership expiry line.
        assertTrue(PywCenterStandIn.pay(order));
        top = game;
        platform.pay(PAY);
        open(PCenterActivity.class);
        assertTrue(text("time").startsWith("您的超级会员到期时间：20"));
    }
}
