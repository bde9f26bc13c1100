/*
 * Shows a popup whose HTML is handed in as a string and drawn on a transparent web view against
 * the service base host, with a loading view until the page finishes. Calls from the page arrive
 * through `PopupDelegate`. They log click and close events, close the popup, or set the
 * no-more-display flag. `close` sends a hidePopup request when that flag is set and a popup id is
 * known, then closes the host. Links are opened outside the popup, and any failed http load closes
 * it.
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

import com.mumu.services.activity.MultiLaunchActivity;
import com.mumu.services.view.LoadingView;
import com.mumu.services.view.webview.WebViewDelegateAdapter;
import com.mumu.services.view.webview.WebViewEx;

import app.net.http.ActivityApiCallback;
import api.service.ServiceClient;
import app.sdk.util.Logger;
import app.sdk.util.ResourceIds;
import app.sdk.util.SdkEventTracker;
import app.sdk.util.SoftKeyboardResizer;
import sdk.impl.InputFieldFragment;
import sdk.impl.SupportChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup page.
 */
public class PopupFragment extends InputFieldFragment implements SupportChecker {
    public View rootView;
    public LoadingView loadingView;
    public WebViewEx webView;

    /**
     * Set only by the page's `noMoreDisplay` call and read by `close`.
     */
    public boolean noMoreDisplay;
    /**
     * Taken from the arguments, but the page's `noMoreDisplay` call can replace it.
     */
    public String popupId;

    public static Fragment newInstance(@NonNull String pageData, String id) {
        Fragment fragment = new PopupFragment();
        Bundle args = new Bundle();
        args.putString("data", pageData);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.LayoutIds.popup, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        // This is page HTML, not a URL.
        String pageData = getArguments().getString("data", "");
        popupId = getArguments().getString("id");
        SoftKeyboardResizer.attach(getActivity());

        loadingView = rootView.findViewById(ResourceIds.IdRes.popupLoading);
        webView = rootView.findViewById(ResourceIds.IdRes.popupWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setDelegate(new PopupDelegate());
        // With the service host as base URL, relative links in the HTML resolve against it and the
        // page runs with that origin.
        webView.loadDataWithBaseURL(ServiceClient.getInstance().getBaseHost(), pageData, "text/html", "UTF-8", null);
        loadingView.startLoading();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Back is logged as the same popup_close event as the page's close button.
        SdkEventTracker.trackPopupShown("popup_close", popupId);
        close();
        return true;
    }

    /**
     * The hidePopup request is queued through `host.post`; `host.close` below runs right away and
     * does not wait for it.
     */
    public void close() {
        if (noMoreDisplay && !TextUtils.isEmpty(popupId)) {
            host.post(new Runnable() {
                @Override
                public void run() {
                    ServiceClient.getInstance().hidePopup(popupId, new ActivityApiCallback(getActivity()));
                }
            });
        }
        host.close();
    }

    public class PopupDelegate extends WebViewDelegateAdapter {
        @Override
        public void userCenter(String... param) {
            // Each tracking call skips an empty or missing first argument. The value goes into a
            // different slot of `trackPopupClick` per action: third for userCenter, fourth for
            // jumpLink, fifth for onCopy.
            if (param.length > 0 && !TextUtils.isEmpty(param[0])) {
                SdkEventTracker.trackPopupClick("popup_click", popupId, param[0], null, null);
            }
        }

        @Override
        public void onCopy(String... param) {
            if (param.length > 0 && !TextUtils.isEmpty(param[0])) {
                SdkEventTracker.trackPopupClick("popup_click", popupId, null, null, param[0]);
            }
        }

        @Override
        public void closeWindow(String... param) {
            SdkEventTracker.trackPopupShown("popup_close", popupId);
            Logger.debug("close windows");
            PopupFragment.this.close();
        }

        @Override
        public void noMoreDisplay(String... param) {
            // Expects JSON such as {"no_more_display":true,"popup_id":"p1"}. A missing flag gives
            // false, and a missing popup_id gives an empty id, which makes `close` skip hidePopup.
            if (param.length == 0 || TextUtils.isEmpty(param[0])) {
                return;
            }
            Logger.debug("no more display:" + param[0]);
            try {
                JSONObject jsonObject = new JSONObject(param[0]);
                PopupFragment.this.noMoreDisplay = jsonObject.optBoolean("no_more_display", false);
                popupId = jsonObject.optString("popup_id");
                SdkEventTracker.trackPopupShown("popup_no_more_display", popupId);
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }

        @Override
        public void jumpLink(String... param) {
            if (param.length > 0 && !TextUtils.isEmpty(param[0])) {
                SdkEventTracker.trackPopupClick("popup_click", popupId, null, param[0], null);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared so nothing sits behind the popup page; the web view is only shown
            // once loading is done.
            PopupFragment.this.webView.clearHistory();
            PopupFragment.this.webView.setVisibility(View.VISIBLE);
            loadingView.stopLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // There is no URL match here, so a failed http load of any resource, not only the
            // page, closes the popup.
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                Logger.error("receive error,close popup:" + failingUrl);
                PopupFragment.this.close();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is handed to `MultiLaunchActivity` and reported as handled, so the
            // popup page itself never changes.
            MultiLaunchActivity.openUrl(getActivity(), url);
            return true;
        }
    }
}
