package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.await;
import static sdk.impl.GamePage.next;
import static sdk.impl.GamePage.waitFor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.activity.LaunchActivity;
import com.mumu.services.activity.MultiLaunchActivity;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.yhzrpyw.fenvonix.mumu.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import app.ralmenix.RalmeNixManager;
import sdk.account.AccountManager;
import sdk.impl.GamePage;
import stubs.server.HeartStandIn;
import stubs.server.MumuStandIn;

/** Heartbeat, anti-addiction, upgrade and quit screen, from the start with a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HeartJobsTest {
    /**
     * Per-test SDK rule from GamePage; every helper below runs inside it.
     */
    @Rule
    public final GamePage.Sdk sdk = new GamePage.Sdk();
    /**
     * Set once the page receives a loginCallback URL with code 0. The |= keeps it true when later,
     * unrelated URLs arrive.
     */
    private boolean loggedIn;

    /** The game started from its splash, with the account name logged in by its saved token. */
    private Activity loggedIn(String name) throws InterruptedException {
        // The lambda sees every URL the page is sent. A failed login never sets the flag, so the
        // wait below never passes.
        Activity game = GamePage.startGame(url -> loggedIn |= url.contains("loginCallback") && url.contains("\"code\":0"));
        GamePage.savedLogin(game, 0, MumuStandIn.addAccount(name, "pw123456"));
        waitFor("login", () -> loggedIn);
        return game;
    }

    /**
     * Milliseconds from now until the alarm fires. Callers allow 2000 ms either way, because time
     * passes between scheduling and this read.
     */
    private static long delay(ShadowAlarmManager.ScheduledAlarm alarm) {
        return alarm.triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void heartbeatReachesServerAndFollowsItsTtl() throws Exception {
        loggedIn("玩家一");
        // The heartbeat is scheduled through AlarmManager, so its shadow exposes the pending
        // alarms without waiting in real time.
        ShadowAlarmManager alarms = shadowOf(HeartBeatManager.instance.alarmManager);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The first beat after login is due about 120000 ms out.
        assertEquals(120000, delay(first), 2000);

        // Set before firing, so the server's reply to this beat carries a TTL of 30.
        HeartStandIn.heartbeatTtl = 30;
        alarms.fireAlarm(first);
        assertEquals(HeartBeatManager.instance.sessionId, await(() -> HeartStandIn.beats.isEmpty() ? null : HeartStandIn.beats.get(0)));
        // A TTL of 30 reschedules at 30000 ms. The await only accepts an alarm under 60000 ms, so
        // the old 120000 ms alarm is not taken for the new one.
        assertEquals(30000, delay(await(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            return next != null && delay(next) < 60000 ? next : null;
        })), 2000);
    }

    @Test
    public void usedUpPlayTimeShowsWarningAndLogsOut() throws Exception {
        // A minor whose play-time quota is already used up, so the login alone must lead to the
        // warning.
        HeartStandIn.addMinor("小明", 0, 50);
        Activity game = loggedIn("小明");
        Intent intent = next(game);
        // next returns the intent the game started. Its launch_type picks which screen
        // MultiLaunchActivity shows.
        assertEquals(MultiLaunchActivity.TYPE_WARNING, intent.getIntExtra("launch_type", 0));
        ActivityController<MultiLaunchActivity> warning = Robolectric.buildActivity(MultiLaunchActivity.class, intent).setup();
        String text = ((TextView) warning.get().findViewById(R.id.mumu_sdk_warning_content)).getText().toString();
        // The text doubles as the assertion message, so a failure prints what was shown.
        assertTrue(text, text.contains("游戏时间已用完"));

        // Confirming must finish the warning. The controller is then taken to destroy before
        // waiting for the hub's logout event.
        warning.get().findViewById(R.id.mumu_sdk_warning_ok).performClick();
        assertTrue(warning.get().isFinishing());
        warning.pause().stop().destroy();
        waitFor("logout", () -> GamePage.hubEvents.contains("logout"));
        // After the logout the current login is no longer marked as logged in.
        assertFalse(AccountManager.getInstance().getCurrentLogin().isLogin());
    }

    /** Play time told to the server and not yet told: only the time the game was showing. */
    @Test
    public void timePausedIsNoPlayTime() throws Exception {
        // A minor with quota left, so time is counted rather than a warning shown.
        HeartStandIn.addMinor("小刚", 60, 50);
        Activity game = loggedIn("小刚");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Paused for 30 minutes of looper time, then resumed for 2. Only the 2 resumed minutes may
        // be counted.
        instrumentation.callActivityOnPause(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        instrumentation.callActivityOnResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Play time not yet uploaded waits in these preferences under keys starting
        // online_time_long__. The server's count plus those pending values must total 120000 ms,
        // wherever the split falls.
        SharedPreferences prefs = game.getSharedPreferences("netease_mumu_sdk__shared_preference_storage", 0);
        waitFor("2 minutes of play", () -> HeartStandIn.playedMs("小刚") + prefs.getAll().entrySet().stream()
                .filter(e -> e.getKey().startsWith("online_time_long__")).mapToLong(e -> (Long) e.getValue()).sum() == 120000);
        RalmeNixManager.INSTANCE.reset(); // as a logout leaves it: no upload still waiting for the next test's login
    }

    @Test
    public void paymentOverMinorsLimitShowsNotice() throws Exception {
        // The quota is left, so only the payment limit can refuse the 98.00 purchase.
        HeartStandIn.addMinor("小红", 60, 50);
        Activity game = loggedIn("小红");
        String[] notice = new String[1];
        // The callback writes an empty string when the payment is allowed, or the refusal reason.
        // The one-element array lets the lambda write to it.
        RalmeNixManager.INSTANCE.checkConsumeLimit("98.00", 1, (available, reason) -> notice[0] = available ? "" : reason);
        // The refusal names the 50 元 limit that addMinor was given.
        assertTrue(await(() -> notice[0]), notice[0].contains("50 元"));

        // as PayFragment does with a refused payment
        RalmeNixManager.INSTANCE.showWarningPage(game, notice[0], false);
        // The warning intent carries the reason unchanged, with need_logout false. The default of
        // true makes a missing extra fail.
        Intent intent = next(game);
        assertEquals(notice[0], intent.getStringExtra("warning_content"));
        assertFalse(intent.getBooleanExtra("need_logout", true));
    }

    @Test
    public void adultIsOutOfChildModeAndPaysFreely() throws Exception {
        loggedIn("玩家二");
        // once the server has answered the login's upload with 4010 the check needs no request
        String[] reason = new String[1];
        // The check is repeated until it answers at once. Each round clears reason and calls the
        // check; null means the callback has not run yet. An allowed answer yields its reason,
        // which must be empty, and a refusal yields "refused".
        assertEquals("", await(() -> {
            reason[0] = null;
            RalmeNixManager.INSTANCE.checkConsumeLimit("998.00", 1, (available, r) -> reason[0] = available ? r : "refused");
            return reason[0];
        }));
    }

    private Intent upgradeOffered() throws Exception {
        MumuStandIn.latestVersionCode = 99;
        // the login on the game's screen checks again what init checked with the splash
        Activity game = loggedIn("玩家三");
        Intent intent = next(game);
        assertEquals(MultiLaunchActivity.TYPE_UPGRADE, intent.getIntExtra("launch_type", 0));
        return intent;
    }

    /**
     * Clicks the upgrade action, waits for the button to show the expected label, and returns the
     * state line's text. The change of label marks the end of the download, whether it succeeded
     * or failed.
     */
    private static String clickAndAwait(MultiLaunchActivity host, int buttonText) throws InterruptedException {
        Button action = host.findViewById(R.id.mumu_sdk_upgrade_action);
        action.performClick();
        String expected = host.getString(buttonText);
        // contentEquals compares against the button's CharSequence without converting it to a
        // String.
        waitFor("button text", () -> expected.contentEquals(action.getText()));
        return ((TextView) host.findViewById(R.id.mumu_sdk_upgrade_state)).getText().toString();
    }

    @Test
    public void upgradeScreenDownloadsCheckedPackage() throws Exception {
        ActivityController<MultiLaunchActivity> screen = Robolectric.buildActivity(MultiLaunchActivity.class, upgradeOffered()).setup();
        assertEquals(screen.get().getString(R.string.mumu_sdk_upgrade_download_success),
                clickAndAwait(screen.get(), R.string.mumu_sdk_upgrade_install));
        File apk = new File(screen.get().getFilesDir(), "mumusdk_upgrade/mumu_sdk_upgrade.apk");
        assertEquals(64 * 1024, apk.length());
        screen.pause().stop().destroy();
    }

    @Test
    public void corruptPackageFailsChecksum() throws Exception {
        ActivityController<MultiLaunchActivity> screen = Robolectric.buildActivity(MultiLaunchActivity.class, upgradeOffered()).setup();
        // Set before the click that starts the download, so the checksum fails and the button
        // offers a retry.
        HeartStandIn.corruptPackage = true;
        assertEquals(screen.get().getString(R.string.mumu_sdk_upgrade_err_check_error),
                clickAndAwait(screen.get(), R.string.mumu_sdk_upgrade_retry));
        screen.pause().stop().destroy();
    }

    @Test
    public void quitScreenShowsAdAndReportsConfirm() throws Exception {
        Activity game = loggedIn("玩家四");
        // The page's quit call, with empty JSON options. It opens LaunchActivity as TYPE_QUIT.
        PYWH5Plamform.getInstance(game).gameExit("{}");
        Intent intent = next(game);
        assertEquals(LaunchActivity.TYPE_QUIT, intent.getIntExtra("launch_type", 0));
        LaunchActivity host = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ImageView ad = host.findViewById(R.id.mumu_sdk_ad_image);
        // The ad arrives asynchronously; a BitmapDrawable means the image has loaded.
        waitFor("ad image", () -> ad.getDrawable() instanceof BitmapDrawable);

        ad.performClick();
        // Tapping the ad opens a page whose data contains #/activity.
        assertTrue(next(host).getDataString().contains("#/activity"));
        host.findViewById(R.id.mumu_sdk_accept_button).performClick();
        // Accepting sends "quit true" to the hub.
        waitFor("quit", () -> GamePage.hubEvents.contains("quit true"));
    }
}
