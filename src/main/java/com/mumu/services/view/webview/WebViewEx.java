/*
 * Sets up a WebView and routes everything the page does to one replaceable delegate. The
 * WebViewClient and WebChromeClient overrides forward at once. The JsBridge exposed to scripts as
 * MuMuSdk posts each call to the main looper first, because JavaScript interface methods run on a
 * WebView background thread. The delegate field is read when each event happens, so setDelegate
 * affects later events without registering the clients again.
 */
package com.mumu.services.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's WebView: JavaScript on, the page's events and its calls to window.MuMuSdk go to the
 * delegate (on the UI thread).
 */
public class WebViewEx extends WebView {
    /**
     * Starts as the no-op adapter, so callbacks that arrive before setDelegate still have a
     * target.
     */
    public WebViewDelegateAdapter delegate = new WebViewDelegateAdapter();

    public WebViewEx(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage, which are off by default.
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The delegate's return decides whether the WebView loads the address itself.
                return delegate.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                delegate.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                delegate.onReceivedTitle(view, title);
            }
        });
        // Pages reach the bridge as window.MuMuSdk; only methods marked @JavascriptInterface can
        // be called from script.
        addJavascriptInterface(new JsBridge(), "MuMuSdk");
    }

    public void setDelegate(WebViewDelegateAdapter delegate) {
        // Null is replaced by a fresh no-op adapter, so forwarding never meets a null delegate.
        this.delegate = delegate == null ? new WebViewDelegateAdapter() : delegate;
    }

    /** window.MuMuSdk of the page. */
    public class JsBridge {
        /**
         * One main-looper handler per bridge moves every script call onto the UI thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void onVerify(final String result) {
            // Posts and returns at once, so the script gets no result back; the string reaches the
            // delegate as a one-element varargs array.
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onVerify(result);
                }
            });
        }

        @JavascriptInterface
        public void closeWindow(final String param) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.closeWindow(param);
                }
            });
        }

        @JavascriptInterface
        public void userCenter(final String param) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.userCenter(param);
                }
            });
        }

        @JavascriptInterface
        public void onCopy(final String param) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onCopy(param);
                }
            });
        }

        @JavascriptInterface
        public void noMoreDisplay(final String param) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.noMoreDisplay(param);
                }
            });
        }

        @JavascriptInterface
        public void jumpLink(final String param) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    delegate.jumpLink(param);
                }
            });
        }
    }
}
