/*
 * Shows a web verification page and reports the outcome through the SDK handler's
 * notifyVerifyResult. newInstance stores the url and a cancelable flag as arguments. onCreateView
 * reads them, wires the back, cancel and retry buttons and a WebView delegate, then loads the url.
 * The delegate hides the loading icon when a page finishes, shows the error layout when the main
 * url fails and calls finishVerify with the first value the page reports. cancelVerification
 * reports failure instead, and both paths close the host.
 */
package app.login.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import app.sdk.util.SoftKeyboardResizer;
import sdk.impl.InputFieldFragment;
import sdk.impl.SdkApiImpl;
import sdk.impl.SupportChecker;

public class WebViewFragment extends InputFieldFragment implements SupportChecker {

    /**
     * Read from the arguments on every onCreateView, defaulting to true when the key is absent.
     */
    public boolean cancelable;
    /**
     * The page being verified. The delegate compares finished and failed urls against it, and
     * retry reloads it.
     */
    public String url;
    public ImageView loadingIcon;
    public WebViewEx webView;
    public View errorView;
    public TextView titleView;

    public View rootView;

    /**
     * Reports a failed verification with a null token, then closes the host. It is reached from
     * the cancel button and from back when there is no page to go back to.
     */
    public final void cancelVerification() {
        SdkApiImpl.getInstance().getHandler().notifyVerifyResult(false, null);
        host.close();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SoftKeyboardResizer.attach(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.fragment_web_verify, container, false);
        } else {
            // Reuse the cached view: detach it from its previous parent first
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).endViewTransition(rootView);
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        // Unlike the layout, everything below runs on every call, also for a reused view. The
        // click listeners are replaced and the page is loaded again. A missing url key gives an
        // empty string.
        Bundle args = getArguments();
        url = args.getString("url", "");
        cancelable = args.getBoolean("cancelable", true);
        Logger.d("WebView-VerifyUrl:" + url + cancelable);
        rootView.findViewById(ResourceIds.IdRes.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelVerification();
            }
        });
        rootView.findViewById(ResourceIds.IdRes.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(url);
            }
        });

        // The flag only hides the cancel row; the back button still goes through onBackPressed.
        rootView.findViewById(ResourceIds.IdRes.cancel_layout).setVisibility(cancelable ? View.VISIBLE : View.GONE);
        loadingIcon = rootView.findViewById(ResourceIds.IdRes.loading_icon);
        titleView = rootView.findViewById(ResourceIds.IdRes.title_text);
        webView = rootView.findViewById(ResourceIds.IdRes.web_view);
        errorView = rootView.findViewById(ResourceIds.IdRes.error_layout);
        // Transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setDelegate(new WebViewDelegateAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the main url switches to the error layout. INVISIBLE keeps the
                // WebView's space in the layout. Errors for any other url, or for one not starting
                // with http, leave the page as it is.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http") && failingUrl.equals(WebViewFragment.this.url)) {
                    WebViewFragment.this.errorView.setVisibility(View.VISIBLE);
                    WebViewFragment.this.webView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing history once the main url finishes makes canGoBack false on the first
                // page, so back then cancels instead of returning to an earlier page.
                if (!TextUtils.isEmpty(url) && url.equals(WebViewFragment.this.url)) {
                    WebViewFragment.this.webView.clearHistory();
                }

                // The icon is hidden after any page finishes, not only the main url.
                hideLoadingIcon();
            }

            @Override
            public void onVerify(String... result) {
                // An empty result is ignored, and only the first value is used as the token.
                if (result.length > 0) {
                    finishVerify(result[0]);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewFragment.this.titleView.setText(title);
            }
        });

        loadPage(url);

        return rootView;
    }

    /**
     * Reports success with the token, then closes the host.
     */
    public final void finishVerify(String token) {
        SdkApiImpl.getInstance().getHandler().notifyVerifyResult(true, token);
        host.close();
    }

    /**
     * Returns the screen to its loading state: history is cleared, the spinner starts, the error
     * layout is hidden and the WebView is shown again. Retry calls this with the url field.
     */
    public final void loadPage(String url) {
        webView.clearHistory();
        webView.loadUrl(url);
        startLoadingAnimation();
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    public final void hideLoadingIcon() {
        // Guards against calls made before onCreateView has looked up the icon.
        if (loadingIcon == null) return;
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
    }

    public static Fragment newInstance(@NonNull String url, boolean cancelable) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putBoolean("cancelable", cancelable);
        fragment.setArguments(params);
        return fragment;
    }

    public final void startLoadingAnimation() {
        if (loadingIcon == null) return;
        // loading animation
        Animation refreshingAnimation = AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.loading_rotate);
        // A linear interpolator gives the rotation a constant speed with no easing.
        refreshingAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(refreshingAnimation);
    }

    @Override
    public boolean onBackPressed() {
        // When cancelable, back first walks the WebView history unless the error layout is
        // showing; with no history left, it cancels. When not cancelable, the press is consumed
        // and nothing happens.
        if (cancelable) {
            if (errorView.getVisibility() != View.VISIBLE && webView.canGoBack()) {
                webView.goBack();
            } else {
                cancelVerification();
            }
            return true;
        } else {
            return true;
        }
    }

    public interface VerifyCallback {
        void onSuccess(String token);

        void onCancel();
    }

    public interface WebVerifyHandler {
        void onLoadUrl(String url);

        void onVerifyFinished(String result);
    }
}
