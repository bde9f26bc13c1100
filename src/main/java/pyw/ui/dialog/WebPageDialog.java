/*
 * Dialog holding a WebView that loads the given url after ServerAddress.resolve, closed by its
 * back icon.
 */
package pyw.ui.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.dialog.SdkDialog;
import app.net.ServerAddress;
import sdk.platform.main.util.ResUtil;

/**
 * Shows a web page (the agreements) over the screen, with a close button.
 */
public class WebPageDialog extends SdkDialog {

    public WebPageDialog(Activity activity, String url) {
        super(activity, ResUtil.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResUtil.getLayoutId(getContext(), "pywx_dialog_web"));
        WebView webView = findViewById(ResUtil.getId(getContext(), "pywx_web"));
        // A plain WebViewClient makes links followed inside the page load in this WebView instead
        // of being handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerAddress.resolve(url));
        findViewById(ResUtil.getId(getContext(), "pywx_iv_back")).setOnClickListener(v -> dismiss());
    }
}
