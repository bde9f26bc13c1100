/*
 * Confirm dialog for leaving the current account; the confirm button closes it and then calls the
 * LogoutListener, if one was set.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.content.Context;

import callback.LogoutListener;

/**
 * Asks before the user leaves the current account; confirming calls the listener.
 */
public class LogoutDialog extends MessageDialog {
    public LogoutListener listener;

    /**
     * style is unused (callers pass -1).
     */
    public LogoutDialog(Context context, int style) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        super((Activity) context);
        titleView.setText("切换账号");
        messageView.setText("确定要退出当前账号吗？");
        confirm("取消", "确定", () -> {
            // With no listener set, confirming only closes the dialog.
            if (listener != null) {
                listener.onLogout();
            }
        });
    }

    public void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }
}
