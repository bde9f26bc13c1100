/*
 * Shows one web page in a dialog, with a loading indicator until the page finishes. showUrl puts
 * the URL into the arguments and shows the dialog. onViewCreated reads the URL back, installs a
 * delegate and starts the load. An error on that same URL shows a toast and closes the dialog;
 * errors on other URLs are ignored. The dialog dismisses itself when paused, and dismiss does
 * nothing unless the fragment is resumed.
 */
package app.coupon.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.mumu.services.view.LoadingView;
import com.mumu.services.view.webview.WebViewDelegateAdapter;
import com.mumu.services.view.webview.WebViewEx;

import app.sdk.util.ResourceIds;
import app.widget.MessageDialog;

/**
 * web 显示对话框
 */

public class WebDialogFragment extends DialogFragment {

    private WebViewEx webView;
    private LoadingView loadingView;
    private String url = "";

    @Override
    public void dismiss() {
        // Ignores calls made while the fragment is not resumed, including those from the error
        // callback.
        if (isResumed()) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a dedicated dialog theme from the resources with the normal style.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceIds.ResStyle.webDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params come from the dialog window.
        View view = View.inflate(getContext(), ResourceIds.LayoutIds.webDialog, null);
        loadingView = view.findViewById(ResourceIds.IdRes.webDialogLoading);
        webView = view.findViewById(ResourceIds.IdRes.webDialogWebView);
        // Transparent, so the dialog's background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed whenever it leaves the foreground rather than kept across pauses.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must match the key written in showUrl.
        url = getArguments().getString("WEB_DIALOG_URL");
        webView.setDelegate(new WebViewDelegateAdapter() {
            @Override
            public void onPageFinished(WebView webview, String finishedUrl) {
                // Clearing history once the requested URL finishes means back navigation inside
                // the view cannot return to what came before that page.
                if (!TextUtils.isEmpty(finishedUrl) && finishedUrl.equals(url)) {
                    webView.clearHistory();
                }
                // Runs for every finished page, so the spinner also stops when a redirected URL
                // finishes.
                webView.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                // Only a failure of the requested URL closes the dialog.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    Toast.makeText(WebDialogFragment.this.getActivity(), WebDialogFragment.this.getString(ResourceIds.StringRes.webDialogLoadError), Toast.LENGTH_SHORT).show();
                    WebDialogFragment.this.dismiss();
                }
            }
        });
        webView.loadUrl(url);
        loadingView.startLoading();
    }

    public static void showUrl(FragmentActivity activity, @NonNull String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEB_DIALOG_URL", url);
        fragment.setArguments(bundle);
        // The fragment is shown under MessageDialog's simple class name as its tag.
        fragment.show(activity.getSupportFragmentManager(), MessageDialog.class.getSimpleName());
        // Lets back and outside touches close the dialog.
        fragment.setCancelable(true);
    }

}
