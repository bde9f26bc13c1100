/*
 * MessageDialog whose second button opens RealNameAuthDialog with false; the first only carries
 * the "稍后" label.
 */
package game.sdk.core.ui.dialog;

import android.app.Activity;

import pyw.ui.dialog.MessageDialog;
import pyw.ui.dialog.RealNameAuthDialog;

/**
 * Reminder to verify the real name; confirming opens the verification.
 */
public class VerifyDialog extends MessageDialog {

    public VerifyDialog(Activity activity) {
        super(activity);
        titleView.setText("实名认证");
        messageView.setText("根据国家规定，游戏用户需要完成实名认证。");
        confirm("稍后", "去认证", () -> new RealNameAuthDialog(activity, false).show());
    }
}
