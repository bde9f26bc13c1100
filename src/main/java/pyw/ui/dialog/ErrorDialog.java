/*
 * Welcome dialog shown after login. Calling show is what reports the login to the game and starts
 * the tip timers, so showing it more than once repeats both. The switch link closes it, tears the
 * session down and hands the activity back to LoginManager.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import app.common.dialog.SdkDialog;
import login.session.LoginManager;
import login.session.SdkEventDispatcher;
import login.session.TipsScheduler;
import login.session.UserSession;
import sdk.platform.main.util.ResUtil;

/**
 * Shown once a login has succeeded (LoginManager.showWelcomeDialog): welcomes the user, reports
 * the login to the game (event 1) and starts the session's reminder timers. "切换账号" logs the
 * user out and reopens the account chooser.
 */
public class ErrorDialog extends SdkDialog {
    public Activity activity;
    public TextView switchView;
    public Button enterButton;

    public ErrorDialog(Activity activity, String userName) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_welcome"));
        setCancelable(false);
        this.activity = activity;
        ((TextView) findViewById(ResUtil.getId(getContext(), "pywx_tv_welcome"))).setText("欢迎回来，" + userName);
        switchView = findViewById(ResUtil.getId(getContext(), "pywx_tv_switch"));
        enterButton = findViewById(ResUtil.getId(getContext(), "pywx_btn_entergame"));
        enterButton.setOnClickListener(v -> dismiss());
        switchView.setOnClickListener(v -> {
            dismiss();
            // State 40962: the next login shows the account chooser.
            UserSession.getInstance().setLoggedOut(true);
            // Order matters here: the logged-out flag is set first, then the session is cleared,
            // and only then is the activity handed back to LoginManager.
            UserSession.getInstance().logout();
            LoginManager.getInstance().attachActivity(this.activity);
        });
    }

    @Override
    public void show() {
        super.show();
        // Posted on every show, after super.show() has put the dialog on screen.
        SdkEventDispatcher.postEvent(1, null);
        // The session start is kept in whole seconds, e.g. 12345678 ms becomes 12345.
        TipsScheduler.getInstance().setSessionStart(System.currentTimeMillis() / 1000);
        TipsScheduler.getInstance().checkUserTips();
    }
}
