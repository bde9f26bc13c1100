/*
 * X5 WebView client that applies the same link routing as the system WebView client by calling its
 * static route.
 */
package sdk.game.common.web;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import sdk.game.core.util.DialogHelper;

/**
 * X5 WebView 上的游戏页面跳转处理，规则同 sdk.game.core.web.GameWebViewClient。
 * （X5 的 WebResourceRequest 版本默认转到这里的字符串版本。）
 */
public class GameWebViewClient extends WebViewClient {

    public final DialogHelper dialogHelper;

    public GameWebViewClient(Activity activity, DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The page currently shown is passed as from; returning true stops X5 from loading the url
        // itself.
        return sdk.game.core.web.GameWebViewClient.route(dialogHelper, url, view.getUrl());
    }
}
