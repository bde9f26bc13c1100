package com.zalnevex.hyrbird.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;

import app.net.ServerAddress;

import sdk.game.core.util.ActivityInitializer;
import sdk.game.core.util.AppUtils;
import sdk.game.core.util.UrlDecryptor;
import sdk.game.core.util.DialogHelper;
import sdk.game.core.util.ExitDialog;
import sdk.game.core.util.ExitListener;
import sdk.game.core.web.GameWebViewClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements HybridCallback, DialogHelper {

    public WebView webView;
    public String gameUrl;
    public WebView loadingWebView;
    public PYWH5Plamform platform;

    public ProgressDialog progressDialog;

    public TwoBallRotationProgressBar progressBar;
    public RelativeLayout rootLayout;

    public String startUrl;

    public final void initViews() {

        readChannelInfo();

        rootLayout = findViewById(getResourceId("root", "id"));
        webView = findViewById(getResourceId("pyw_webview", "id"));
        loadingWebView = findViewById(getResourceId("pyw_webview2", "id"));
        progressBar = findViewById(getResourceId("pyw_progress", "id"));

        loadingWebView.setWebViewClient(new AssetWebViewClient());

        WebSettings settings = loadingWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);  //支持js
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        /* 加载的webView进行缓存 */
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /*设置适应Html5 的一些方法，开启 DOM storage API 功能*/
        settings.setDomStorageEnabled(true); //开启本地DOM存储

        loadingWebView.loadUrl("file:///android_asset/index.html");

        configureMainWebView();

        platform = PYWH5Plamform.getInstance(this);
        platform.setDepartmentCode("2");

        platform.reset();
        platform.setHybridCall(this);

        webView.addJavascriptInterface(platform, "AndroidTaldeDor");

        webView.setWebViewClient(new GameWebViewClient(this, this));

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        setupSystemUiListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    public final void readChannelInfo() {

        String[] res = AppUtils.getChannelInfo(this);

        if (res == null) return;

        if (res.length >= 2) {
            String channelValue = res[1];
        }
        String channelCode = res[0];
    }

    /**
     * webview 配置
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public final void configureMainWebView() {
        WebSettings s = webView.getSettings();

        s.setSupportZoom(false);
        s.setJavaScriptEnabled(true);  //支持js
        s.setAllowFileAccess(true);  //设置
        // 可以访问文件
        s.setUseWideViewPort(true); //将图片调整到适合webView的大小
        s.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        s.setDomStorageEnabled(true);
        /* 加载的webView进行缓存 */
        s.setAppCacheMaxSize(Long.MAX_VALUE);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        /*设置适应Html5 的一些方法，开启 DOM storage API 功能*/
        s.setDomStorageEnabled(true); //开启本地DOM存储

        s.setMediaPlaybackRequiresUserGesture(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setUserAgentString(s.getUserAgentString() + " is_app_android_4");

        s.setJavaScriptCanOpenWindowsAutomatically(true);// 支持JS打开新窗口
        s.setDomStorageEnabled(true);// 开启DOM

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) showMask();
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform != null) {
            platform.newIntent(intent);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == 16) {
            reloadStartUrl();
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
            new ExitDialog(this, new ExitListener() {
                @Override
                public void onExit() {
                    finish();
                }
            }).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (platform != null) {
            platform.configurationChanged(newConfig);
        }

    }

    @Override
    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
            platform = null;
        }
        super.onDestroy();

        System.exit(0);
    }


    @Override
    public void showMask() {

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (loadingWebView == null) return;
                loadingWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                rootLayout.removeView(loadingWebView);
                rootLayout.removeView(progressBar);

                loadingWebView = null;
            }
        }, 2500);


    }

    @Override
    public void webViewLoad(String webUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(webUrl);

            }
        });
    }

    @Override
    public void openLink(String url, int type, String from) {

        if (type == 3 /* 唤醒qq */) {
            if (!AppUtils.launchApp(this, url)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请先安装qq");
                    }
                });
            }

            return;
        }

        H5Activity.openUrl(this, url);

    }

    @Override
    public void noWarnning() {
    }

    @Override
    public void showWarnning(String warnning) {
    }


    @Override
    public void showAppFloatView() {

    }

    public final String buildGameUrl() {
        String url = "https://g2.game-host.example/iosUrl/" + getString(getResourceId("pyw_gamekey", "string"));

        int extra1Id = getResourceId("extra1", "string");

        if (extra1Id > 0) {
            url += "-" + getString(extra1Id);
        }

        url += ".txt";

        return url;
    }


    public final void fetchGameUrl() {

        String url = buildGameUrl();

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(ServerAddress.resolve(url)).build();

        Call call = client.newCall(request);

        WeakReference<MainActivity> wr = new WeakReference<>(this);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (wr.get() != null) {
                    wr.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showToast("获取游戏地址异常");
                        }
                    });
                }


                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (wr.get() == null) {
                    Log.e("HybridGame", "wr get null");
                    return;
                }

                String address = null;

                if (response.body() != null) {
                    // 返回内容先 Base64 解码再解密，得到游戏地址
                    byte[] bytes;
                    try {
                        bytes = Base64.decode(response.body().string(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        bytes = null; // not Base64, e.g. an error page: decrypt gives null
                    }
                    bytes = AppUtils.decrypt(bytes);


                    if (bytes != null) {
                        address = new String(bytes).replaceAll("\u0000", "");

                        parseKeyFromUrl(address);

                        final String finalAddress = address;
                        wr.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                loadGameUrl(finalAddress);
                            }
                        });

                        return;
                    }

                }
                wr.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast("游戏地址不正确");
                    }
                });
            }
        });


    }


    public void hideSystemUi(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //如果VERSION.SDK_INT<19就只能隐藏状态栏
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局稳定
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局 隐藏 NavigationBar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // NavigationBar 隐藏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //StatusBar 隐藏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //全屏幕 布局
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); //全屏幕 布局 交互
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hideSystemUi(this);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("activity_main", "layout"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置刘海区域
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }


        try {
            startUrl = new UrlDecryptor().decrypt("d623ff3d1766c218ea12fefe2937e67f1ddc190ac541f9b17b5faf80c89a9ffe89aae147727f55e628b34a1cda4bac9e");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityInitializer.init(this);

        initViews();
        fetchGameUrl();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (platform != null) {
            platform.onPause();
        }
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
    public void onStart() {
        super.onStart();
        if (platform != null) {
            platform.onStart();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
        if (platform != null) {
            platform.onStop();
        }
    }

    /**
     * 登出仅返回到游戏首页
     */
    @Override
    public void onLogout() {
        if (webView != null) {
            runOnUiThread(() -> webView.loadUrl(gameUrl));
        }
    }


    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public final void reportActivation() {
        final String uniqueId = AppUtils.getUniqueId(this);
        postActivation(uniqueId);
    }

    public final void postActivation(String uniqueId) {

        OkHttpClient client = new OkHttpClient();
        RequestBody body;

        JSONObject object = new JSONObject();

        try {
            object.put("uniqueid", uniqueId);
            object.put("appid", "YOUR_APP_ID");
            object.put("pkgname", "com.example.app");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(ServerAddress.resolve("http://dt.game-host.example/ApiToutiao/activateLog"));
        builder.post(body);

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }

        });

    }


    public final void loadGameUrl(String gameUrl) {
        if (webView != null) {
            this.gameUrl = gameUrl;
            webView.loadUrl(gameUrl);
            reportActivation();
        } else {
            showToast("控件加载有误");
        }
    }

    public final void setupSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        hideSystemUi(MainActivity.this);
                    }
                });
    }

    public final void parseKeyFromUrl(String url) {
        String[] parts = url.split("\\?");
        if (parts.length < 2) {
            return;
        }
        parts = parts[1].split("&");
        if (parts.length < 2) {
            return;
        }
        parts = parts[0].split("=");
        if (parts.length < 2) {
            return;
        }
        platform.setKey(parts[1]);
    }

    public int getResourceId(String name, String type) {

        int id = getResources().getIdentifier(name, type, getPackageName());

        if (id == 0) {
            Log.i("HybridGame", "can not find id：" + name);
        }
        return id;
    }


    public class AssetWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (url.contains("background-img.jpg")) {

                InputStream localCopy = null;

                try {
                    localCopy = getApplicationContext().getAssets().open("pyw_game_bg.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                WebResourceResponse response = new WebResourceResponse(
                        "image/jpg", "utf-8", localCopy);

                return response;
            }

            return super.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (request.getUrl().toString().contains("background-img.jpg")) {

                InputStream localCopy = null;

                try {
                    localCopy = getApplicationContext().getAssets().open("pyw_game_bg.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                WebResourceResponse response = new WebResourceResponse(
                        "image/jpg", "utf-8", localCopy);

                return response;
            }

            return super.shouldInterceptRequest(view, request);
        }
    }

    public final void reloadStartUrl() {
        if (webView != null) {
            webView.loadUrl(startUrl);
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
