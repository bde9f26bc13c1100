/*
 * Turns a verification page shown on screen into a blocking call. verify posts to the UI thread,
 * registers a VerifyCallback with the SDK handler, and starts LaunchActivity with the url. It then
 * blocks the calling thread on a latch until the callback reports success or cancel.
 */
package com.mumu.services.view.webview;

import android.app.Activity;
import android.os.Looper;

import com.mumu.services.activity.LaunchActivity;

import java.util.concurrent.CountDownLatch;

import app.login.ui.WebViewFragment;
import sdk.impl.SdkApiImpl;

/**
 * Web verification (server code 3001): opens the verify page and waits for it, off the UI thread,
 * as ActivityCallback re-parses the reply the page hands back.
 */
public class WebVerifier {
    /**
     * Returns what the page handed back (the reply to parse again), or null when the user cancelled
     * or this was called on the UI thread, where it cannot wait.
     */
    public static String verify(final Activity activity, final String url, final boolean cancelable) {
        // Waiting on the main thread would keep it from ever running the posted launch, so the
        // call returns null at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        // A count of one: whichever of success or cancel comes first releases the waiting thread.
        // The one-element array carries the token out of the callback.
        final CountDownLatch done = new CountDownLatch(1);
        final String[] result = new String[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkApiImpl.getInstance().getHandler().setVerifyCallback(new WebViewFragment.VerifyCallback() {
                    @Override
                    public void onSuccess(String token) {
                        result[0] = token;
                        done.countDown();
                    }

                    @Override
                    public void onCancel() {
                        done.countDown();
                    }
                });
                LaunchActivity.startForVerify(activity, url, cancelable);
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early. The flag is restored and result[0] is returned,
            // which is null unless a token has already arrived.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
