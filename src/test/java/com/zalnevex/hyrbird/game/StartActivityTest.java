/*
 * Checks that StartActivity, finding no server to answer, shows the init-failed toast again on a
 * retry instead of moving on or closing.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void splashRetriesWhileHubIsDown() throws Exception {
        // Starting and at once stopping the server leaves nothing listening, so every request
        // fails.
        StandInServer.start().stop();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each round sleeps for real so background work can finish, then advances the looper 100
        // ms so scheduled retries run; it stops at two toasts or after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("初始化失败！请检查网络!", ShadowToast.getTextOfLatestToast());
        // No next screen was started and the splash stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
