package sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.await;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.next;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.LaunchActivity;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.yhzrpyw.fenvonix.mumu.R;
import com.zalnevex.hyrbird.game.MainActivity;
import com.zalnevex.hyrbird.game.StartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.SettingsFragment;
import app.common.dialog.SdkDialog;
import app.account.UserCenterFragment;
import app.login.ui.LoginFragment;
import app.prefs.SdkPrefs;
import app.widget.MessageDialog;
import pay.fragment.PayFragment;
import sdk.account.AccountManager;
import stubs.server.MumuStandIn;

/** The game page's jobs through LdChannel, the hub and PackInApiImpl into the mumu SDK. */
@RunWith(RobolectricTestRunner.class)
public class MumuJobsTest {
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * JavaScript URLs sent to the page, in order. Tests clear it before waiting for a second
     * answer to the same callback, since pageCall finds only the first match.
     */
    private final List<String> pageCalls = new ArrayList<>();

    private Activity startedGame() throws InterruptedException {
        return GamePage.startGame(pageCalls::add);
    }

    /**
     * Gives the first recorded URL containing callback; the supplier gives null until one is
     * recorded, which await waits out.
     */
    private String pageCall(String callback) throws InterruptedException {
        return await(() -> pageCalls.stream().filter(u -> u.contains(callback)).findFirst().orElse(null));
    }

    /**
     * Builds and sets up the LaunchActivity an intent asks for; launch_type picks its screen,
     * which in these tests is privacy or pay.
     */
    private LaunchActivity host(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void initShowsPrivacyScreenThenSucceeds() throws Exception {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash's first started intent is the SDK's privacy screen, ahead of any game screen.
        Intent privacy = next(splash);
        assertEquals(LaunchActivity.TYPE_PRIVACY, privacy.getIntExtra("launch_type", 0));
        LaunchActivity host = host(privacy);
        host.findViewById(R.id.mumu_sdk_privacy_agree).performClick();

        // Agreeing lets the splash go on to the game's MainActivity and leaves the SDK helper set
        // up.
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertNotNull(SdkApiImpl.getInstance().getHelper());
        assertEquals(MumuStandIn.agreementTime, SdkPrefs.getLastPrivacyDialogTime());
        assertTrue(host.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SdkDialog); // the SDK's init starts no login
    }

    @Test
    public void closedChannelLoginOpensPywLogin() throws Exception {
        Activity game = startedGame();
        assertEquals(1, pageCalls.stream().filter(u -> u.contains("initCallback")).count()); // one answer a js init
        PYWH5Plamform.getInstance(game).login("{}");
        // Backing out of the channel's login screen closes it without logging in.
        host(next(game)).onBackPressed();
        // Closing that screen falls back to the PYW login, shown as an SdkDialog.
        waitFor("PYW login", () -> ShadowDialog.getLatestDialog() instanceof SdkDialog);
        assertFalse(pageCalls.toString(), pageCalls.stream().anyMatch(u -> u.contains("loginCallback"))); // the PYW login answers
    }

    @Test
    public void savedTokenLogsInAndPageLogsOut() throws Exception {
        Activity game = startedGame();
        // Hands a fresh MumuStandIn account to GamePage.savedLogin; the checks below show it
        // answers loginCallback with no SDK dialog opened.
        GamePage.savedLogin(game, 1, MumuStandIn.addAccount("玩家一", "pw123456"));
        String call = pageCall("loginCallback");
        // Needs a success code and a uid carrying the hub_app_mumu_ prefix; the call text is the
        // failure message.
        assertTrue(call, call.contains("\"code\":0") && call.contains("hub_app_mumu_"));
        assertNotNull(AccountManager.getInstance().getValidLogin().getGameUid());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SdkDialog); // the channel's login is the page's one login
        PYWH5Plamform.getInstance(game).logout("{}");
        assertEquals("javascript:window.H5Sdk.logoutCallback({\"code\":0,\"msg\":\"\"})", pageCall("logoutCallback"));
    }

    @Test
    public void loginPageOpenedBySettingsLogoutAnswersTheGame() throws Exception {
        Activity game = startedGame();
        GamePage.savedLogin(game, 1, MumuStandIn.addAccount("玩家一", "pw123456"));
        pageCall("loginCallback");
        // Cleared so the next pageCall finds the login answer that follows the settings logout,
        // not this one.
        pageCalls.clear();
        String other = "user" + System.nanoTime(); // the stand-in's accounts outlive its restarts
        MumuStandIn.addAccount(other, "pw654321");
        // Floating ball, then user centre, switch button and settings: the path to the settings
        // list.
        game.findViewById(R.id.mumu_sdk_floating_ball).performClick();
        H5LaunchActivity centre = Robolectric.buildActivity(H5LaunchActivity.class, next(game)).setup().get();
        fragment(centre, UserCenterFragment.class);
        centre.getSwitchButton().performClick();
        fragment(centre, SettingsFragment.class);
        shadowOf((ListView) centre.findViewById(R.id.mumu_sdk_menu_list)).performItemClick(3); // 退出登录
        // Runs the main looper's posted work so the confirmation MessageDialog fragment is added
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // Confirming the logout answers the page's logoutCallback before any new login.
        alert.getView().findViewById(R.id.mumu_sdk_dialog_right).performClick();
        assertNotNull(pageCall("logoutCallback"));

        // After the logout the user centre starts the SDK's login screen.
        LaunchActivity login = host(next(centre));
        fragment(login, LoginFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the links' click guard
        ((CheckBox) login.findViewById(R.id.mumu_sdk_protocol_check)).setChecked(true);
        GamePage.type(login.findViewById(R.id.mumu_sdk_account_input_layout).findViewById(R.id.mumu_sdk_edit_text), other);
        GamePage.type(login.findViewById(R.id.mumu_sdk_password_input_layout).findViewById(R.id.mumu_sdk_edit_text), "pw654321");
        GamePage.click(login.findViewById(R.id.mumu_sdk_login_button));
        String call = pageCall("loginCallback");
        assertTrue(call, call.contains("\"code\":0"));
        // The floating ball is still shown after the new login.
        assertNotNull(game.findViewById(R.id.mumu_sdk_floating_ball));
    }

    @Test
    public void roleReportGoesWithPayAndBadPriceFails() throws Exception {
        Activity game = startedGame();
        // The role report gives the server area and role id that the pay below carries (serverId
        // 3, roleId r1).
        PYWH5Plamform.getInstance(game).getRoleMessage("{\"serverArea\":\"3\",\"roleid\":\"r1\",\"roleName\":\"勇者\","
                + "\"serverAreaName\":\"三区\",\"roleLevel\":\"1\",\"roleCreateTime\":{\"vipLevel\":\"2\",\"coin\":\"100\",\"power\":\"300\"}}");
        PYWH5Plamform.getInstance(game).pay("{\"price\":\"6.00\",\"orderID\":\"o1\",\"productId\":\"p1\","
                + "\"productName\":\"60元宝\",\"channel_order_sn\":\"sn1\"}");
        Intent intent = next(game);
        assertEquals(LaunchActivity.TYPE_PAY, intent.getIntExtra("launch_type", 0));
        LaunchActivity host = host(intent);
        // The order id comes from channel_order_sn, not orderID, and price 6.00 becomes 6.
        assertEquals("sn1", host.payInfo.getParams().orderId);
        assertEquals("6", host.payInfo.getParams().price);
        assertEquals("3", host.payInfo.getParams().serverId);
        assertEquals("r1", host.payInfo.getParams().roleId);
        fragment(host, PayFragment.class);
        host.onBackPressed(); // 放弃支付: the page learns the outcome
        // Lets the give-up dialog that the back press asks for appear.
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        // Code 2 is the page's answer for a pay the player gave up.
        assertTrue(pageCall("payCallback"), pageCall("payCallback").startsWith("javascript:window.H5Sdk.payCallback({\"code\":2,"));
        pageCalls.clear();

        PYWH5Plamform.getInstance(game).pay("{\"price\":\"6.50\"}"); // whole yuan only
        // The refusal of 6.50 reaches the page as code -1.
        assertTrue(pageCall("payCallback"), pageCall("payCallback").startsWith("javascript:window.H5Sdk.payCallback({\"code\":-1,"));
    }
}
