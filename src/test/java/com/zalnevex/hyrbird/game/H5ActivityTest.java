/*
 * Checks H5Activity's pay window: the "url" extra is loaded into its WebView, and the activity
 * sets result code 16 with an orderID extra both when its back view is pressed and when it is
 * restarted after a pay-app link was handed to the system.
 */
package com.zalnevex.hyrbird.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    @Test
    public void loadsUrlAndReturnsOrderOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
                .putExtra("url", "https://pay.example/order?id=1");
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();

        assertEquals("https://pay.example/order?id=1", shadowOf(activity.webView).getLastLoadedUrl());

        // The back view is looked up by resource name through the activity's getResourceId.
        activity.findViewById(activity.getResourceId("pyw_back", "id")).performClick();
        assertEquals(16, shadowOf(activity).getResultCode());
        // Back returns the literal "orderid" as orderID.
        assertEquals("orderid", shadowOf(activity).getResultIntent().getStringExtra("orderID"));
    }

    @Test
    public void returnFromPayAppClosesWithOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("url", "https://pay.example/");
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        H5Activity activity = controller.get();
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "weixin://wap/pay?prepayid=1");
        // Pausing, stopping and restarting is what returning from the pay app looks like; the
        // restart finishes the activity with orderID "weixinpay".
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());
        assertEquals(16, shadowOf(activity).getResultCode());
        assertEquals("weixinpay", shadowOf(activity).getResultIntent().getStringExtra("orderID"));
    }
}
