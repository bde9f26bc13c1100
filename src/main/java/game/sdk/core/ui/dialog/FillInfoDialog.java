/*
 * MessageDialog with a title, a message and two buttons; the confirm action chooses its next
 * dialog only when tapped.
 */
package game.sdk.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import login.session.UserSession;
import pyw.ui.dialog.BindPhoneDialog;
import pyw.ui.dialog.MessageDialog;
import pyw.ui.dialog.RealNameAuthDialog;

/**
 * Reminder to complete the account: opens the phone bind while no phone is bound, otherwise the
 * real-name verification.
 */
public class FillInfoDialog extends MessageDialog {

    public FillInfoDialog(Activity activity) {
        super(activity);
        titleView.setText("完善账号信息");
        messageView.setText("为了您的账号安全，请绑定手机并完成实名认证。");
        confirm("稍后", "去完善", () -> {
            // The session user must exist at tap time; a null or empty phone counts as unbound and
            // opens the phone bind first.
            if (TextUtils.isEmpty(UserSession.getInstance().getUser().getPhoneNo())) {
                new BindPhoneDialog(activity).show();
            } else {
                new RealNameAuthDialog(activity, false).show();
            }
        });
    }
}
