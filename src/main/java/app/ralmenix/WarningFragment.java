/*
 * Shows a warning page with server-supplied HTML text and, when asked, logs the player out as it
 * is dismissed. newInstance packs the text and the logout flag into the fragment arguments.
 * onCreateView reuses one content view across recreations, and bindViews gives both buttons the
 * same action. Logout marks the stored login as logged out at once, then waits until the host has
 * closed to finish the web activity, hide the floating view, notify the game and stop heartbeats.
 * Back presses are consumed, so the page can only be left through its buttons.
 */
package app.ralmenix;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.view.MuMuFloatingManager;

import sdk.account.AccountManager;
import app.activity.ActivityCollector;
import app.heartbeat.HeartBeatManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;

public class WarningFragment extends InputFieldFragment implements SupportChecker {

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // The view is inflated only once; on recreation it is detached from its old parent,
        // because a view can have only one parent, and endViewTransition first keeps a running
        // transition from holding the view there.
        if (contentView == null) {
            contentView = inflater.inflate(ResourceIds.LayoutIds.warningFragment, container, false);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.endViewTransition(contentView);
                parent.removeView(contentView);
            }
        }
        bindViews();
        return contentView;
    }

    /**
     * Arguments survive fragment recreation, which is why bindViews reads them instead of fields.
     */
    public static Fragment newInstance(String content, boolean needLogOut) {
        Fragment fragment = new WarningFragment();
        Bundle data = new Bundle();
        data.putString("warning_content", content);
        data.putBoolean("need_logout", needLogOut);
        fragment.setArguments(data);
        return fragment;
    }

    private void bindViews() {

        TextView warningContent = contentView.findViewById(ResourceIds.Ids.warningContent);
        View okBtn = contentView.findViewById(ResourceIds.Ids.warningOkButton);
        View cancelBtn = contentView.findViewById(ResourceIds.Ids.warningCloseButton);

        final String content = (String) getArguments().get("warning_content");
        // Unboxing assumes the flag was set, which newInstance always does.
        final boolean needLogout = (Boolean) getArguments().get("need_logout");
        warningContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The notice is rendered as HTML and scrolls when it is longer than the view.
        warningContent.setText(Html.fromHtml(content));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons run this same action, so closing the page never skips the logout.
                if (needLogout) {
                    logoutAndExit();
                }
                host.close();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needLogout) {
                    logoutAndExit();
                }
                host.close();
            }
        });
    }

    private void logoutAndExit() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (loginInfo != null) {
            // Saving with login set to false keeps this account from being restored as logged in.
            loginInfo.setLogin(false);
            AccountManager.getInstance().saveLogin(loginInfo);
        }
        Logger.info("[app <-- sdk] " + "gameInfo");
        // Runs only after the host has closed, so the page is gone before the game is told about
        // the logout.
        host.runOnClose(new Runnable() {
            public void run() {
                ActivityCollector.finishOneActivity(H5LaunchActivity.class.getName());
                MuMuFloatingManager.getInstance().hide();
                SdkApiImpl.getInstance().getHandler().notifyLogout();
                HeartBeatManager.instance.destroy(false);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the warning cannot be dismissed this way.
        return true;
    }
}
