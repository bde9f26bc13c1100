/*
 * Shows a single web page in a WebView for a caller that started it with request code 17, and
 * always answers with result code 16 and an "orderID" extra. The WebViewClient catches URLs with
 * payment or chat schemes and passes them to an external app through ACTION_VIEW. For payment
 * schemes it records which path was taken in orderId and sets paymentAppOpened. That flag lets
 * onRestart close the page when the user comes back, while the back button and the back control
 * close it directly.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.yhzrpyw.fenvonix.mumu.R;

public class H5Activity extends Activity {

    public WebView webView;
    /**
     * Set only after startActivity succeeds for a payment scheme and cleared when no app handles
     * it, so onRestart closes the page only after a real hand-off.
     */
    public boolean paymentAppOpened;

    public static void openUrl(Activity activity, String url) {
        startH5Activity(activity, url, "");
    }

    /**
     * str2 is ignored; the caller gets the outcome in onActivityResult under request code 17.
     */
    public static void startH5Activity(Activity activity, String url, String str2) {
        Intent intent = new Intent(activity, H5Activity.class);

        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 17);
    }

    public String orderId = "orderid";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_h5);
        initWebView();

        paymentAppOpened = false;
    }

    public final void initWebView() {
        String url = getIntent().getStringExtra("url");
        webView = findViewById(getResourceId("pyw_webview", "id"));

        // Returns result 16 at once without walking back through WebView history, unlike
        // onBackPressed.
        findViewById(getResourceId("pyw_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("orderID", orderId);
                setResult(16, intent);
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Loads skip cached content and always go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load on any certificate error.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        // Set before startActivity, so the marker stays even when no app is found
                        // and the flag is cleared.
                        orderId = "weixinpay";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);


                        paymentAppOpened = true;

                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        showToast("请检查是否已安装新版微信");
                        paymentAppOpened = false;

                    }
                    // Returning true stops the WebView from loading the non-http scheme itself,
                    // whether or not an app opened.
                    return true;
                }
                // Chat links leave orderId and paymentAppOpened untouched, so returning from that
                // app does not close the page.
                if (url.startsWith("mqqwpa://im/chat")) {//唤起qq
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "请安装QQ", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Uses contains rather than startsWith, so these schemes match anywhere in the
                // URL.
                if (url.contains("alipays://platformapi") || url.contains("alipay://alipayclient")) {
                    orderId = "alipays";
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        paymentAppOpened = true;
                    } catch (Exception ex) {
                        paymentAppOpened = false;
                        showToast("请检查是否已安装新版支付宝");

                    }
                    return true;

                }

                // Any other URL falls through to default handling and loads in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("px", "H5act onActivityResult :" + data.getDataString());
    }

    public final void showToast(String msg) {
        Toast.makeText(H5Activity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; the result is sent only once no history is left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            intent.putExtra("orderID", orderId);
            setResult(16, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 从支付应用返回后关闭页面
        if (paymentAppOpened) {
            setResult(16, new Intent().putExtra("orderID", orderId));
            finish();
        }
    }


    public int getResourceId(String name, String type) {

        // getIdentifier gives 0 for an unknown name. The exception is thrown and caught only to
        // log a stack trace, and 0 is still returned.
        if (getResources().getIdentifier(name, type, getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return getResources().getIdentifier(name, type, getPackageName());
    }
}
