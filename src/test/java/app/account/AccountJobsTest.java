/*
 * Robolectric tests that drive the account security, password, mobile, wechat and account-switch
 * pages inside one LaunchActivity against the server classes in stubs.server. Each test makes its
 * user with loggedIn, which registers an account there, logs in with its token and stores the
 * login and user-centre info that the pages read. The test then opens a page and types and clicks
 * through helpers that idle the main looper. It waits with waitFor for replies, toasts and SMS
 * codes that arrive from background requests. name and host are shared by the helpers, and host
 * changes whenever recreate rebuilds the activity.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.await;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.toast;
import static sdk.impl.GamePage.waitFor;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.api.envelope.CaptchaEnvelope;
import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.api.envelope.UserCenterEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.external.MuMuLoginInfo;
import com.yhzrpyw.fenvonix.mumu.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import api.service.ServiceClient;
import app.login.ui.LoginHelper;
import app.login.ui.WechatQrFragment;
import app.sdk.util.ActivityCallback;
import app.sdk.util.SdkEventTracker;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import sdk.impl.SdkApiImpl;
import stubs.server.AccountStandIn;
import stubs.server.LoginStandIn;
import stubs.server.MumuStandIn;

/** The account and security jobs of a logged-in user, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * Kept so recreate can rebuild the same activity.
     */
    private ActivityController<LaunchActivity> screen;
    /**
     * The current activity; recreate replaces it, so the helpers read this field on every call.
     */
    private LaunchActivity host;
    /**
     * The login name of the account loggedIn made last; logsIn logs in with it.
     */
    private String name;

    @Before
    public void setUp() throws Exception {
        // The parts of the SDK's init these screens use: app config, request values, event log.
        GamePage.appConfigured();
        // app1 is the app id that switchedAccountReachesTheGame later expects as the prefix of the
        // uid the game receives.
        SdkEventTracker.initGameEvents("app1", "mumu", false, false);
        screen = Robolectric.buildActivity(LaunchActivity.class).setup();
        host = screen.get();
    }

    /** Runs one request through an ActivityCallback and returns its reply. */
    private <T extends Envelope> T call(Consumer<ActivityCallback<T>> request) throws InterruptedException {
        // Holds either the envelope on success or the error message on failure. Any non-null value
        // ends the wait, and the assertion shows the message when the value is not an envelope.
        Object[] reply = new Object[1];
        request.accept(new ActivityCallback<T>(host) {
            public void onSuccess(T data) { reply[0] = data; }
            public void showError(int code, String message) { reply[0] = message; }
        });
        waitFor("reply", () -> reply[0] != null);
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof Envelope);
        return (T) reply[0];
    }

    private static String newMobile() {
        // Gives an 11-digit number starting 139: nextInt(90000000) plus 10000000 lies in
        // 10000000..99999999, so a draw of 5 gives 13910000005. Random numbers keep tests apart on
        // the shared server, where codes are looked up by mobile.
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
    }

    /** A user logged in with the saved token, the user centre's info fetched, as after login. */
    private String loggedIn(String password, String mobile, String payPassword, boolean wechat) throws Exception {
        // nanoTime gives a new name on every call, so two calls in one test make two accounts.
        name = "user" + System.nanoTime();
        // The token from registering is the login credential. The account then gets its password,
        // mobile, pay password and wechat flag, where null leaves that item unset, as the
        // wechat-only tests do with the password.
        String token = MumuStandIn.addAccount(name, "unused");
        AccountStandIn.setAccount(token, password, mobile, payPassword, wechat);
        String[] device = new String[1];
        // The device id is fetched and awaited before the token login starts.
        LoginHelper.fetchDeviceId(host, new LoginHelper.DeviceIdCallback() {
            public void onDeviceIdSuccess(String deviceId) { device[0] = deviceId; }
            public void onDeviceIdError(int code, String message) { device[0] = message; }
        });
        waitFor("reply", () -> device[0] != null);
        LoginEnvelope login = call(cb -> ServiceClient.getInstance().loginByPaToken(token, cb));
        // The mobile given here is saved with the login; it is null for a user without one.
        LoginHelper.saveLoginInfo(host, mobile, login);
        UserCenterEnvelope info = call(cb -> ServiceClient.getInstance().fetchUserCenter(0, cb));
        // Saved as well, so later reads of getUserCenterInfo find this user.
        AccountManager.getInstance().saveUserCenterInfo(UserCenterInfo.convert(info));
        // Returned for the calls that need it directly, as in
        // loginPasswordChangedByTicketTravelsInTheBody.
        return token;
    }

    private AccountSecurityFragment openSecurity() throws InterruptedException {
        host.showFragmentWithTag(new AccountSecurityFragment(), true, "AccountManageFragment");
        // The tests use the returned page only as a point the flow must reach.
        return fragment(host, AccountSecurityFragment.class);
    }

    private void clickRow(int position) throws InterruptedException {
        ListView list = host.findViewById(R.id.mumu_sdk_option_list);
        // The main looper is idled so work the click posts has run before the caller checks
        // anything.
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position) {
        ListView list = host.findViewById(R.id.mumu_sdk_option_list);
        // A fresh row view is built from the adapter with nothing to reuse, so the status reflects
        // the adapter's data now. The rows used are 0 mobile, 1 wechat, 2 login password and 3 pay
        // password.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.mumu_sdk_option_status)).getText().toString();
    }

    /**
     * row is the id of an input row, and the edit text inside that row is filled, so two rows
     * sharing the inner id stay apart.
     */
    private void type(int row, String text) {
        ((EditText) host.findViewById(row).findViewById(R.id.mumu_sdk_edit_text)).setText(text);
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the code button of an input row and returns the code the server sent to mobile. */
    private String sendCode(int row, String mobile) throws InterruptedException {
        // The code is read from the server's record for that mobile; waitFor polls until the
        // request the button sent has reached it.
        host.findViewById(row).findViewById(R.id.mumu_sdk_captcha_button).performClick();
        waitFor("sms", () -> AccountStandIn.lastCode(mobile) != null);
        return AccountStandIn.lastCode(mobile);
    }

    private void awaitToast(int stringRes) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(stringRes);
        // Compares with the latest toast, so a toast already last with the same text passes at
        // once; userCentrePasswordPagesSetThenChangeThePassword resets toasts for that reason.
        waitFor("toast", () -> text.equals(toast()));
    }

    /**
     * Any error reply counts as a failed login, so a wrong password and a lost connection both
     * give false.
     */
    private boolean logsIn(String password) throws InterruptedException {
        Object[] reply = new Object[1];
        ServiceClient.getInstance().loginByAccount(name, password, new ActivityCallback<LoginEnvelope>(host) {
            public void onSuccess(LoginEnvelope data) { reply[0] = true; }
            public void showError(int code, String message) { reply[0] = false; }
        });
        waitFor("reply", () -> reply[0] != null);
        return (Boolean) reply[0];
    }

    private DialogFragment dialog() {
        // Every dialog these tests check is looked up by the tag MessageDialog, whatever its
        // class.
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("MessageDialog");
    }

    /** The screen as the system makes it again, e.g. after a rotation. */
    private void recreate() {
        // A new activity instance is built, and its fragments and dialogs come back from saved
        // state, so views must be looked up again through the new host.
        host = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wechatUnbindIsConfirmedThenDone() throws Exception {
        loggedIn("pw123456", null, null, true);
        openSecurity();
        // Row 1 is the wechat row, and this user was made with wechat bound.
        assertEquals("已绑定", row(1));
        clickRow(1);
        assertTrue(dialog() instanceof WechatUnbindDialogFragment);
        recreate(); // the dialog and its page as the system makes them again
        // The confirm button comes from the dialog as rebuilt, so the unbind happens only if its
        // action outlives the rebuild.
        dialog().getView().findViewById(R.id.mumu_sdk_action_right).performClick();
        waitFor("toast", () -> "解绑成功".equals(toast()));
        // The row and the stored login both lose the binding.
        assertEquals("未绑定", row(1));
        assertFalse(AccountManager.getInstance().getValidLogin().bindWechat);
    }

    @Test
    public void logoutDialogStillActsWhenTheScreenIsRecreated() throws Exception {
        loggedIn("pw123456", null, null, true);
        host.showFragment(new SettingsFragment(), true);
        fragment(host, SettingsFragment.class);
        shadowOf((ListView) host.findViewById(R.id.mumu_sdk_menu_list)).performItemClick(3); // 退出登录
        recreate();
        // The rebuilt dialog's right button must still log out, which leaves no valid login.
        dialog().getView().findViewById(R.id.mumu_sdk_dialog_right).performClick();
        assertNull(AccountManager.getInstance().getValidLogin());
    }

    /** Waits for the WeChat QR code's picture, then the phone scans it. */
    private void scanWechatQrCode() throws InterruptedException {
        fragment(host, WechatQrFragment.class);
        // Returns once the ImageView has a drawable, that is, once the QR picture has been loaded.
        await(() -> ((ImageView) host.findViewById(R.id.mumu_sdk_wechat_qrcode_image)).getDrawable());
        // The scan uses the ticket handed out last, which belongs to this QR code.
        assertTrue(LoginStandIn.scanWechat(LoginStandIn.lastWechatTicket));
    }

    @Test
    public void wechatIsBoundByScanningItsQrCodeAfterThePasswordCheck() throws Exception {
        loggedIn("pw123456", null, null, false);
        openSecurity();
        assertEquals("未绑定", row(1));
        clickRow(1);
        // With a password and no mobile, the check page asks for the password in its second input.
        fragment(host, IdentifyUserFragment.class);
        type(R.id.mumu_sdk_captcha_input_second, "pw123456");
        click(R.id.mumu_sdk_submit_button);
        scanWechatQrCode();
        fragment(host, AccountSecurityFragment.class);
        assertEquals("已绑定", row(1));
    }

    @Test
    public void wechatOnlyUserIsWarnedInsteadOfUnbinding() throws Exception {
        // With no password set, row 1 opens a confirm dialog carrying the warning string, not the
        // unbind dialog.
        loggedIn(null, null, null, true);
        openSecurity();
        clickRow(1);
        assertTrue(dialog() instanceof ConfirmDialogFragment);
        assertEquals(host.getString(R.string.mumu_sdk_unbind_wechat_without_psw_warn),
                ((TextView) dialog().getView().findViewById(R.id.mumu_sdk_dialog_message)).getText().toString());
    }

    @Test
    public void changedMobileShowsAfterBothCodesAndAWrongCodeIsRefused() throws Exception {
        String oldMobile = newMobile();
        String mobile = newMobile();
        loggedIn("pw123456", oldMobile, null, false);
        openSecurity();
        assertEquals(oldMobile, row(0));
        clickRow(0);
        fragment(host, MobileBindFragment.class);
        click(R.id.mumu_sdk_change_mobile_button);
        fragment(host, IdentifyUserFragment.class);
        // The old mobile's SMS code proves the user on the check page.
        type(R.id.mumu_sdk_captcha_input_second, sendCode(R.id.mumu_sdk_captcha_input_second, oldMobile));
        click(R.id.mumu_sdk_submit_button);

        fragment(host, MobileBindFormFragment.class);
        type(R.id.mumu_sdk_captcha_input_first, mobile);
        String code = sendCode(R.id.mumu_sdk_captcha_input_second, mobile);
        // The wrong code is chosen to differ from the real one: 000000, unless that is the code
        // sent, then 111111.
        type(R.id.mumu_sdk_captcha_input_second, code.equals("000000") ? "111111" : "000000");
        click(R.id.mumu_sdk_submit_button);
        waitFor("toast", () -> "验证码错误或已失效".equals(toast()));
        // The real code then goes through on the same form.
        type(R.id.mumu_sdk_captcha_input_second, code);
        click(R.id.mumu_sdk_submit_button);

        awaitToast(R.string.mumu_sdk_bind_success);
        fragment(host, AccountSecurityFragment.class);
        assertEquals(mobile, row(0));
        // The security row and the stored login both carry the new number.
        assertEquals(mobile, AccountManager.getInstance().getValidLogin().getMobile());
    }

    @Test
    public void firstMobileIsBoundAfterThePasswordCheck() throws Exception {
        String mobile = newMobile();
        loggedIn("pw123456", null, null, false);
        openSecurity();
        clickRow(0);
        fragment(host, IdentifyUserFragment.class);
        // A wrong password keeps the user on the check page with its error toast before the right
        // one goes through.
        type(R.id.mumu_sdk_captcha_input_second, "wrong-pw");
        click(R.id.mumu_sdk_submit_button);
        waitFor("toast", () -> "密码错误".equals(toast()));
        type(R.id.mumu_sdk_captcha_input_second, "pw123456");
        click(R.id.mumu_sdk_submit_button);

        fragment(host, MobileBindFormFragment.class);
        type(R.id.mumu_sdk_captcha_input_first, mobile);
        type(R.id.mumu_sdk_captcha_input_second, sendCode(R.id.mumu_sdk_captcha_input_second, mobile));
        click(R.id.mumu_sdk_submit_button);
        fragment(host, AccountSecurityFragment.class);
        assertEquals(mobile, row(0));
    }

    @Test
    public void loginPasswordChangedBySmsCodeLogsIn() throws Exception {
        String mobile = newMobile();
        loggedIn("pw123456", mobile, null, false);
        openSecurity();
        // With a mobile on the account, row 2 opens ChangePasswordFragment directly; without one,
        // as in the next test, it goes through the password check first.
        clickRow(2);
        fragment(host, ChangePasswordFragment.class);
        // The SMS code goes into the row with id new_password_layout and the new password into the
        // confirm row, as this page lays them out.
        type(R.id.mumu_sdk_new_password_layout, sendCode(R.id.mumu_sdk_new_password_layout, mobile));
        type(R.id.mumu_sdk_confirm_password_layout, "newpw789");
        click(R.id.mumu_sdk_change_password_submit);
        awaitToast(R.string.mumu_sdk_user_center_pw_modify_success);
        fragment(host, AccountSecurityFragment.class);
        assertTrue(logsIn("newpw789"));
        // The old password no longer logs in.
        assertFalse(logsIn("pw123456"));
    }

    @Test
    public void loginPasswordChangedByTheOldOneAfterMatchingEntries() throws Exception {
        loggedIn("pw123456", null, null, false);
        openSecurity();
        clickRow(2);
        fragment(host, IdentifyUserFragment.class);
        type(R.id.mumu_sdk_captcha_input_second, "pw123456");
        click(R.id.mumu_sdk_submit_button);
        fragment(host, PasswordFragment.class);
        type(R.id.mumu_sdk_captcha_input_first, "newpw789");
        // The two entries differ by one character, so the page refuses them with the mismatch
        // toast.
        type(R.id.mumu_sdk_captcha_input_second, "newpw78");
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_inconsistent_password_input);
        type(R.id.mumu_sdk_captcha_input_second, "newpw789");
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_pw_modify_success);
        fragment(host, AccountSecurityFragment.class);
        assertTrue(logsIn("newpw789"));
    }

    @Test
    public void loginPasswordChangedByTicketTravelsInTheBody() throws Exception {
        String token = loggedIn("pw123456", null, null, false);
        // The ticket from checkPassword is what updatePassword takes along with the token; the
        // empty second argument is passed as is.
        CaptchaEnvelope check = call(cb -> ServiceClient.getInstance().checkPassword("pw123456", "", cb));
        call(cb -> ServiceClient.getInstance().updatePassword(token, check.ticket, "newpw789", cb));
        assertTrue(logsIn("newpw789"));
    }

    @Test
    public void postToASilentServerEndsInAnError() throws Exception {
        // The configured address is saved and put back in finally, so later tests reach the server
        // again.
        String standIn = System.getProperty("server.sdk.service.example");
        // Port 0 takes a free loopback port. The socket never accepts, so the request gets no
        // reply and has to end in the connect-failure message.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("server.sdk.service.example", "http://127.0.0.1:" + silent.getLocalPort());
            Object[] reply = new Object[1];
            ServiceClient.getInstance().updatePassword("pw123456", "newpw789", new ActivityCallback<Envelope>(host) {
                public void onSuccess(Envelope data) { reply[0] = data; }
                public void showError(int code, String message) { reply[0] = message; }
            });
            waitFor("error", () -> reply[0] != null);
            assertEquals(host.getString(R.string.mumu_sdk_login_error_connect_server_fialed), reply[0]);
        } finally {
            System.setProperty("server.sdk.service.example", standIn);
        }
    }

    /** On the password page: the new pay password twice; the security page then offers to change it. */
    private void setsPayPassword() throws InterruptedException {
        fragment(host, PasswordFragment.class);
        // Both entries match, unlike in the mismatch test.
        type(R.id.mumu_sdk_captcha_input_first, "135790");
        type(R.id.mumu_sdk_captcha_input_second, "135790");
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_set_pay_password_success);
        fragment(host, AccountSecurityFragment.class);
        // Row 3 now offers a change, since a pay password exists.
        assertEquals("更改", row(3));
    }

    @Test
    public void payPasswordIsSetAfterTheSmsCheck() throws Exception {
        String mobile = newMobile();
        loggedIn("pw123456", mobile, null, false);
        openSecurity();
        // Row 3 shows its not-set status for a user made without a pay password.
        assertEquals("未设置", row(3));
        clickRow(3);
        fragment(host, IdentifyUserFragment.class);
        // The SMS code sent to the account's mobile is the check here.
        type(R.id.mumu_sdk_captcha_input_second, sendCode(R.id.mumu_sdk_captcha_input_second, mobile));
        click(R.id.mumu_sdk_submit_button);
        setsPayPassword();
    }

    @Test
    public void wechatOnlyUserSetsThePayPasswordAfterTheWechatCheck() throws Exception {
        loggedIn(null, null, null, true);
        openSecurity();
        clickRow(3);
        // A wechat-only user proves itself with the QR scan instead of a password or code.
        scanWechatQrCode();
        setsPayPassword();
    }

    @Test
    public void payPasswordChangeNeedsTheCurrentOneAndCountsWrongTries() throws Exception {
        loggedIn("pw123456", null, "246810", false);
        openSecurity();
        clickRow(3);
        // An existing pay password sends row 3 to PayPasswordFragment, which asks for the current
        // one first.
        fragment(host, PayPasswordFragment.class);
        type(R.id.mumu_sdk_captcha_input_second, "111111");
        click(R.id.mumu_sdk_submit_button);
        TextView tip = host.findViewById(R.id.mumu_sdk_captcha_error);
        // A wrong entry shows the remaining tries in the error tip; waitFor polls the text until
        // the reply has set it.
        waitFor("reply", () -> "你还有4次输入机会！".equals(tip.getText().toString()));
        type(R.id.mumu_sdk_captcha_input_second, "246810");
        click(R.id.mumu_sdk_submit_button);
        fragment(host, PasswordFragment.class);
        type(R.id.mumu_sdk_captcha_input_first, "135790");
        type(R.id.mumu_sdk_captcha_input_second, "135790");
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_pw_modify_success);
        fragment(host, AccountSecurityFragment.class);
    }

    @Test
    public void switchedAccountReachesTheGame() throws Exception {
        loggedIn("pw123456", null, null, false);
        // The first account is kept aside; the second loggedIn call makes another account the
        // current one.
        LoginInfo first = AccountManager.getInstance().getValidLogin();
        loggedIn("pw123456", null, null, false);
        MuMuLoginInfo[] game = new MuMuLoginInfo[1];
        SdkApiImpl.getInstance().getHandler().setLoginCallback(info -> game[0] = info); // the game's login callback
        host.showFragment(new AccountSwitchFragment(), true);
        fragment(host, AccountSwitchFragment.class);
        android.widget.GridView grid = host.findViewById(R.id.mumu_sdk_account_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order is not assumed: position 0 is used when it holds the first account,
        // otherwise position 1.
        int position = ((LoginInfo) grid.getAdapter().getItem(0)).getUid() == first.getUid() ? 0 : 1;
        shadowOf(grid).performItemClick(position);
        waitFor("reply", () -> game[0] != null);
        assertEquals(0, game[0].getCode());
        // Code 0 is the success reply, and the game sees app1_ plus the uid, app1 being the app id
        // set in setUp.
        assertEquals("app1_" + first.getUid(), game[0].getUid());
        assertEquals(first.getUid(), AccountManager.getInstance().getValidLogin().getUid());
    }

    @Test
    public void oldMobileCodeThenNewMobileCodeChangesTheMobile() throws Exception {
        String oldMobile = newMobile();
        String mobile = newMobile();
        loggedIn("pw123456", oldMobile, null, false);
        host.showFragment(SmsCodeFragment.newInstance(), true);
        fragment(host, SmsCodeFragment.class);
        // The resend button sends the code to the current, old mobile.
        click(R.id.mumu_sdk_resend_button);
        waitFor("sms", () -> AccountStandIn.lastCode(oldMobile) != null);
        ((EditText) host.findViewById(R.id.mumu_sdk_code_input)).setText(AccountStandIn.lastCode(oldMobile));
        click(R.id.mumu_sdk_submit_button);

        fragment(host, BindMobileFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_phone_input)).setText(mobile);
        click(R.id.mumu_sdk_send_code_button);
        waitFor("sms", () -> AccountStandIn.lastCode(mobile) != null);
        ((EditText) host.findViewById(R.id.mumu_sdk_code_input)).setText(AccountStandIn.lastCode(mobile));
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_bind_success);
        assertEquals(mobile, AccountManager.getInstance().getValidLogin().getMobile());
        // The new number must reach both the stored login and the user-centre info kept under the
        // current uid.
        assertEquals(mobile, AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid()).getMobile());
    }

    @Test
    public void userCentrePasswordPagesSetThenChangeThePassword() throws Exception {
        String mobile = newMobile();
        // The user starts with no password, so PhoneInputFragment sets the first one.
        loggedIn(null, mobile, null, false);
        host.showFragment(PhoneInputFragment.newInstance(), true);
        fragment(host, PhoneInputFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_phone_input)).setText("first123");
        click(R.id.mumu_sdk_phone_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_set_pw_success);

        host.showFragment(ResetPasswordFragment.newInstance(), true);
        fragment(host, ResetPasswordFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_reset_account_input)).setText("first123");
        ((EditText) host.findViewById(R.id.mumu_sdk_password_input)).setText("second456");
        // ResetPasswordFragment takes the current password and a new one.
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_pw_modify_success);
        assertTrue(logsIn("second456"));

        host.showFragment(VerifyCodeFragment.newInstance(), true);
        fragment(host, VerifyCodeFragment.class);
        // VerifyCodeFragment changes the password with an SMS code instead of the old password.
        click(R.id.mumu_sdk_send_code_button);
        waitFor("sms", () -> AccountStandIn.lastCode(mobile) != null);
        ((EditText) host.findViewById(R.id.mumu_sdk_verify_account_input)).setText(AccountStandIn.lastCode(mobile));
        ((EditText) host.findViewById(R.id.mumu_sdk_password_input)).setText("third789");
        // The latest toast already has the same success text, so without this reset awaitToast
        // would pass before this submit is answered.
        ShadowToast.reset();
        click(R.id.mumu_sdk_submit_button);
        awaitToast(R.string.mumu_sdk_user_center_pw_modify_success);
        assertTrue(logsIn("third789"));
    }

    @Test
    public void passwordPagesLeftBeforeTheirReplyLeaveThePageBelow() throws Exception {
        loggedIn(null, newMobile(), null, false);
        openSecurity();
        host.showFragment(PhoneInputFragment.newInstance(), true);
        fragment(host, PhoneInputFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_phone_input)).setText("first123");
        // performClick without idling, so the request is still under way when the close button
        // leaves the page.
        host.findViewById(R.id.mumu_sdk_phone_submit_button).performClick();
        click(R.id.mumu_sdk_title_bar_close);
        // The server still applied the password set on the page that was closed.
        assertTrue(logsIn("first123"));
        host.showFragment(ResetPasswordFragment.newInstance(), true);
        fragment(host, ResetPasswordFragment.class);
        ((EditText) host.findViewById(R.id.mumu_sdk_reset_account_input)).setText("first123");
        ((EditText) host.findViewById(R.id.mumu_sdk_password_input)).setText("second456");
        host.findViewById(R.id.mumu_sdk_submit_button).performClick();
        click(R.id.mumu_sdk_title_bar_close);
        assertTrue(logsIn("second456"));
        Thread.sleep(300); // the first reply too
        shadowOf(Looper.getMainLooper()).idle();
        // After both late replies are handled, the page below the closed ones is still current, so
        // neither reply changed the page shown.
        assertTrue(host.getCurrentFragment() instanceof AccountSecurityFragment);
    }

    @Test
    public void dialogsCallTheirListenerOnlyFromTheConfirmButton() throws Exception {
        int[] confirmed = new int[1];
        // The left button must not run the listener.
        AlertDialogFragment.showAlert(host, () -> confirmed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getView().findViewById(R.id.mumu_sdk_dialog_left).performClick();
        assertEquals(0, confirmed[0]);
        AlertDialogFragment.showAlert(host, () -> confirmed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getView().findViewById(R.id.mumu_sdk_dialog_right).performClick();
        assertEquals(1, confirmed[0]);
        ConfirmDialogFragment.showMessageWithListener(host, R.string.mumu_sdk_wechat_skip_bind_mobile_warn,
                new ConfirmDialogFragment.DialogActionListener() {
                    public void onConfirm() { confirmed[0] += 10; }
                    public void onCancel() { confirmed[0] += 100; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getView().findViewById(R.id.mumu_sdk_dialog_right).performClick();
        // 11 is 1 from the alert's confirm plus 10 from onConfirm; a call to onCancel would have
        // added 100.
        assertEquals(11, confirmed[0]);
    }

    @Test
    public void codeEntryEnablesSubmitAtSixDigits() throws Exception {
        host.showFragment(new CodeInputFragment(), true);
        CodeInputFragment page = fragment(host, CodeInputFragment.class);
        // Only five of the six boxes are filled, with the digits 0 to 4.
        for (int i = 0; i < 5; i++) {
            page.codeInputs[i].setText(String.valueOf(i));
        }
        assertFalse(page.submitButton.isEnabled());
        page.codeInputs[5].setText("5");
        assertTrue(page.submitButton.isEnabled());
        // getCode joins the six boxes in order.
        assertEquals("012345", page.getCode());
    }
}
