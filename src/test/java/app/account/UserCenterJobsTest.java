package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.CouponsChoiceEnvelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.external.MuMuGlobalEventCallback;
import com.mumu.services.view.MuMuFloatingManager;
import com.mumu.services.view.MuMuLinearListView;
import com.sun.net.httpserver.HttpServer;
import com.yhzrpyw.fenvonix.mumu.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.service.ServiceClient;
import app.coupon.ui.CouponChoiceFragment;
import app.coupon.ui.WalletFragment;
import app.login.ui.LoginHelper;
import app.prefs.SdkPrefs;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SdkEventTracker;
import app.widget.BadgeDrawable;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import sdk.impl.SdkApiImpl;
import stubs.server.MumuStandIn;
import stubs.server.StandInServer;
import stubs.server.UserCenterStandIn;

/** The floating ball and the user centre's jobs of a logged-in user, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {
    /**
     * A public field, as JUnit requires for a rule; each test instance gets its own.
     */
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * A bare activity standing in for the game; the floating ball is attached to it and login
     * callbacks are bound to it.
     */
    private Activity game;
    /**
     * Set only by openUserCenter, so text and menu must not be used before that has run.
     */
    private H5LaunchActivity host;
    private String name;

    @Before
    public void setUp() throws Exception {
        GamePage.appConfigured();
        SdkEventTracker.initGameEvents("app1", "mumu", false, false); // analytics as init sets them up
        game = Robolectric.buildActivity(Activity.class).setup().get();
        name = "user" + System.nanoTime();
        String token = MumuStandIn.addAccount(name, "pw123456");
        // One-element arrays let the anonymous callbacks write a result that stays readable here;
        // null means no reply yet, and the error path stores its message so the wait also ends on
        // failure.
        String[] device = new String[1];
        LoginHelper.fetchDeviceId(game, new LoginHelper.DeviceIdCallback() {
            public void onDeviceIdSuccess(String deviceId) { device[0] = deviceId; }
            public void onDeviceIdError(int code, String message) { device[0] = message; }
        });
        // The login below only starts once the device id request has answered, either way.
        waitFor("reply", () -> device[0] != null);
        Object[] login = new Object[1];
        // On success the envelope is stored, on error the message string, so the cast in
        // saveLoginInfo throws if login failed and setup stops there.
        ServiceClient.getInstance().loginByPaToken(token, new ActivityCallback<LoginEnvelope>(game) {
            public void onSuccess(LoginEnvelope data) { login[0] = data; }
            public void showError(int code, String message) { login[0] = message; }
        });
        waitFor("reply", () -> login[0] != null);
        LoginHelper.saveLoginInfo(game, "", (LoginEnvelope) login[0]);
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so without this the ball and its activity would carry into
        // the next test.
        MuMuFloatingManager.getInstance().destroy();
    }

    /** The floating ball over the game opens the user centre with the user's info and menu. */
    private UserCenterFragment openUserCenter() throws InterruptedException {
        // attach comes before show; the click below then finds the ball inside the game's own view
        // tree.
        MuMuFloatingManager.getInstance().attach(game);
        MuMuFloatingManager.getInstance().show(game);
        game.findViewById(R.id.mumu_sdk_floating_ball).performClick();
        // Robolectric records the intent rather than launching it, so the host is built by hand
        // from that intent to receive its extras.
        Intent started = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(H5LaunchActivity.class, started).setup().get();
        UserCenterFragment page = fragment(host, UserCenterFragment.class);
        // The grid is filled from a server reply, so its count, rather than the fragment's
        // presence, tells when the page is ready.
        waitFor("reply", () -> ((AdapterView<?>) host.findViewById(R.id.mumu_sdk_menu_grid)).getCount() == 7); // six entries and 修改密码
        return page;
    }

    private String text(int id) {
        // Reads a label from the host's current views; fails if host is still null.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Clicks the menu entry with this action. */
    private void menu(int position) {
        // position is the grid index, so callers pass 0 for messages, 1 for gifts, 2 for the
        // wallet and 5 for service.
        AdapterView<?> grid = host.findViewById(R.id.mumu_sdk_menu_grid);
        // No row view and id 0 are passed, so the click handler can rely only on the position.
        grid.performItemClick(null, position, 0);
        // Runs the work the click posted, such as the fragment transaction, before the caller
        // looks up the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatingBallOpensUserCentreWhoseSettingsLogOutToTheGame() throws Exception {
        boolean[] loggedOut = new boolean[1];
        // Registered before the ball is used, so the logout callback fired at the end is seen.
        SdkApiImpl.getInstance().setMuMuGlobalEventCallback(new MuMuGlobalEventCallback() {
            public void onLogout() { loggedOut[0] = true; }
            public void isShowingSdkUI(boolean showing) { }
        });
        openUserCenter();
        // The displayed name only has to start with the account name; the actual text is the
        // failure message.
        assertTrue(text(R.id.mumu_sdk_user_name), text(R.id.mumu_sdk_user_name).startsWith(name));
        assertEquals("VIP1", text(R.id.mumu_sdk_vip_level));

        menu(5); // 客服中心: a web page inside the host
        WebPageFragment service = fragment(host, WebPageFragment.class);
        // The service page is a web view inside the host; its last URL must carry the service
        // route.
        assertTrue(shadowOf((WebView) service.getView().findViewById(R.id.mumu_sdk_web_view)).getLastLoadedUrl().contains("#/sdk/service"));
        // Back pops the web page so the user centre is current again before the settings switch is
        // clicked.
        host.goBack();
        fragment(host, UserCenterFragment.class);

        host.getSwitchButton().performClick();
        fragment(host, SettingsFragment.class);
        ListView list = host.findViewById(R.id.mumu_sdk_menu_list);
        shadowOf(list).performItemClick(3); // 退出登录
        // Lets the confirmation dialog attach so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // The right button confirms the logout.
        alert.getView().findViewById(R.id.mumu_sdk_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logout has five effects: the game is told, the host closes, no valid login remains, the
        // ball leaves the game and the launch screen is started.
        assertTrue(loggedOut[0]);
        assertTrue(host.isFinishing());
        assertNull(AccountManager.getInstance().getValidLogin());
        assertNull(game.findViewById(R.id.mumu_sdk_floating_ball));
        assertEquals(LaunchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hidingTheBallShowsTheGuideUntilAskedNotTo() throws Exception {
        MuMuFloatingManager.getInstance().attach(game);
        MuMuFloatingManager.getInstance().show(game);
        View ball = game.findViewById(R.id.mumu_sdk_floating_ball);
        // The first long press hides the ball and shows the guide dialog.
        ball.performLongClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        ((CheckBox) guide.findViewById(R.id.mumu_sdk_check_box)).setChecked(true);
        guide.findViewById(R.id.mumu_sdk_confirm_button).performClick();
        assertEquals(View.GONE, ball.getVisibility());
        MuMuFloatingManager.getInstance().show(game); // as a shake brings it back
        // With the box ticked, a second long press hides the ball without a new dialog, so exactly
        // one dialog has ever been shown.
        ball.performLongClick();
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ordersLoadTwoPagesAndSwitchTabs() throws Throwable {
        openUserCenter();
        // Orders are pushed directly rather than through the menu grid.
        host.pushFragment(OrderFragment.newInstance(), true);
        OrderFragment orders = fragment(host, OrderFragment.class);
        waitFor("reply", () -> orders.adapter.getCount() == 10);
        ListView list = host.findViewById(R.id.mumu_sdk_order_list);
        // The footer view comes from the adapter and is clicked directly, so its own click
        // listener runs without scrolling the list.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list); // 加载更多
        // Code 0 with no items list: the count must stay at 10 and the footer must return to its
        // load-more label.
        answeredBy("{\"code\":0,\"msg\":\"\"}", () -> { // a reply without items ends the load
            footer.performClick();
            waitFor("load ended", () -> host.getString(R.string.mumu_sdk_uc_load_more).equals(((TextView) footer).getText().toString()));
        });
        assertEquals(10, orders.adapter.getCount());
        footer.performClick();
        waitFor("reply", () -> orders.adapter.getCount() == 13);
        assertEquals("Mu币充值", orders.adapter.items.get(12).productName);
        // The consume tab swaps in ten rows and sets currentTab to 1.
        host.findViewById(R.id.mumu_sdk_tab_consume).performClick();
        assertEquals(10, orders.adapter.getCount());
        assertEquals(1, orders.currentTab);
    }

    /** Runs steps while the SDK's API answers every request with reply. */
    private static void answeredBy(String reply, ThrowingRunnable steps) throws Throwable {
        // Port 0 lets the system pick a free port, on loopback only; backlog 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets status 200 and the same body, whatever the request.
        server.createContext("/", e -> StandInServer.reply(e, 200, reply));
        server.start();
        String standIn = System.getProperty("server.sdk.service.example");
        try {
            // The port is known only after binding, so it is read from the running server.
            System.setProperty("server.sdk.service.example", "http://127.0.0.1:" + server.getAddress().getPort());
            steps.run();
        } finally {
            System.setProperty("server.sdk.service.example", standIn);
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void refreshThatEmptiesTheMessagesAsksForNoOlderPage() throws Throwable {
        openUserCenter();
        menu(0);
        fragment(host, MessageFragment.class);
        waitFor("reply", () -> ((ListView) host.findViewById(R.id.mumu_sdk_message_list)).getCount() == 4);
        host.goBack();
        fragment(host, UserCenterFragment.class);
        answeredBy("{\"code\":0,\"msg\":\"\",\"flush\":1,\"items\":[]}", () -> {
            menu(0); // the cached list, then a refresh that empties it
            ListView list = host.getCurrentFragment().getView().findViewById(R.id.mumu_sdk_message_list);
            waitFor("refresh", () -> list.getCount() == 0);
            // Asking for the next page while the list is empty must not advance the page number.
            host.findViewById(R.id.mumu_sdk_page_next).performClick();
        });
        // Still page 1, so no older page was requested.
        assertEquals("1", ((TextView) host.findViewById(R.id.mumu_sdk_page_number)).getText().toString());
    }

    @Test
    public void messageOpenedIsMarkedReadAlsoBeforeTheRefresh() throws Exception {
        openUserCenter();
        host.findViewById(R.id.mumu_sdk_title_bar_message).performClick(); // 消息 in the title
        fragment(host, MessageFragment.class);
        waitFor("reply", () -> ((ListView) host.findViewById(R.id.mumu_sdk_message_list)).getCount() == 4);
        host.goBack();
        fragment(host, UserCenterFragment.class);
        menu(0); // the second time the cached list shows at once; a click saves it before the refresh returns
        ListView list = host.getCurrentFragment().getView().findViewById(R.id.mumu_sdk_message_list);
        // Clicks the second cached row while the refresh may still be pending.
        list.performItemClick(null, 1, 0);
        int uid = AccountManager.getInstance().getUid();
        // The stored message at that index already reads redot 1, right after the click.
        assertEquals(1, AccountManager.getInstance().getMessage(uid).getItems().get(1).getRedot());
        WebPageFragment web = fragment(host, WebPageFragment.class);
        // The opened page's URL carries that message's id.
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.mumu_sdk_web_view)).getLastLoadedUrl().contains("id=5"));
    }

    @Test
    public void giftCodeIsCopied() throws Exception {
        openUserCenter();
        menu(1);
        fragment(host, GiftEnvelopeFragment.class);
        ListView list = host.findViewById(R.id.mumu_sdk_gift_list);
        waitFor("reply", () -> list.getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.mumu_sdk_gift_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MUMU-" + AccountManager.getInstance().getUid() + "-0001", clipboard.getPrimaryClip().getItemAt(0).getText());
        // A gift without a code hides its copy button.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.mumu_sdk_gift_item_copy).getVisibility());
    }

    @Test
    public void feedbackFromSettingsIsSentAndClosesTheUserCentre() throws Exception {
        openUserCenter();
        host.getSwitchButton().performClick();
        fragment(host, SettingsFragment.class);
        // Position 2 in the settings list is feedback.
        shadowOf((ListView) host.findViewById(R.id.mumu_sdk_menu_list)).performItemClick(2);
        fragment(host, FeedbackFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_content_input)).setText("充值后元宝未到账");
        ((EditText) host.findViewById(R.id.mumu_sdk_contact_input)).setText("13900001111");
        host.findViewById(R.id.mumu_sdk_submit_view).performClick();
        waitFor("closed", host::isFinishing);
        // Each recorded entry is an array whose index 1 is the content.
        assertEquals("充值后元宝未到账", UserCenterStandIn.feedback.get(0)[1]);
    }

    @Test
    public void feedbackIsSentByTheTitleBarsSubmitToo() throws Exception {
        openUserCenter();
        host.pushFragment(FeedbackFragment.newInstance(), true);
        fragment(host, FeedbackFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_content_input)).setText("礼包领不了");
        host.findViewById(R.id.mumu_sdk_title_bar_right).performClick(); // 提交
        // Unlike the settings path, the title bar's submit leaves the host open, and the send is
        // awaited separately.
        assertFalse(host.isFinishing());
        waitFor("sent", () -> !UserCenterStandIn.feedback.isEmpty());
        assertEquals("礼包领不了", UserCenterStandIn.feedback.get(0)[1]);
    }

    @Test
    public void couponIsExchangedInTheWalletThenPickedForAnOrder() throws Exception {
        openUserCenter();
        menu(2);
        fragment(host, WalletFragment.class);
        // Five coin choices mark the wallet as loaded before the coupon tab is opened.
        waitFor("reply", () -> ((AdapterView<?>) host.findViewById(R.id.mumu_sdk_coin_choice_grid)).getCount() == 5);
        host.findViewById(R.id.mumu_sdk_wallet_coupon_tab).performClick();
        MuMuLinearListView coupons = host.findViewById(R.id.mumu_sdk_coupon_list);
        waitFor("reply", () -> coupons.getChildCount() == 2);
        ((EditText) host.findViewById(R.id.mumu_sdk_coupon_exchange_input)).setText("mumu2026");
        host.findViewById(R.id.mumu_sdk_coupon_exchange_button).performClick();
        // The exchanged coupon raises the count from two to three and is listed first.
        waitFor("reply", () -> coupons.getChildCount() == 3);
        assertEquals("无门槛减5元", ((TextView) coupons.getChildAt(0).findViewById(R.id.mumu_sdk_coupon_name)).getText().toString());

        // the pay screen's picker for a 20 yuan order: the new coupon and the 10 yuan one are usable
        CouponChoiceFragment picker = CouponChoiceFragment.newInstance("20", null);
        // Added with commitNow so it is attached before becoming the picker's target.
        Target target = new Target();
        host.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        picker.setTargetFragment(target, 0);
        host.pushFragment(picker, true);
        fragment(host, CouponChoiceFragment.class);
        ListView list = host.findViewById(R.id.mumu_sdk_coupon_choice_list);
        waitFor("reply", () -> list.getCount() == 3); // "no coupon" row and two usable coupons
        // Position 1 is the first real coupon, after the no-coupon row.
        list.performItemClick(null, 1, 0);
        host.findViewById(R.id.mumu_sdk_coupon_choice_confirm).performClick();
        // The picker hands its choice to the target's onActivityResult; amounts are in hundredths,
        // so a 2000 order less the 500 coupon leaves 1500.
        CouponsChoiceEnvelope.Order order = (CouponsChoiceEnvelope.Order) target.result.getSerializableExtra("select_coupon");
        assertEquals(500, order.getDeductPrice());
        assertEquals(1500, order.getShouldPay());
    }

    @Test
    public void couponAndGiftPagesDefaultToTheServiceOfTheBuild() {
        assertEquals("https://sdk.service.example/#/sdk/coupon", SdkPrefs.getWebCouponUrl());
        assertEquals("https://sdk.service.example/#/sdk/gift", SdkPrefs.getWebGiftUrl());
    }

    @Test
    public void badgeRedrawsWhenItsDotIsSwitched() {
        BadgeDrawable badge = new BadgeDrawable();
        int[] redraws = new int[1];
        Drawable.Callback owner = new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { redraws[0]++; }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        };
        badge.setCallback(owner);
        // Switching the dot on must invalidate exactly once, so the owner redraws.
        badge.setDot(true);
        assertEquals(1, redraws[0]);
    }

    /** The pay page's place: receives the picker's result. */
    public static class Target extends Fragment {
        /**
         * Null until the picker confirms.
         */
        Intent result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = data;
        }
    }
}
