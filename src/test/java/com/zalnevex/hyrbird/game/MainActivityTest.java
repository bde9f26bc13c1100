package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void loadsGameUrlFromGameHost() throws Exception {
        StandInServer s = StandInServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("game url", () -> activity.gameUrl != null);
            String url = shadowOf(activity.webView).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/g2.game-host.example/game.html?key=hyrbird&extra=android"));
            assertEquals("hyrbird", activity.platform.key);
        } finally {
            s.stop();
        }
    }
}
