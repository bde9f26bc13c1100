/*
 * Checks MainActivity's start-up: it asks the game host for the game address, loads it into its
 * WebView with the key and an extra=android query, and sets the platform key; a failed address
 * reply only shows an error toast. Each test starts its own StandInServer and stops it in finally,
 * so a failed assertion never leaves it running.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void loadsGameUrlFromGameHost() throws Exception {
        StandInServer s = StandInServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The address arrives from a background request, so gameUrl is polled before the
            // WebView is read.
            waitFor("game url", () -> activity.gameUrl != null);
            String url = shadowOf(activity.webView).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/g2.game-host.example/game.html?key=hyrbird&extra=android"));
            assertEquals("hyrbird", activity.platform.key);
        } finally {
            s.stop();
        }
    }

    @Test
    public void errorPageForGameAddressShowsToast() throws Exception {
        StandInServer s = StandInServer.start();
        try {
            // Makes the game host answer the address request with a 502, so no game address is
            // loaded.
            s.route("g2.game-host.example", "/iosUrl/hyrbird", e -> StandInServer.reply(e, 502, "502 Bad Gateway"));
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("toast", () -> "游戏地址不正确".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            s.stop();
        }
    }
}
