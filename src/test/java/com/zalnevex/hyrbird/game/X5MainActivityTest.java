/*
 * Checks X5MainActivity: it loads the game address from the game host into its WebView, registers
 * the platform under the JavaScript name AndroidTaldeDor, allows mixed content, asks before
 * exiting on back, and routes a WeChat Pay page into H5Activity. setup waits for the address
 * before each test, and the server is stopped after it. The pay test hands the activity
 * H5Activity's result by hand and expects the page to be told to close its pay window.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.impl.GamePage.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class X5MainActivityTest {
    private StandInServer server;
    private X5MainActivity activity;
    private WebView page;

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(X5MainActivity.class).setup().get();
        // without the X5 core the X5 WebView runs on a system WebView inside it
        page = (WebView) activity.webView.getView();
        // The address comes from a background request, so each test starts only once gameUrl is
        // set.
        waitFor("game url", () -> activity.gameUrl != null);
    }

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void loadsGameAddressFromGameHostAndAsksBeforeExit() {
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/g1.gamesite.example/game.html?key=hyrbird&extra=android"));
        assertEquals("hyrbird", activity.platform.key);
        // The same platform object must be reachable from the page's JavaScript.
        assertSame(activity.platform, shadowOf(page).getJavascriptInterface("AndroidTaldeDor"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());

        // Back only shows an AlertDialog; the activity finishes once its positive button is
        // clicked and the looper runs.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payPageResultClosesPayWindow() {
        // shouldOverrideUrlLoading returns true, so the WebView itself does not load the pay page.
        assertTrue(shadowOf(page).getWebViewClient()
                .shouldOverrideUrlLoading(page, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1"));
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(H5Activity.class.getName(), pay.intent.getComponent().getClassName());
        // The pay window is started for a result with request code 17.
        assertEquals(17, pay.requestCode);

        // A result code of 16 makes the activity load a javascript: URL that calls
        // H5Sdk.closeWin('payWin') in the page.
        shadowOf(activity).receiveResult(pay.intent, 16, null);
        assertEquals("javascript:window.H5Sdk.closeWin('payWin')", shadowOf(page).getLastLoadedUrl());
    }
}
