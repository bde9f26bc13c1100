package app.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.await;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.next;
import static sdk.impl.GamePage.toast;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.activity.MultiLaunchActivity;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.MuMuCaptchaButton;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.yhzrpyw.fenvonix.mumu.R;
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

import app.account.MobileBindFormFragment;
import app.prefs.SdkPrefs;
import app.sdk.core.login.AccountStore.SavedAccounts;
import app.sdk.util.ResourceIds;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import stubs.server.AccountStandIn;
import stubs.server.LoginStandIn;
import stubs.server.MumuStandIn;
import stubs.server.UserCenterStandIn;

/** The login screens from the game page's login (LdChannel, hub, PackInApiImpl) to its loginCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * Every URL the game page is sent, in order; gameLogin searches it.
     */
    private final List<String> pageCalls = new ArrayList<>();
    /**
     * Set by startGame. Tests that store saved accounts need it before they call login.
     */
    private Activity game;
    /**
     * The login screen last built. input and click look up views on it, so it must be set first.
     */
    private LaunchActivity host;

    /** The game is up: SDK initialised, agreement already accepted. */
    private void startGame() throws InterruptedException {
        game = GamePage.startGame(pageCalls::add);
    }

    /** The game page's login; returns the login screen it opens. */
    private LaunchActivity login() throws InterruptedException {
        // Tests that prepare saved accounts start the game themselves, so it is started here only
        // when missing.
        if (game == null) {
            startGame();
        }
        // The page's login with no options; it must open the login screen.
        PYWH5Plamform.getInstance(game).login("{}");
        Intent intent = next(game);
        assertEquals(LaunchActivity.TYPE_LOGIN, intent.getIntExtra("launch_type", 0));
        host = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the links' click guard
        return host;
    }

    private String gameLogin() throws InterruptedException {
        // Waits for the first loginCallback URL and returns it. Callers check it carries code 0.
        return await(() -> pageCalls.stream().filter(u -> u.contains("loginCallback")).findFirst().orElse(null));
    }

    /**
     * Each field is a layout wrapping an edit text with a shared id, so the lookup goes through
     * the given layout.
     */
    private EditText input(int layout) {
        return host.findViewById(layout).findViewById(R.id.mumu_sdk_edit_text);
    }

    private void click(int id) {
        // idle runs what the click posted to the main looper, such as fragment changes, before the
        // next step looks at views.
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ticks the agreement box before any submit or login click.
     */
    private void agree() {
        ((CheckBox) host.findViewById(R.id.mumu_sdk_protocol_check)).setChecked(true);
    }

    @Test
    public void quickRegistrationShowsAccountIdThenGameGetsLogin() throws Exception {
        login();
        agree();
        click(R.id.mumu_sdk_sign_up_quickly_text);
        fragment(host, PasswordRegisterFragment.class);
        input(R.id.mumu_sdk_password_layout).setText("secret88");
        input(R.id.mumu_sdk_confirm_password_layout).setText("secret88");
        // Matching passwords. The next page offers binding a mobile.
        click(R.id.mumu_sdk_submit_button);
        fragment(host, MobileBindFormFragment.class);
        click(ResourceIds.IdRes.noticeText); // skip binding a mobile
        fragment(host, AccountIdFragment.class);
        String id = ((TextView) host.findViewById(R.id.mumu_sdk_account_id_text)).getText().toString();
        // The new account id shown must end in five digits.
        assertTrue(id, id.matches(".*\\d{5}"));
        // Submitting this page hands the login to the game and finishes the login screen.
        click(R.id.mumu_sdk_submit_button);
        assertTrue(gameLogin(), gameLogin().contains("\"code\":0"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void smsLoginRefusesWrongCodeThenLogsIn() throws Exception {
        login();
        agree();
        // The mobile tab, where the password field takes the SMS code instead.
        click(R.id.mumu_sdk_mobile_login_radio);
        input(R.id.mumu_sdk_account_input_layout).setText("13800000001");
        MuMuCaptchaButton captcha = host.findViewById(R.id.mumu_sdk_password_input_layout).findViewById(R.id.mumu_sdk_captcha_button);
        captcha.performClick();
        await(() -> captcha.countdown); // the app has the send's reply (and shown its notice)
        String code = AccountStandIn.lastCode("13800000001");
        // A code sure to differ from the real one: 111111 if the code sent is 000000, otherwise
        // 000000.
        input(R.id.mumu_sdk_password_input_layout).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.mumu_sdk_login_button);
        // The wrong code is refused with a toast, and the screen stays usable for a second try.
        waitFor("toast", () -> "验证码错误或已失效".equals(toast()));
        input(R.id.mumu_sdk_password_input_layout).setText(code);
        click(R.id.mumu_sdk_login_button);
        assertTrue(gameLogin(), gameLogin().contains("\"code\":0"));
        // The valid login keeps the mobile used to sign in.
        assertEquals("13800000001", AccountManager.getInstance().getValidLogin().getMobile());
    }

    @Test
    public void passwordLoginRefusesWrongPasswordThenLogsInAndShowsPopup() throws Exception {
        MumuStandIn.addAccount("13800000002", "right-pw");
        UserCenterStandIn.popupOut = true;
        login();
        agree();
        input(R.id.mumu_sdk_account_input_layout).setText("13800000002");
        input(R.id.mumu_sdk_password_input_layout).setText("wrong-pw");
        click(R.id.mumu_sdk_login_button);
        waitFor("toast", () -> "账号或密码错误".equals(toast()));
        input(R.id.mumu_sdk_password_input_layout).setText("right-pw");
        click(R.id.mumu_sdk_login_button);
        assertTrue(gameLogin(), gameLogin().contains("\"code\":0"));
        // the server's popup over the game; back closes it
        MultiLaunchActivity popup = Robolectric.buildActivity(MultiLaunchActivity.class, next(game)).setup().get();
        fragment(popup, PopupFragment.class);
        // Back must close the popup.
        popup.onBackPressed();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void savedAccountFromListLogsIn() throws Exception {
        // The game is started first so the saved account is stored after start-up; login() then
        // reuses this game.
        startGame();
        LoginInfo saved = new LoginInfo();
        saved.setUid(7);
        saved.setMobile("13800000003");
        saved.setToken(MumuStandIn.addAccount("13800000003", "pw-3"));
        AccountManager.getInstance().saveLogin(saved); // logged out: the list shows instead of auto-login
        // The saved-accounts list that AccountListFragment's grid shows.
        SavedAccounts.INSTANCE.save(saved);
        login();
        GridView grid = fragment(host, AccountListFragment.class).accountGrid;
        // Clicks the first grid item through the view its adapter gives, as a tap would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(gameLogin(), gameLogin().contains("\"code\":0"));
    }

    @Test
    public void expiredSavedAccountIsDroppedAndPrefillsLoginPage() throws Exception {
        startGame();
        LoginInfo saved = new LoginInfo();
        saved.setUid(8);
        saved.setMobile("13800000004");
        saved.setToken("expired-token");
        AccountManager.getInstance().saveLogin(saved);
        SavedAccounts.INSTANCE.save(saved);
        login();
        GridView grid = fragment(host, AccountListFragment.class).accountGrid;
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The failure sends the screen back to the password login. The account field is filled
        // with the saved mobile, which may happen after the fragment appears, hence the await.
        fragment(host, LoginFragment.class);
        assertEquals("13800000004", await(() -> input(R.id.mumu_sdk_account_input_layout).getText().length() > 0
                ? input(R.id.mumu_sdk_account_input_layout).getText().toString() : null));
        // The expired account is removed from the saved list.
        assertTrue(SavedAccounts.INSTANCE.getAccounts().isEmpty());
    }

    @Test
    public void preferIdPrefillsAccountTab() throws Exception {
        startGame();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("prefer_id", 10001); // the uid, as account switch and settings pass it
        // Opens the login screen straight from the game with the extras, not through the page's
        // login.
        LaunchActivity.start(game, 1, extras);
        host = Robolectric.buildActivity(LaunchActivity.class, next(game)).setup().get();
        // The int uid is shown as text in the account field.
        assertEquals("10001", input(R.id.mumu_sdk_account_input_layout).getText().toString());
    }

    @Test
    public void wechatScanWithoutMobileGoesToBindPage() throws Exception {
        login();
        agree();
        click(R.id.mumu_sdk_wechat_login_text);
        fragment(host, WechatQrFragment.class);
        // Waits until the QR image is shown, so a ticket has been issued.
        await(() -> ((ImageView) host.findViewById(R.id.mumu_sdk_wechat_qrcode_image)).getDrawable());
        assertTrue(LoginStandIn.scanWechat(LoginStandIn.lastWechatTicket));
        // The scanned account has no mobile, so the bind page follows and the login screen stays
        // open.
        fragment(host, MobileBindFormFragment.class);
        assertFalse(host.isFinishing());
    }

    @Test
    public void refusedPrivacyLeavesSdkUninitialised() throws Exception {
        // Built from the splash without startGame, so the privacy screen is the first thing
        // started.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent privacy = next(splash);
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class, privacy).setup().get();
        screen.findViewById(R.id.mumu_sdk_privacy_disagree).performClick();
        // The confirm dialog shown after disagreeing; confirming it refuses for good.
        ShadowDialog.getLatestDialog().findViewById(R.id.mumu_sdk_privacy_confirm_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // No privacy-dialog time is stored; it stays 0.
        assertEquals(0, SdkPrefs.getLastPrivacyDialogTime());
        assertEquals(null, shadowOf(splash).getNextStartedActivity()); // the game does not start
    }
}
