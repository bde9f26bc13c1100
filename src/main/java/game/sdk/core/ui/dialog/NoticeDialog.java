/*
 * MessageDialog with only title and message set; no confirm action is given here.
 */
package game.sdk.core.ui.dialog;

import android.app.Activity;

import pyw.ui.dialog.MessageDialog;

/**
 * The anti-addiction notice for a verified minor.
 */
public class NoticeDialog extends MessageDialog {

    public NoticeDialog(Activity activity) {
        super(activity);
        titleView.setText("防沉迷提示");
        messageView.setText("您是未成年用户，已纳入防沉迷系统，游戏时间和充值将受到限制。");
    }
}
