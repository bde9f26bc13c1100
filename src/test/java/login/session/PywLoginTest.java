/*
 * Drives the PYW SDK's login screens under Robolectric as the game page and a user would, against
 * StandInServer, checking the callbacks sent to the page, the stored accounts, the tip dialogs and
 * the account chooser. setUp starts the server, clears PYW state and routes the platform's hybrid
 * calls into urls. top is the latest shown dialog and view searches the host activity's views, so
 * each step acts on whatever screen is showing. Later tests write accounts straight into the local
 * store to check how the chooser shows last-login times and handles a deletion.
 */
package login.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sdk.impl.GamePage.click;
import static sdk.impl.GamePage.paged;
import static sdk.impl.GamePage.toast;
import static sdk.impl.GamePage.type;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.sdk.web.PYWH5Plamform;

import account.store.AccountDao;
import account.store.ConfigManager;
import app.model.account.TipsConfig;
import app.prefs.SdkPrefs;
import pyw.ui.dialog.AccountListDialog;
import pyw.ui.dialog.BindPhoneDialog;
import pyw.ui.dialog.ErrorDialog;
import pyw.ui.dialog.MessageDialog;
import pyw.ui.dialog.RealNameAuthDialog;

import com.taldedor.sdk.entity.SDKUser;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.impl.GamePage;
import stubs.server.PywStandIn;
import stubs.server.StandInServer;

/** The PYW SDK's login side as the game page and the user drive it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PywLoginTest {
    static final String PHONE = "13800138000";
    /**
     * Every string the platform sends to the page, in order; paged checks it for a callback
     * prefix.
     */
    final List<String> urls = new ArrayList<>();
    StandInServer server;
    Activity activity;
    PYWH5Plamform platform;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // singletons live on between tests in this JVM
        GamePage.resetPyw();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = PYWH5Plamform.getInstance(activity);
        platform.setHybridCall(GamePage.page(urls::add));
        platform.setKey("hyrbird");
    }

    @After
    public void tearDown() {
        GamePage.restoreHub();
        server.stop();
    }

    /**
     * The most recently shown dialog, the screen a step is currently on.
     */
    Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    View view(String id) {
        return GamePage.view(activity, id);
    }

    void init() throws Exception {
        platform.init("{}");
        // init answers asynchronously, so the test waits for SessionState before anything else.
        waitFor("init", () -> SessionState.getInstance().isInitialized());
    }

    /** From the login start screen: phone, then the SMS code the stand-in sent; the welcome shows. */
    void enterByPhone(String phone) throws Exception {
        GamePage.enterByPhone(activity, phone);
        // The welcome is an ErrorDialog, or the real-name dialog when the server asks for
        // verification first.
        waitFor("welcome", () -> top() instanceof ErrorDialog || top() instanceof RealNameAuthDialog);
    }

    @Test
    public void initAnswersThePageOnceAndPayClosedToo() throws Exception {
        init();
        // Init must answer the page exactly once; the whole list is the failure message.
        assertEquals(urls.toString(), 1, urls.stream().filter(url -> url.contains("initCallback")).count());
        Bundle order = new Bundle();
        order.putString("sdk_extra_orderid", "o1");
        // Event 2 with an order bundle reaches the page as payCallback carrying that order id.
        SdkEventDispatcher.postEvent(2, order);
        waitFor("pay closed", () -> paged(urls, "payCallback({\"code\":0,\"msg\":\"\",\"data\":{\"sdk_extra_orderid\":\"o1\"}})"));
    }

    @Test
    public void newPhoneUserEntersBySmsCodeThenLogsInAgainFromTheChooser() throws Exception {
        PywStandIn.tipRealName = new String[]{"*", "*"};
        init();
        GamePage.pywLogin(platform);
        type(view("pywx_et_login_account"), PHONE);
        click(view("pywx_btn_entergame"));
        // The first tap sends a login SMS of type "1"; smsCode stays null until it has been sent.
        waitFor("sms", () -> PywStandIn.smsCode(PHONE, "1") != null);
        // Picks a code sure to be wrong: "111111" if the real code is "000000", otherwise
        // "000000".
        type(view("pywx_et_code"), "000000".equals(PywStandIn.smsCode(PHONE, "1")) ? "111111" : "000000");
        click(view("pywx_btn_entergame"));
        // A wrong code is reported to the page as loginCallback code 4.
        waitFor("wrong code", () -> paged(urls, "loginCallback({\"code\":4,\"msg\":\"验证码错误\""));
        type(view("pywx_et_code"), PywStandIn.smsCode(PHONE, "1"));
        click(view("pywx_btn_entergame"));
        waitFor("welcome", () -> top() instanceof ErrorDialog && paged(urls, "loginCallback({\"code\":0"));
        // The new phone user is stored as the latest account.
        assertEquals(PHONE, AccountDao.getInstance().getLatestUser().getUserName());

        // Switching logs out, tells the page with code 0 and shows the account chooser.
        click(view("pywx_tv_switch"));
        assertTrue(paged(urls, "logoutCallback({\"code\":0"));
        assertTrue(top() instanceof AccountListDialog);
        Dialog chooser = top();
        click(view("pywx_btn_entergame"));
        // Entering from the chooser logs in again and dismisses it.
        waitFor("welcome again", () -> top() instanceof ErrorDialog && !chooser.isShowing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndReopensTheChooser() throws Exception {
        init();
        SDKUser stored = new SDKUser();
        stored.setUserName("pyw200001");
        stored.setPwd("secret1");
        AccountDao.getInstance().saveUser(stored);
        // With a stored account and the logged-out flag set, attaching the activity opens the
        // chooser first.
        UserSession.getInstance().setLoggedOut(true);
        LoginManager.getInstance().attachActivity(activity);
        Dialog chooser = top();
        assertTrue(chooser instanceof AccountListDialog);
        // This link leads from the chooser to the account-and-password form.
        click(view("pywx_tv_fast_re"));
        type(view("pywx_et_login_account"), "pyw200001");
        type(view("pywx_et_login_pwd"), "wrong-pw");
        click(view("pywx_btn_entergame"));
        // A wrong password shows the server's message and opens a new chooser rather than the
        // first one.
        waitFor("chooser again", () -> top() instanceof AccountListDialog && top() != chooser);
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void resetPasswordLogsInWithTheNewPassword() throws Exception {
        PywStandIn.tipRealName = new String[]{"*", "*"};
        init();
        LoginManager.getInstance().attachActivity(activity);
        enterByPhone(PHONE);
        click(view("pywx_tv_switch"));
        click(view("pywx_tv_fast_re"));
        type(view("pywx_et_login_account"), PHONE);
        // Forgot-password sends an SMS of type "2" for the typed phone.
        click(view("pywx_tv_forget"));
        waitFor("sms", () -> PywStandIn.smsCode(PHONE, "2") != null);
        type(view("pywx_et_code"), PywStandIn.smsCode(PHONE, "2"));
        click(view("pywx_btn_entergame"));
        // After the code is accepted, the account field is reused for the new password.
        type(view("pywx_et_login_account"), "newpass1");
        click(view("pywx_btn_entergame"));
        waitFor("welcome", () -> top() instanceof ErrorDialog);
        // The stored account now keeps the new password.
        assertEquals("newpass1", AccountDao.getInstance().getLatestUser().getPwd());
    }

    @Test
    public void failedLoginWithoutAListenerShowsItsMessage() {
        // With no listener set, a failed login has only the toast to show its message.
        SdkListenerRegistry.setListener(null);
        LoginManager.getInstance().onLoginFailed("账号或密码错误");
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void realNameVerificationCompletes() throws Exception {
        init();
        LoginManager.getInstance().attachActivity(activity);
        enterByPhone(PHONE);
        waitFor("real-name tip", () -> top() instanceof RealNameAuthDialog);
        type(view("pyw_et_name"), "张三");
        type(view("pyw_et_sms"), "110105194912310021");
        // The dialog's confirm button submits the name and ID number.
        click(view("pyw_btn_exit_ensure"));
        // The first number is refused with the ID-number error tip; the second, differing only in
        // its last character, is accepted.
        waitFor("refused", () -> "身份证号码有误".equals(((TextView) view("pyw_tv_tips")).getText().toString()));
        // After a refusal the ID field still brings up the keyboard on focus.
        assertTrue(((TextView) view("pyw_et_sms")).getShowSoftInputOnFocus());
        type(view("pyw_et_sms"), "11010519491231002X");
        click(view("pyw_btn_exit_ensure"));
        waitFor("verified", () -> UserSession.getInstance().getUser().isVerifyed());
        assertEquals("实名完成", toast());
    }

    @Test
    public void bindPhoneDialogBindsAndCopiesTheGiftCode() throws Exception {
        PywStandIn.tipRealName = new String[]{"*", "*"};
        // With these PywStandIn tip settings, the bind-phone dialog follows the fast registration.
        PywStandIn.tipBindPhone = new String[]{"0", "*"};
        init();
        LoginManager.getInstance().attachActivity(activity);
        click(view("pywx_fast_re"));
        click(view("pyw_btn_exit_ensure"));
        waitFor("bind tip", () -> top() instanceof BindPhoneDialog);
        String phone = "13900139000";
        type(view("pyw_et_phone"), phone);
        click(view("pyw_btn_sms"));
        // Binding uses an SMS of type "3".
        waitFor("sms", () -> PywStandIn.smsCode(phone, "3") != null);
        type(view("pyw_et_sms"), PywStandIn.smsCode(phone, "3"));
        click(view("pyw_btn_ensure"));
        waitFor("gift", () -> view("pyw_layout_gift").getVisibility() == View.VISIBLE);
        // Taking the gift copies a code beginning with PYW to the clipboard and shows a
        // MessageDialog.
        click(view("pyw_btn_getgift"));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("PYW"));
        assertTrue(top() instanceof MessageDialog);
        assertEquals(phone, UserSession.getInstance().getUser().getPhoneNo());
    }

    @Test
    public void bindPhoneReminderHasItsOwnDailyPromptTime() throws Exception {
        TipsScheduler tips = TipsScheduler.getInstance();
        TipsConfig config = new TipsConfig();
        // Login delay "#" and session delay "0", with the session starting now.
        config.bindPhoneLoginDelay = "#";
        config.bindPhoneSessionDelay = "0";
        tips.setConfig(config);
        tips.setSessionStart(System.currentTimeMillis() / 1000);
        // The real-name dialog's prompt time set to now still leaves the bind-phone message 45061
        // scheduled.
        SdkPrefs.setPromptTime("UnauthTipsDialog", System.currentTimeMillis() / 1000);
        tips.checkBindPhoneTips(false);
        assertTrue(tips.handler.hasMessages(45061));
        tips.cancelAllTips();
        // Only the bind-phone dialog's own prompt time, set to now, stops it from being scheduled.
        SdkPrefs.setPromptTime("BindPhoneTipsDialog", System.currentTimeMillis() / 1000);
        tips.checkBindPhoneTips(false);
        assertTrue(!tips.handler.hasMessages(45061));
    }

    /** Stores the account name with its last login at time. */
    void store(String name, long time) {
        // Saves the account, then overwrites the extra8 column of the info row whose extra0 is the
        // name with the given time in milliseconds.
        SDKUser stored = new SDKUser();
        stored.setUserName(name);
        stored.setPwd("secret1");
        AccountDao.getInstance().saveUser(stored);
        ContentValues old = new ContentValues();
        old.put("extra8", time);
        ConfigManager.getInstance().getWritableDatabase().update("info", old, "extra0=?", new String[]{name});
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void chooserCountsDaysAcrossMonths() throws Exception {
        // Forty days back always crosses at least one month boundary, yet the chooser must still
        // count 40 days.
        store("pyw200001", System.currentTimeMillis() - 40L * 86400000L);
        new AccountListDialog(activity).show();
        assertEquals("40天前", text("pywx_tv_user_time"));
    }

    @Test
    public void chooserCountsWholeHoursOfTheSameDay() throws Exception {
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now half past noon
        TimeZone.setDefault(new SimpleTimeZone((int) (45000000L - now % 86400000L), "noon"));
        try {
            // Three hours before 12:30 is 09:30, still the same local day, so the chooser counts
            // hours, not days.
            store("pyw200001", now - 3 * 3600000L);
            new AccountListDialog(activity).show();
            assertEquals("3小时前", text("pywx_tv_user_time"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deletingTheChosenAccountChoosesTheNextOne() throws Exception {
        // The account saved with the later time is the one the chooser shows first.
        store("pyw200001", System.currentTimeMillis() - 3600000L);
        store("pyw200002", System.currentTimeMillis());
        new AccountListDialog(activity).show();
        assertEquals("pyw200002", text("pywx_tv_user_name"));
        click(view("pywx_iv_xiala"));
        // The arrow opens the account list, where the shown account is deleted.
        click(view("pywx_tv_delete"));
        ListView rows = (ListView) view("pywx_listView");
        // Clicks the view in the first remaining row that has the arrow's id; the chooser then
        // shows the other account.
        click(rows.getChildAt(0).findViewById(view("pywx_iv_xiala").getId()));
        assertEquals("pyw200001", text("pywx_tv_user_name"));
    }
}
