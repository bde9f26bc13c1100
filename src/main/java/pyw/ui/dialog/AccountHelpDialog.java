/*
 * A confirm dialog built on MessageDialog that offers fast registration; its confirm button closes
 * the dialog and then starts LoginManager's guest login.
 */
package pyw.ui.dialog;

import android.app.Activity;

import login.session.LoginManager;

/**
 * Fast registration (mode "regist"): confirming creates a new account with generated name and
 * password and logs in with it (LoginManager.loginAsGuest).
 */
public class AccountHelpDialog extends MessageDialog {

    public AccountHelpDialog(Activity activity, String mode) {
        super(activity);
        titleView.setText("快速注册");
        messageView.setText("将为您创建一个新账号并直接进入游戏，请在用户中心绑定手机以免账号丢失。");
        // confirm makes the cancel button visible and runs this action only after dismiss, so the
        // login flow never has this dialog still on screen.
        confirm("返回", "立即注册", () -> LoginManager.getInstance().loginAsGuest());
    }
}
