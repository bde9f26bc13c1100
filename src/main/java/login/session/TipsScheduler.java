/*
 * Schedules reminder dialogs for verification, phone binding and filling in account info. The
 * check methods convert a pair of TipsConfig delay settings into seconds with computeDelaySeconds
 * and, when the result is not negative, replace any pending message of that kind on a main-thread
 * Handler. When a message fires, showTipFor opens the dialog and records the time in SdkPrefs,
 * which the "#" rule reads to allow one prompt per day. setConfig must be called before any check.
 */
package login.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taldedor.sdk.entity.SDKUser;

import app.model.account.TipsConfig;

import pyw.ui.dialog.BindPhoneDialog;
import game.sdk.core.ui.dialog.FillInfoDialog;
import game.sdk.core.ui.dialog.NoticeDialog;
import pyw.ui.dialog.RealNameAuthDialog;
import game.sdk.core.ui.dialog.VerifyDialog;

import app.prefs.SdkPrefs;

import java.lang.ref.WeakReference;

public class TipsScheduler {

    public static volatile TipsScheduler instance = null;
    /**
     * Session start in epoch seconds; -1 means timing has not begun, which makes
     * computeDelaySeconds return -1 unless value2 is "*".
     */
    public static long sessionStartSeconds = -1;
    /**
     * Each kind of tip has its own message code, so it can be cancelled or replaced independently.
     */
    private static final int NOTICE_MSG = 45059;
    private static final int VERIY_MSG = 45058;
    private static final int UNAUTH_MSG = 45060;
    private static final int FILL_MSG = 45057;
    private static final int BIND_PHONE_MSG = 45061;
    public TipsConfig config;
    public Handler handler = new TipsHandler(this);

    public static TipsScheduler getInstance() {
        if (instance == null) {
            synchronized (TipsScheduler.class) {
                if (instance == null) {
                    instance = new TipsScheduler();
                }
            }
        }
        return instance;
    }

    public void setSessionStart(long seconds) {
        sessionStartSeconds = seconds;
    }

    public void setConfig(TipsConfig config) {
        this.config = config;
    }

    public void showNoticeDialog() {
        new NoticeDialog(ActivityHolder.getActivity()).show();
    }

    /**
     * Returns a delay in seconds, or -1 to show nothing. value1 and value2 hold minutes as decimal
     * strings or the markers "*" and "#"; any other non-numeric text makes Integer.parseInt throw.
     */
    public final long computeDelaySeconds(String value1, String value2, String dialogId, boolean checkPromptDaily) {
        boolean isValueStar1 = "*".equals(value1);
        boolean isValueStar2 = "*".equals(value2);
        if (isValueStar1 && isValueStar2) {
            return -1;
        }
        // A "*" in value2 means value1 minutes from this call, whatever the session timing, unless
        // a daily check is requested; for example, a value1 of "5" gives 300.
        if ("*".equals(value2)) {
            return checkPromptDaily ? -1 : Integer.parseInt(value1) * 60;
        }
        // 尚未开始计时
        if (sessionStartSeconds < 0)
            return -1;

        if ("*".equals(value1)) {
            return Integer.parseInt(value2) * 60;
        }

        long now = System.currentTimeMillis() / 1000;
        // "#" means at most once per day: the method returns value2 minutes unless a prompt was
        // recorded after the most recent midnight at UTC+8.
        if ("#".equals(value1)) {
            long prompTime = SdkPrefs.getPromptTime(dialogId);
            if (prompTime > 0) {
                now = System.currentTimeMillis() / 1000;
                // 东八区当天零点
                long cur = now + 28800;
                // secondsOfDay is the time since midnight at UTC+8, so now minus secondsOfDay is
                // that midnight in epoch seconds. Example: at 10:00 local time, secondsOfDay is
                // 36000, and a prompt stored at 09:00 the same day is later than midnight, so the
                // result is -1.
                long secondsOfDay = cur % 86400;
                if (now - secondsOfDay > prompTime) {
                    return Integer.parseInt(value2) * 60;
                } else {
                    return -1;
                }
            } else {
                return Integer.parseInt(value2) * 60;
            }
        } else {
            // Both values are minutes counted from fixed points, login time and session start, and
            // the later deadline wins. Example: login at 1000 with value1 "5" gives 1300, and
            // session start at 1100 with value2 "3" gives 1280; at now 1200 the result is 100. A
            // negative result means both deadlines have passed, and nothing is scheduled.
            return Math.max((UserSession.getInstance().getLoginTimestamp() + Integer.parseInt(value1) * 60)
                    - now, (sessionStartSeconds + Integer.parseInt(value2) * 60) - now);
        }
    }

    public void checkFillTips(boolean checkPrompDaily) {
        long delaySeconds = computeDelaySeconds(config.fillInfoLoginDelay, config.fillInfoSessionDelay, "FillTipsDialog", checkPrompDaily);
        if (delaySeconds >= 0) {
            scheduleFillTips(delaySeconds);
        }
    }

    public void checkPhoneAndVerify() {
        SDKUser user = UserSession.getInstance().getUser();
        // This skips the bind-phone tip for account type 1; the fill-info tip targets users who
        // lack a phone number or verification.
        if (user.getAccountType() != 1 && TextUtils.isEmpty(user.getPhoneNo())) {
            TipsScheduler.getInstance().checkBindPhoneTips(false);
        }

        if (TextUtils.isEmpty(user.getPhoneNo())
                || !user.isVerifyed()) {
            TipsScheduler.getInstance().checkFillTips(false);
        }
    }

    public boolean checkUnauthTips(boolean checkPrompDaily) {
        long delaySeconds = computeDelaySeconds(config.idVerifyLoginDelay, config.idVerifySessionDelay, "UnauthTipsDialog", checkPrompDaily);

        if (delaySeconds >= 0) {
            scheduleUnauthTips(delaySeconds);
        }
        // True when no verification tip was scheduled.
        return delaySeconds < 0;
    }

    public void checkBindPhoneTips(boolean checkPrompDaily) {
        long delaySeconds = computeDelaySeconds(config.bindPhoneLoginDelay, config.bindPhoneSessionDelay, "BindPhoneTipsDialog", checkPrompDaily);
        if (delaySeconds >= 0) {
            scheduleBindPhoneTips(delaySeconds);
        }
    }

    public void checkUserTips() {
        SDKUser user = UserSession.getInstance().getUser();
        // When verification is due, the notice dialog is skipped; otherwise minors under
        // anti-indulgence get it at once, without going through the handler.
        if (user.shouldShowVerify()) {
            TipsScheduler.getInstance().checkUnauthTips(false);
        } else {
            // 未成年且开启防沉迷时显示公告
            if (user.isImmaturity() && user.isAntiIndulgence()) {
                TipsScheduler.getInstance().showNoticeDialog();
            }
        }

        if (user.getAccountType() != 1 && TextUtils.isEmpty(user.getPhoneNo())) {
            TipsScheduler.getInstance().checkBindPhoneTips(false);
        }

        if (TextUtils.isEmpty(user.getPhoneNo())
                || !user.isVerifyed()) {
            TipsScheduler.getInstance().checkFillTips(false);
        }
    }

    public final void scheduleUnauthTips(long delay) {
        // Cancelling first keeps at most one pending message per tip, so a later check restarts
        // the countdown instead of queuing a second dialog.
        cancelMessage(UNAUTH_MSG);
        sendMessageDelayed(UNAUTH_MSG, delay * 1000);
    }

    public final void scheduleFillTips(long delay) {
        cancelMessage(FILL_MSG);
        sendMessageDelayed(FILL_MSG, delay * 1000);
    }

    public final void scheduleBindPhoneTips(long delay) {
        cancelMessage(BIND_PHONE_MSG);
        sendMessageDelayed(BIND_PHONE_MSG, delay * 1000);
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void cancelMessage(int what) {
        handler.removeMessages(what);
    }

    public final void showTipFor(Message msg) {
        switch (msg.what) {
            case BIND_PHONE_MSG: {
                new BindPhoneDialog(ActivityHolder.getActivity()).show();
                // These stored prompt times drive the "#" once-per-day rule; the verify and notice
                // dialogs record none.
                SdkPrefs.setPromptTime("BindPhoneTipsDialog", System.currentTimeMillis() / 1000);
            }
            break;
            case FILL_MSG: {
                new FillInfoDialog(ActivityHolder.getActivity()).show();
                SdkPrefs.setPromptTime("FillTipsDialog", System.currentTimeMillis() / 1000);
            }
            break;
            case VERIY_MSG: {
                new VerifyDialog(ActivityHolder.getActivity()).show();
            }
            break;
            case UNAUTH_MSG: {
                new RealNameAuthDialog(ActivityHolder.getActivity(), true).show();
                SdkPrefs.setPromptTime("UnauthTipsDialog", System.currentTimeMillis() / 1000);
            }
            break;
            case NOTICE_MSG: {
                new NoticeDialog(ActivityHolder.getActivity()).show();
            }
            break;
        }
    }

    public void cancelAllTips() {
        cancelMessage(FILL_MSG);
        cancelMessage(VERIY_MSG);
        cancelMessage(NOTICE_MSG);
        cancelMessage(UNAUTH_MSG);
        cancelMessage(BIND_PHONE_MSG);
    }

    public static class TipsHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the scheduler; if it has been
         * collected, the message is dropped.
         */
        public final WeakReference<TipsScheduler> ownerRef;

        public TipsHandler(TipsScheduler scheduler) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(scheduler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef.get() != null) {
                ownerRef.get().showTipFor(msg);
            }
        }
    }
}
