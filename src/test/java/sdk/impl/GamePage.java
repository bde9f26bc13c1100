package sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mumu.services.activity.PaymentActivity;
import com.mumu.services.data.bean.LoginInfo;
import com.netease.fenvonix.external.Api;
import com.netease.fenvonix.external.HubApi;
import com.netease.fenvonix.external.data.PayInfo;
import com.netease.fenvonix.external.data.UserInfo;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.yhzrpyw.fenvonix.mumu.R;
import com.zalnevex.hyrbird.game.MainActivity;
import com.zalnevex.hyrbird.game.StartActivity;
import com.zalnevex.plugin.qk.HubActionAdapter;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.store.ConfigManager;
import app.activity.ActivityCollector;
import api.service.ServiceClient;
import app.net.RequestManager;
import fenvonix.core.HubDelegate;
import login.session.LoginManager;
import login.session.SessionState;
import login.session.TipsScheduler;
import login.session.UserSession;
import sdk.account.AccountManager;
import stubs.server.MumuStandIn;
import stubs.server.PywStandIn;
import stubs.server.StandInServer;

/**
 * The game's page as the tests drive it: the SDK as a new process has it, waits that run the main
 * looper, and the H5 platform on a plain activity with its page loads handed to the test.
 */
public final class GamePage {
    private GamePage() {
    }

    /** For each test: the stand-in server up and the SDK as a new process has it; the server stops after. */
    public static final class Sdk extends ExternalResource {
        /**
         * Started in before and stopped in after, so each test has its own server.
         */
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            // The server starts before the reset, so the reset SDK talks to a running server.
            server = StandInServer.start();
            resetSdk();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** The SDK's singletons outlive a test's application; a new process starts without them. */
    public static void resetSdk() {
        // Nulling the instances makes the next getInstance build them again from storage, as a new
        // process would.
        AccountManager.instance = null;
        SdkApiImpl.instance = null;
        SdkApiImpl.setApplication(RuntimeEnvironment.getApplication()); // as the application's attach does
        ActivityCollector.activities.clear(); // hosts of earlier tests
    }

    /** The app config the SDK's init saves, and the request values it sets from it. */
    public static void appConfigured() {
        AccountManager.saveAppConfig(false, "app1", "key1");
        // Needs the saved config first, because the client id comes from the account manager.
        ServiceClient.getInstance().setAppInfo("app1", AccountManager.getInstance().getClientId(), "mumu");
    }

    /** Runs the main looper until value gives something, for 15 s at the most. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        // The value is checked before the looper first runs, so a ready value returns at once.
        // After 15 s it returns null without failing, and callers assert on that.
        T v = null;
        for (long end = System.currentTimeMillis() + 15000; (v = value.get()) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Each 20 ms pause lets background work finish; idle then runs whatever it posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    /** Runs the main looper until done, failing after 10 s. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Unlike await, this fails the test when the time runs out.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The hub's own channel implementation while resetPyw's stands in for it. */
    private static HubApi hubImpl;

    /**
     * The PYW SDK's singletons as a new process has them, and the hub's channel implementation
     * replaced by one that does nothing until restoreHub.
     */
    public static void resetPyw() {
        // Clears only the application field, not the instance that resetSdk replaces.
        SdkApiImpl.getInstance().application = null;
        if (ConfigManager.instance != null) {
            // The old config store is closed before its instance is dropped.
            ConfigManager.instance.close();
        }
        ConfigManager.instance = null;
        RequestManager.instance = null;
        UserSession.UserSessionHolder.instance = new UserSession();
        LoginManager.LoginManagerHolder.instance = new LoginManager();
        SessionState.instance = new SessionState();
        TipsScheduler.instance = null;
        // The real channel implementation is saved before it is swapped out, so restoreHub can put
        // it back.
        HubDelegate hub = (HubDelegate) Api.getInstance();
        hubImpl = hub.hubImpl;
        // The proxy answers false to boolean calls and null to every other call.
        hub.hubImpl = (HubApi) Proxy.newProxyInstance(HubApi.class.getClassLoader(), new Class[]{HubApi.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
    }

    /**
     * Call only after resetPyw; before that the saved field is null.
     */
    public static void restoreHub() {
        ((HubDelegate) Api.getInstance()).hubImpl = hubImpl;
    }

    /** The page's login whose channel login ends without a user: the PYW SDK's login dialogs open. */
    public static void pywLogin(PYWH5Plamform platform) {
        platform.login("{}");
        ((HubDelegate) Api.getInstance()).onLogin(1, "登录失败", new UserInfo());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the latest dialog if it shows, else of activity. */
    public static View view(Activity activity, String id) {
        // The id is looked up by name at run time, so an unknown name gives 0 and nothing is
        // found.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that is showing is searched first; when the view is not in it, the activity is
        // searched instead.
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
        return found != null ? found : activity.findViewById(res);
    }

    /** On the PYW login's start screen: the phone, then the SMS code the stand-in sent for it. */
    public static void enterByPhone(Activity activity, String phone) throws InterruptedException {
        type(view(activity, "pywx_et_login_account"), phone);
        // The same button is pressed twice: first to send the code, then to submit it.
        click(view(activity, "pywx_btn_entergame"));
        waitFor("sms", () -> PywStandIn.smsCode(phone, "1") != null);
        type(view(activity, "pywx_et_code"), PywStandIn.smsCode(phone, "1"));
        click(view(activity, "pywx_btn_entergame"));
    }

    public static Intent next(Activity activity) throws InterruptedException {
        // Returns null after 15 s when nothing was started, and each call removes the intent it
        // returns.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** Runs the main looper until host shows a fragment of type with its view, and returns it. */
    public static <F extends Fragment> F fragment(PaymentActivity host, Class<F> type) throws InterruptedException {
        // Waits for the view as well as the fragment, so a fragment that is added but has no view
        // yet does not count.
        waitFor("page " + type.getSimpleName(), () -> type.isInstance(host.getCurrentFragment()) && host.getCurrentFragment().getView() != null);
        return type.cast(host.getCurrentFragment());
    }

    /** The text of the latest toast, null when none showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast's own text view, so only toasts with that layout give text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.mumu_sdk_toast_text)).getText().toString();
    }

    /** Sets the text of view, a TextView. */
    public static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Clicks view and runs the main looper. */
    public static void click(View view) {
        view.performClick();
        // Running the looper right after the click lets the click's posted work take effect before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a page load in urls is a call of the H5 SDK that starts with start. */
    public static boolean paged(List<String> urls, String start) {
        return urls.stream().anyMatch(url -> url.startsWith("javascript:window.H5Sdk." + start));
    }

    /** The game page's login with a saved login of this token (and uid, 0 when it has none). */
    public static void savedLogin(Activity game, int uid, String token) {
        LoginInfo saved = new LoginInfo();
        saved.setUid(uid);
        saved.setToken(token);
        saved.setLogin(true);
        AccountManager.getInstance().setCurrentLogin(saved);
        // The platform login picks up the login stored just above.
        PYWH5Plamform.getInstance(game).login("{}");
    }

    /** A page that hands each load to pageLoads. */
    public static HybridCallback page(Consumer<String> pageLoads) {
        return new HybridCallback() {
            public void webViewLoad(String url) { pageLoads.accept(url); }
            public void onLogout() { }
            public void showAppFloatView() { }
            public void showMask() { }
            public void showWarnning(String warnning) { }
            public void noWarnning() { }
        };
    }

    /**
     * The splash inits the SDK (without a newer agreement no privacy screen comes between) and opens
     * the game screen; the game's page is then up on the H5 platform.
     */
    public static Activity startGame(Consumer<String> pageLoads) throws InterruptedException {
        MumuStandIn.agreementTime = 0;
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash must start the game screen, but a plain activity stands in for that screen as
        // the platform's host.
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PYWH5Plamform platform = PYWH5Plamform.getInstance(game);
        // The platform is reset before it gets the page and is initialised, so state from an
        // earlier test is gone.
        platform.reset();
        platform.setHybridCall(page(pageLoads));
        platform.init("{}");
        hubEvents.clear();
        Api.getInstance().unregister(hubListener); // one listener, whichever test registered it
        Api.getInstance().register(hubListener);
        return game;
    }

    /** What the hub told the game since startGame, as the channel hears it: "logout", "quit CONFIRM", "pay CODE". */
    public static final List<String> hubEvents = new CopyOnWriteArrayList<>();
    /**
     * hubEvents is a copy-on-write list, so callbacks can add to it while a test reads it through
     * a stream.
     */
    private static final HubActionAdapter hubListener = new HubActionAdapter() {
        @Override
        public void onLogout() {
            hubEvents.add("logout");
        }

        @Override
        public void onQuit(boolean confirm) {
            hubEvents.add("quit " + confirm);
        }

        @Override
        public void onPay(int errCode, String errMsg, PayInfo payInfo) {
            hubEvents.add("pay " + errCode);
        }
    };
}
