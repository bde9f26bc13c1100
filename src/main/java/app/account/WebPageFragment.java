/*
 * Shows one URL in a WebView under a title bar, with an error view and a reload button for when
 * that URL fails. The URL is set only through newInstance. History is cleared whenever the start
 * URL finishes or fails. Once the page reports a title, the title-bar back action steps back
 * through the WebView history before leaving the page.
 */
package app.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mumu.services.view.TitleBarView;
import com.mumu.services.view.webview.WebViewDelegateAdapter;
import com.mumu.services.view.webview.WebViewEx;

import app.sdk.util.ResourceIds;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

public class WebPageFragment extends InputFieldFragment implements SupportChecker {

    /**
     * The start URL; the delegate callbacks compare against it to tell the main page from pages
     * reached by navigation.
     */
    private String url;

    private TitleBarView titleBar;
    private WebViewEx webView;
    private View errorView;

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the inflated view is reused when the fragment is shown again
        if(rootView==null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_web_page, container, false);
        }else{
            // A View can have only one parent, so the reused view is detached from its old parent,
            // ending any pending removal transition, before it is returned again.
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (viewParent != null) {
                viewParent.endViewTransition(rootView);
                viewParent.removeView(rootView);
            }
        }

        titleBar = rootView.findViewById(ResourceIds.IdRes.title_bar);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });
        // Until a title arrives, back simply leaves the page and no title text is set.
        titleBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, null);

        webView = rootView.findViewById(ResourceIds.IdRes.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegateAdapter() {
            @Override
            public void onPageFinished(WebView wv, String url) {
                // Each finished load of the start URL wipes the history, so WebView back cannot go
                // past the start page.
                if (!TextUtils.isEmpty(url) && url.equals(WebPageFragment.this.url)) {
                    webView.clearHistory();
                }
            }
            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                // Only a failure of the start URL swaps in the error view; failures of other loads
                // are left to the WebView.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(WebPageFragment.this.url)) {
                    webView.clearHistory();
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView wv, String title) {
                titleBar.setBackAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The WebView history is used only while the WebView is visible, so on the
                        // error view back leaves the page.
                        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (!host.isFinishing()) {
                                host.goBack();
                            }
                        }
                    }
                }, title);
            }
        });

        errorView = rootView.findViewById(ResourceIds.IdRes.error_view);
        View reload = errorView.findViewById(ResourceIds.IdRes.reload_button);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.clearHistory();
                webView.loadUrl(url);
            }
        });

        webView.loadUrl(url);
        return rootView;
    }

    public static WebPageFragment newInstance(String url)  {
        WebPageFragment fragment = new WebPageFragment();
        fragment.url = url;
        return fragment;
    }


    @Override
    public boolean onBackPressed() {
        // The system back key leaves the page without walking the WebView history, unlike the
        // title-bar back action.
        this.host.goBack();
        return true;
    }
}
