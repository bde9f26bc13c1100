package com.zalnevex.hyrbird.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.net.ServerAddress;

import sdk.game.core.util.AppUtils;
import sdk.game.core.util.DialogHelper;
import sdk.game.common.util.DialogHelperRegistry;
import sdk.game.core.util.ExitListener;
import sdk.game.core.util.ExitDialog;
import sdk.game.common.web.GameWebViewClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class X5MainActivity extends Activity implements HybridCallback, DialogHelper {

    public PYWH5Plamform platform;
    public String gameUrl;
    public WebView webView;
    public LoadView loadView;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResourceId("activity_x5_main", "layout"));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        loadView = new LoadView(this);
        DialogHelperRegistry.register(this);
        initWebView();

         fetchGameAddress();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public final void initWebView() {

        loadSignatures();

        rootLayout = findViewById(getResourceId("root", "id"));
        webView = findViewById(getResourceId("pyw_webview", "id"));
        rootLayout.addView(loadView);

        configureWebSettings();

        platform = PYWH5Plamform.getInstance(this);
        platform.setDepartmentCode("2");
        platform.reset();
        platform.setHybridCall(this);
        webView.addJavascriptInterface(platform, "AndroidTaldeDor");

        webView.setWebViewClient(new GameWebViewClient(this, this));

        setupSystemUiListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        int height = getWindowManager().getDefaultDisplay().getHeight();

        int scale = 96000 / height;
        webView.setInitialScale(scale);
    }

    public final void loadSignatures() {
        String[] signatures = AppUtils.getSignatures(this);
        if (signatures != null) {
            String alipaySign = "";
            String wechatSign = "";
            if (signatures.length >= 2) {
                alipaySign = signatures[1];
            }

            wechatSign = signatures[0];
        }
    }

    public final void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //"is_app_android_3" 这一段不能改，是保留字段，是定值
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " is_app_android_3");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 17:
                if (resultCode == 16) {
                    closePayWindow();
                }
                break;
            default:
                break;
        }
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (platform.isInit()) {
            platform.exitOnly();
        } else {
            ExitDialog dialog = new ExitDialog(X5MainActivity.this, new ExitListener() {
                @Override
                public void onExit() {
                    X5MainActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (platform != null) {
            platform.configurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (platform != null) {
            platform.onDestroy();
            platform = null;
        }
    }

    @Override
    public void onLogout() {
        if (webView != null) {
            Log.d("px", "onLogout mWebview.loadUrl(\"javascript:window.H5Sdk.isExit()\")");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(gameUrl);
                }
            });

        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (platform != null) {
            platform.newIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (platform != null) {
            platform.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (platform != null) {
            platform.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (platform != null) {
            platform.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (platform != null) {
            platform.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieManager.getInstance().flush();
        if (platform != null) {
            platform.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        hideSystemUi(this);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void openLink(String url, int payWay, String from) {
        // 3 为QQ支付，需要先拉起QQ
        if (payWay == 3) {
            boolean found = AppUtils.launchApp(this, url);
            if (!found) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请先安装qq");
                    }
                });
            }
        } else {
            H5Activity.openUrl(this, url);
        }
    }

    @Override
    public void showAppFloatView() {

    }

    @Override
    public void showMask() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadView!=null) {
                    rootLayout.removeView(loadView);
                    loadView = null;
                }
            }
        }, 2500);
    }

    @Override
    public void showWarnning(String url) {

    }

    @Override
    public void noWarnning() {

    }

    /**
     * 用游戏Key拼出获取游戏地址的请求地址
     *
     * @return 请求地址
     */
    public final String getGameUrl() {
        String gameKey = getString(getResourceId("pyw_gamekey", "string"));
        int resId = getResourceId("extra1", "string");
        String extra = "";
        if (resId > 0) {
            extra = getString(resId);

            return "https://g1.gamesite.example/iosUrl/" + gameKey + "-" + extra + ".txt";
        }
        return "https://g1.gamesite.example/iosUrl/" + gameKey + ".txt";
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void webViewLoad(final String address) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(address);
            }
        });
    }

    public final void loadGameUrl(String address) {
        if (webView != null) {
            showMask();
            gameUrl = address;
            webView.loadUrl(address);

            resetState();
        } else {
            Toast.makeText(this, "控件加载有误", Toast.LENGTH_SHORT).show();
        }
    }

    public final void resetState() {

    }

    public final void fetchGameAddress() {
        String url = getGameUrl();
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(ServerAddress.resolve(url));
        final Call call = client.newCall(builder.build());
        final WeakReference<X5MainActivity> wr = new WeakReference<>(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (wr.get() != null) {
                    wr.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast("获取游戏地址异常");
                        }
                    });
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (wr.get() == null) {
                    Log.e("PYW", "wr get null");
                    return;
                }
                if (response.body() != null) {
                    String string = response.body().string();
                    byte[] body;
                    try {
                        body = Base64.decode(string, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        body = null; // not Base64, e.g. an error page: decrypt gives null
                    }
                    body = AppUtils.decrypt(body);
                    if (body != null) {
                        final String address = new String(body).replaceAll("\u0000", "");
                        parseKeyFromUrl(address);
                        wr.get().runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgress();
                                loadGameUrl(address);
                            }
                        });
                        return;
                    }
                }
                wr.get().runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        showToast("游戏地址不正确");
                    }
                });

            }
        });
    }

    /**
     * 隐藏系统栏需要接口ID 19
     */
    public void hideSystemUi(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void setupSystemUiListener() {
        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(final int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            hideSystemUi(X5MainActivity.this);
                        }
                    }
                });
    }

    public final void parseKeyFromUrl(String url) {
        String[] result = url.split("\\?");
        if (result.length < 2) {
            return;
        }

        String[] header = result[1].split("&");
        if (header.length < 2) {
            return;
        }

        String[] mid = header[0].split("=");
        if (mid.length < 2) {
            return;
        }

        platform.setKey(mid[1]);
    }


    public int getResourceId(String name, String type) {
        int id = getResources().getIdentifier(name, type, getPackageName());
        if (id == 0) {
            Log.i("PYW", "can not find id：" + name);
        }
        return id;
    }

    public final void closePayWindow() {
        if (webView != null) {
            String url = "javascript:window.H5Sdk.closeWin('payWin')";
            Log.d("px", "closePay mWebview.loadUrl(\"" + url + "\")");
            webView.loadUrl(url);
        }
    }
}
