/*
 * Base host that every SDK screen runs in: onCreate inflates one fragment container and registers
 * the host with ActivityCollector, and onDestroy unregisters it. Pages navigate through
 * showFragment and the back stack methods, which all end in a replace on that container, and many
 * alias methods forward to the same few calls. Login pages end through deliverLoginResult or
 * onLoginCancel, which notify the game's handler and finish. Pay pages share payInfo, payStatus
 * and payResultSent, so completePay reports one result per host whether a page calls it or
 * onDestroy does.
 */
package com.mumu.services.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mumu.services.core.Const;
import com.mumu.services.external.MuMuLoginInfo;
import com.yhzrpyw.fenvonix.mumu.R;

import app.activity.ActivityCollector;
import pay.fragment.PayInfo;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;

/**
 * Host of the SDK's screens (InputFieldFragment pages) over the game. While any host is open the
 * game is told that SDK UI is showing (ActivityCollector).
 */
public class PaymentActivity extends FragmentActivity {
    /** The payment this host was opened for, null otherwise. */
    public PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain mumu_sdk_fragment_container, which every page transaction and
        // getCurrentFragment use.
        setContentView(R.layout.mumu_sdk_activity_host);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // isFinishing is false when the system destroys the host only to re-create it, so a
        // rotation sends no result and only a real close does. Example: payStatus never set
        // reports CANCELED, and FAILED reports FAILED.
        if (payInfo != null && isFinishing()) {
            // finish is false because the host is already closing; payResultSent stops a result
            // that a page already sent from being sent again.
            completePay(payStatus == Const.PayStatus.SUCCESS ? Const.PayResult.SUCCESS
                    : payStatus == Const.PayStatus.FAILED ? Const.PayResult.FAILED : Const.PayResult.CANCELED, false);
        }
        if (closeAction != null) {
            // Runs on every destroy, including one for re-creation where isFinishing is false.
            closeAction.run();
        }
        super.onDestroy();
    }

    /** Shows the page in place of the current one. */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, false, null);
    }

    public Fragment getCurrentFragment() {
        // Null until the first page's transaction has run, since commitAllowingStateLoss schedules
        // it rather than running it at once.
        return getSupportFragmentManager().findFragmentById(R.id.mumu_sdk_fragment_container);
    }

    /** Work a page leaves for when this host has closed. */
    private Runnable closeAction;

    /** Runs action once this host is gone (onDestroy), e.g. a logout after a closing notice. */
    public void runOnClose(Runnable action) {
        // Only one action is kept; a second call replaces the first.
        closeAction = action;
    }

    /** Closes the host and every page in it. */
    public void close() {
        finish();
    }

    /** A page logged the user in: the game receives the login and the host closes. */
    public void deliverLoginResult(MuMuLoginInfo info) {
        SdkApiImpl.getInstance().getHandler().notifyLoginResult(info);
        close();
    }

    /** A page that is a SupportChecker handles back itself when it answers true; otherwise goBack. */
    @Override
    public void onBackPressed() {
        // A SupportChecker page that consumed back stops it here, so goBack neither pops nor
        // closes.
        if (handleBack()) {
            return;
        }
        goBack();
    }

    /**
     * Shows the page in place of the current one under tag. With addToBackStack, back returns to
     * the page before, and the back stack entry carries the tag (backTo, removeFragment find it).
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // replace takes the current page out of the container; with addToBackStack a pop puts it
        // back, and without it the old page is gone.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.mumu_sdk_fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allows a page change after onSaveInstanceState without throwing, but that change is lost
        // if the host is re-created; the transaction runs later, not at once.
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, null);
    }

    public void showFragmentWithTag(Fragment fragment, boolean addToBackStack, String tag) {
        showFragment(fragment, addToBackStack, tag);
    }

    public void pushPage(Fragment fragment) {
        showFragment(fragment, true, null);
    }

    /** Returns to the page before; false when this is the first page. */
    public boolean tryGoBack() {
        // The pop is immediate, so the page before is already showing when this returns true; it
        // returns false when the back stack is empty, as it is for a first page shown without
        // addToBackStack.
        return getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Returns to the page before, or closes the host from its first page. Once its payment is paid
     * the pay host closes with that result: the pages before would start the payment again.
     */
    public void goBack() {
        // payStatus is checked first, so a paid host closes without popping. Example: paid with
        // two pages stacked closes instead of returning to the pay page; unpaid on the first page,
        // tryGoBack is false and the host closes.
        if (payStatus == Const.PayStatus.SUCCESS || !tryGoBack()) {
            close();
        }
    }

    public void back() {
        goBack();
    }

    public void navigateBack() {
        goBack();
    }

    public void popPage() {
        goBack();
    }

    /** The title bar's right action of the user centre's pages: back. */
    public void performRightAction() {
        goBack();
    }

    public void backTo(String tag) {
        popBackStackTo(tag);
    }

    public void returnTo(String tag) {
        backTo(tag);
    }

    public void popUpTo(String tag) {
        backTo(tag);
    }

    /** Drops the page shown under tag and the pages after it. */
    public void removeFragment(String tag) {
        // POP_BACK_STACK_INCLUSIVE pops the entry named tag along with every entry above it; when
        // no entry has that name, nothing is popped.
        getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** True while a request of the page must finish before the host may close. */
    public boolean isProcessing() {
        return false;
    }

    public boolean isBusy() {
        return isProcessing();
    }

    /** True when a close must wait (isProcessing). */
    public boolean interceptClose() {
        return isProcessing();
    }

    public boolean handleClose() {
        return interceptClose();
    }

    // 登录页面用到的导航与结果

    public void pushFragment(Fragment fragment, boolean addToBackStack, String tag) {
        showFragment(fragment, addToBackStack, tag);
    }

    /** Returns to the page before; false when this is the first page. */
    public boolean popFragment() {
        return tryGoBack();
    }

    /**
     * Returns to the page shown under tag, dropping the pages after it. The first page of the host
     * has no back stack entry, so for its tag every page after it is dropped.
     */
    public void popBackStackTo(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = getCurrentFragment();
        // Nothing to do for a null tag, or when the page under tag is already showing.
        if (tag == null || (current != null && tag.equals(current.getTag()))) {
            return;
        }
        // Flag 0 pops down to the entry named tag and leaves it showing. If no entry has that name
        // but a fragment with the tag exists, that fragment is the first page, and popping
        // everything with a null name returns to it. Example: first page SignInUpFragment, then A
        // and B pushed; backTo("SignInUpFragment") finds no entry and pops both.
        if (!manager.popBackStackImmediate(tag, 0) && manager.findFragmentByTag(tag) != null) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void switchToFragment(String tag) {
        popBackStackTo(tag);
    }

    /** Result code of a login the user cancelled (success is 0). */
    public static final int LOGIN_CANCELLED = 1;

    /** The user left the login: the game receives a cancelled login and the host closes. */
    public void onLoginCancel(String message) {
        // The game gets only code LOGIN_CANCELLED; the other three fields are null.
        SdkApiImpl.getInstance().getHandler().notifyLoginResult(new MuMuLoginInfo(LOGIN_CANCELLED, null, null, null));
        close();
    }

    public void cancelLogin(String message) {
        onLoginCancel(message);
    }

    public void confirmExit(String message) {
        onLoginCancel(message);
    }

    public void notifyClose(String message) {
        onLoginCancel(message);
    }

    public void onLoginSuccess(MuMuLoginInfo info) {
        deliverLoginResult(info);
    }

    /** Runs task on the UI thread after the current work. */
    public void post(Runnable task) {
        // The decor view's queue runs task on the UI thread after the message being handled now.
        getWindow().getDecorView().post(task);
    }

    public void postResult(String message) {
        // postResult, sendResult and reportCancel all end as a cancelled login, whatever message
        // holds.
        onLoginCancel(message);
    }

    public void sendResult(String message) {
        onLoginCancel(message);
    }

    public void reportCancel(String message) {
        onLoginCancel(message);
    }

    // 支付页面用到的结果与窗口

    /** 0: the pay page's recharge link opens the web wallet and cancels; else the game is told to recharge. */
    public int chargeEntry;
    /** Where the payment stands; a host closing after a paid payment reports success. */
    public Const.PayStatus payStatus;
    /** 1 a game product, 2 buying coins. */
    public int payType;
    /** The game receives one result per payment. */
    public boolean payResultSent;

    public void setPayStatus(Const.PayStatus status) {
        payStatus = status;
    }

    public void setPayType(int type) {
        payType = type;
    }

    /** The page's own layout gives its size. */
    public void setContentSize(int width, int height) {
    }

    /** Reports the payment's result to the game (once) and, with finish, closes the host. */
    public void completePay(Const.PayResult result, boolean finish) {
        // The flag is set before notifying, so the first result wins. Example:
        // finishWithResult(FAILED) followed by onDestroy sends only FAILED.
        if (!payResultSent) {
            payResultSent = true;
            SdkApiImpl.getInstance().getHandler().notifyPayResult(result.code);
        }
        // The false case is used from onDestroy, where the host is already closing.
        if (finish) {
            close();
        }
    }

    /** Closes the payment with result; once paid, the game is told it was paid whatever page closes. */
    public void finishWithResult(Const.PayResult result) {
        // Example: payStatus SUCCESS with result CANCELED reports SUCCESS, while payStatus FAILED
        // with result CANCELED reports CANCELED as given.
        completePay(payStatus == Const.PayStatus.SUCCESS ? Const.PayResult.SUCCESS : result, true);
    }

    public void handlePayResult(Const.PayResult result) {
        finishWithResult(result);
    }

    public void replaceFragment(Fragment fragment) {
        showFragment(fragment);
    }

    public void showResult(Fragment fragment) {
        showFragment(fragment);
    }

    /** showFragment with the pages' enter and exit animations. */
    public void showFragmentAnimated(Fragment fragment, int enterAnim, int exitAnim, boolean addToBackStack) {
        // Unlike showFragment this sets no tag, and its back stack entry has no name, so backTo
        // and removeFragment cannot find this page.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(R.id.mumu_sdk_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    // 用户中心页面用到的导航

    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, null);
    }

    /** The user centre host's switch button (it opens settings); null in the other hosts. */
    public View getSwitchButton() {
        // findViewById returns null when the host's layout has no view with this id.
        return findViewById(R.id.mumu_sdk_switch_button);
    }

    /** The current page handles back itself (SupportChecker) when this answers true. */
    public boolean handleBack() {
        Fragment current = getCurrentFragment();
        // No page, or a page that is not a SupportChecker, answers false, so back falls through to
        // goBack.
        return current instanceof SupportChecker && ((SupportChecker) current).onBackPressed();
    }
}
