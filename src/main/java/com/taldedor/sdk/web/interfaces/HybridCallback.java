/*
 * Callbacks from PYWH5Plamform into the activity that hosts the game WebView: page answers, the
 * channel logout, and showing the app's own float view.
 */
package com.taldedor.sdk.web.interfaces;

/**
 * Implemented by the game page's activity: PYWH5Plamform calls back into the shell through it.
 */
public interface HybridCallback {
    /**
     * Loads a URL in the game WebView on the UI thread; "javascript:window.H5Sdk.xxx(...)" answers the page.
     */
    void webViewLoad(String url);

    /**
     * The channel user logged out.
     */
    void onLogout();

    /**
     * showFloatView calls this on the UI thread, just before the PYW user-centre entry is added.
     */
    void showAppFloatView();

    void showMask();

    void showWarnning(String warnning);

    void noWarnning();
}
