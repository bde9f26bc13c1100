/*
 * Tracks how long a logged-in player plays one game, keeps the running total in SdkPrefs per game
 * and user, and reports it to a server that enforces a child-mode play limit. start registers
 * application lifecycle callbacks that follow one tracked activity. Resuming it starts a
 * two-minute repeating timer on the main looper, and pausing it cancels the timer and asks for an
 * upload. Each tick adds the elapsed interval to the stored total and then decides from the wall
 * clock and the total whether to upload. uploadOnlineTime makes the server call, and its reply is
 * stored as an envelope that is acted on only while the activity is resumed, either warning about
 * remaining time or forcing logout. Every step checks uid, token, game id and the enabled flag, so
 * nothing is counted or sent until onLogin has run.
 */
package app.ralmenix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.mumu.services.activity.MultiLaunchActivity;
import com.mumu.services.api.envelope.ConsumeLimitEnvelope;
import com.mumu.services.api.envelope.ScreenTimeEnvelope;
import com.mumu.services.ralmenix.DefendWarningToast;
import com.mumu.services.core.WorkService;
import com.mumu.services.external.MuMuLoginInfo;

import app.prefs.SdkPrefs;
import api.service.ServiceClient;
import app.heartbeat.HeartBeatManager;
import sdk.impl.SdkApiImpl;
import app.sdk.util.ActivityCallback;
import app.sdk.util.CryptoUtils;
import app.sdk.util.Logger;
import app.sdk.util.SensorsTracker;
import app.widget.ToastUtil;

import java.util.Calendar;
import java.util.Date;

public class RalmeNixManager {

    /**
     * One shared implementation holds all state, so a second start replaces the game and activity
     * given to the first.
     */
    public static final RalmeNixApi INSTANCE = new RalmeNixManagerImpl();

    public static class RalmeNixManagerImpl implements RalmeNixApi {

        /**
         * Main-looper handler created by each start; it stays null until start runs.
         */
        private OnlineTimer onlineTimer;
        private String gameId;
        private Activity activity;

        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

        /**
         * 当前帐号的儿童模式是否开启
         */
        private boolean enabled;

        /**
         * elapsedRealtime in milliseconds at which the current counting interval began; zero or
         * less means unset, and the tick then substitutes the current time.
         */
        private long onlineStartTime;

        /**
         * 是否已通过WorkService上报在线时长，收到上报结果或重置后清除
         */
        private boolean uploadRequested = false;

        /**
         * 是否在晚上九点四十五分提示过，防止一直重复提示
         */
        private boolean lateNightWarned = false;

        /**
         * 是否已经提示过剩余时间小于15分钟，防止重复提示
         */
        private boolean remainWarned = false;

        /**
         * 上报时长接口返回包含在提示信息里的数据
         */
        private ScreenTimeEnvelope envelope;

        /**
         * 代表是否需要处理收到的envelope，只有当Activity处于resume时才为true
         * 当上报时长的请求因为回调比较慢而回调时Activity已经pause了，就不应该处理envelope
         */
        private boolean pendingRefresh = false;

        /**
         * 每次上报时长接口返回游戏的限制游戏时长
         */
        private long limitMinutes = Long.MAX_VALUE;

        /**
         * Set by onLogin and cleared by reset; isInvalid blocks all tracking while either is
         * empty.
         */
        private String uid;
        private String userToken;

        @Override
        public void release() {
            // Stops timing and lifecycle tracking but keeps login state and the enabled flag;
            // start must run again to resume.
            if (onlineTimer != null) {
                onlineTimer.cancelPending();
            }
            if (lifecycleCallbacks != null) {
                SdkApiImpl.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            activity = null;
        }

        @Override
        public void start(String gameId, final Activity activity) {
            this.gameId = gameId;
            this.activity = activity;
            onlineTimer = new OnlineTimer();
            // Dropping the previous callbacks keeps repeated start calls from handling each
            // lifecycle event more than once.
            if (lifecycleCallbacks!=null) {
                SdkApiImpl.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // When the tracked activity is gone or finishing, the activity now resuming
                    // becomes the tracked one, so tracking follows the game into a new activity.
                    if (RalmeNixManagerImpl.this.activity == null || RalmeNixManagerImpl.this.activity.isFinishing()) {
                        RalmeNixManagerImpl.this.activity = activity;
                    }
                    // Only the tracked activity, matched by class name and hashCode, drives
                    // timing; resume events of other activities are ignored.
                    if (activity.getClass().getName().equals(RalmeNixManagerImpl.this.activity.getClass().getName())
                            && activity.hashCode() == RalmeNixManagerImpl.this.activity.hashCode()) {
                        // Set before handleEnvelope so a reply that arrived while paused is
                        // handled now, and later replies are handled as soon as they come.
                        pendingRefresh = true;
                        handleEnvelope();
                        // idle means no tick is scheduled, so this never starts a second chain
                        // beside a running one.
                        if (onlineTimer!=null && onlineTimer.idle) {
                            // Time spent paused is no play time; counting starts again now.
                            onlineStartTime = SystemClock.elapsedRealtime();
                            startOnlineTiming();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (RalmeNixManagerImpl.this.activity == null || RalmeNixManagerImpl.this.activity.isFinishing()) {
                        RalmeNixManagerImpl.this.activity = activity;
                    }
                    if (activity.getClass().getName().equals(RalmeNixManagerImpl.this.activity.getClass().getName())
                            && activity.hashCode() == RalmeNixManagerImpl.this.activity.hashCode()) {
                        // With this cleared, a late reply stays in envelope until the next resume
                        // instead of raising a warning over a paused screen.
                        pendingRefresh = false;
                        if (onlineTimer!=null) {
                            // The partial interval since the last tick is not added to the stored
                            // total; the next resume starts a fresh interval.
                            onlineTimer.cancelPending();
                        }
                        requestUpload(true);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroying the tracked activity clears login state and stops timing before
                    // heartbeats are shut down.
                    if (activity.getClass().getName().equals(RalmeNixManagerImpl.this.activity.getClass().getName())
                            && activity.hashCode() == RalmeNixManagerImpl.this.activity.hashCode()) {
                        reset();
                        HeartBeatManager.instance.destroy(true);
                    }
                }
            };
            SdkApiImpl.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        /**
         * Consumes the stored reply at most once, since envelope is cleared on every path;
         * remaining time is compared in minutes.
         */
        private void handleEnvelope() {
            if (envelope == null) {
                return;
            }
            if (userToken == null || !userToken.equals(envelope.getUserToken())) {
                // envelope不属于当前登录用户时不处理
                envelope = null;
                return;
            }
            if (envelope.getScreenTimeInfo().getRemainTime() <= 0) {
                SdkPrefs.setOnlineTime(gameId, uid, 0);// 顺便把本地记的online time也设置为0
                // reset clears enabled, so isInvalid blocks any further timing or upload before
                // the logout page appears.
                reset();
                SensorsTracker.trackScreenTimeLogout();

                RalmeNixManagerImpl.this.showWarningPage(activity, envelope.getScreenTimeInfo().getNotice(), true);
            } else if (envelope.getScreenTimeInfo().getRemainTime() <= 15 && !remainWarned) {
                DefendWarningToast.show(activity, envelope.getScreenTimeInfo().getNotice(), 10 * 1000L);
                remainWarned = true;
            }
            envelope = null;
        }

        /**
         * True blocks timing, accumulation and uploads; enabled turns false after reset or a 4010
         * reply.
         */
        private boolean isInvalid() {
            return activity == null
                    || activity.isFinishing()
                    || TextUtils.isEmpty(userToken)
                    || TextUtils.isEmpty(gameId)
                    || TextUtils.isEmpty(uid)
                    || !enabled;
        }

        /**
         * 检查游戏时长
         */
        private void checkRemainingTime() {
            if (isInvalid()) {
                return;
            }

            // Calendar uses the device's local time zone, so the evening checks follow the device
            // clock.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(new Date());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // 晚上九点四十五到晚上十点之间
            if (hour == 21 && minute >= 45 && !lateNightWarned) {
                requestUpload(true);
                lateNightWarned = true;
                return;
            }

            // At hours 22 and 23 every tick asks for an immediate upload; uploadRequested still
            // allows only one in flight, and after midnight the checks fall through to the stored
            // total.
            if (hour > 21) {
                requestUpload(true);
                return;
            }
            // 本地记录的时长达到10分钟或达到限制时长时上报
            long onlineTime = SdkPrefs.getOnlineTimeLong(gameId, uid);
            // Example: a stored 12 minutes asks for a non-immediate upload, and 35 minutes asks
            // for an immediate one; below ten minutes an upload happens only once the total
            // reaches the last reported limit.
            if (onlineTime >= 10 * 60 * 1000L) {
                requestUpload(onlineTime >= 30 * 60 * 1000L);
            } else if (onlineTime >= limitMinutes * 60L * 1000L){
                requestUpload(true);
            }
        }

        /**
         * Single-slot scheduler: at most one task is ever pending, and idle is true exactly when
         * none is scheduled.
         */
        private static class OnlineTimer extends Handler {
            boolean idle = true;
            Runnable pendingTask;

            OnlineTimer() {
                super(Looper.getMainLooper());
            }

            @UiThread
            void postTask(final Runnable task, long delay) {
                // Posting replaces any earlier pending task instead of queuing a second one.
                idle = false;
                if (pendingTask != null) {
                    super.removeCallbacks(pendingTask);
                }
                super.postDelayed(pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        // Marks the timer idle before the task runs, so the task can reschedule
                        // itself through startOnlineTiming, which posts only when idle.
                        cancelPending();
                        task.run();
                    }
                }, delay);
            }

            @UiThread
            void cancelPending() {
                // Skips removal when idle, because pendingTask may already have run or may still
                // be null.
                if (!idle) {
                    super.removeCallbacks(pendingTask);
                }
                idle = true;
            }
        }

        /**
         * The task reschedules itself every two minutes while tracking is valid; once isInvalid
         * holds the chain stops, and only a resume or setRalmeNixEnabled starts it again.
         */
        @UiThread
        private void startOnlineTiming() {
            if (isInvalid()) {
                return;
            }
            if (onlineTimer!=null && onlineTimer.idle) {
                Logger.debug("record online time start......");
                onlineTimer.postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (onlineStartTime <= 0) {
                            onlineStartTime = SystemClock.elapsedRealtime();
                        }
                        long onlineTime = SystemClock.elapsedRealtime() - onlineStartTime;
                        // Intervals shorter than two minutes are discarded, not added; for
                        // example, onLogin resets onlineStartTime while a tick is pending, and
                        // that shortened interval is dropped.
                        if (onlineTime >= 2 * 60 * 1000L) {
                            Logger.debug("record online time end ");
                            addOnlineTime(onlineTime);
                            checkRemainingTime();
                        }
                        // The next interval starts now, whether or not this one was recorded.
                        onlineStartTime = SystemClock.elapsedRealtime();
                        startOnlineTiming();
                    }
                }, 2 * 60 * 1000L);
            }
        }

        /**
         * 累加本地记录的在线时长
         */
        private void addOnlineTime(long onlineTime) {
            if (isInvalid()) {
                return;
            }
            // Read-modify-write of the stored total for this game and user, so accumulated time
            // survives restarts until an upload subtracts it.
            SdkPrefs.setOnlineTime(gameId, uid, SdkPrefs.getOnlineTimeLong(gameId, uid) + onlineTime);
        }

        /**
         * 通过WorkService上报本地记录的在线时长
         */
        private void requestUpload(boolean immediately) {
            // uploadRequested allows one upload in flight; the server reply or reset clears it.
            if (isInvalid() || uploadRequested) {
                return;
            }
            uploadRequested = true;
            long onlineTime = SdkPrefs.getOnlineTimeLong(gameId, uid);
            WorkService.uploadOnlineTime(activity, onlineTime, immediately);
        }

        @Override
        public void onLogin(MuMuLoginInfo info) {
            userToken = info.getUserToken();
            uid = info.getUid();
            // Counting for the new account starts at login.
            onlineStartTime = SystemClock.elapsedRealtime();

            if (userToken != null && envelope != null
                    && !userToken.equals(envelope.getUserToken())) {
                // 丢弃其他账号的envelope
                envelope = null;
            }
            // 儿童模式开关在服务器上：登录后先开启并立即上报时长，服务器以4010回答时关闭
            setRalmeNixEnabled(true);
        }

        @Override
        public void reset() {
            userToken = null;
            uid = null;
            enabled = false;
            lateNightWarned = false;
            uploadRequested = false;
            remainWarned = false;
            // 停止计时
            if (onlineTimer != null) {
                onlineTimer.cancelPending();
            }
        }

        @Override
        public void uploadOnlineTime(final long onlineTime) {
            if (isInvalid()) {
                return;
            }
            // The uid is encrypted together with gameId before it is sent.
            ServiceClient.getInstance().updateScreenTime(userToken, CryptoUtils.encrypt(uid, gameId), onlineTime, new ActivityCallback<ScreenTimeEnvelope>(activity) {
                @Override
                public void showError(int errCode, String errMsg) {
                    // Clearing the flag lets the next check try the upload again.
                    uploadRequested = false;
                    Logger.error("upload online time error : " + errMsg + " " + errCode);
                    if (errCode == 4010) {
                        // 将儿童模式的开关值设为关闭
                        RalmeNixManagerImpl.this.enabled = false;
                    }
                }

                @Override
                public void onSuccess(ScreenTimeEnvelope data) {
                    long storedOnlineTime = SdkPrefs.getOnlineTimeLong(gameId, uid);

                    // Subtracts only the uploaded amount, so time recorded while the request was
                    // in flight is kept; for example, 12 minutes uploaded with 14 now stored
                    // leaves 2, and a negative result is clamped to 0.
                    long leftTime = storedOnlineTime - onlineTime;
                    if (leftTime < 0) {
                        leftTime = 0;
                    }
                    SdkPrefs.setOnlineTime(gameId, uid, leftTime);
                    // The remaining time from the reply becomes the limit that checkRemainingTime
                    // compares the stored total against.
                    limitMinutes = data.getScreenTimeInfo().getRemainTime();
                    SensorsTracker.trackScreenTime(storedOnlineTime, limitMinutes);
                    uploadRequested = false;
                    envelope = data;
                    // Stamps the reply with the current token so handleEnvelope can discard it
                    // after an account switch.
                    envelope.setUserToken(userToken);
                    if (pendingRefresh) {
                        RalmeNixManagerImpl.this.handleEnvelope();
                    }
                }
            });
        }

        @Override
        public void setRalmeNixEnabled(boolean enabled) {
            Logger.debug("user child defend enable? " + enabled);
            // Enabling also triggers an immediate upload and starts timing; disabling only clears
            // the flag, and the guarded steps then stop at their next check.
            this.enabled = enabled;
            requestUpload(true);
            startOnlineTiming();
        }

        @Override
        public void showWarningPage(Activity activity, String msg, boolean needLogOut) {
            MultiLaunchActivity.showWarning(activity, msg, needLogOut);
        }

        @Override
        public void checkConsumeLimit(String amount, int payType, final ConsumeCallback callback) {


            // With child mode off, the purchase is allowed without a server call.
            if (!enabled) {
                callback.onResult(true, "");
                return;
            }

            ServiceClient.getInstance().fetchConsumeLimit(userToken, amount, payType, new ActivityCallback<ConsumeLimitEnvelope>(activity) {
                @Override
                public void showError(int errCode, String errMsg) {
                    Logger.error("consume limit check error : " + errMsg + " errCode : " + errCode);
                    // Errors with code 0 are only logged and show no toast.
                    if (errCode != 0) {
                        ToastUtil.showMessage(errMsg);
                    }
                    // 做多重保障，如果consume limit接口出现问题，不影响用户购买
                    callback.onResult(true, null);
                }

                @Override
                public void onSuccess(ConsumeLimitEnvelope data) {
                    String notice = data.getData().getNotice();
                    // The purchase is allowed only when the server's notice is empty; otherwise
                    // the notice is returned as the reason.
                    callback.onResult(TextUtils.isEmpty(notice), notice);
                }
            });

        }
    }

    public interface RalmeNixApi {
        /**
         * 登录成功
         * @param info 登录信息
         */
        void onLogin(MuMuLoginInfo info);

        /**
         * 重置防沉迷相关设置
         */
        void reset();

        void release();

        /**
         * 设置当前账号是否开启儿童模式
         * @param enabled true开启，false关闭
         */
        void setRalmeNixEnabled(boolean enabled);

        /**
         * 上传在线时长
         * @param onlineTime 上传的时长
         */
        void uploadOnlineTime(long onlineTime);

        /**
         * 显示警告页面
         * @param activity activity
         * @param msg 提示文本
         * @param needLogout 是否需要登出
         */
        void showWarningPage(Activity activity, String msg, boolean needLogout);

        void start(String gameId, Activity activity);

        void checkConsumeLimit(String amount, int payType, ConsumeCallback callback);
    }

    /**
     * available true allows the purchase; reason carries the server's notice when it is refused.
     */
    public interface ConsumeCallback {
        void onResult(boolean available, String reason);
    }

}
