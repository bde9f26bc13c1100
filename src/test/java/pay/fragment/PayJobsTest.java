package pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.await;
import static sdk.impl.GamePage.fragment;
import static sdk.impl.GamePage.next;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.activity.PayDummyActivity;
import com.mumu.services.core.Const;
import com.mumu.services.usercenter.sdkcoinview.PayMethodView;
import com.mumu.services.view.NewTitleBarView;
import com.taldedor.sdk.web.PYWH5Plamform;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.CoinHelpFragment;
import app.account.CoinPayFragment;
import app.account.CustomRechargeFragment;
import app.account.IdentifyUserFragment;
import app.account.PasswordFragment;
import app.account.PaySuccessFragment;
import app.account.UserCenterFragment;
import app.coupon.ui.CouponChoiceFragment;
import app.sdk.core.util.R;
import app.sdk.util.ResourceIds.IdRes;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import sdk.impl.SdkApiImpl;
import stubs.server.AccountStandIn;
import stubs.server.MumuStandIn;
import stubs.server.PayStandIn;

/** The game's pay through LdChannel to the pay screen, its channels, and the wallet's recharge. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * A plain activity that hosts the H5 platform; loggedIn sets it, and the pay intents are
     * started from it.
     */
    private Activity game;
    private String userToken;
    /**
     * Set only by payHost and kept so tests can recreate the host or run it through its lifecycle;
     * the recharge test builds its host directly and leaves this null.
     */
    private ActivityController<LaunchActivity> payHost;

    /** The first pay result the game's channel (LdChannel, a hub listener) received, null before one. */
    private static Integer payResult() {
        // Parses the code after the four-character "pay " prefix, so "pay 7" gives 7. Later pay
        // events are ignored, and with no pay event it returns null, which keeps await polling.
        return GamePage.hubEvents.stream().filter(e -> e.startsWith("pay ")).map(e -> Integer.valueOf(e.substring(4))).findFirst().orElse(null);
    }

    /** The game is up and a user with pay password 123456 logged in. */
    private void loggedIn() throws Exception {
        // Page loads are not needed by these tests, so they are dropped.
        game = GamePage.startGame(url -> { });
        userToken = MumuStandIn.addAccount("玩家九", "pw123456");
        AccountStandIn.setAccount(userToken, "pw123456", null, "123456", false);
        GamePage.savedLogin(game, MumuStandIn.uid(userToken), userToken);
        // Login completes asynchronously, and a game uid in the account manager is the sign it
        // finished; after 15 s await gives null and this assert fails.
        assertNotNull(await(() -> AccountManager.getInstance().getValidLogin().getGameUid()));
    }

    /** The game page pays 1 yuan for order sn9; the pay screen lists the server's methods. */
    private LaunchActivity payScreen() throws Exception {
        loggedIn();
        // The price 1.00 is the 100 that the coin test later takes from the balance.
        PYWH5Plamform.getInstance(game).pay("{\"price\":\"1.00\",\"orderID\":\"o9\",\"productId\":\"p9\","
                + "\"productName\":\"10元宝\",\"channel_order_sn\":\"sn9\"}");
        // next takes the intent the platform started, and the host is built from it.
        return payHost(next(game));
    }

    private LaunchActivity payHost(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume.
        payHost = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        LaunchActivity host = payHost.get();
        // The coin method showing is the sign that the server's method list has arrived, so this
        // only builds pay screens that offer coin.
        assertNotNull(await(() -> method(host, "payment_sdk_coin")));
        return host;
    }

    /**
     * Returns null rather than failing, so callers can both wait for a method through await and
     * assert that one is absent. Every child of the container is cast to PayMethodView, and hidden
     * methods count as absent.
     */
    private static PayMethodView method(Activity host, String key) {
        ViewGroup methods = host.findViewById(R.id.mumu_pay_method_container);
        for (int i = 0; methods != null && i < methods.getChildCount(); i++) {
            PayMethodView view = (PayMethodView) methods.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE && key.equals(view.getPayMethodKey())) {
                return view;
            }
        }
        return null;
    }

    private static void payWith(LaunchActivity host, String key) {
        // The method must be visible, or method returns null and this throws. The method is
        // selected first, then the confirm button pays with it.
        method(host, key).performClick();
        host.findViewById(R.id.mumu_confirm_ll).performClick();
    }

    private static ImageView qrImage(LaunchActivity host) throws InterruptedException {
        // Waits up to 10 s for the QR fragment, then up to 15 s for the image to get a drawable;
        // on timeout it returns null for the caller's assert.
        fragment(host, PayQrCodeFragment.class);
        return await(() -> {
            ImageView image = host.findViewById(IdRes.pay_qr_image);
            return image.getDrawable() != null ? image : null;
        });
    }

    @Test
    public void qrPageShowsCodeAndReportsUnpaidWhenClosed() throws Exception {
        LaunchActivity host = payScreen();
        assertNotNull(method(host, "payment_alipay_qrcode"));
        assertNotNull(method(host, "payment_alipay_app"));
        assertNotNull(method(host, "payment_weixin_h5"));
        // The three asserts above only check that those methods are listed; this test pays with
        // weixin_qrcode.
        payWith(host, "payment_weixin_qrcode");
        assertNotNull(qrImage(host));

        ((NewTitleBarView) host.findViewById(IdRes.title_bar)).closeView.performClick();
        // Closing the QR page before any payment reports the pending code to the game and finishes
        // the host.
        assertEquals(Const.PayResult.PAYING.code, (int) await(PayJobsTest::payResult));
        assertTrue(host.isFinishing());
    }

    @Test
    public void qrOrderPaidShowsSuccessAndReportsIt() throws Exception {
        LaunchActivity host = payScreen();
        payWith(host, "payment_alipay_qrcode");
        assertNotNull(qrImage(host));
        PayStandIn.markPaid("sn9");

        // The result shows before the recreate, so the restored host is checked against a result
        // it already had.
        fragment(host, PayResultFragment.class);
        host = payHost.recreate().get(); // the result screen keeps its result
        fragment(host, PayResultFragment.class);
        assertEquals(host.getString(R.string.mumu_sdk_pay_success),
                ((TextView) host.findViewById(IdRes.pay_result_text)).getText().toString());
        host.findViewById(IdRes.pay_result_button).performClick();
        assertEquals(Const.PayResult.SUCCESS.code, (int) await(PayJobsTest::payResult));
    }

    @Test
    public void payAppAnswersUnpaidToGame() throws Exception {
        LaunchActivity host = payScreen();
        payWith(host, "payment_alipay_app");
        // The host's request to the pay app; next removes it from the started-activity queue.
        Intent request = next(host);
        // The dummy pay app answers and finishes by itself, and its result is read only after
        // that.
        PayDummyActivity payApp = Robolectric.buildActivity(PayDummyActivity.class, request).setup().get();
        waitFor("pay app finished", payApp::isFinishing);

        // Robolectric does not pass results between activities, so the pay app's result code and
        // intent are handed to the host here.
        shadowOf(host).receiveResult(request, shadowOf(payApp).getResultCode(), shadowOf(payApp).getResultIntent());
        // A pay app answer without payment reaches the game as pending.
        assertEquals(Const.PayResult.PAYING.code, (int) await(PayJobsTest::payResult));
    }

    /**
     * Puts one character in each of the six boxes, so code needs at least six characters, then
     * submits.
     */
    private static void enterCode(LaunchActivity host, String code) {
        int[] inputs = {IdRes.code_input_1, IdRes.code_input_2, IdRes.code_input_3, IdRes.code_input_4,
                IdRes.code_input_5, IdRes.code_input_6};
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) host.findViewById(inputs[i])).setText(code.substring(i, i + 1));
        }
        host.findViewById(IdRes.submit_button).performClick();
    }

    @Test
    public void coinPayWithPayPasswordPaysFromBalance() throws Exception {
        LaunchActivity host = payScreen();
        // Read before paying, so the assert can check the exact amount taken.
        long balance = PayStandIn.coinBalance(userToken);
        payWith(host, "payment_sdk_coin");
        fragment(host, CoinPayFragment.class);
        enterCode(host, "123456");

        fragment(host, PayResultFragment.class);
        // The 1.00 price comes off as 100, so the balance counts hundredths.
        assertEquals(balance - 100, PayStandIn.coinBalance(userToken));
        host.findViewById(IdRes.pay_result_button).performClick();
        assertEquals(Const.PayResult.SUCCESS.code, (int) await(PayJobsTest::payResult));
    }

    /** A price in cents through the SDK's pay: the coupon order, the coupon picker and the coin pay keep each cent. */
    @Test
    public void centPriceIsCountedToTheCent() throws Exception {
        loggedIn();
        // Pays through SdkApiImpl instead of the page; the empty strings fill its other arguments
        // and its result callback is ignored.
        SdkApiImpl.getInstance().pay(game, "sn8", "p8", "元宝", "0.29", "", "", "", "", result -> { });
        LaunchActivity host = payHost(next(game));
        // 0.29 becomes a shouldPay of 29, with no cent lost to rounding.
        assertEquals(29, await(() -> host.payInfo.getOrder()).getShouldPay());
        method(host, "payment_alipay_app").performClick();
        host.findViewById(R.id.mumu_tv_coupon).performClick();
        fragment(host, CouponChoiceFragment.class);
        ListView coupons = host.findViewById(R.id.mumu_sdk_coupon_choice_list);
        coupons.getAdapter().getView(0, null, coupons).performClick(); // "no coupon"
        // Picking no coupon leaves the 29 as it was.
        assertEquals(29, host.payInfo.getOrder().getShouldPay());

        long balance = PayStandIn.coinBalance(userToken);
        // Waits for the pay page to come back after the picker.
        fragment(host, PayFragment.class);
        payWith(host, "payment_sdk_coin");
        fragment(host, CoinPayFragment.class);
        enterCode(host, "123456");
        fragment(host, PayResultFragment.class);
        assertEquals(balance - 29, PayStandIn.coinBalance(userToken));
    }

    @Test
    public void coinPayAfterTheAppWasInTheBackgroundShowsItsResult() throws Exception {
        LaunchActivity host = payScreen();
        payWith(host, "payment_sdk_coin");
        fragment(host, CoinPayFragment.class);
        // The host goes through pause to resume while the coin page is open; the fragment wait
        // below is the only check and fails after 10 s.
        payHost.pause().stop().restart().start().resume();
        enterCode(host, "123456");
        fragment(host, PayResultFragment.class);
    }

    @Test
    public void payPasswordSetFromTheCoinPayGuideReturnsToThePayPage() throws Exception {
        LaunchActivity host = payScreen();
        String mobile = "13912345678";
        AccountStandIn.setAccount(userToken, "pw123456", mobile, null, false);
        // the user centre keeps the user's info, which tells the pay page there is no pay password yet
        H5LaunchActivity centre = Robolectric.buildActivity(H5LaunchActivity.class).setup().get();
        // The user centre loads the user's info into the account manager, and the pay page reads
        // it there; this must finish before coin is tapped.
        centre.showFragment(new UserCenterFragment());
        waitFor("user info", () -> AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid()) != null);
        payWith(host, "payment_sdk_coin");
        // With no pay password, coin pay opens the help page instead of the coin pay page.
        fragment(host, CoinHelpFragment.class);
        GamePage.click(host.findViewById(IdRes.goods_info_entry));

        fragment(host, IdentifyUserFragment.class);
        View codeRow = host.findViewById(R.id.mumu_sdk_captcha_input_second);
        GamePage.click(codeRow.findViewById(R.id.mumu_sdk_captcha_button));
        waitFor("sms", () -> AccountStandIn.lastCode(mobile) != null);
        GamePage.type(codeRow.findViewById(R.id.mumu_sdk_edit_text), AccountStandIn.lastCode(mobile));
        GamePage.click(host.findViewById(IdRes.submit_button));
        fragment(host, PasswordFragment.class);
        // The new pay password, entered in both fields.
        GamePage.type(host.findViewById(R.id.mumu_sdk_captcha_input_first).findViewById(R.id.mumu_sdk_edit_text), "135790");
        GamePage.type(host.findViewById(R.id.mumu_sdk_captcha_input_second).findViewById(R.id.mumu_sdk_edit_text), "135790");
        GamePage.click(host.findViewById(IdRes.submit_button));

        // Setting the password returns to the pay page, where coin now opens the coin pay page.
        fragment(host, PayFragment.class);
        assertNotNull(await(() -> method(host, "payment_sdk_coin")));
        payWith(host, "payment_sdk_coin");
        fragment(host, CoinPayFragment.class);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        LaunchActivity host = payScreen();
        long balance = PayStandIn.coinBalance(userToken);
        payWith(host, "payment_sdk_coin");
        CoinPayFragment coinPay = fragment(host, CoinPayFragment.class);
        // Not the 123456 that loggedIn set.
        enterCode(host, "654321");

        // The refusal shows in the fragment's status text; if it never shows, await gives null and
        // the next line throws.
        TextView status = await(() -> coinPay.statusText.getVisibility() == View.VISIBLE ? coinPay.statusText : null);
        // The full status text is the assert message, so a failure shows what was on screen.
        assertTrue(status.getText().toString(), status.getText().toString().contains("4"));
        assertEquals(balance, PayStandIn.coinBalance(userToken));
        // Checked at once, without waiting: no pay result has reached the game.
        assertNull(payResult());
    }

    @Test
    public void customRechargeCreatesOrderAndPaidOrderAddsCoins() throws Exception {
        loggedIn();
        H5LaunchActivity wallet = Robolectric.buildActivity(H5LaunchActivity.class).setup().get();
        wallet.showFragment(CustomRechargeFragment.newInstance(100, 99));
        CustomRechargeFragment recharge = fragment(wallet, CustomRechargeFragment.class);
        ((EditText) wallet.findViewById(IdRes.amount_input)).setText("1.5");
        wallet.findViewById(IdRes.submit_button).performClick();

        // Submitting creates the order and starts a pay host; the intent's order id is the one
        // marked paid below.
        Intent intent = next(wallet);
        assertEquals(2, intent.getIntExtra("pay_type", 0));
        String orderId = intent.getStringExtra("app_order_id");
        // Built directly, not through payHost, because payHost waits for the coin method, which
        // this host must not offer.
        LaunchActivity host = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertNotNull(await(() -> method(host, "payment_weixin_qrcode")));
        assertNull(method(host, "payment_sdk_coin"));
        long balance = PayStandIn.coinBalance(userToken);
        payWith(host, "payment_weixin_qrcode");
        assertNotNull(qrImage(host));
        PayStandIn.markPaid(orderId);

        // A recharge ends on the success page, not on the pay result page.
        fragment(host, PaySuccessFragment.class);
        assertEquals(balance + 150, PayStandIn.coinBalance(userToken));
        assertNotNull(recharge);
        // closing the paid result ends the pay host, not the pay again
        ((NewTitleBarView) host.findViewById(IdRes.title_bar)).closeView.performClick();
        assertTrue(host.isFinishing());
    }
}
