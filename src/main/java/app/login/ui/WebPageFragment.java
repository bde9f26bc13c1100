/*
 * Shows one web page with a loading view and an error view whose retry button reloads the starting
 * URL. The URL comes from the fragment arguments. The view is inflated once and reused when the
 * view is created again. The delegate stops the loader when a page finishes. It shows the error
 * view only when the starting URL fails, and it lets the page ask to close. Back walks the web
 * history, and once there is none, or the error view is showing, `close` steps the host back.
 */
package app.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mumu.services.view.LoadingView;
import com.mumu.services.view.webview.WebViewDelegateAdapter;
import com.mumu.services.view.webview.WebViewEx;

import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

/**
 * Shows a web page with a loading view and an error view that allows reloading.
 */
public class WebPageFragment extends InputFieldFragment implements SupportChecker {

    public View rootView;
    public String url;
    public LoadingView loadingView;
    public WebViewEx webView;
    public View emptyView;

    public static Fragment newInstance(@NonNull String url) {
        Fragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root view may still be attached to its old container and must be detached
        // before being returned, or adding it again throws; `endViewTransition` ends any removal
        // animation holding it.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.webPage, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        // A missing argument gives an empty string.
        url = getArguments().getString("url", "");
        Logger.debug("WebView-h5:" + url);

        // reload the page
        rootView.findViewById(ResourceIds.IdRes.webPageRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the starting URL from the arguments, not the page last shown.
                loadUrl(url);
            }
        });

        loadingView = rootView.findViewById(ResourceIds.IdRes.webPageLoading);
        webView = rootView.findViewById(ResourceIds.IdRes.webPageWebView);
        emptyView = rootView.findViewById(ResourceIds.IdRes.webPageError);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegateAdapter() {
            @Override
            public void closeWindow(String... param) {
                Logger.debug("close windows");
                close();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets links load inside this web view and build the history used by back.
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing history only when the starting page finishes makes it the root, so back
                // from it closes instead of revisiting an earlier page.
                if (!TextUtils.isEmpty(url) && url.equals(WebPageFragment.this.url)) {
                    WebPageFragment.this.webView.clearHistory();
                }
                loadingView.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // `url` is the fragment field, so only a failure of the starting http(s) page
                // swaps in the error view.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(url)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.bringToFront();
                    webView.setVisibility(View.GONE);
                }
            }
        });
        loadUrl(url);
        return rootView;
    }

    /**
     * Resets from any state, including after an error: history cleared, loader started, error view
     * hidden, web view shown.
     */
    public final void loadUrl(String url) {
        webView.clearHistory();
        webView.loadUrl(url);
        loadingView.startLoading();
        emptyView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // With the error view showing, back closes even if the web view has history.
        if (emptyView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
        return true;
    }

    /**
     * Goes back in the host rather than closing it.
     */
    public final void close() {
        host.back();
    }
}
