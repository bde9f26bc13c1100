/*
 * Shows one web page in a screen with a title bar, back, close and retry buttons, a spinning
 * loading icon and an error view. The URL comes from the fragment arguments. The view is inflated
 * once and reused when the view is created again. A web view delegate stops the spinner when a
 * page finishes and copies the page title into the bar. It swaps in the error view only when the
 * starting URL itself fails to load. Back walks the web history and closes the screen once there
 * is none or the error view is showing.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mumu.services.view.webview.WebViewDelegateAdapter;
import com.mumu.services.view.webview.WebViewEx;

import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

/**
 * The host used by closeSelf comes from InputFieldFragment.
 */
public class AnimatedWebFragment extends InputFieldFragment implements SupportChecker {
    public View rootView;
    public String url;
    public TextView titleView;
    public ImageView loadingIcon;
    public WebViewEx webView;
    public View emptyView;

    /**
     * The URL is kept in the arguments so a recreated fragment can read it again in
     * `onCreateView`.
     */
    public static Fragment newInstance(@NonNull String url) {
        Fragment fragment = new AnimatedWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation; a reused one may still hang on its old
        // container, and adding a view that has a parent throws, so it is detached first.
        // `endViewTransition` ends any removal animation still holding it.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.animatedWebPage, container, false);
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

        // back, close and reload buttons
        rootView.findViewById(ResourceIds.IdRes.animatedWebBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.animatedWebClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSelf();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.animatedWebRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always reloads the starting URL, not the page last shown.
                loadUrl(url);
            }
        });

        loadingIcon = rootView.findViewById(ResourceIds.IdRes.animatedWebLoadingIcon);
        titleView = rootView.findViewById(ResourceIds.IdRes.animatedWebTitle);
        webView = rootView.findViewById(ResourceIds.IdRes.animatedWebView);
        emptyView = rootView.findViewById(ResourceIds.IdRes.animatedWebError);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegateAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing history when the starting page finishes makes it the root, so back from
                // it closes the screen instead of returning to an earlier page. Pages opened from
                // it still build history.
                if (!TextUtils.isEmpty(url) && url.equals(AnimatedWebFragment.this.url)) {
                    AnimatedWebFragment.this.webView.clearHistory();
                }
                hideLoadingIcon();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows the page's own title element.
                titleView.setText(title);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // `url` here is the fragment field, so only a failure of the starting http(s) page
                // shows the error view. Failed sub-resources or later pages leave the web view as
                // is.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(url)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.bringToFront();
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets links load inside this web view, which is what builds the
                // history used by back.
                return false;
            }
        });
        loadUrl(url);
        return rootView;
    }

    /**
     * Puts the screen back into its loading state from any state, including after an error:
     * history cleared, spinner on, error view hidden.
     */
    public final void loadUrl(String url) {
        webView.clearHistory();
        webView.loadUrl(url);
        showLoadingIcon();
        emptyView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void showLoadingIcon() {
        if (loadingIcon == null) {
            return;
        }
        // The animation is loaded anew on each call; the linear interpolator keeps the spin at an
        // even speed.
        Animation anim = AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.loading);
        anim.setInterpolator(new LinearInterpolator());
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(anim);
    }

    public final void hideLoadingIcon() {
        if (loadingIcon == null) {
            return;
        }
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // While the error view is showing, back closes the screen even if the web view still has
        // history.
        if (emptyView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeSelf();
        }
        // Always true, so back never falls through to other handlers.
        return true;
    }

    public final void closeSelf() {
        host.close();
    }
}
