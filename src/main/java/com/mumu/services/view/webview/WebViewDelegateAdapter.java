package com.mumu.services.view.webview;

import android.webkit.WebView;

/**
 * What a page shown in a WebViewEx may report; every method does nothing unless overridden.
 */
public class WebViewDelegateAdapter {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page's verification finished; result[0] is what it hands back (the login data). */
    public void onVerify(String... result) {
    }
}
