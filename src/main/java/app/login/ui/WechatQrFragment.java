/*
 * Shows a WeChat QR code and waits for it to be scanned, in one of three flows picked by the
 * "from" argument: login (any value other than 2 or 3), binding WeChat to the signed-in account
 * (2), or confirming identity before a phone, password or pay-password change (3). Each flow first
 * fetches a QR image URL and a ticket, then shows the decoded image. It then checks that ticket
 * with the server from a background thread, waiting five seconds before each check, and re-arms
 * the check whenever the server answers with code 1302. Any other answer, or an error, ends the
 * loop. One status icon, tip text, loading view and refresh link serve all flows and are switched
 * by the show* helpers.
 */
package app.login.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.api.envelope.Envelope;
import com.mumu.services.api.envelope.LoginEnvelope;
import com.mumu.services.api.envelope.WechatQrcodeEnvelope;
import com.mumu.services.api.envelope.WechatVerifyEnvelope;
import com.mumu.services.data.bean.LoginInfo;
import com.mumu.services.data.bean.UserCenterInfo;
import com.mumu.services.view.TitleBarView;
import com.universal.sensorsdata.analytics.android.sdk.UniversalSensorsDataAPI;

import api.service.ServiceClient;
import app.account.MobileBindFormFragment;
import app.account.PasswordFragment;
import app.prefs.SdkPrefs;
import app.sdk.util.ActivityCallback;
import app.sdk.util.ResourceIds.DimenIds;
import app.sdk.util.ResourceIds.DrawableIds;
import app.sdk.util.ResourceIds.IdRes;
import app.sdk.util.ResourceIds.LayoutIds;
import app.sdk.util.ResourceIds.StringRes;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SensorsTracker;
import app.account.qr.QrCodeLoader;
import sdk.account.AccountManager;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inflated view tree is kept in rootView and reused, so a loaded QR code and a running poll
 * survive the fragment's view being destroyed and recreated.
 */
public class WechatQrFragment extends InputFieldFragment implements SupportChecker {
    /**
     * Taken from the "from" argument: 2 selects binding and 3 selects verification. Every other
     * value runs the login flow. 1 only changes the tip text, and 0 is the default when the
     * argument is absent.
     */
    private int mode;
    /**
     * Used only in mode 3. It must be non-empty for a QR code to load, and "mobi_bind",
     * "psw_change" and "pay_psw_change" choose both the title and the next screen.
     */
    private String verifyType;
    /**
     * Read from the InputFieldFragment.formTag argument and only forwarded, under the same key, to
     * the form opened after verification.
     */
    private String extra;
    /**
     * Ticket from the last loaded QR code, sent with every server check. It stays empty until a QR
     * code loads, and pollTicket treats an empty ticket as an error instead of starting a poll.
     */
    private String wechatTicket;
    private View rootView;
    private ImageView qrImage;
    private TextView titleText;
    private View loadingView;
    private ImageView statusIcon;
    private TextView actionText;

    /**
     * Starting from a non-null ticket lets pollTicket test isEmpty without a null check.
     */
    public WechatQrFragment() {
        this.wechatTicket = "";
    }

    /**
     * In bind mode, back leads to the IdentifyUserFragment screen instead of the previous one.
     * Every other mode asks the host to go back.
     */
    private void handleBack() {
        if (this.mode == 2) {
            this.host.switchToFragment("IdentifyUserFragment");
            return;
        }
        this.host.goBack();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are reread on every view creation, but content is loaded only when the view is
        // first built below, so later argument changes affect only later refreshes.
        Bundle args = this.getArguments();
        if (args != null) {
            this.mode = args.getInt("from", 0);
            this.verifyType = args.getString("verify_type", "");
            this.extra = args.getString(InputFieldFragment.formTag, "");
        }

        // First creation: rootView must be assigned before bindViews, because setTitleBarText
        // looks up the title bar through rootView, and bindViews must run before refreshContent,
        // which uses the bound views.
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(this.getContext()).inflate(LayoutIds.wechat_qrcode_fragment, container, false);
            this.bindViews(this.rootView);
            this.refreshContent();
        } else {
            // Reuse: a view that still has a parent cannot be returned for a new container, so it
            // is detached first. endViewTransition is called before removeView so that no pending
            // removal animation keeps the view attached to its old parent.
            ViewParent parent = this.rootView.getParent();
            if (parent != null) {
                ViewGroup containerView = (ViewGroup) parent;
                containerView.endViewTransition(this.rootView);
                containerView.removeView(this.rootView);
            }
        }

        // A failure to build the analytics payload is only logged, and the page is still returned.
        try {
            JSONObject sensorData = new JSONObject();
            sensorData.put("page_type", 3);
            UniversalSensorsDataAPI.d0().e("LoginPageView", sensorData);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        SensorsTracker.trackFunctionPageView("微信二维码页面");
        SensorsTracker.trackFunctionButtonClick("", "");
        return this.rootView;
    }

    /**
     * Sets the tip under the QR code from mode. For example, mode 1 gets the alternate tip and
     * mode 2 the bind tip, while modes 0 and 3 both fall to the login tip.
     */
    private void refreshTitle() {
        switch(this.mode) {
            case 1:
                this.titleText.setText(StringRes.wechat_scan_alternate_tip);
                return;
            case 2:
                this.titleText.setText(StringRes.wechat_scan_bind_tip);
                return;
            default:
                this.titleText.setText(StringRes.wechat_scan_login_tip);
        }
    }

    /**
     * Starts loading a fresh QR code for the current mode. It runs on first creation and from the
     * refresh link, and `default` catches modes 0, 1 and any unknown value.
     */
    private void refreshContent() {
        switch(this.mode) {
            default:
                this.startWechatAuth();
                return;
            case 2:
                this.loadBindQrCode();
                return;
            case 3:
                this.loadVerifyQrCode();
        }
    }

    /**
     * Needs both a live activity and a stored login, since the bind QR code is requested with the
     * login token. If either is missing, the failure state is shown without a request.
     */
    private void loadBindQrCode() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (this.getActivity() == null || loginInfo == null) {
            this.showFailureState();
            SensorsTracker.trackWechatCodeLoad(false, "当前页面已经销毁");
        } else {
            this.showLoading();
            ServiceClient.getInstance().fetchWechatBindQrcode(loginInfo.getToken(), new ActivityCallback<WechatQrcodeEnvelope>(this.getActivity()) {
                @Override
                public void onSuccess(WechatQrcodeEnvelope msg) {
                    SensorsTracker.trackFunctionButtonClick("", "");
                    WechatQrFragment.this.showQrCode(msg);
                }

                @Override
                public void showError(int code, String msg) {
                    WechatQrFragment.this.showFailureState();
                    SensorsTracker.trackWechatCodeLoad(false, msg);
                }
            });
        }
    }

    /**
     * Like loadBindQrCode, but it also refuses an empty verifyType. The type is sent with the
     * token so the server issues a QR code for that verification purpose.
     */
    private void loadVerifyQrCode() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (this.getActivity() != null && loginInfo != null && !this.verifyType.isEmpty()) {
            this.showLoading();
            ServiceClient.getInstance().fetchWechatQrcode(loginInfo.getToken(), this.verifyType, new ActivityCallback<WechatQrcodeEnvelope>(this.getActivity()) {
                @Override
                public void onSuccess(WechatQrcodeEnvelope msg) {
                    WechatQrFragment.this.showQrCode(msg);
                }

                @Override
                public void showError(int code, String msg) {
                    WechatQrFragment.this.showFailureState();
                    SensorsTracker.trackWechatCodeLoad(false, msg);
                }
            });
        } else {
            SensorsTracker.trackWechatCodeLoad(false, "当前页面已经销毁");
            this.showFailureState();
        }
    }

    /**
     * Login flow: no token is needed, but a device id is fetched first, and the QR code is
     * requested only after that succeeds.
     */
    private void startWechatAuth() {
        if (this.getActivity() == null) {
            SensorsTracker.trackWechatCodeLoad(false, "当前页面已经销毁");
            this.showFailureState();
        } else {
            this.showLoading();
            LoginHelper.fetchDeviceId(this.getActivity(), new LoginHelper.DeviceIdCallback() {
                @Override
                public void onDeviceIdSuccess(String deviceId) {
                    // The device id arrives asynchronously, so the activity is checked again
                    // before the ActivityCallback, which is built from it, is created.
                    if (WechatQrFragment.this.getActivity() == null) {
                        SensorsTracker.trackWechatCodeLoad(false, "当前页面已经销毁");
                        WechatQrFragment.this.showFailureState();
                    } else {
                        ServiceClient.getInstance().fetchWechatLoginQrcode(new ActivityCallback<WechatQrcodeEnvelope>(WechatQrFragment.this.getActivity()) {
                            @Override
                            public void onSuccess(WechatQrcodeEnvelope msg) {
                                WechatQrFragment.this.showQrCode(msg);
                            }

                            @Override
                            public void showError(int code, String msg) {
                                WechatQrFragment.this.showFailureState();
                                SensorsTracker.trackWechatCodeLoad(false, msg);
                            }
                        });
                    }
                }

                @Override
                public void onDeviceIdError(int code, String msg) {
                    // A device-id failure goes through handleError, so it shows the server message
                    // with a retry link instead of the plain failure state.
                    WechatQrFragment.this.handleError(msg, code);
                }
            });
        }
    }

    /**
     * Waits five seconds on a new thread, then runs one server check for the current mode. A 1302
     * reply from any check calls this again on the UI thread, so a poll continues until another
     * reply or an error arrives.
     */
    private void pollTicket() {
        if (this.wechatTicket.isEmpty()) {
            this.handleError(null, -1);
        } else {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and the check still runs at once.
                        Thread.sleep(5000L);
                    } catch (InterruptedException exception) {
                        exception.printStackTrace();
                    }

                    // When the activity is gone, no request is sent. The error is posted to
                    // rootView so that handleError touches the views on the UI thread.
                    if (WechatQrFragment.this.getActivity() == null) {
                        // Views are only touched on the UI thread.
                        WechatQrFragment.this.rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                WechatQrFragment.this.handleError(null, -1);
                            }
                        });
                    } else {
                        // This dispatch runs on the worker thread, so the check methods start
                        // their requests from there, and their results come back through
                        // ActivityCallback.
                        switch(WechatQrFragment.this.mode) {
                            default:
                                WechatQrFragment.this.loginWithWechat();
                                break;
                            case 2:
                                WechatQrFragment.this.bindWechatAccount();
                                break;
                            case 3:
                                WechatQrFragment.this.verifyWechatAccount();
                        }
                    }

                }
            })).start();
        }
    }

    /**
     * Sends the ticket to the login endpoint. A successful envelope goes to handleLoginResult,
     * which either re-arms polling or finishes the login.
     */
    private void loginWithWechat() {
        ServiceClient.getInstance().loginWithWechat(this.wechatTicket, new ActivityCallback<LoginEnvelope>(this.getActivity()) {
            @Override
            public void onSuccess(LoginEnvelope msg) {
                WechatQrFragment.this.handleLoginResult(msg);
            }

            @Override
            public String getVerifiedResponse(LoginEnvelope msg) {
                // The auth-success event is logged whenever the callback asks for this check,
                // separately from the events logged in handleLoginResult.
                SdkEventTracker.trackSimpleEvent("login_wechat_auth_success");
                return LoginHelper.verifyWebLogin(WechatQrFragment.this.getActivity(), "", msg);
            }

            @Override
            public void showError(int code, String msg) {
                // Both the auth-failure and the overall WeChat-login-failure events are logged
                // before the error is shown.
                SdkEventTracker.trackSimpleEvent("login_wechat_auth_fail");
                SdkEventTracker.trackSimpleEvent("login_wechat_fail");
                WechatQrFragment.this.handleError(msg, code);
            }
        });
    }

    /**
     * Asks the server whether the bind QR code was confirmed for this token and ticket. It falls
     * back to a generic error if the activity or login is gone by the time the poll fires.
     */
    private void bindWechatAccount() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (this.getActivity() != null && loginInfo != null) {
            ServiceClient.getInstance().fetchWechatBindResult(loginInfo.getToken(), this.wechatTicket, new ActivityCallback<Envelope>(this.getActivity()) {
                @Override
                public void onSuccess(Envelope msg) {
                    WechatQrFragment.this.handleBindResult(msg);
                }

                @Override
                public void showError(int code, String msg) {
                    SdkEventTracker.trackSimpleEvent("account_wechat_bind_fail");
                    WechatQrFragment.this.handleError(msg, code);
                }
            });
        } else {
            this.handleError(null, -1);
        }
    }

    /**
     * Asks the server whether the verification QR code was confirmed. The reply carries a new
     * ticket that handleVerifyResult passes on to the next form.
     */
    private void verifyWechatAccount() {
        LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
        if (this.getActivity() != null && loginInfo != null) {
            ServiceClient.getInstance().verifyWechatLogin(loginInfo.getToken(), this.wechatTicket, new ActivityCallback<WechatVerifyEnvelope>(this.getActivity()) {
                @Override
                public void onSuccess(WechatVerifyEnvelope msg) {
                    WechatQrFragment.this.handleVerifyResult(msg);
                }

                @Override
                public void showError(int code, String msg) {
                    WechatQrFragment.this.handleError(msg, code);
                }
            });
        } else {
            this.handleError(null, -1);
        }
    }

    /**
     * Hides the status icon and refresh link while a request is in flight, so the user cannot
     * start a second load from the link.
     */
    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.statusIcon.setVisibility(View.GONE);
        this.actionText.setVisibility(View.GONE);
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Caches the views that the state helpers change and sets up the title bar. Mode must already
     * be read from the arguments, since both the title and the tip depend on it.
     */
    private void bindViews(View root) {
        this.qrImage = root.findViewById(IdRes.wechat_qrcode_image);
        this.titleText = root.findViewById(IdRes.wechat_qrcode_tip);
        this.loadingView = root.findViewById(IdRes.wechat_qrcode_loading);
        this.statusIcon = root.findViewById(IdRes.wechat_qrcode_status);
        this.actionText = root.findViewById(IdRes.wechat_qrcode_refresh);
        TitleBarView titleBar = root.findViewById(IdRes.title_bar);
        switch(this.mode) {
            default:
                // Login mode builds its own title bar: close reports a closing message to the host
                // and then finishes, instead of popping a fragment as setTitleBarText does.
                titleBar.setBackAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                }, this.getString(StringRes.wechat_login_title));
                titleBar.setCloseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.notifyClose(getString(StringRes.wechat_login_close_message));
                        host.finish();
                    }
                });
                SdkEventTracker.trackSimpleEvent("login_wechat_page");
                break;
            case 2:
                this.setTitleBarText(StringRes.wechat_bind_title);
                break;
            case 3:
                int textId = StringRes.wechat_verify_title;
                // An unknown verifyType keeps the generic verification title. For "pay_psw_change"
                // the title is the modify variant only when the cached user-center info says a pay
                // password is already set, and it is the set variant when that info is missing.
                switch(this.verifyType) {
                    case "mobi_bind":
                        textId = StringRes.bind_mobile_title;
                        break;
                    case "psw_change":
                        textId = StringRes.set_password_title;
                        break;
                    case "pay_psw_change":
                        UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
                        textId = userCenterInfo != null && userCenterInfo.isSetPayPsw() ? StringRes.modify_pay_password_title : StringRes.set_pay_password_title;
                }

                this.setTitleBarText(textId);
        }

        this.refreshTitle();
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // dimension size first, or the icon would not be sized to that dimension.
        Drawable d = this.getResources().getDrawable(DrawableIds.wechat_qrcode_refresh);
        int imgSize = this.getResources().getDimensionPixelSize(DimenIds.wechat_qrcode_refresh_icon_size);
        d.setBounds(0, 0, imgSize, imgSize);
        this.actionText.setCompoundDrawables(d, null, null, null);
        // The refresh link restores the tip, which showFailureState clears, and loads a new QR
        // code and ticket for the same mode.
        this.actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatQrFragment.this.refreshTitle();
                WechatQrFragment.this.refreshContent();
            }
        });
    }

    /**
     * Used when no QR code could be obtained. It clears the tip and shows the failed icon with the
     * refresh link, unlike showRetryMessage, which shows a message text.
     */
    private void showFailureState() {
        this.hideLoading();
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(DrawableIds.wechat_qrcode_failed);
        this.titleText.setText("");
        this.actionText.setVisibility(View.VISIBLE);
    }

    /**
     * Shared title-bar setup for bind and verify modes. Back uses handleBack, while close pops
     * this fragment and finishes the host only if nothing could be popped.
     */
    private void setTitleBarText(int titleId) {
        TitleBarView titleBar = this.rootView.findViewById(IdRes.title_bar);
        titleBar.setBackAction(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        }, this.getString(titleId));
        titleBar.setCloseAction(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WechatQrFragment.this.host.popFragment()) {
                    WechatQrFragment.this.host.finish();
                }

            }
        });
    }

    /**
     * Stores the ticket only when both the URL and the ticket are present and the activity still
     * exists. Otherwise only the loading view is hidden, and the screen keeps its current icon and
     * link state.
     */
    private void showQrCode(WechatQrcodeEnvelope msg) {
        this.hideLoading();
        String qrcodeUrl = msg.getQrcodeUrl();
        String ticket = msg.getWechatTicket();
        if (qrcodeUrl != null && ticket != null && this.getActivity() != null) {
            this.wechatTicket = ticket;
            (new QrCodeLoader(this.getActivity())).load(qrcodeUrl, new QrCodeLoader.QrCodeListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    WechatQrFragment.this.qrImage.setImageBitmap(bitmap);
                    WechatQrFragment.this.refreshTitle();
                    WechatQrFragment.this.pollTicket();
                    SensorsTracker.trackWechatCodeLoad(true, "");
                }

                @Override
                public void onFailed() {
                    WechatQrFragment.this.showFailureState();
                    SensorsTracker.trackWechatCodeLoad(false, "");
                }
            });
        }

    }

    /**
     * Branches on the login envelope's code after a successful request.
     */
    private void handleLoginResult(LoginEnvelope msg) {
        int code = msg.code;
        switch(code) {
            // The ticket is checked again on the UI thread, which calls pollTicket and so waits
            // another five seconds.
            case 1302:
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WechatQrFragment.this.pollTicket();
                        }
                    });
                }
                break;
            // Code 3002 sends the user to mobile binding instead of completing the login.
            case 3002:
                SdkEventTracker.trackSimpleEvent("login_wechat_auth_success");
                this.gotoBindMobile(msg);
                break;
            // Any other code counts as a finished login: the message is shown, the web URLs from
            // the envelope are saved, and the host is notified through LoginHelper.
            default:
                SdkEventTracker.trackSimpleEvent("login_wechat_auth_success");
                SdkEventTracker.trackSimpleEvent("login_wechat_success");
                this.showInfoMessage(msg.msg);
                SdkPrefs.saveWebUrls(msg);
                LoginHelper.notifyLoginResult(this.host, "", msg);
        }

    }

    /**
     * Any code other than 1302 is treated as a completed bind. Both the cached login and the
     * cached user-center info are marked as bound and saved, so account screens show the new
     * state, and then the back stack returns to AccountManageFragment.
     */
    private void handleBindResult(Envelope msg) {
        int code = msg.code;
        if (code == 1302) {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WechatQrFragment.this.pollTicket();
                    }
                });
            }
        } else {
            SdkEventTracker.trackSimpleEvent("account_wechat_bind_success");
            this.showInfoMessage(msg.msg);
            LoginInfo loginInfo = AccountManager.getInstance().getValidLogin();
            if (loginInfo != null) {
                loginInfo.setBindWechat(true);
                AccountManager.getInstance().saveLogin(loginInfo);
            }

            UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
            if (userCenterInfo != null) {
                userCenterInfo.setBindWechat(true);
                AccountManager.getInstance().saveUserCenterInfo(userCenterInfo);
            }

            this.host.popBackStackTo("AccountManageFragment");
        }

    }

    /**
     * For any code other than 1302, this opens the form that the verification was for, passing the
     * server's new ticket so that form can authorize the change.
     */
    private void handleVerifyResult(final WechatVerifyEnvelope msg) {
        int code = msg.code;
        if (code == 1302) {
            if (this.getActivity() != null) {
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WechatQrFragment.this.pollTicket();
                    }
                });
            }
        } else {
            Fragment nextFragment = null;
            String fragmentTag = null;
            this.showInfoMessage(msg.msg);
            Bundle args = new Bundle();
            // extra is put into every outgoing argument bundle, whichever form is opened.
            args.putString(InputFieldFragment.formTag, this.extra);
            UserCenterInfo userCenterInfo = AccountManager.getInstance().getUserCenterInfo(AccountManager.getInstance().getUid());
            switch(this.verifyType) {
                case "mobi_bind":
                    nextFragment = new MobileBindFormFragment();
                    fragmentTag = "BindPhoneFragment";
                    // This path uses bind_type 2 and theme 2, while gotoBindMobile uses bind_type
                    // 4 and theme 1.
                    args.putInt("bind_type", 2);
                    args.putInt("theme", 2);
                    args.putInt("center_title_id", StringRes.bind_mobile_title);
                    args.putString("ticket", msg.wechatTicket);
                    break;
                case "psw_change":
                    nextFragment = new PasswordFragment();
                    fragmentTag = "ModifyPswFragment";
                    args.putString("type", "type_update_psw_by_wechat");
                    args.putString("ticket", msg.wechatTicket);
                    args.putInt("theme", 2);
                    // Whether the modify or the set title is used depends on the cached
                    // user-center info. A missing record counts as no password set.
                    if (userCenterInfo != null && userCenterInfo.isSetPsw()) {
                        args.putInt("center_title_id", StringRes.modify_password_title);
                    } else {
                        args.putInt("center_title_id", StringRes.set_password_title);
                    }
                    break;
                case "pay_psw_change":
                    nextFragment = new PasswordFragment();
                    fragmentTag = "ModifyPswFragment";
                    args.putInt("theme", 2);
                    args.putString("type", "type_update_pay_psw_wechat");
                    args.putString("ticket", msg.wechatTicket);
                    if (userCenterInfo != null && userCenterInfo.isSetPayPsw()) {
                        args.putInt("center_title_id", StringRes.modify_pay_password_title);
                    } else {
                        args.putInt("center_title_id", StringRes.set_pay_password_title);
                    }
            }

            // For an unrecognized verifyType, no form is opened, and the screen stays on the info
            // message.
            if (nextFragment != null) {
                nextFragment.setArguments(args);
                this.host.showFragment(nextFragment, true, fragmentTag);
            }
        }

    }

    /**
     * Code 1301 shows the message with the warning icon. Every other code, including the -1 passed
     * for missing state, shows the failed icon with a retry link. Both keep the refresh link
     * visible.
     */
    private void handleError(String msg, int code) {
        if (code == 1301) {
            this.showErrorMessage(msg);
        } else {
            if (msg == null) {
                switch(this.mode) {
                    case 2:
                        msg = "";
                        break;
                    case 3:
                        msg = "";
                        break;
                    default:
                        msg = "";
                }
            }

            this.showRetryMessage(msg);
        }

    }

    /**
     * Success state: the done icon with the server message, and the refresh link hidden, since no
     * further scan is expected.
     */
    private void showInfoMessage(String msg) {
        this.hideLoading();
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(DrawableIds.wechat_qrcode_done);
        this.titleText.setText(msg);
        this.actionText.setVisibility(View.GONE);
    }

    /**
     * Warning variant used only for code 1301.
     */
    private void showErrorMessage(String msg) {
        this.hideLoading();
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(DrawableIds.wechat_qrcode_warning);
        this.titleText.setText(msg);
        this.actionText.setVisibility(View.VISIBLE);
    }

    /**
     * Differs from showFailureState only by showing a message instead of clearing the tip.
     */
    private void showRetryMessage(String msg) {
        this.hideLoading();
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(DrawableIds.wechat_qrcode_failed);
        this.titleText.setText(msg);
        this.actionText.setVisibility(View.VISIBLE);
    }

    /**
     * Login continues in the mobile-bind form. It receives the login envelope's ticket and uid
     * instead of any WeChat ticket, and the web URLs are saved first, as in a finished login.
     */
    private void gotoBindMobile(LoginEnvelope msg) {
        SdkEventTracker.trackSimpleEvent("login_wechat_to_bind_mobile");
        SdkPrefs.saveWebUrls(msg);
        this.showInfoMessage(msg.msg);
        String ticket = msg.ticket;
        int uid = msg.uid;
        Bundle args = new Bundle();
        args.putInt("theme", 1);
        args.putInt("bind_type", 4);
        args.putString("ticket", ticket);
        args.putInt("user_id", uid);
        Fragment f = new MobileBindFormFragment();
        f.setArguments(args);
        this.host.showFragment(f, true, "BindPhoneFragment");
        // The uid is passed as a string to the analytics SDK after the form is shown.
        UniversalSensorsDataAPI.d0().f(String.valueOf(msg.uid));
    }

    /**
     * Always reports the back press as handled, so handleBack alone decides where back leads.
     */
    @Override
    public boolean onBackPressed() {
        this.handleBack();
        return true;
    }
}
