/*
 * System WebView client for the game page. Its static route decides which urls go to
 * DialogHelper.openLink and which the WebView loads itself, and the X5 client calls the same
 * route.
 */
package sdk.game.core.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.game.core.util.DialogHelper;

/**
 * 游戏 WebView 的跳转处理：QQ 链接交给 QQ，微信 / 支付宝的 H5 支付页在内置网页中打开，
 * 其余链接留在游戏页面中加载。
 */
public class GameWebViewClient extends WebViewClient {

    public final DialogHelper dialogHelper;

    public GameWebViewClient(Activity activity, DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return route(dialogHelper, url, view.getUrl());
    }

    /**
     * 跳转规则（X5 的 sdk.game.common.web.GameWebViewClient 也用它）：交给 dialogHelper 时返回 true
     */
    public static boolean route(DialogHelper dialogHelper, String url, String from) {
        // Checked first, so a QQ scheme wins even if the rest of the url contains a payment
        // domain.
        if (url.startsWith("mqqapi://") || url.startsWith("mqqwpa://")) {
            dialogHelper.openLink(url, 3, from);
            return true;
        }
        // contains matches anywhere in the url, so a link that mentions wx.tenpay.com in its query
        // also goes out as type 1.
        if (url.contains("wx.tenpay.com")) {
            dialogHelper.openLink(url, 1, from);
            return true;
        }
        if (url.contains("alipay.com")) {
            dialogHelper.openLink(url, 2, from);
            return true;
        }
        // false tells the WebView to load the url in place.
        return false;
    }
}
