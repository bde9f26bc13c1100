/*
 * Schedules repeating heart beat uploads for a logged-in game user through one shared instance
 * that holds the user id, token, session id and the alarm handles. `start` stores the credentials,
 * makes a new session id, attaches to a live activity if needed and arms an alarm 120 s out that
 * fires a broadcast to `HeartBeatReceiver`. `sendHeartBeat` posts a beat with the stored values.
 * On success it re-arms after the server's ttl, and on error it re-arms after the default
 * interval. `destroy` clears the session, disables further beats and cancels the pending alarm.
 * `attach` must have run, so that activity and alarmManager are set, before any alarm can be armed
 * or beat sent.
 */
package app.heartbeat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mumu.services.api.envelope.HeartBeatResultEnvelope;
import com.mumu.services.heart.HeartBeatReceiver;

import app.sdk.util.ActivityCallback;
import app.sdk.util.Logger;
import app.sdk.util.SensorsTracker;
import sdk.account.AccountManager;
import sdk.impl.SdkApiImpl;
import api.service.ServiceClient;

/**
 * Schedules heart beat uploads through the AlarmManager while a game user session is active.
 */
public class HeartBeatManager {
    // default interval is 120s
    private final static long DEFAULT_INTERVAL = 120 * 1000L;

    /**
     * Every caller shares this one instance, so all session state below is global to the process.
     */
    public static final HeartBeatManager instance = new HeartBeatManager();

    public Activity activity;

    public AlarmManager alarmManager;
    /**
     * Replaced on each `scheduleAlarm` call and kept so `destroy` can cancel the alarm armed last.
     */
    public PendingIntent pendingIntent;

    public String gameUserId;
    public String gameUserToken;
    public String sessionId;

    /**
     * Checked before sending and again inside the reply callbacks, so a reply that arrives after
     * `destroy` does not arm a new alarm.
     */
    public boolean enabled = true;

    /**
     * Also the only place `alarmManager` is set; until it runs, `sendHeartBeat` returns at once
     * and `scheduleAlarm` does nothing.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * With applicationKill false the activity is kept, so a later `start` can arm alarms without a
     * new `attach`; with true, nothing is scheduled again until `attach` runs.
     */
    public void destroy(boolean applicationKill) {
        Logger.log("HeartBeatMgr destory: ");
        if (applicationKill) {
            activity = null;
        }
        enabled = false;
        gameUserId = null;
        gameUserToken = null;
        sessionId = null;

        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Schedule new heart beat
     */
    public void start(String gameUserId, String gameUserToken) {
        this.gameUserId = gameUserId;
        this.gameUserToken = gameUserToken;
        // Each `start` gets a fresh session id, so beats after a re-login are not joined to the
        // earlier session.
        this.sessionId = generateSessionId(10);
        this.enabled = true;
        // Replies for a closed activity are dropped (ActivityCallback). When init ran on an activity
        // that has closed since (the hub's splash), the beats follow the one the game logged in from.
        Activity current = SdkApiImpl.getInstance().currentActivity;
        if ((activity == null || activity.isFinishing()) && current != null) {
            attach(current);
        }

        Logger.log("HeartBeatMgr start: gameUserId = " + gameUserId + "  sessionId = " + sessionId);
        // The first beat goes out one default interval after start, not immediately.
        scheduleAlarm(DEFAULT_INTERVAL);
    }

    /**
     * Start upload process
     */
    public void sendHeartBeat() {
        Logger.log("HeartBeatMgr process: ");
        if (alarmManager == null || !enabled) {
            return;
        }

        if (SdkApiImpl.getInstance().isNotInitialized()) {
            return;
        }

        ServiceClient.getInstance().sendHeartBeat(gameUserId, gameUserToken, sessionId, new ActivityCallback<HeartBeatResultEnvelope>(activity) {
            @Override
            public void onSuccess(HeartBeatResultEnvelope data) {
                if (data == null || data.data == null || alarmManager == null || !enabled) {
                    return;
                }
                if (SdkApiImpl.getInstance().isNotInitialized()) {
                    return;
                }
                // ttl is in seconds, e.g. ttl 60 arms the next alarm 60 000 ms from now.
                int ttl = data.data.ttl;
                Logger.log("HeartBeatMgr onSuccess: ttl = " + ttl);
                scheduleAlarm(ttl * 1000);
                SensorsTracker.trackHeartbeat(ttl * 1000);
            }

            @Override
            public void showError(int code, String msg) {
                Logger.log("HeartBeatMgr onError: ");
                // A failed beat is retried after 120 s only while the account is logged in and
                // beats are enabled; otherwise the chain of alarms stops here.
                if (AccountManager.getInstance().isLogin() && enabled) {
                    if (SdkApiImpl.getInstance().isNotInitialized()) {
                        return;
                    }
                    scheduleAlarm(DEFAULT_INTERVAL);
                }
            }
        });
    }

    /**
     * The intent matches the earlier one in component, action and request code, so `getBroadcast`
     * yields a matching PendingIntent and the AlarmManager replaces any alarm still pending
     * instead of adding a second one.
     */
    public final void scheduleAlarm(long delay) {
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, HeartBeatReceiver.class).setAction("android.mumu.conn.HEART_BEAT_UPLOAD");
        pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            // from Android 12 exact alarms need the user's leave (SCHEDULE_EXACT_ALARM)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms())) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
            }
        }
    }

    /**
     * The id is a fixed prefix followed by the current wall-clock time in milliseconds.
     */
    public static String generateSessionId(int len) {
        return "mumu-" + System.currentTimeMillis();
    }
}
