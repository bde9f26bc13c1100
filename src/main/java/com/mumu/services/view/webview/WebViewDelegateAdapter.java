/*
 * A base class of no-op callbacks that WebViewEx forwards page events and script calls to;
 * subclasses override only what they need. The script calls arrive from the bridge as a single
 * string each, so their varargs arrays hold one element on that path.
 */
package com.mumu.services.view.webview;

import android.webkit.WebView;

/**
 * What a page shown in a WebViewEx may report; every method does nothing unless overridden.
 */
public class WebViewDelegateAdapter {
    /**
     * Returning false lets the WebView load the address itself; returning true means the delegate
     * has handled it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Receives the four values of the WebViewClient error callback as WebViewEx passes them.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * Called with the document title once the WebView receives it.
     */
    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page's verification finished; result[0] is what it hands back (the login data). */
    public void onVerify(String... result) {
    }

    /** The page asks to be closed. */
    public void closeWindow(String... param) {
    }

    /** The page's link to the user centre was tapped; param[0] names it. */
    public void userCenter(String... param) {
    }

    /** The page copied param[0]. */
    public void onCopy(String... param) {
    }

    /** param[0]: JSON {no_more_display, popup_id}. */
    public void noMoreDisplay(String... param) {
    }

    /** A link of the page was tapped; param[0] is its address. */
    public void jumpLink(String... param) {
    }
}
